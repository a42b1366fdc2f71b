/*
 * BaseView callbacks that tell a caller whether an image upload completed or failed.
 */
package app.imageupload;

import app.base.BaseView;

public interface UploadListener extends BaseView {
    void onUploadComplete();
    void onUploadFailed();
}
