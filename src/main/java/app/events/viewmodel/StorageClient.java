package app.events.viewmodel;

import app.data.firestore.Result;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface StorageClient {
    /**
     * Operations with a callback report through Result; delete, move and rename give no completion
     * signal.
     */
    void uploadFile(String path,
                    Function1<? super Result<?>, Unit> callback);
    void listFiles(String dir,
                   Function1<? super Result<?>, Unit> callback);
    void getDownloadUrl(String path,
                        Function1<? super Result<?>, Unit> callback);
    void getMetadata(String path,
                     Function1<? super Result<?>, Unit> callback);
    void deleteFile(String path, String name);
    void moveFile(String oldPath, String collectionName, String newPath);
    void renameFile(String path, String collectionName);
    /**
     * isUploading and isDownloading can be polled synchronously to check whether a transfer is in
     * progress.
     */
    boolean isUploading();
    void downloadFile(String path,
                      Function1<? super Result<?>, Unit> callback);
    boolean isDownloading();
}
