/*
 * Fragment screen for naming a new group, picking its emoji and creating it, driving
 * GroupViewModel and reporting to a host through CreateGroupListener. In onViewCreated it
 * registers itself with the host as a StringResultCallback, so an emoji chosen in the host's
 * picker arrives through onResult; onDestroyView unregisters it. The create button calls
 * viewModel.save, whose Result states move the loader through hide and reset. On success with a
 * Group, the host opens the user selection screen. The view model's emoji and validity LiveData
 * are observed for the lifetime of the view.
 */
package app.chat

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.orhanobut.logger.Logger
import com.dornetra.Utils.SearchTracker
import com.dornetra.Utils.UrlTextUtils
import app.base.AnalyticsFragment
import app.data.firestore.Result
import app.event.Group
import com.dornetra.main.StringResultCallback
import es.melnevio.dornetra.R
import app.ui.binding.CreateGroupBinding

class CreateGroupFragment : AnalyticsFragment(), StringResultCallback {

    /**
     * Implemented by the host. The fragment uses it to open and close the emoji picker, to check
     * whether the picker is open, to navigate after creation and to register for emoji results.
     */
    interface CreateGroupListener {
        fun onViewReady()
        fun openEmojiPicker()
        fun onEmojiPickerClosed()
        fun isEmojiPickerOpen(): Boolean
        fun openSelectGroupUserFragment(g: Group, hide: Boolean = false)
        fun addListener(stringResultCallback: StringResultCallback)
        fun removeListener(stringResultCallback: StringResultCallback)
    }

    private var binding: CreateGroupBinding? = null
    private var listener: CreateGroupListener? = null
    private lateinit var viewModel: GroupViewModel

    /**
     * Throws if used before onCreateView or after onDestroyView, since binding is set to null
     * there.
     */
    private val binder: CreateGroupBinding
        get() = binding!!

    private fun clearClickListeners() {
        binder.closeButton.setOnClickListener(null)
        binder.changeEmoji.setOnClickListener(null)
        binder.createGroupButton.setOnClickListener(null)
    }

    private fun setupEmojiWatcher() {
        // A long insert never calls setName directly. For a 40-character paste, setText fires
        // onTextChanged again with count 10, and that nested call sets the name. s is the whole
        // text, so the cut keeps the field's first 10 characters, not those of the paste.
        binder.nameInput.addTextChangedListener(object : TextWatcher {
            // count is the number of characters just inserted. Typing and short pastes of up to 30
            // go straight to the name.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                when {
                    count <= 30 -> viewModel.setName(s.toString())
                    // Long inserts are cut to their first 10 characters
                    isTruncating -> {
                        // The flag is cleared during setText so that a nested long insert would go
                        // to the else branch instead of truncating again.
                        isTruncating = false
                        binder.nameInput.setText(s?.subSequence(0, 10))
                        isTruncating = true
                    }
                    else -> isTruncating = true
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}

            private var isTruncating = true
        })
    }

    private fun setupButtons() {
        binder.createGroupButton.setText(getString(R.string.group_CTA))
        // Loading runs hide(), which shows the loader and sets the buttons again. A result runs
        // reset(), which clears every click listener here; an error sets them again at once.
        binder.createGroupButton.setOnClick {
            viewModel.save { result ->
                when(result) {
                    is Result.Loading -> hide()
                    is Result.ErrorResult -> { reset(); setupButtons(); Logger.e(result.error ?: "") }
                    is Result.Success<*> -> {
                        reset()
                        // A success that carries no Group only resets the screen, with no
                        // navigation.
                        val group = result.value as? Group
                        Logger.d(group.toString())
                        if (group != null) {
                            activity?.apply { UrlTextUtils.hideKeyboard(this) }
                            listener?.apply { openSelectGroupUserFragment(group) }
                        }
                    }
                }
            }
        }
        binder.changeEmoji.setOnClickListener {
            activity?.apply { UrlTextUtils.hideKeyboard(this) }
            listener?.apply { openEmojiPicker() }
        }
        binder.closeButton.setOnClickListener {
            // Close the emoji picker if it is open
            if (listener?.isEmojiPickerOpen() == true) listener?.onEmojiPickerClosed()
            activity?.apply { UrlTextUtils.hideKeyboard(this) }
            // Navigate back
            activity?.onBackPressed()
        }
    }

    private fun observeViewModel() {
        // Update emoji
        val emojiObserver = object : Observer<String> {
            override fun onChanged(t: String?) {
                binder.emoji.text = t
            }
        }
        // Enable the create button when the group is ready
        val readyObserver = object : Observer<Boolean> {
            override fun onChanged(readyToCreate: Boolean?) {
                // Drives the button's active state from the view model's validity flag on each
                // change.
                binder.createGroupButton.setActive(readyToCreate!!)
            }
        }

        viewModel.apply {
            emoji.observe(viewLifecycleOwner, emojiObserver)
            valid.observe(viewLifecycleOwner, readyObserver)
        }
    }

    fun setListener(l: CreateGroupListener?) {
        listener = l
    }

    /**
     * Runs after a save result: it removes every click listener and hides the loader.
     */
    override fun reset() {
        clearClickListeners()
        binder.loading.visibility = View.GONE
    }

    /**
     * Runs on Loading: it shows the loader and attaches the button listeners again.
     */
    override fun hide() {
        setupButtons()
        binder.loading.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the view model and its name and emoji outlive view
        // recreation.
        viewModel = ViewModelProvider(this).get(GroupViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CreateGroupBinding.inflate(inflater, container, false)
        return binder.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // Stops emoji results from reaching this fragment once its view is gone.
        listener?.removeListener(this)
    }

    override fun onPause() {
        super.onPause()
        // The emoji picker is closed whenever the fragment pauses.
        listener?.onEmojiPickerClosed()
    }

    override fun onResume() {
        super.onResume()
        activity?.apply {
            SearchTracker.helper.setScreen(this, "s_4_add_private_group")
            SearchTracker.helper.logStringEvent("s_4_add_private_group", null)
            // Focus and keyboard are requested on every resume, not only the first one.
            binder.nameInput.requestFocus()
            UrlTextUtils.showKeyboard(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setListener must be called before this point. Otherwise the fragment never registers for
        // emoji results, and the host never gets onViewReady.
        listener?.apply {
            addListener(this@CreateGroupFragment)
            onViewReady()
        }
        // These steps need both the binding from onCreateView and the view model from onCreate.
        setupButtons()
        setupEmojiWatcher()
        observeViewModel()
    }

    // Set emoji
    override fun onResult(emoji: String) {
        // Stores the picked emoji, which the emoji observer then shows, and closes the picker.
        viewModel.setEmoji(emoji)
        listener?.onEmojiPickerClosed()
    }

    companion object Factory {
        /**
         * The instance number is only stored in the arguments under "argsInstance".
         */
        fun newInstance(instance: Int = 0): CreateGroupFragment {
            val fragment = CreateGroupFragment()
            val args = Bundle().apply {
                putInt("argsInstance", instance)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
