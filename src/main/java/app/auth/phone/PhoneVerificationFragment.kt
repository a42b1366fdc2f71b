/*
 * Runs a two-step screen that links a phone number to the signed-in Firebase user. The first step
 * sends the country code and number to PhoneVerifyViewModel. When the view model publishes a
 * non-blank number, the SMS step slides in, and Firebase phone verification starts if the user
 * submitted that number. Firebase callbacks store the verification id and resend token in the view
 * model, and the typed SMS code plus that id form the credential linked to the current user. A
 * successful link is saved through the view model, then reported to the PhoneLinkedListener.
 */
package app.auth.phone

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.base.AnalyticsFragment
import app.event.UserPhone
import app.logging.Logger
import app.ui.binding.PhoneValidationBinding
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.dornetra.Utils.SearchTracker
import com.dornetra.Utils.UrlTextUtils
import com.dornetra.Utils.ViewAnimator
import com.dornetra.customViews.ToolbarCustomView
import com.dornetra.main.MainActivity
import es.melnevio.dornetra.R
import java.util.concurrent.TimeUnit

/**
 * Views exist only between onCreateView and onDestroyView, so any callback that can arrive later
 * must check _binding rather than read binding.
 */
class PhoneVerificationFragment : AnalyticsFragment() {

    companion object {
        /**
         * Stores the given Int in the arguments under "argsInstance"; calling with no argument
         * stores 0.
         */
        fun newInstance(argsInstance: Int = 0) = PhoneVerificationFragment().apply {
            arguments =
                Bundle().apply {
                    putInt("argsInstance", argsInstance)
                }
        }
    }

    /**
     * Created from ViewModelProvider(this), so it is scoped to this fragment and keeps the
     * verification id and token while the view is recreated.
     */
    private lateinit var viewModel: PhoneVerifyViewModel

    /**
     * Assigned in setupListeners during onCreateView, and startPhoneVerification reads it, so no
     * verification can start before the view exists.
     */
    private lateinit var phoneCallbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks

    private lateinit var auth: FirebaseAuth

    /**
     * Stays null until setCallback is called; when it is null, a successful link notifies no one.
     */
    private var callback: PhoneLinkedListener? = null

    interface PhoneLinkedListener {
        fun onPhoneLinked(phone: UserPhone)
    }

    private var _binding: PhoneValidationBinding? = null

