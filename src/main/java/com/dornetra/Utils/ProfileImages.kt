/*
 * Gathers profile-picture helpers in one companion object. Two factories wrap a view in Rx
 * Observables that render it into a bitmap, and a loader fetches an image URL through Universal
 * Image Loader. Checks on a FirebaseUser's provider entries decide how a photo URL is found.
 * Google photos get a resized link at once, while Facebook photos arrive only through a Graph API
 * callback. The only shared state is the url field, which getProfilePhotoUrl writes.
 */
package com.dornetra.Utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import app.model.LoginProvider
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.google.firebase.auth.FirebaseUser
import com.dornetra.main.MainApplication
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import java.io.ByteArrayOutputStream

class ProfileImages {
    companion object {
        /**
         * Written only on the Google branch of getProfilePhotoUrl and read straight back.
         */
        private lateinit var url: String

        /**
         * Cold Observable: the view is measured and drawn on each subscription, on the subscribing
         * thread. It emits one bitmap, or completes with none if any step throws.
         */
        fun captureViewBitmap(context: Context, view: View): io.reactivex.Observable<Bitmap> {
            return io.reactivex.Observable.create(ViewSnapshotSource(context, view))
        }

        /**
         * Like captureViewBitmap, but the bitmap is paired with the emoji string so a subscriber
         * can tell which emoji was rendered. Exceptions are not caught in this source, so RxJava
         * routes them to onError.
         */
        fun captureEmojiBitmap(context: Context, view: View, emoji: String): io.reactivex.Observable<Pair<String,Bitmap>> {
            return io.reactivex.Observable.create(EmojiSnapshotSource(context, view, emoji))
        }

        /**
         * Initialises the shared ImageLoader with a default configuration on each call, then
         * starts an asynchronous load with no target size or display options. The bitmap or the
         * failure reaches only the listener.
         */
        fun loadImage(url: String, userID: String, listener: com.nostra13.universalimageloader.core.listener.ImageLoadingListener) {
            val config = ImageLoaderConfiguration.Builder(MainApplication.getAppContext()).build()
            val imageLoader = ImageLoader.getInstance()
            imageLoader.init(config)
            imageLoader.loadImage(url, null, null, listener)
        }

        private fun requestFacebookPicture(firebaseUser: FirebaseUser, s: String, callback: GraphRequest.Callback?) {
            // Keeps the uid of the last facebook.com entry. For example, uid 123 and s "200" give
            // the path "123/picture?height=200", sent asynchronously with the current access
            // token.
            val list = firebaseUser.providerData.filter { userInfo -> "facebook.com" == userInfo.providerId }
            var facebookProviderId = ""
            for (facebookUserInfo in list) {
                facebookProviderId = facebookUserInfo.uid
            }
            GraphRequest(AccessToken.getCurrentAccessToken(), facebookProviderId.plus("/picture?height=").plus(s), null, HttpMethod.GET, callback).executeAsync()
        }

        fun getProviderType(firebaseUser: FirebaseUser) : LoginProvider {
            // Looks only at the second provider entry, so providerData needs at least two items or
            // the index throws. Any id not starting with google or firebase counts as Facebook.
            return if (firebaseUser.providerData[1].providerId.startsWith("google")) {
                LoginProvider.GOOGLE
            } else if (firebaseUser.providerData[1].providerId.startsWith("firebase")) {
                LoginProvider.Firebase
            } else {
                LoginProvider.FACEBOOK
            }
        }

        /**
         * For Google, returns a rewritten photo URL at once: imageSize "200" turns "/s96-c/" into
         * "/s200-c/", and a URL without that segment comes back unchanged. Password accounts get
         * an empty result. Other providers also get an empty result at once, and the picture
         * arrives later through callback, if one is given.
         */
        fun getProfilePhotoUrl(firebaseUser: FirebaseUser, imageSize: String, callback: GraphRequest.Callback?): String {
            if (firebaseUser.providerData[1].providerId.startsWith("google")) {
                url = firebaseUser.photoUrl.toString()

                // Parse Google photo link size to requested size
                return url.replace("/s96-c/", "/s" + imageSize + "-c/")
            } else if (firebaseUser.providerData[1].providerId.startsWith("password")) {
            } else {
                if (callback != null) {
                    requestFacebookPicture(firebaseUser, imageSize, callback)
                }
            }
            return ""
        }

        private class EmojiSnapshotSource(private val context: Context, private val view: View, private val emoji: String): io.reactivex.ObservableOnSubscribe<Pair<String,Bitmap>> {
            override fun subscribe(subscriber: io.reactivex.ObservableEmitter<Pair<String,Bitmap>>) {
                val displayMetrics = DisplayMetrics()
                (this.context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
                // The view is given fixed layout params, then measured and laid out at half the
                // screen's width and height in pixels. The bitmap takes the measured size.
                view.layoutParams = FrameLayout.LayoutParams(2, 2)

                view.measure(displayMetrics.widthPixels/2, displayMetrics.heightPixels/2)
                view.layout(0, 0, displayMetrics.widthPixels/2, displayMetrics.heightPixels/2)
                view.buildDrawingCache()

                val byteArrayOutputStream = ByteArrayOutputStream()
                val b = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight,
                        Bitmap.Config.ARGB_4444)
                b.compress(Bitmap.CompressFormat.JPEG, 0, byteArrayOutputStream)
                // Drawing through a Canvas that wraps b fills the bitmap with the view's current
                // look before it is emitted.
                val canvas = Canvas(b)
                view.draw(canvas)
                view.destroyDrawingCache()

                // Exactly one item is emitted, then the stream completes.
                subscriber.onNext(Pair(emoji, b))
                subscriber.onComplete()
            }

        }

        private class ViewSnapshotSource(private val context: Context, private val view: View): io.reactivex.ObservableOnSubscribe<Bitmap>{
            override fun subscribe(subscriber: io.reactivex.ObservableEmitter<Bitmap>) {
                try {
                    val displayMetrics = DisplayMetrics()
                    (this.context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
                    view.layoutParams = FrameLayout.LayoutParams(2, 2)

                    view.measure(displayMetrics.widthPixels / 2, displayMetrics.heightPixels / 2)
                    view.layout(0, 0, displayMetrics.widthPixels / 2, displayMetrics.heightPixels / 2)
                    view.buildDrawingCache()

                    val byteArrayOutputStream = ByteArrayOutputStream()
                    val b = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight,
                            Bitmap.Config.ARGB_4444)
                    b.compress(Bitmap.CompressFormat.JPEG, 0, byteArrayOutputStream)
                    val canvas = Canvas(b)
                    view.draw(canvas)
                    view.destroyDrawingCache()

                    subscriber.onNext(b)
                    subscriber.onComplete()
                } catch (e: Exception) {
                    // Failure is reported as an empty completion, not onError, so subscribers must
                    // handle getting no bitmap.
                    subscriber.onComplete()
                }
            }

        }
    }
}
