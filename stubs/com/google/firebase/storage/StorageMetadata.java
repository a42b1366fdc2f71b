// Stand-in for Firebase Storage (not served): an object's content type, custom metadata and size.
package com.google.firebase.storage;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class StorageMetadata {

    private final String contentType;
    private final Map<String, String> customMetadata;
    private final long sizeBytes;

    private StorageMetadata(String contentType, Map<String, String> customMetadata, long sizeBytes) {
        this.contentType = contentType;
        this.customMetadata = Collections.unmodifiableMap(new LinkedHashMap<>(customMetadata));
        this.sizeBytes = sizeBytes;
    }

    /** The metadata stored with an upload: what was asked for (if anything) and the object's size. */
    StorageMetadata(StorageMetadata requested, long sizeBytes) {
        this(requested == null || requested.contentType == null ? "application/octet-stream" : requested.contentType,
                requested == null ? Collections.<String, String>emptyMap() : requested.customMetadata, sizeBytes);
    }

    public String getContentType() {
        return contentType;
    }

    public String getCustomMetadata(String key) {
        return customMetadata.get(key);
    }

    public long getSizeBytes() {
        return sizeBytes;
    }

    public static class Builder {

        private String contentType;
        private final Map<String, String> customMetadata = new LinkedHashMap<>();

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setCustomMetadata(String key, String value) {
            customMetadata.put(key, value);
            return this;
        }

        public StorageMetadata build() {
            return new StorageMetadata(contentType, customMetadata, 0);
        }
    }
}
