package app.profile;

import android.net.Uri;

import app.base.BaseView;
import app.event.Group;

import java.util.List;

/**
 * Extends BaseView, and only some events carry a path, Uri or document.
 */
public interface DownloadCallbacks extends BaseView {
    void onStarted(String path);
    void onPaused(String path);
    void onCancelled(String path);
    void onQueued();
    void onResumed();
    void onProgress(Group doc);
    void onCompleted();
    void onFailed(String path);
    void onRetry();
    void onIdle();
    void onReady();
    void onStale();
    void onExpired();
    void onMissing(String path);
    void onUriReady(Uri uri);
    /**
     * Receives the uids of a batch as a list.
     */
    void onBatchReady(List<String> uids);
    void onVisibilityChanged(boolean visible);
    void onDismissed();
    void onReset();
}
