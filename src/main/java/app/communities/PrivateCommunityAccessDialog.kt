/*
 * Shows a password prompt for a named private community in an AlertDialog and passes the typed
 * text to an AccessListener. The caller checks the password and decides what happens next, using
 * showPasswordError or dismiss.
 */
package app.communities

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import es.melnevio.dornetra.R

class PrivateCommunityAccessDialog(private val context: Context,
                                   val listener: AccessListener) {

    private var dialog: AlertDialog? = null
    private lateinit var communityName: TextView
    private lateinit var passwordField: EditText
    private lateinit var acceptButton: Button
    private lateinit var cancelButton: Button


    /**
     * Each call inflates a new layout and builds a new dialog, which replaces the one the fields
     * refer to. The title inserts the name into the password_title format string.
     */
    fun show(communityName: String) {
        val builder = AlertDialog.Builder(context)
        val view = LayoutInflater.from(context).inflate(R.layout.layout_private_community_access, null)
        builder.setView(view)
        dialog = builder.create()

        acceptButton = view.findViewById(R.id.private_community_access_accept)
        cancelButton = view.findViewById(R.id.private_community_access_cancel)
        passwordField = view.findViewById(R.id.private_community_access_password)
        this.communityName = view.findViewById(R.id.private_community_access_title)

        this.communityName.text = String.format(context.getString(R.string.password_title), communityName)

        // Accepting forwards the raw text without closing the dialog. The dialog closes only on
        // Cancel or through dismiss.
        acceptButton.setOnClickListener {
            listener.onPasswordSubmitted(passwordField.text.toString())
        }
        cancelButton.setOnClickListener {
            dialog?.dismiss()
        }
        dialog?.show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    /**
     * Needs show to have run first. Otherwise the lateinit field is unset and reading it throws.
     */
    fun showPasswordError() {
        passwordField.error = context.getString(R.string.invalid_password)
    }

    interface AccessListener {
        fun onPasswordSubmitted(passwordInput: String)
    }

    companion object
}