    // Set by the next button so only a number the user submits starts a verification.
    private var phoneRequested = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(PhoneVerifyViewModel::class.java)
        auth = Firebase.auth
        (activity as? MainActivity)?.hideBottomNav()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflated without attaching to the container, because the framework attaches the returned
        // root. The three setup calls all read binding, so they must come after this assignment.
        _binding = PhoneValidationBinding.inflate(inflater, container, false)
        setupToolbars()
        setupListeners()
        setupTextWatchers()
        return binding.root
    }

    /**
     * Setup text change listeners that switch the next buttons depending on whether their field is blank
     */
    private fun setupTextWatchers() {
        // Phone number field listener
        binding.phoneNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A field holding only spaces counts as blank. The SMS code field below follows
                // the same rule for its own button.
                if (s != null && s.isNotBlank()) {
                    binding.nextButton.showProgress()
                } else {
                    binding.nextButton.hideProgress()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // SMS code field listener
        binding.smsCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.isNotBlank()) {
                    binding.secondStepNextButton.showProgress()
                } else {
                    binding.secondStepNextButton.hideProgress()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, binding throws, which is why tooltip dismissal and verification failure
        // check _binding instead.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
        // Picks the tracking call by whether the SMS step is currently showing.
        if (!isSecondStepVisible()) {
            trackAddFriendsStart()
        } else {
            trackAddFriendsView()
        }
    }

    /**
     * Reading this outside the onCreateView to onDestroyView window throws a NullPointerException.
     */
    private val binding: PhoneValidationBinding
        get() = _binding!!

    private fun showSmsStep() {
        // Skipped entirely when the fragment is detached.
        context?.let { ctx ->
            ViewAnimator.slideInFromRight(ctx, binding.secondStep)
            binding.smsCode.requestFocus()
            activity?.let { UrlTextUtils.showKeyboard(it) }

            trackAddFriendsView()

        }
    }

    private fun trackAddFriendsStart() {
        activity?.let {
            SearchTracker.setScreen(it, "s_4_add_friends")
            SearchTracker.logStringEvent("s_4_add_friends", null)
        }
    }

    private fun trackAddFriendsView() {
        activity?.let {
            SearchTracker.setScreen(it, "s_4_add_friends")
            SearchTracker.logStringEvent("s_4_add_friends", null)
        }
    }

     private fun startPhoneVerification(phone: String) {
        // Firebase needs the activity, so when the fragment is detached nothing is sent and no
        // loading indicator appears.
        activity?.let { safeActivity ->
            setLoadingVisible(true)
            // Sends an SMS to the full number with a 60-second timeout. Results arrive through
            // phoneCallbacks, whose onCodeSent stores the id that the second step needs.
            val builder: PhoneAuthOptions.Builder = PhoneAuthOptions.newBuilder(auth)
                .setPhoneNumber(phone)
                .setTimeout(60L, TimeUnit.SECONDS)
                .setActivity(safeActivity)
                .setCallbacks(phoneCallbacks)
            val options = builder.build()
            PhoneAuthProvider.verifyPhoneNumber(options)
        }
    }

    private fun setupListeners() {
        binding.firstStepToolbar.setListener(object : ToolbarCustomView.ToolbarListener {
            override fun onBackClicked() {
                activity?.onBackPressed()
            }

            override fun onPeopleButtonClicked() {
                // Not used in this screen
            }

            override fun onImageButtonClicked() {
                // Not used in this screen
            }
        })

        // Back on the second step toolbar returns to the phone step
        binding.secondStepToolbar.setListener(object : ToolbarCustomView.ToolbarListener {
            override fun onBackClicked() {
                goBackToPhoneStep()
            }

            override fun onPeopleButtonClicked() {
                // Not used in this screen
            }

            override fun onImageButtonClicked() {
                // Not used in this screen
            }
        })

        binding.retryText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Resends to the number the view model holds and shows a non-error tooltip; a null
                // or blank value makes the tap do nothing.
                val phone = viewModel.getPhoneNumberLive.value
                phone?.takeIf { it.isNotBlank() }?.let { phoneNumber ->
                    startPhoneVerification(phoneNumber)
                    val message = getString(R.string.phone_2_correct)
                    showTooltip(message, false)
                }
            }
        })

        binding.nextButton.setAction {
            activity?.let { safeActivity -> UrlTextUtils.hideKeyboard(safeActivity) }
            // The country code arrives with its plus sign and the number as typed; the view model
            // receives them separately.
            val codeField = binding.phoneCountryCode.selectedCountryCodeWithPlus
            val number = binding.phoneNumber.text.toString()
            // Set before calling updatePhone so that it is already true when the observer receives
            // the resulting number.
            phoneRequested = true
            viewModel.updatePhone(codeField, number)
        }

        binding.secondStepNextButton.setAction {
            activity?.let { safeActivity -> UrlTextUtils.hideKeyboard(safeActivity) }
            val code = binding.smsCode.text.toString()
            if (code.isNotBlank()) {
                // Before onCodeSent has stored a non-blank id, a tap only hides the keyboard.
                viewModel.getVerificationId?.takeIf { it.isNotBlank() }?.let { verificationId ->
                    verifyCode(code, verificationId)
                }
            }
        }

        binding.unlink.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Both unlink buttons remove the phone provider from the current user; the result
                // is only logged.
                unregisterPhoneAuth()
            }
        })
        binding.unlinkSecond.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                unregisterPhoneAuth()
            }
        })

        phoneCallbacks = object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            // Keeps the id and token in the view model so they outlive this view;
            // secondStepNextButton reads the id back.
            override fun onCodeSent(verificationId: String, token: PhoneAuthProvider.ForceResendingToken) {
                viewModel.setResendToken(token)
                viewModel.setVerificationId(verificationId)
            }

            override fun onVerificationCompleted(credential: PhoneAuthCredential) {
                // Links automatically only when the credential carries an SMS code; a credential
                // without one is not linked here.
                credential.smsCode?.let { linkCredential(credential) }
            }

            override fun onVerificationFailed(e: FirebaseException) {
                (e is FirebaseAuthInvalidCredentialsException)
                (e is FirebaseTooManyRequestsException)
                // Every failure is logged, but the UI changes only if the view still exists, since
                // this callback can arrive after onDestroyView.
                Logger.error(e.localizedMessage)
                if (_binding != null) {
                    setLoadingVisible(false)
                    showTooltip(getString(R.string.phone_2_error), true)
                }
            }
        }
    }

    /**
     * Sets up both toolbars with correct titles and button visibility
     */
    private fun setupToolbars() {
        // Setup first step toolbar
        val firstToolbar = binding.firstStepToolbar
        firstToolbar.setTitle(getString(R.string.phone_title))
        firstToolbar.setToolbarImageButtonVisible(View.GONE)
        firstToolbar.setButtonPeopleVisibility(View.GONE)
        firstToolbar.showFullTitle()

        // Set initial state for next button
        binding.nextButton.setButtonText(getString(R.string.btn_next))
        binding.nextButton.hideProgress()

        // Setup second step toolbar
        val secondToolbar = binding.secondStepToolbar
        secondToolbar.setTitle(getString(R.string.phone_title))
        secondToolbar.setToolbarImageButtonVisible(View.GONE)
        secondToolbar.setButtonPeopleVisibility(View.GONE)
        secondToolbar.showFullTitle()

        // Set initial state for second step button
        binding.secondStepNextButton.setButtonText(getString(R.string.btn_next))
        binding.secondStepNextButton.hideProgress()

        // Focus the phone number field and show the keyboard
        binding.phoneNumber.requestFocus()
        // Without an activity, the keyboard request is skipped.
        activity?.let { UrlTextUtils.showKeyboard(it) }
    }

    private fun observeViewModel() {
        viewModel.getCountryCodeLive.observe(viewLifecycleOwner, LogMessageObserver)
        // Each non-blank phone number shows the SMS step; a new verification starts only when the
        // number was submitted with the next button, not when the value is delivered again.
        viewModel.getPhoneNumberLive.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(value: String?) {
                // Null and blank values never open the SMS step. For a value such as +34600111222,
                // the retry text is formatted with it and the step is shown. Verification starts
                // once, because phoneRequested is cleared before the call.
                val num = value?.takeIf { it.isNotBlank() }
                num?.let {
                    binding.retryText.text = String.format(getString(R.string.phone_2_wait), it)
                    showSmsStep()
                    if (phoneRequested) {
                        phoneRequested = false
                        startPhoneVerification(it)
                    }
                }
            }
        })
        // This drives the same smsCodeLoading view that startPhoneVerification and
        // onVerificationFailed toggle.
        viewModel.getLoadingLive.observe(viewLifecycleOwner, Observer { showLoading ->
            setLoadingVisible(showLoading)
        })
    }

    private fun showTooltip(message: String, error: Boolean) {
        try {
            val tooltipText = binding.messageTooltip
            tooltipText?.text = message

            // The error flag selects the red tint; otherwise the activated tint is used.
            binding.tooltipContainer.backgroundTintList = if (error) {
                ContextCompat.getColorStateList(requireContext(), R.color.red_color_tooltip)
            } else {
                ContextCompat.getColorStateList(requireContext(), R.color.activated_color_tooltip)
            }

            context?.let { ctx ->
                ViewAnimator.showFromTop(ctx, binding.tooltipContainer)

                // Each call schedules its own hide after 5000 ms on the main thread, so tooltips
                // shown 2 s apart are hidden at 5 s and 7 s after the first.
                Handler(Looper.getMainLooper()).postDelayed(TooltipDismissRunnable(ctx, this), 5000)
            }
        } catch (ex: Exception) {
        }
    }

    private fun setLoadingVisible(visible: Boolean) {
        binding.smsCodeLoading.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun linkCredential(credential: PhoneAuthCredential) {
        // Needs a signed-in user; with none, nothing is linked and no tooltip appears. On success
        // the phone is saved first, and the tooltip, message and listener run inside savePhone's
        // block.
        auth.currentUser?.linkWithCredential(credential)?.addOnCompleteListener(object :
            OnCompleteListener<AuthResult> {
            override fun onComplete(task: Task<AuthResult>) {
                if (task.isSuccessful) {
                    viewModel.savePhone {
                        showTooltip(getString(R.string.phone_2_good_android), false)
                        (activity as? MainActivity)?.showMessage(
                            getString(R.string.phone_2_good_android),
                            0,
                            false,
                            ""
                        )
                        // Reports the phone held by the view model, not the field's current text.
                        callback?.onPhoneLinked(viewModel.phone)
                    }
                } else {
                    showTooltip(getString(R.string.phone_2_error), true)
                }
            }
        })
    }

    private fun unregisterPhoneAuth() {
        val user = auth.currentUser
        // "phone" is Firebase's phone provider id; with no signed-in user, nothing happens.
        user?.unlink("phone")?.addOnCompleteListener(UnregisterCompleteListener)
    }

    private fun verifyCode(code: String, verificationId: String) {
        // The code is not checked here; a wrong code shows up as a failed link with the error
        // tooltip.
        val cred = PhoneAuthProvider.getCredential(verificationId, code)
        linkCredential(cred)
    }

    /**
     * Returns to the first step of phone verification
     */
    fun goBackToPhoneStep() {
        // Skipped when the fragment is detached.
        context?.let { ctx ->
            ViewAnimator.slideOutToRight(ctx, binding.secondStep)

            trackAddFriendsStart()
        }
    }

    /**
     * Checks if second step of phone verification is currently visible
     */
    fun isSecondStepVisible(): Boolean {
        // INVISIBLE counts as the phone step too; onResume relies on this result.
        return binding.secondStep.visibility == View.VISIBLE
    }

    fun setCallback(l: PhoneLinkedListener) {
        // Replaces any earlier listener, so only the latest one is notified.
        callback = l
    }

    /**
     * The handler holds this for five seconds, which keeps the fragment and context reachable
     * until it runs.
     */
    private class TooltipDismissRunnable(
        private val context: Context,
        private val fragment: PhoneVerificationFragment,
    ) : Runnable {
        override fun run() {
            // The view may already be destroyed when this runs
            fragment._binding?.let { safeBinding ->
                safeBinding.tooltipContainer?.let { tooltipContainer ->
                    ViewAnimator.hideFromBottom(context, tooltipContainer)
                }
            }
        }
    }

    /**
     * Keeps no state, so one shared instance serves every view; it logs each country code,
     * including null.
     */
    private object LogMessageObserver : Observer<String> {
        override fun onChanged(msg: String?) {
            Logger.debug(msg)
        }
    }

    private object UnregisterCompleteListener : OnCompleteListener<AuthResult> {

        override fun onComplete(task: Task<AuthResult>) {
            if (task.isSuccessful) {
                Logger.debug("unregistered success")
            } else {
                // A missing exception message is logged as an empty string.
                val exceptionMessage = task.exception?.localizedMessage ?: ""
                Logger.debug("unregistered failed: " + exceptionMessage)
            }
        }
    }
}
