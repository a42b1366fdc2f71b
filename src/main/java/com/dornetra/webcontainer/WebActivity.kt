package com.dornetra.webcontainer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import app.base.BaseActivity
import app.styles.ViewIds
import com.dornetra.Utils.SearchTracker
import com.dornetra.Utils.ShareHelper
import es.melnevio.dornetra.R

/**
 * Shows a web page for an event and lets the user share the event's details as text; every extra
 * falls back to an empty string when absent.
 */
class WebActivity : BaseActivity() {
    private var eventDescription: String = ""
    private var eventInitHour: String = ""
    private var eventEndHour: String = ""
    private var webUrl: String = ""
    private var eventPlaceName: String = ""
    private var eventEmoji: String = ""

    companion object {
        /**
         * Creates an intent for WebActivity with the specified URL and event details.
         *
         * @param context         The context from which the intent is created.
         * @param url             The URL to load in the WebActivity.
         * @param eventPlaceName  The name of the event place.
         * @param eventEmoji      The emoji associated with the event.
         * @param eventDescription The description of the event.
         * @param eventInitHour    The starting hour of the event.
         * @param eventFinalHour   The ending hour of the event.
         * @return The created intent.
         */
        fun createIntent(context: Context, url: String, eventPlaceName: String,
                         eventEmoji: String, eventDescription: String,
                         eventInitHour: String, eventFinalHour: String): Intent {
            // The bundle keys must match the ones read in onCreate; a mismatch leaves that field
            // empty without any error.
            val intent = Intent(context, WebActivity::class.java)
            val bundle = Bundle()
            bundle.putString("web_url", url)
            bundle.putString("event_place_name", eventPlaceName)
            bundle.putString("event_emoji", eventEmoji)
            bundle.putString("event_description", eventDescription)
            bundle.putString("event_inithour", eventInitHour)
            bundle.putString("event_endhour", eventFinalHour)
            intent.putExtras(bundle)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        // The default covers a missing key, and the elvis covers an intent with no extras at all,
        // so every field is non-null.
        webUrl = intent.extras?.getString("web_url", "") ?: ""
        eventPlaceName = intent.extras?.getString("event_place_name", "") ?: ""
        eventEmoji = intent.extras?.getString("event_emoji", "") ?: ""
        eventDescription = intent.extras?.getString("event_description", "") ?: ""
        eventInitHour = intent.extras?.getString("event_inithour", "") ?: ""
        eventEndHour = intent.extras?.getString("event_endhour", "") ?: ""
        bindClickListeners()
    }

    /**
     * Binds click listeners to the appropriate views in the WebActivity.
     */
    private fun bindClickListeners() {
        findViewById<View>(ViewIds.activity_web_back).setOnClickListener { onBackPressed() }
        findViewById<View>(ViewIds.activity_web_share).setOnClickListener {
            // The argument order must match the placeholders in chat_share_text: emoji,
            // description, place, start hour, end hour.
            val message = String.format(
                getString(R.string.chat_share_text), eventEmoji, eventDescription,
                eventPlaceName, eventInitHour, eventEndHour
            )
            ShareHelper.shareText(message, this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from the share sheet logs the screen again.
        SearchTracker.setScreen(this, "s_11_link")
        SearchTracker.logStringEvent("s_11_link", null)
    }

    override fun onStart() {
        super.onStart()
        // Configured in onStart rather than onCreate, so the page is reloaded each time the
        // activity becomes visible again.
        val wbWebView = findViewById<WebView>(ViewIds.activity_web_web_container)
        wbWebView.settings.builtInZoomControls = false
        wbWebView.settings.javaScriptEnabled = true
        wbWebView.webChromeClient = WebChromeClient()
        wbWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Hide the loading overlay shortly after the page has finished loading
                Handler(Looper.getMainLooper()).postDelayed({
                    findViewById<FrameLayout>(ViewIds.activity_web_loading).visibility = View.GONE
                }, 200L)
            }

        }
        // An empty webUrl is passed straight through when no URL extra was supplied.
        wbWebView.loadUrl(webUrl)
    }

}
