package app.imageupload

import android.content.Context
import android.net.Uri
import app.data.firestore.FirebaseFirestoreService
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageMetadata
import com.google.firebase.storage.StorageReference
import java.util.Calendar

/*
 * This model uploads the profile and business images into Firebase Storage
 */
class FirebaseImageUploader : UploadTask {

    // Storage access member
    private var storage: FirebaseStorage = FirebaseStorage.getInstance()

    // App user authentication id
    private var userId: String = FirebaseFirestoreService.getFirebaseUser().uid

    /**
     * Path pieces combine as prefix + uid + suffix + "." + extension, e.g.
     * "ProfileImages/abc/userProfileImage.jpg".
     */
    companion object {

        // Uploading paths directories
        private var profileImagesPath: String = "ProfileImages/"

        private var profileImageSuffix: String = "/userProfileImage"

        private var businessImagesPath: String = "BusinessImages/"

        private var logoSuffix: String = "/logo"

    }

    // Uploads the local image into storage
    override fun startUpload(presenter: ImageViewerPresenter, imageData: Uri, extension: String, context: Context, isBusiness: Boolean) {

        // Storage path
        val path = if (isBusiness)
            // A fixed name per user means each upload overwrites that user's previous logo with
            // the same extension.
            businessImagesPath + userId + logoSuffix + "." + extension
        else
            profileImagesPath + userId + profileImageSuffix + "." + extension

        // Gets a reference to the storage path
        val storageReference = storage.getReference(path)

        // Sets up the storage metadata
        val metadata = StorageMetadata.Builder()
            .setContentType("image/jpg")
            .setCustomMetadata("userID", userId)
            .setCustomMetadata("timestamp", Calendar.getInstance().timeInMillis.toString())
            .build()

        // Progress is shown before the upload starts; every outcome then ends in either a success
        // or a failure view.
        presenter.showProgressView()

        // The upload starts immediately; the listeners below are attached afterwards and still
        // receive the outcome.
        val task =
            storageReference.putFile(imageData, metadata)

        // Upload result callbacks
        task.addOnSuccessListener {
            // Gets the uploaded image download url
            requestDownloadUrl(storageReference, presenter)

        }.addOnFailureListener {
            // The error is logged with an empty user id when none is signed in.
            FirebaseFirestoreService.logError(
                "SEND_IMAGE",
                "send_image",
                "uploading image",
                it.localizedMessage ?: "",
                FirebaseFirestoreService.getCurrentUserId() ?: ""
            )
            // Buttons disabled during the upload are re-enabled through this path.
            presenter.showErrorView()
        }

    }

    // Requests the uploaded image download url
    private fun requestDownloadUrl(
        storageReference: StorageReference, presenter: ImageViewerPresenter
    ) {
        // Gets the uploaded image url
        storageReference.downloadUrl.addOnSuccessListener {
            // The download URL is only checked for availability; its value is not passed to the
            // presenter.
            notifyPresenterSuccess(presenter)
        }.addOnFailureListener {
            // A failed URL lookup is treated as a failed upload, even though the file itself was
            // stored.
            presenter.handleError()
            FirebaseFirestoreService.logError(
                "SEND_IMAGE",
                "send_image",
                "get image url result",
                it.localizedMessage ?: "",
                FirebaseFirestoreService.getCurrentUserId() ?: ""
            )
        }
    }

    // Notifies the presenter that the image upload succeeded
    private fun notifyPresenterSuccess(presenter: ImageViewerPresenter) {
        // Leads the fragment to close itself after showing the success toast.
        presenter.showSuccessView()
    }

}
