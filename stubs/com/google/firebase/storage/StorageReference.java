// Stand-in for Firebase Storage (not served): a path in the bucket, to upload bytes to and get their download URL.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        // Empty segments are dropped, so "a//b/" and "a/b" name the same path and an empty name
        // leaves the reference where it is; Firebase throws IllegalArgumentException for a null or
        // empty child name.
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                joined.append(joined.length() == 0 ? "" : "/").append(segment);
            }
        }
        return new StorageReference(storage, joined.toString());
    }

    /** A {@code file://} Uri of the stored bytes; fails with ERROR_OBJECT_NOT_FOUND if nothing is stored here. */
    public Task<Uri> getDownloadUrl() {
        if (storage.metadata(path) == null) {
            return Tasks.forException(StorageException.objectNotFound());
        }
        try {
            return Tasks.forResult(Uri.fromFile(storage.file(path)));
        } catch (IOException e) {
            return Tasks.forException(StorageException.unknown(e));
        }
    }

    public UploadTask putBytes(byte[] bytes, StorageMetadata metadata) {
        return upload(bytes.clone(), null, metadata);
    }

    public UploadTask putFile(Uri uri) {
        return putFile(uri, null);
    }

    /** Reads a {@code file:} Uri directly, any other through the running application's ContentResolver. */
    public UploadTask putFile(Uri uri, StorageMetadata metadata) {
        try {
            InputStream in = "file".equals(uri.getScheme())
                    ? new FileInputStream(new File(uri.getPath()))
                    : currentApplication().getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            try (InputStream source = in) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = source.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                return upload(bytes.toByteArray(), null, metadata);
            }
        } catch (Exception e) {
            return upload(null, e, metadata);
        }
    }

    /**
     * The bytes are stored on the caller's thread before the UploadTask is made, so the task is
     * already complete and cannot be paused or cancelled, whereas a Firebase upload runs in the
     * background.
     */
    private UploadTask upload(byte[] bytes, Exception readFailure, StorageMetadata metadata) {
        if (readFailure != null) {
            return new UploadTask(Tasks.forException(StorageException.unknown(readFailure)));
        }
        try {
            StorageMetadata stored = storage.write(path, bytes, metadata);
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot(stored, bytes.length)));
        } catch (IOException e) {
            return new UploadTask(Tasks.forException(StorageException.unknown(e)));
        }
    }

    private static Context currentApplication() throws ReflectiveOperationException {
        return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }
}
