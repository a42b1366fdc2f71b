package app.imageupload;

import android.content.Context;
import android.net.Uri;

public interface UploadTask {
    /**
     * The boolean tells a business's logo from a user's profile picture.
     */
    void startUpload(ImageViewerPresenter imageViewerPresenter,
            Uri uri,
            String extension,
            Context context,
            boolean isBusiness);
}
