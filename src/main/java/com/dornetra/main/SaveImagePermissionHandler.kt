/*
 * Handles the result of the permission request needed to save a share image. On a grant it saves
 * the bitmap to the gallery under "Snapvault", stores the returned uri in the shared ObjectRef so
 * the caller can read it, and passes it with the event, the map and the share flags to
 * uploadShareImage together with the callback. Each other outcome only runs the callback.
 */
package com.dornetra.main

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import app.event.Event
import app.share.ShareHelper
import com.nabinbhandari.android.permissions.PermissionHandler
import kotlin.jvm.internal.Ref

class SaveImagePermissionHandler(
    private val ref: Ref.ObjectRef<Uri?>,
    private val bitmap: Bitmap?,
    private val activity:  MainActivity,
    private val event: Event,
    private val map: HashMap<String, Any?>,
    private val shareDirect: Boolean,
    private val shareInstagram: Boolean,
    private val copyToClipboard: Boolean,
    private val shareTwitter: Boolean,
    private val callback: () -> Unit
) : PermissionHandler()
{

    override fun onBlocked(context: Context, list: ArrayList<String>): Boolean
    {
        // callback runs before the library's default blocked handling, and that handling's result
        // is returned.
        callback()
        return super.onBlocked(context, list)
    }

    override fun onDenied(context: Context, list: ArrayList<String>)
    {
        super.onDenied(context, list)
        callback()
    }

    override fun onGranted()
    {
        val applicationContext = activity.applicationContext
        // Save the image first so that its uri can be uploaded and shared
        ref.element = ShareHelper.saveBitmapToGallery(applicationContext, bitmap!!, "Snapvault")
        activity.uploadShareImage(
            ref.element,
            event,
            map,
            shareDirect,
            shareInstagram,
            copyToClipboard,
            shareTwitter,
            callback
        )
    }

    override fun onJustBlocked(context: Context, list: ArrayList<String>, list1: ArrayList<String>)
    {
        super.onJustBlocked(context, list, list1)
        callback()
    }
}
