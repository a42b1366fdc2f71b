/*
 * Builds the editor from arguments set in create, then reads them in onViewCreated to pick the
 * title, fill the field and choose the update on save. The arguments are all it needs, so the
 * fragment survives recreation without other state.
 */
package app.core.ui.profile.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.data.firestore.FirestoreRepository
import es.melnevio.dornetra.R

/**
 * Edits one text of the user's profile: the name (type 1) or the bio (type 0). Save writes it to
 * users/{uid} and closes the editor; the profile shows it through its user listener.
 */
class EditProfileFragment : Fragment() {

    companion object {
        /**
         * Any type other than TYPE_NAME is handled as the bio, both for the title and on save.
         */
        const val TYPE_BIO = 0
        const val TYPE_NAME = 1

        fun create(argsInstance: Int, userID: String, text: String, type: Int): EditProfileFragment {
            val fragment = EditProfileFragment()
            fragment.arguments = Bundle().apply {
                putInt("argsInstance", argsInstance)
                putString("userID", userID)
                putString("text", text)
                putInt("type", type)
            }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_edit_profile, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing id reads as an empty string.
        val userID = requireArguments().getString("userID", "")
        val type = requireArguments().getInt("type")
        val field = view.findViewById<EditText>(R.id.edit_profile_text)
        view.findViewById<TextView>(R.id.edit_profile_title).setText(
            if (type == TYPE_NAME) R.string.edit_profile_name_title else R.string.edit_profile_bio_title)
        // Only on first creation, so the text the EditText restores after recreation is not
        // overwritten.
        if (savedInstanceState == null) {
            field.setText(requireArguments().getString("text", ""))
        }
        view.findViewById<Button>(R.id.edit_profile_save).setOnClickListener {
            // Trimmed before saving; an empty field is written as an empty text.
            val text = field.text.toString().trim()
            if (type == TYPE_NAME) FirestoreRepository.updateName(userID, text) else FirestoreRepository.updateBio(userID, text)
            // Closes at once, without waiting for the write to finish.
            activity?.onBackPressed()
        }
    }
}
