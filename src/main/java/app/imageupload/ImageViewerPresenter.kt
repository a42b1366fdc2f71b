/*
 * Connects the fragment and the uploader. uploadImage starts an upload with the extension fixed to
 * jpg, and the uploader's callbacks map onto UploadListener methods, with both showErrorView and
 * handleError ending in onUploadFailed.
 */
package app.imageupload

import android.content.Context
import android.net.Uri
import app.base.BasePresenter

class ImageViewerPresenter(
    private val view: UploadListener, private val model: UploadTask, private val context: Context
) : BasePresenter(view) {

    fun showErrorView() {
        view.onUploadFailed()
    }

    fun showSuccessView() {
        view.onUploadComplete()
    }

    fun showProgressView() {
        view.hide()
    }

    fun uploadImage(uriFilePath: Uri, isBusiness: Boolean) {
        model.startUpload(this, uriFilePath, "jpg", context, isBusiness)
    }

    fun handleError() {
        view.onUploadFailed()
    }
}
