package app.profile;

import android.net.Uri;

import app.data.firestore.Result;
import app.event.Group;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Progress for attach, restart, resume and retry goes to a ProfilePresenter, not to a callback.
 */
public interface DownloadClient {

    void attachListener(String path,
                       ProfilePresenter listener);
    void restartDownload(String path,
                        String uid,
                        ProfilePresenter listener);

    void fetchFile(Group doc,
                   Function1<? super Result<?>, Unit> callback);

    void resumeDownload(String path,
                    String name,
                    ProfilePresenter itemView);
    void openFile(Group doc,
                  Function1<? super Result<?>, Unit> callback);

    void release();
    void pauseDownload(String path, String name);
    void deleteLocal(String path, String name);
    /**
     * URL lookups report through Play Services success and failure listeners rather than Result.
     */
    void fetchUrl(String path,
                 OnSuccessListener<Uri> onSuccess,
                 OnFailureListener onFailure);

    void clearCache(String path, String name);

    void queueDownload(Group doc,
                       Function1<? super Result<?>, Unit> callback);

    void fetchThumbnail(String path,
                    OnSuccessListener<Uri> onSuccess,
                    OnFailureListener onFailure);
    /**
     * Identified by uid and name, while most other members take a path.
     */
    void cancelDownload(String uid,
                        String name);
    void retryDownload(String path,
                       String name,
                       ProfilePresenter itemView);
    void verifyFile(String path,
                       String name,
                       Function1<? super Result<?>, Unit> listener);
    void checkExists(String path,
                        Function1<? super Result<?>, Unit> callback);
}
