/*
 * Finishes the share flow once the image upload task completes. A successful upload stores its
 * download uri in the map under "uriImage", builds a dynamic link from the event id and the map,
 * and formats the chat share message with the link's short form. The message then goes to one
 * target, chosen by the first true flag in the order direct, Instagram, clipboard, Twitter, and
 * otherwise a plain text share. callback follows each share branch.
 */
package com.dornetra.main

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import app.event.Event
import app.share.ShareHelper
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.dornetra.Utils.ShareHelper as ShareUtils
import es.melnevio.dornetra.R

class ShareImageUploadListener(
    private val uri: Uri,
    private val text: String,
    private val activity: MainActivity,
    private val event: Event,
    private val map: HashMap<String, Any?>,
    private val shareDirect: Boolean,
    private val shareInstagram: Boolean,
    private val copyToClipboard: Boolean,
    private val shareTwitter: Boolean,
    private val callback: () -> Unit
) : OnCompleteListener<Uri>
{

    override fun onComplete(uploadTask: Task<Uri>)
    {
        // A failed upload skips sharing and invokes callback directly.
        if (uploadTask.isSuccessful)
        {
            val result = uploadTask.result
            map["uriImage"] = result
            // The result is nullable; when it is null, neither listener below is attached.
            val dynamicLink = ShareHelper.createDynamicLink(0, event.id, map)
            dynamicLink
                ?.addOnCompleteListener {
                    // A failed link task gives an empty link, so the message is still shared, only
                    // without a link.
                    val link = if (it.isSuccessful) it.result.shortLink else ""
                    val message = activity.getString(R.string.chat_share_message)
                    // chat_share_message is a format pattern that takes the link; this local text
                    // hides the constructor's text, which is reached as this.text.
                    val text = String.format(message, link)
                    if (shareDirect)
                    {
                        // WhatsApp sharing receives the formatted message, the constructor's text
                        // and the image uri.
                        ShareUtils.shareImageToWhatsApp(text, uri, this.text, activity)
                    } else if (shareInstagram)
                    {
                        // Instagram sharing sends only the image uri, not the message.
                        ShareHelper.shareToInstagram(uri, activity)
                    } else if (copyToClipboard)
                    {
                        // as? gives null instead of throwing, and the link-copied notice is shown
                        // even when no clipboard was found.
                        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                        if(clipboard != null)
                        {
                            val clip = ClipData.newPlainText("shareEventLink", text)
                            clipboard.setPrimaryClip(clip)
                        }
                        ShareUtils.showLinkCopied(activity)
                    } else if (shareTwitter)
                    {
                        val sendIntent: Intent = Intent().apply {
                            action = Intent.ACTION_SEND
                            putExtra(Intent.EXTRA_TEXT, text)
                            type = "text/plain"
                        }
                        val twitterApps: MutableList<ResolveInfo> = ArrayList()
                        // Find Twitter app
                        val pm = activity.packageManager
                        val resInfos = pm.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY)

                        // Matches any resolved activity whose package name contains
                        // com.twitter.android.
                        for (info in resInfos) if (info.activityInfo.packageName.contains("com.twitter.android")) twitterApps.add(
                            info
                        )

                        // With a match, the intent is pinned to the first match's activity and
                        // launched directly; otherwise a chooser titled "Choose one" is shown.
                        if (twitterApps.isNotEmpty())
                        {
                            sendIntent.setClassName(
                                twitterApps.first().activityInfo.packageName,
                                twitterApps.first().activityInfo.name
                            )
                        }
                        activity.startActivity(if (twitterApps.isEmpty()) Intent.createChooser(sendIntent, "Choose one") else sendIntent)
                    } else
                    {
                        ShareUtils.shareText(text, activity)
                    }
                    // callback runs once the chosen share call returns, not once the user finishes
                    // sharing.
                    callback()
                }
                ?.addOnFailureListener {
                    callback()
                }
        } else
        {
            callback()
        }
    }
}
