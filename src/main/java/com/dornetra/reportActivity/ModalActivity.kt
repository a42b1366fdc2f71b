/*
 * Lets the user pick an alert option and report it through ReportPresenter, with the target ids
 * taken from the launching intent. onCreate fills the option list and builds the adapter, and only
 * then wires the recycler and click listeners, since both read lateinit fields. onAlertRead stores
 * the chosen alert and switches the header into a description-writing mode, where the save button
 * submits that alert with the typed text; onAlertDismiss submits at once with an empty
 * description. After submission the presenter calls closeWithResult(true), while the default cross
 * button closes with a cancelled result.
 */
package com.dornetra.reportActivity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.chat.list.AlertsAdapter
import app.community.discover.FirstItemTopDecoration
import app.model.UserAlert
import com.dornetra.Utils.Dimens
import com.dornetra.Utils.ReportAlerts
import com.dornetra.Utils.ViewAnimator
import es.melnevio.dornetra.R
import kotlinx.android.synthetic.main.activity_modal.*
import org.jetbrains.anko.textColor

class ModalActivity: BaseActivity(), ReportView, AlertsAdapter.AlertListener {

    private lateinit var presenter: ReportPresenter
    private lateinit var adapter: AlertsAdapter
    private val alerts = arrayListOf<UserAlert>() // list that the adapter manages
    /**
     * Set by onAlertRead or onAlertDismiss; the save button does nothing while it is null.
     */
    private var userAlert: UserAlert? = null // item selected
    private var userId: String = ""
    private var eventId: String = ""
    private var communityId: String = ""
    private var messageId: String = ""

    private fun sendReport(selectedAlert: UserAlert, description: String) {
        presenter.submitReport(userId, selectedAlert, eventId, communityId, messageId, description)
    }

    /**
     * Restores the header after a read: hides the writing area, shows the close icon and resets
     * the cross to close with a cancelled result.
     */
    private fun setupDefaultHeader() {
        ViewAnimator.hide(this, writeMsgContainer)
        user_alert_cross.background = ContextCompat.getDrawable(this, R.drawable.ic_close_white)
        user_alert_cross.backgroundTintList = ContextCompat.getColorStateList(this, R.color.grey_material)
        val title = getString(R.string.profile_alert_title);
        setToolbarTitle(title)
        user_alert_cross.setOnClickListener { closeWithResult(false) }
    }

    private fun setupListeners() {
        user_alert_cross.setOnClickListener {
            closeWithResult(false)
        }
        // Submits only when an alert has been chosen and the description is not empty; otherwise
        // the tap is ignored.
        edit_bio_edit_save_description.setOnClickListener {
            if (userAlert !=null && user_alert_description.text.isNotEmpty()) {
                sendReport(userAlert!!, user_alert_description.text.toString())
            }
        }
        user_alert_description.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // The button's colours only signal whether text exists; the click handler repeats
                // the emptiness check itself.
                if (s!!.isNotEmpty()) {
                    edit_bio_edit_save_description.backgroundTintList = ContextCompat.getColorStateList(applicationContext,
                        R.color.yellow_flat_button)
                    edit_bio_edit_save_description.textColor = ContextCompat.getColor(applicationContext, R.color.white)
                } else {
                    edit_bio_edit_save_description.backgroundTintList = ContextCompat.getColorStateList(applicationContext,
                        R.color.grey_material2)
                    edit_bio_edit_save_description.textColor = ContextCompat.getColor(applicationContext, R.color.grey_material)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    private fun setToolbarTitle(title: String) {
       user_alert_toolbar_title.text = title
    }

    private fun setupRecycler() {
        // Add item decoration
        val decor = FirstItemTopDecoration(Dimens.dpToPx(16), Dimens.dpToPx(16), Dimens.dpToPx(24), Dimens.dpToPx(24))
        user_alert_recycler.adapter = adapter
        user_alert_recycler.addItemDecoration(decor)
        user_alert_recycler.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    }

    /**
     * Enters the writing mode: remembers the alert and turns the cross into a back arrow that
     * returns to the default header rather than closing.
     */
    override fun onAlertRead(userAlert: UserAlert) {
        this.userAlert = userAlert
        ViewAnimator.showFadeOut(this, writeMsgContainer)
        user_alert_cross.background = ContextCompat.getDrawable(this, R.drawable.ic_arrow_left_white)
        user_alert_cross.backgroundTintList = ContextCompat.getColorStateList(this, R.color.grey_material)
        val title = getString(R.string.profile_alert_others_title)
        setToolbarTitle(title)
        user_alert_cross.setOnClickListener {
            setupDefaultHeader()
        }
    }

    /**
     * Dismissing sends the alert straight away; the empty description becomes null in the
     * presenter.
     */
    override fun onAlertDismiss(alert: UserAlert) {
        userAlert = alert
        sendReport(alert, "")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modal)
        // Each missing extra falls back to an empty string, which the presenter turns into null
        // for the message and community ids.
        userId = intent.extras?.getString("userID") ?: ""
        eventId = intent.extras?.getString("eventID") ?: ""
        communityId = intent.extras?.getString("communityID") ?: ""
        messageId = intent.extras?.getString("messsageID") ?: ""
        presenter = ReportPresenter(this)
        // Options are added before the adapter is built, and the adapter is built before
        // setupRecycler, which reads the lateinit adapter.
        alerts.addAll(ReportAlerts.buildAlertOptions(this))
        adapter = AlertsAdapter(alerts, this, this)
        setupRecycler()
        setupListeners()
    }

    /**
     * An empty Intent is returned with the result code, so callers get no data beyond OK or
     * CANCELED.
     */
    override fun closeWithResult(hasChanged: Boolean) {
        // returns RESULT_OK when hasChanged, otherwise RESULT_CANCELED
        val intent = Intent()
        if (hasChanged) setResult(Activity.RESULT_OK, intent)
        else setResult(Activity.RESULT_CANCELED, intent)
        finish()
    }

    companion object {

    }
}
