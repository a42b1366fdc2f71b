/*
 * Shows a picked image in a square, oval-shaped cropper and uploads the cropped result through
 * ImageViewerPresenter. The image Uri and flags arrive as arguments built by newInstance and are
 * read in onViewCreated, and onResume then loads the image into the cropper. Pressing accept
 * disables both buttons and saves the crop to a new Uri. The crop-complete callback passes that
 * Uri to the presenter, which calls back hide, onUploadComplete or onUploadFailed to drive the
 * progress bar, toast and navigation. setListener must be called before onCreate.
 */
package app.imageupload

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import app.base.AnalyticsFragment
import app.data.firestore.FirebaseFirestoreService
import app.styles.ViewIds
import com.dornetra.Utils.ImageStorage
import com.theartofdev.edmodo.cropper.CropImageView
import es.melnevio.dornetra.R
import fr.castorflex.android.circularprogressbar.CircularProgressBar

class ImageViewerFragment : AnalyticsFragment(), UploadListener {

    // Listener
    interface ImageViewerListener {
        fun onBackPressed()
        fun onViewerReady()
    }

    /**
     * lateinit: it must be set through setListener before onCreate, which calls it straight away,
     * or the access throws.
     */
    private lateinit var listener: ImageViewerListener

    private lateinit var presenter: ImageViewerPresenter

    private var imageUri: Uri? = null

    /**
     * Stays -1 when the argument is absent, and -1 also turns off the null-Uri exit in
     * onViewCreated.
     */
    private var origin: Int = -1

    fun setListener(listener: ImageViewerListener) {
        this.listener = listener
    }

    /**
     * Hides the progress bar after a success or a failure. When the view is already gone it does
     * nothing.
     */
    override fun reset() {
        val progress = view?.findViewById<CircularProgressBar>(ViewIds.frag_img_progress)
        if (progress != null) {
            progress.visibility = View.GONE
        }
    }

    /**
     * Acts only while the fragment is attached, because getString and requireActivity need a
     * context. It then shows a toast, hides the progress bar and leaves the screen.
     */
    override fun onUploadComplete() {
        if (context != null) {
            val completeMessage = getString(R.string.image_success_upload)

            Toast.makeText(
                requireActivity(), completeMessage, Toast.LENGTH_SHORT
            ).show()

            reset()
            listener.onBackPressed()
        }
    }

    /**
     * Makes the progress bar visible. The presenter calls this through showProgressView when an
     * upload starts.
     */
    override fun hide() {
        val progress = view?.findViewById<CircularProgressBar>(ViewIds.frag_img_progress)
        if (progress != null) {
            progress.visibility = View.VISIBLE
        }
    }

    /**
     * The listener must already be set here. The presenter gets a FirebaseImageUploader as its
     * model.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Notifies the listener that the viewer is ready
        listener.onViewerReady()

        presenter = ImageViewerPresenter(
            this, FirebaseImageUploader(), requireContext()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_image_viewer, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs after onViewCreated, so imageUri already holds the parsed argument. The load is
        // asynchronous and repeats on every resume.
        val cropImageView = requireView().findViewById<CropImageView>(ViewIds.cropImageView)
        cropImageView.setImageUriAsync(imageUri)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        origin = arguments!!.getInt("origin", -1)

        // If parsing throws, imageUri stays null and the user is sent back.
        try {
            val uriString = arguments!!.getString("uriFilePath", "")
            imageUri = Uri.parse(uriString)
        } catch (_: Exception) {
            val cropFailed = getString(R.string.error_loading_image)
            Toast.makeText(requireActivity(), cropFailed, Toast.LENGTH_SHORT).show()
            listener.onBackPressed()
        }

        // The null-Uri exit applies only when an origin was passed. With origin -1 the buttons and
        // cropper are set up anyway.
        if (imageUri == null && origin != -1) {
            val cropFailed = getString(R.string.error_loading_image)
            Toast.makeText(requireActivity(), cropFailed, Toast.LENGTH_SHORT).show()
            listener.onBackPressed()
        } else {
            setupButtons()
            setupCropper()
        }
    }

    /**
     * requireView and requireActivity throw when the fragment is detached or its view is gone, and
     * the empty catch drops that, so a late failure is ignored. Otherwise both buttons are enabled
     * again so the user can retry.
     */
    override fun onUploadFailed() {
        try {
            val cropFailed = getString(R.string.error_loading_image)
            Toast.makeText(requireActivity(), cropFailed, Toast.LENGTH_SHORT).show()

            val buttonAccept = requireView().findViewById<Button>(ViewIds.frag_img_accept_button)

            buttonAccept.setEnabled(true)

            val cancelButton = requireView().findViewById<Button>(ViewIds.frag_img_cancel_button)

            cancelButton.setEnabled(true)

            reset()

        } catch (_: Exception) {
        }
    }

