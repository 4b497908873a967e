/**
 * Stand-in for the server's common utilities module.
 */
module com.e1c.g5rt.utils.common {
    exports com.e1c.g5rt.utils.common;
}
