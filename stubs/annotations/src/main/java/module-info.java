/**
 * Stand-in for the server's annotations module.
 */
module com.e1c.annotations {
    exports com.e1c.annotations;
}
