package app.imageupload;

import android.content.Context;
import android.net.Uri;

public interface UploadTask {
    /**
     * The boolean carries whether the overlay warning was already shown, so it is not shown again.
     */
    void startUpload(ImageViewerPresenter imageViewerPresenter,
            Uri uri,
            String name,
            Context context,
            boolean hasWarnedAboutOverlay);
}
