/*
 * Holds an immutable list of lock items, each naming a space, a key and the value that key must
 * equal, built through a builder that validates names before adding. LockHandleImpl turns each
 * item into one equality lock spec.
 */
package com.e1c.g5rt.appengine.core.lock.runtime;

import com.e1c.g5rt.utils.common.G5Preconditions;
import com.google.common.collect.ImmutableList;

public final class LockRequest {

    private final ImmutableList<LockRequestItem> items;

    private LockRequest(ImmutableList<LockRequestItem> items) {
        this.items = items;
    }

    public ImmutableList<LockRequestItem> getItems() {
        return items;
    }

    public static class LockRequestItem {
        private final String spaceName;
        private final String key;
        private final Object value;

        private LockRequestItem(String spaceName, String key, Object value) {
            this.spaceName = spaceName;
            this.key = key;
            this.value = value;
        }

        public String getSpaceName() {
            return spaceName;
        }

        public String getKey() {
            return key;
        }

        public Object getValue() {
            return value;
        }
    }

    public static class LockRequestBuilder {
        private final ImmutableList.Builder<LockRequestItem> itemsBuilder = ImmutableList.builder();

        /**
         * Rejects a null or empty spaceName or key before the item is queued; value is not
         * checked, so a null value is stored as given. Returns this so calls can be chained.
         */
        public LockRequestBuilder add(String spaceName, String key, Object value) {
            G5Preconditions.checkIsNotNullOrEmpty(spaceName);
            G5Preconditions.checkIsNotNullOrEmpty(key);
            itemsBuilder.add(new LockRequestItem(spaceName, key, value));
            return this;
        }

        /**
         * Items keep the order they were added in, duplicates included, and the builder can still
         * be used after build.
         */
        public LockRequest build() {
            return new LockRequest(itemsBuilder.build());
        }
    }

}
