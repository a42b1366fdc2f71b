/*
 * Shows the sign-in entry screen. Five views each pass a click to a method of the AuthView
 * listener given through setListener. A background image is loaded with Picasso and stays visible
 * only if it loads. A failed load or any exception during setup hides it.
 */
package app.auth.verify

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.AnalyticsFragment
import app.login.contract.AuthView
import app.styles.ViewIds
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import es.melnevio.dornetra.R

class LandingFragment : AnalyticsFragment() {
    /**
     * Each handler reads the listener at click time, so setListener may be called after the view
     * exists. With no listener set, clicks are ignored.
     */
    private fun setupClickListeners() {
        requireView().findViewById<ConstraintLayout>(ViewIds.login_empty_option).setOnClickListener {
            listener?.signInWithFacebook()
        }
        requireView().findViewById<ConstraintLayout>(ViewIds.login_error_option).setOnClickListener {
            listener?.signInWithGoogle()
        }
        requireView().findViewById<ConstraintLayout>(ViewIds.login_success_option).setOnClickListener {
            listener?.openEmailForm()
        }
        requireView().findViewById<TextView>(ViewIds.login_hide_loading_text).setOnClickListener {
            listener?.openPrivacyPolicy()
        }
        requireView().findViewById<TextView>(ViewIds.login_show_loading_text).setOnClickListener {
            listener?.openTermsAndConditions()
        }
    }
    private fun loadBackgroundImage() {
        try {
            // Skips loading when the layout has no such image view.
            if (requireView().findViewById<ImageView?>(ViewIds.login_back_image)!=null) {
                requireView().findViewById<ImageView>(ViewIds.login_back_image).setVisibility(View.VISIBLE)
            // fit() waits until the view is measured and then scales to its size. The error
            // drawable is set, but onError hides the view anyway.
            Picasso.get()
                    .load(R.drawable.login_dornetra_background)

                .fit()
                .centerCrop()
                .error(R.drawable.ic_img_profile_place_holder)
                .into(requireView().findViewById(ViewIds.login_back_image), object :
                    Callback {
                    // The view is looked up with a safe call because the callback can arrive after
                    // the view is destroyed.
                    override fun onSuccess() { view?.findViewById<ImageView>(ViewIds.login_back_image)?.visibility = View.VISIBLE}

                    override fun onError(e: Exception) { view?.findViewById<ImageView>(ViewIds.login_back_image)?.visibility = View.GONE}
                })
            }
        }catch (ex:Exception){
                // Any exception from the lookup or the request leaves the image hidden.
                view?.findViewById<ImageView>(ViewIds.login_back_image)?.visibility = View.GONE
        }
    }
    private var listener: AuthView? = null
    fun setListener(listener: AuthView) {
        this.listener = listener

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_login_new_landing, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
        loadBackgroundImage()
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
    companion object {

        /**
         * Arguments are set to an empty bundle.
         */
        fun newInstance(): LandingFragment {
            val fragment = LandingFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
