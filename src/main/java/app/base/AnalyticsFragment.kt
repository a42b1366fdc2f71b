/*
 * Base fragment that, in onCreate, creates a Facebook event logger and injects the tracker,
 * preferences and data source from the application's component, then offers Analytics and Facebook
 * event logging to subclasses. Rx subscriptions go into a composite that onPause and onStop clear.
 * onResume moves a non-empty composite into a holder that is disposed only at destroy, then starts
 * a fresh one, so subscriptions added before a resume outlive pauses.
 */
package app.base

import android.content.SharedPreferences
import android.os.Bundle
import app.data.firestore.FirebaseDataSource
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dornetra.main.MainApplication
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import javax.inject.Inject

open class AnalyticsFragment : App(), BaseView {

    @Inject lateinit var tracker : Tracker
    @Inject lateinit var prefs : SharedPreferences
    @Inject lateinit var repository : FirebaseDataSource
    private lateinit var appEventsLogger : AppEventsLogger
    /**
     * Subscriptions added between a resume and the next pause or stop are disposed there. The
     * setter is private so that only onResume swaps the composite.
     */
    protected var disposables = CompositeDisposable()
        private set
    // The composites filled before a resume, released at destroy.
    private val disposablesBeforeResume = CompositeDisposable()

    private fun injectSelf() {
        (requireActivity().application as MainApplication).appComponent.injectFragment(this)
    }

    /**
     * These getters return the same-named values unchanged.
     */
    fun getPrivateCommunityId() : String = privateCommunityId

    fun getUserProId() : String = privateCommunityUserProId

    fun isEdit(): Boolean = isEdit

    fun isFromCommunity(): Boolean = isFromCommunity

    fun isFromGroup(): Boolean = isFromGroup

    fun isFromPrivateCommunity(): Boolean = isFromPrivateCommunity

    fun isInvitation(): Boolean = isInvitation

    /**
     * Throws if called before onCreate has injected the tracker, unlike logFacebookEvent.
     */
    fun trackEvent(category : String, action : String) = tracker.send(HitBuilders.EventBuilder()
        .setCategory(category)
        .setAction(action)
        .build())

    fun trackScreen2(screen: String) {
        tracker.setScreenName(screen)
        tracker.send(HitBuilders.ScreenViewBuilder().build())
    }

    fun logFacebookEvent(event : String) {
        // Any failure, including a logger not yet set before onCreate, is recorded to Crashlytics
        // instead of being thrown.
        try {
            appEventsLogger.logEvent(event)
        } catch (e : Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appEventsLogger = AppEventsLogger.newLogger(context)
        // Injection runs after super.onCreate, so injected fields can be used only once this
        // method returns.
        injectSelf()
    }

    override fun onPause() {
        super.onPause()
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()
        // Replaces the composite; what was added before the swap is released at destroy.
        if (disposables.size() > 0) disposablesBeforeResume.add(disposables)
        disposables = CompositeDisposable()
    }

    override fun onStop() {
        super.onStop()
        disposables.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposablesBeforeResume.dispose()
    }

    override fun addDisposable(disposable: Disposable?) {
        // A null argument throws a NullPointerException.
        disposables.add(disposable!!)
    }

    override fun hide() {}

    override fun reset() {}

}
