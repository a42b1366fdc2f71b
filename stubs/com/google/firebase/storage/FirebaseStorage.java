// Stand-in for Firebase Storage (not served): a bucket kept as files in a temporary folder of this process.
package com.google.firebase.storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Objects are written under a folder made in {@code java.io.tmpdir} for this process (deleted when
 * it exits), so a download URL is a {@code file://} Uri that image loaders can open.
 */
public class FirebaseStorage {

    private static FirebaseStorage instance;

    private final Map<String, StorageMetadata> objects = new HashMap<>();
    private File root;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    /** The bucket's root. */
    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    public StorageReference getReference(String location) {
        // An empty or slash-only location gives the root here, where Firebase throws
        // IllegalArgumentException for a null or empty location.
        return getReference().child(location);
    }

    /** The stored object's metadata, or null if nothing is stored at the path. */
    synchronized StorageMetadata metadata(String path) {
        return objects.get(path);
    }

    synchronized File file(String path) throws IOException {
        if (root == null) {
            root = Files.createTempDirectory("firebase-storage").toFile();
            root.deleteOnExit();
        }
        return new File(root, path);
    }

    synchronized StorageMetadata write(String path, byte[] bytes, StorageMetadata requested) throws IOException {
        File file = file(path);
        // Folders are made top-down and marked for deletion before what they hold, which is deleted first.
        Deque<File> missing = new ArrayDeque<>();
        for (File dir = file.getParentFile(); !dir.exists(); dir = dir.getParentFile()) {
            missing.push(dir);
        }
        for (File dir : missing) {
            dir.mkdir();
            dir.deleteOnExit();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        file.deleteOnExit();
        StorageMetadata stored = new StorageMetadata(requested, bytes.length);
        objects.put(path, stored);
        return stored;
    }
}