    private fun setupButtons() {
        requireView().findViewById<Button>(ViewIds.frag_img_cancel_button).setOnClickListener {
            listener.onBackPressed()
        }

        // Both buttons stay disabled until the upload finishes or fails, so a second upload can't
        // start while one runs.
        requireView().findViewById<Button>(ViewIds.frag_img_accept_button).setOnClickListener {

            requireView().findViewById<Button>(ViewIds.frag_img_accept_button).setEnabled(false)

            requireView().findViewById<Button>(ViewIds.frag_img_cancel_button).setEnabled(false)

            try {
                // The crop is written to a new Uri. When saving finishes, the listener set in
                // setupCropper starts the upload.
                val cropped = ImageStorage.createImageUri(requireContext())
                requireView().findViewById<CropImageView>(ViewIds.cropImageView).saveCroppedImageAsync(cropped)
            } catch (e: Exception) {
                // A failure here enables the buttons again, logs the error and leaves the screen.
                onUploadFailed()
                FirebaseFirestoreService.logError(
                    "SEND_IMAGE",
                    "send_image",
                    "SettingListenrs",
                    e.localizedMessage ?: "",
                    FirebaseFirestoreService.getCurrentUserId() ?: ""
                )
                listener.onBackPressed()
            }
        }
    }

    private fun setupCropper() {
        val cropImageView = requireView().findViewById<CropImageView>(ViewIds.cropImageView)

        // Crop settings
        cropImageView.setAspectRatio(1, 1)
        cropImageView.setFixedAspectRatio(true)
        cropImageView.setGuidelines(CropImageView.Guidelines.ON)
        cropImageView.setCropShape(CropImageView.CropShape.OVAL)
        cropImageView.setScaleType(CropImageView.ScaleType.FIT_CENTER)
        cropImageView.setAutoZoomEnabled(false)
        cropImageView.setShowProgressBar(true)
        // Uploads the cropped image once cropping completes
        cropImageView.setOnCropImageCompleteListener(object :
            CropImageView.OnCropImageCompleteListener {

            override fun onCropImageComplete(view: CropImageView, result: CropImageView.CropResult) {
                // Uploads only when the crop produced a Uri. isBusiness defaults to false, which
                // makes the uploader use the profile image path.
                if (result.uri != null) {

                    val isBusiness = arguments?.getBoolean("isBusiness") ?: false

                    val uri = result.uri

                    presenter.uploadImage(uri, isBusiness)
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        /**
         * The argument keys must match the ones read in onViewCreated and setupCropper. The Uri is
         * stored as a string and parsed back later.
         */
        fun newInstance(
            argsInstance: Int, uriFilePath: Uri, origin: Int, isBusiness: Boolean
        ): ImageViewerFragment {

            val arguments = Bundle()
            arguments.putInt("argsInstance", argsInstance)
            arguments.putString("uriFilePath", uriFilePath.toString())
            arguments.putBoolean("isBusiness", isBusiness)
            arguments.putInt("origin", origin)

            val fragment = ImageViewerFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

}
