/*
 * Base activity with the same injection and Analytics and Facebook logging as the fragment base,
 * plus a registration event. Its subscription composite is disposed outright in onPause and
 * onStop, and onResume replaces it. Only a composite that reaches onResume undisposed, which is
 * the one filled before the first resume, is moved aside and disposed at destroy.
 */
package app.base

import android.content.SharedPreferences
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.data.firestore.FirebaseDataSource
import com.dornetra.main.MainApplication
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import javax.inject.Inject

open class BaseActivity : AppCompatActivity(), BaseView {

    @Inject lateinit var prefs : SharedPreferences
    @Inject lateinit var tracker : Tracker
    @Inject lateinit var repository : FirebaseDataSource
    private lateinit var appEventsLogger : AppEventsLogger
    private var disposables = CompositeDisposable()
    // The composite filled before the first resume, released at destroy.
    private val disposablesBeforeResume = CompositeDisposable()

    private fun injectSelf() {
        (application as MainApplication).appComponent.injectActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appEventsLogger = AppEventsLogger.newLogger(this)
        injectSelf()
    }

    override fun onPause() {
        super.onPause()
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
        // After dispose there is nothing left for this clear to release.
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()
        // Replaces the composite disposed in onPause, because a disposed one cannot hold new
        // subscriptions. The one filled before the first resume is kept until destroy.
        if (!disposables.isDisposed) disposablesBeforeResume.add(disposables)
        disposables = CompositeDisposable()
    }

    override fun onStop() {
        super.onStop()
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
        disposables.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends subscriptions made before the first resume; later composites were already disposed
        // by onPause.
        disposablesBeforeResume.dispose()
    }

    fun trackEvent(category : String, action : String) = tracker.send(HitBuilders.EventBuilder()
        .setCategory(category)
        .setAction(action)
        .build())

    override fun addDisposable(disposable: Disposable?) {
        // A null argument throws a NullPointerException. Between onPause and the next onResume the
        // composite is disposed, so RxJava disposes anything added here at once.
        disposables.add(disposable!!)
    }

    fun trackScreen(screen: String) {
        // The screen name stays set on the tracker, so later hits sent through it carry the same
        // screen.
        tracker.setScreenName(screen)
        tracker.send(HitBuilders.ScreenViewBuilder().build())
    }

    fun logFacebookEvent(event : String) {
        try {
            appEventsLogger.logEvent(event)
        } catch (e : Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    fun logRegistrationEvent() {
        try {
            // Logs the Facebook SDK's registration-complete event name; failures go to Crashlytics
            // rather than to the caller.
            appEventsLogger.logEvent("fb_mobile_complete_registration")
        } catch (e : Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }
}
