/*
 * Shows a blocking screen whose text depends on blockType: 1 shows the update message with a store
 * button, and any other value shows the maintenance message and hides the button. While resumed,
 * it listens to the server configuration document, registered in onResume and removed in onPause.
 * When the configuration no longer calls for the block, it launches MainActivity in a fresh task.
 * Otherwise it recomputes blockType and redraws the message.
 */
package com.dornetra.blockScreen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.base.BaseActivity
import app.firestore.parser.FirestoreMapper
import app.data.firestore.FirestoreRepository
import app.model.Notification as NotificationPayload
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.ListenerRegistration
import com.dornetra.Utils.ShareHelper
import com.dornetra.main.MainActivity
import es.melnevio.dornetra.R

class BlockScreenActivity : BaseActivity() {

    /**
     * Created on first use; maps view ids to looked-up views so findViewById runs once per id,
     * except that a null result is looked up again next time.
     */
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Kept so onPause can remove the registration that onResume creates, which stops two listeners
     * from running at once.
     */
    private var listener: ListenerRegistration? = null

    // 1: actualización obligatoria; cualquier otro valor: mantenimiento
    private var blockType = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_block_screen)

        val bundle = intent.extras
        // This overwrites the field's initial value; missing extras or a missing key both give 0,
        // the maintenance message.
        blockType = bundle?.getInt("typeOfBlock") ?: 0

        (findCachedView(R.id.block_screen_button) as Button).setOnClickListener {
            ShareHelper.openStore(this)
        }
        // Draws the message from the intent's value before any server data arrives.
        updateBlockMessage()
    }

    override fun onPause() {
        super.onPause()
        listener?.remove()
    }

    override fun onResume() {
        super.onResume()
        val eventListener = EventListener<DocumentSnapshot> { snapshot, error ->
            if (error != null) return@EventListener
            snapshot?.let {
                if (it.exists()) {
                    // A document that cannot be parsed forces the maintenance message.
                    val serverData = FirestoreMapper.parseAppConfig(it) ?: run {
                        blockType = 0
                        updateBlockMessage()
                        return@EventListener
                    }

                    when {
                        // When no update should be shown, the block is over: MainActivity starts
                        // with an empty Notification payload and the flags clear this task,
                        // closing this screen.
                        !ShareHelper.shouldShowUpdate(serverData) -> {
                            val intent = MainActivity.createNotificationIntent(this, NotificationPayload()).apply {
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            }
                            startActivity(intent)
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
                        }

                        else -> {
                            // Outdated wins over mandatory: outdated gives the update message,
                            // mandatory-only gives maintenance, and neither leaves blockType as it
                            // was.
                            if (ShareHelper.isVersionOutdated(serverData)) {
                                blockType = 1
                            } else if (ShareHelper.isMandatoryUpdate(serverData)) {
                                blockType = 0
                            }
                            updateBlockMessage()
                        }
                    }
                }
            }
        }

        listener = FirestoreRepository.listenServerConfig(eventListener)
    }

    private fun updateBlockMessage() {
        // Only the maintenance branch sets the subtitle visible; the update branch changes its
        // text and shows the button.
        if (blockType != 1) {
            (findCachedView(R.id.block_screen_subtitle) as TextView).text = getString(R.string.alert_maintenance_text)
            (findCachedView(R.id.block_screen_subtitle) as TextView).visibility = View.VISIBLE
            (findCachedView(R.id.block_screen_button) as Button).visibility = View.GONE
        } else {
            (findCachedView(R.id.block_screen_subtitle) as TextView).text = getString(R.string.alert_need_update_app_text)
            (findCachedView(R.id.block_screen_button) as Button).visibility = View.VISIBLE
        }
    }

    fun findCachedView(viewId: Int): View? {
        if (this.viewCache == null) {
            this.viewCache = HashMap()
        }
        var cachedView = this.viewCache!![viewId]
        if (cachedView == null) {
            cachedView = findViewById(viewId)
            this.viewCache!![viewId] = cachedView
        }

        return cachedView
    }

    companion object {

        /**
         * Stores typeOfBlock under the same key that onCreate reads; the flags make this screen
         * start a new task with nothing beneath it.
         */
        fun createIntent(context: Context, typeOfBlock: Int): Intent {
            val intent = Intent(context, BlockScreenActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("typeOfBlock", typeOfBlock)

            intent.apply {
                putExtras(bundle)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }

            return intent
        }
    }
}
