/*
 * Runs the sign-in screen: it hosts the landing, email, email-verification and forgot-password
 * fragments, drives Google and Facebook sign-in through Firebase Auth, and opens the main screen
 * once a user is known. A provider result becomes a Firebase credential in signInWithCredential. A
 * new account goes to registerUser, which writes a fresh User document and starts a profile-image
 * upload. An existing account goes to resumeSession, which reuses the in-memory user or loads it
 * from Firestore. Both paths end in openMainScreen, which forwards notification extras or the
 * intent's data URI to MainActivity and finishes this activity, while failures are logged through
 * FirestoreRepository.logError.
 */
package com.dornetra.login.newLogin.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.base.BaseActivity
import meetup.model.Status
import app.firestore.parser.FirestoreMapper
import app.event.User
import app.login.AuthProvider
import app.login.contract.AuthView
import app.auth.verify.ForgotPasswordFragment
import app.auth.verify.LandingFragment
import app.auth.verify.LoginEmailFragment
import app.auth.verify.VerifyEmailFragment
import app.model.Notification as NotificationPayload
import app.model.NotificationType
import app.model.PlaceAddress
import app.model.UserRole
import app.model.ZoneRepository
import app.data.firestore.FirestoreRepository
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageMetadata
import com.google.firebase.storage.UploadTask
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
import com.dornetra.Utils.DateUtils2
import com.dornetra.Utils.FirebaseServices
import com.dornetra.Utils.PrefsHelper
import com.dornetra.Utils.ProfileImages
import com.dornetra.Utils.SearchTracker
import com.dornetra.Utils.ShareHelper
import com.dornetra.Utils.TopicUtils
import com.dornetra.Utils.ViewAnimator
import com.dornetra.main.ComponentHolder
import com.dornetra.main.MainActivity
import es.melnevio.dornetra.R
import java.io.ByteArrayOutputStream
import java.util.Calendar
import java.util.Locale

class LoginNewActivity : BaseActivity(), AuthView {

	companion object {

		/**
		 * Explicit intent that other screens use to open this activity; it carries no extras.
		 */
		fun createIntent(context: Context): Intent = Intent(context, LoginNewActivity::class.java)

		/* ===== Listeners for the profile image upload ===== */

		object ImageUploadSuccessListener : OnSuccessListener<UploadTask.TaskSnapshot> {
			// Shared singleton listener that only prints to standard output, so a finished upload
			// changes nothing else in the app.
			override fun onSuccess(taskSnapshot: UploadTask.TaskSnapshot) {
				println("Succes image loading")
			}
		}

		object ImageUploadFailureListener : OnFailureListener {
			/**
			 * Like the success listener, it only prints, so a failed profile-image upload doesn't
			 * stop or report anything in the login flow.
			 */
			override fun onFailure(exception: Exception) {
				println("Error image loading")
			}
		}

		/**
		 * Image loading listener that downscales large images to a max of
		 * 1024px and uploads JPEG bytes to the user's Firebase Storage
		 * profile-image path: `ProfileImages/<uid>/userProfileImage.jpg`.
		 */
		class ProfileImageUploader(private val uid: String): SimpleImageLoadingListener() {

			/**
			 * Longest side allowed after scaling; an image whose sides are both within this bound
			 * keeps its size.
			 */
			private val MAX_DIMENSION = 1024

			/**
			 * Called by the image loader when loading ends; a null bitmap, as from a failed load,
			 * uploads nothing.
			 */
			override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
				if(loadedImage != null){
					var image: Bitmap = loadedImage
					var x = image.width
					var y = image.height
					if(x > MAX_DIMENSION || y > MAX_DIMENSION){

						// Keeps the aspect ratio by fixing the longer side at the maximum. For
						// 2048x1536, factor is 1.333, so x becomes 1024 and y becomes 768; for
						// 1000x2000, factor is 0.5, so y becomes 1024 and x becomes 512. A square
						// image has factor 1 and takes the else branch, giving 1024x1024.
						var factor = x.toFloat()/y
						if(factor > 1){
							x = MAX_DIMENSION
							y = (x/factor).toInt()
						} else {
							y = MAX_DIMENSION
							x = (y*factor).toInt()
						}

					}
					// Runs even when no downscale was needed, in which case the new bitmap has the
					// original size.
					image = Bitmap.createScaledBitmap(image, x, y,true)
					val storageRef = FirebaseStorage.getInstance()
					val path = "ProfileImages/${uid}/userProfileImage.jpg"

					val profileImageRef = storageRef.getReference(path)


					// Upload time in epoch milliseconds, stored as the custom "timestamp" metadata
					// value.
					val calendar = Calendar.getInstance()
					val timeInMillis = calendar.getTimeInMillis()

					// Create file metadata including the content type
					val metadata = StorageMetadata.Builder()
						.setContentType("image/jpg")
						.setCustomMetadata("timestamp", timeInMillis.toString())
						.build()

					val baos = ByteArrayOutputStream()
					// Encodes at JPEG quality 90 into memory; the whole byte array is then sent in
					// one putBytes call to the fixed per-user path, so each upload replaces the
					// file stored there.
					image.compress(Bitmap.CompressFormat.JPEG, 90, baos)

					val data = baos.toByteArray()
					val uploadTask = profileImageRef.putBytes(data, metadata)

					uploadTask.addOnSuccessListener(ImageUploadSuccessListener).addOnFailureListener(ImageUploadFailureListener)
				}
			}
		}

	}

	// region Properties

	//fragments
	private var landingFragment: LandingFragment? = null
	/**
	 * Created lazily by openEmailForm on first use and reused on later calls, so the same email
	 * fragment instance is shown again.
	 */
	private var signUpFragment: LoginEmailFragment? = null

	//auth
	private var activityResultReceived = false
	/**
	 * All lateinit auth fields are assigned by the init helpers called from onCreate; reading them
	 * earlier throws UninitializedPropertyAccessException.
	 */
	private lateinit var firebaseAuth: FirebaseAuth
	private lateinit var gso: GoogleSignInOptions
	private lateinit var googleSignInClient: GoogleSignInClient
	private lateinit var loginManager: LoginManager
	private lateinit var facebookCallbackManager: CallbackManager

	/**
	 * Used by showFragment for every transaction; onBackPressed reads supportFragmentManager
	 * directly.
	 */
	private val fragmentManager: FragmentManager = supportFragmentManager

	// endregion

	// region Helper Auth

	private fun providerName(user: FirebaseUser): String {
		// Reads the providerData entry at index 1, the same index every provider check in this
		// class uses. A password account counts as EMAIL only once its email is verified and maps
		// to NONE before that; the result is stored as the user's login method and verifiedBy.
		val providerId = user.providerData[1].providerId
		return when {
			providerId.contains("google") -> AuthProvider.GOOGLE.name
			providerId.contains("facebook") -> AuthProvider.FACEBOOK.name
			providerId.contains("password") -> if (user.isEmailVerified) AuthProvider.EMAIL.name else AuthProvider.NONE.name
			else -> AuthProvider.NONE.name
		}
	}

	/**
	 * Both register helpers funnel into signInWithCredential with the other argument left null,
	 * which decides the provider there.
	 */
	private fun registerWithFacebook(token: AccessToken) {
		signInWithCredential(null, token)
	}

	private fun registerWithGoogle(account: GoogleSignInAccount) {
		signInWithCredential(account, null)
	}

	private fun restoreFirebaseSession() {
		// Unlike providerName, this lowercases the id; "password" must match exactly while Google
		// and Facebook match by substring. No signed-in user hides the loader, and any other
		// provider matches no branch and leaves the loader as it is. It is reached when the stored
		// user document can't be read, and rewrites that user through registerUser.
		val provider = firebaseAuth.currentUser?.providerData?.get(1)?.providerId?.toLowerCase()
		when {
			provider == null -> hideLoader()
			provider == "password" -> registerUser(false, AuthProvider.EMAIL)
			provider.contains("google") -> registerUser(false, AuthProvider.GOOGLE)
			provider.contains("facebook") -> registerUser(false, AuthProvider.FACEBOOK)
		}

	}

	/**
	 * Google wins if both arguments are given; with neither, the error is logged and the method
	 * returns before touching Firebase.
	 */
	private fun signInWithCredential(accountGoogle: GoogleSignInAccount?, tokenFacebook: AccessToken?) {

		//credential
		var credential: AuthCredential? = null
		var provider: AuthProvider = AuthProvider.NONE
		if (accountGoogle != null) {
			provider = AuthProvider.GOOGLE
			// Google credential built from the account's ID token only, with no access token.
			credential = GoogleAuthProvider.getCredential(accountGoogle.idToken, null);
		} else if (tokenFacebook != null) {
			provider = AuthProvider.FACEBOOK
			credential = FacebookAuthProvider.getCredential(tokenFacebook.token);
		} else {
			provider = AuthProvider.NONE
			var error = "generic_f_auth"
			FirestoreRepository.logError(
				"LOGIN", error, "Failed to get credentials",
				"accountGoogle and Token Facebook are null",
				FirestoreRepository.getCurrentUserId()
					?: "NO_ID"
			)
			hideLoader()
			return
		}


		// Binding the listener to this activity ties its lifetime to the activity. A successful
		// task branches on isNewUser; every failure branch logs and hides the loader.
		firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this) { task ->
			if (task.isSuccessful) {
				val resultStatus = task.result

				if (resultStatus != null) {
					val additionalinfo = resultStatus.additionalUserInfo
					if (additionalinfo != null) {

						//normal login, user exist in firebase
						if (additionalinfo.isNewUser) {
							// A first-time Firebase account gets a new Firestore profile, while a
							// returning one is loaded through resumeSession.
							registerUser(false, provider);
						} else {
							resumeSession();
						}

					} else {
						var error = "sigin_firebase_credential"
						FirestoreRepository.logError(
							"LOGIN", error,
							"User failed to login in firebae credentials",
							"ResultStatus or additionalinfo is null\n${task.exception?.localizedMessage
								?: ""}", task.result?.user?.uid
								?: "NO_ID"
						)
						hideLoader()
					}
				} else {
					var error = "sigin_firebase_credential"
					FirestoreRepository.logError(
						"LOGIN", error,
						"User failed to login in firebae credentials",
						"ResultStatus or additionalinfo is null\n${task.exception?.localizedMessage
							?: ""}", task.result?.user?.uid
							?: "NO_ID"
					)
					hideLoader()
				}
			} else {
				var error = "sigin_firebase_credential"
				// A failed task has no result to read the uid from
				FirestoreRepository.logError(
					"LOGIN", error,
					"User failed to login in firebae credentials",
					"Task not successfull\n${task.exception?.localizedMessage
						?: ""}", "NO_ID"
				)
				hideLoader()
			}
		}
	}

	private fun showGoogleRegister() {
		val signInIntent = googleSignInClient.signInIntent
		// This request code must match the check in onActivityResult, or the Google result is
		// handed to the Facebook callback manager instead.
		startActivityForResult(signInIntent, 9001)
	}

	// endregion

	// region Helper UI

	private fun showFragment(fragment: Fragment) {
		val transaction = fragmentManager.beginTransaction()
		// Each fragment is pushed onto the back stack under its tag. The landing fragment is the
		// first entry, which is why onBackPressed pops only while more than one entry exists.
		transaction.replace(R.id.landing_page_container, fragment).addToBackStack(fragment.tag)
		transaction.commit()
	}

	//endregion

	// region Helper Firestore

	private fun registerUser(alreadyExist: Boolean, provider: AuthProvider) {

		// Zone data is loaded once per process; resumeSession repeats the same guard.
		if (!ZoneRepository.loaded) {
			ZoneRepository.loadData()
		}

		val providerEvent = provider.value

		// Registration analytics fire before the Firestore write, so they are logged even when the
		// write later fails.
		SearchTracker.helper.logStringEvent("login_register", arrayListOf(Pair("method", providerEvent)))
		val registration = resources.getString(R.string.analytics_action_register)
		logFacebookEvent(registration)
		logRegistrationEvent()

		// Needs a signed-in Firebase user; a null currentUser throws here.
		val user = firebaseAuth.currentUser!!
		val res = user.providerData[1]
		var callback: GraphRequest.Callback? = null

		// For Facebook, the Graph response's connection URL is uploaded as the profile image; any
		// exception is swallowed so a missing picture doesn't block registration.
		if (provider == AuthProvider.FACEBOOK) {
			callback = object : GraphRequest.Callback {
				override fun onCompleted(response: GraphResponse) {
					try {
						uploadProfileImage(user.uid, response.connection!!.url.toString())
					} catch (e: Exception) {
					}
				}
			}
		}

		// Requests a 1024 size; a non-empty URL is uploaded right away, while the Facebook
		// callback above can start its own upload.
		val profileImage = ProfileImages.getProfilePhotoUrl(user, "1024", callback)
		if (profileImage != "") {
			uploadProfileImage(user.uid, profileImage)
		}

		// empty maps
		val lastInfo = hashMapOf<String, Any?>()
		val facebookData = hashMapOf<String, Any?>()

		val notifications = hashMapOf<String, Any?>(
			"events" to hashMapOf<String, String>(),
			"communities" to hashMapOf<String, String>()
		)


		val pushNotificationsInitialSettings = hashMapOf<String, Any?>(
			"pushes_upto" to true,
			"pushes_events" to true
		)

		val login_method = providerName(user)

		// New profile built from the provider's display name and email, with empty strings where
		// they are missing, role NORMAL, status ACTIVE, creation time now, and the empty maps and
		// default push settings above.
		val newUser = User(
			user.uid,
			res.displayName ?: "",
			"",
			UserRole.NORMAL,
			Status.ACTIVE,
			"",
			res.email ?: "",
			"\uD83D\uDE00",
			Calendar.getInstance(Locale.getDefault()).time,
			arrayListOf<String>(),
			arrayListOf<String>(), lastInfo, facebookData, notifications, login_method, pushNotificationsInitialSettings,
			"", arrayListOf(), arrayListOf(), arrayListOf())

		// With alreadyExist true, a successful write neither tracks nor navigates and leaves the
		// loader as it is; a false result logs and hides the loader.
		val onSuccessListener = OnSuccessListener<Boolean> { success ->
			if (success) {
				if (!alreadyExist) {
					trackLoginEvent(false, newUser)
					openMainScreen()
				}
			} else {
				var error = "write_user_data"
				val currentUserId = FirestoreRepository.getCurrentUserId()
				FirestoreRepository.logError(
					"LOGIN", error, "Can't write user data into database.",
					"Task not successful", currentUserId ?: "NO_ID"
				)
				hideLoader()
			}
		}

		val onFailureListener = OnFailureListener { e: Exception ->
			var error = "write_user_data"
			val eString = e.localizedMessage ?: "Failure saving user in ddbb"
			val currentUserId = FirestoreRepository.getCurrentUserId()
			FirestoreRepository.logError(
				"LOGIN", error,
				"Can't write user data into database.", eString, currentUserId ?: "NO_ID"
			)
			hideLoader()

		}

		// The landing shows the terms and the privacy policy before sign-up; the privacy settings read this date.
		FirebaseDatabase.getInstance().reference.child("user").child(user.uid).child("legal").child("termsAndPrivacy")
			.setValue(DateUtils2.timestampFormatter.format(Calendar.getInstance().time))

		// The Firestore user write runs after the Realtime Database legal date is set; its
		// listeners decide whether the main screen opens.
		FirestoreRepository.updateUserMerge(
			newUser,
			onSuccessListener,
			onFailureListener
		)
	}
	//endregion

	// region Lifecylce Implementation

	///region Helpers
	private fun updateStartTimes() {
		// Logs the app start duration as close time minus open time, then zeroes the close key.
		// For example, with a stored open time of 1000 and a current time of 4500, it logs 3500
		// ms. A stored open time of 0 means nothing is logged.
		val startTimePointer = "start_app_open"
		val closeTimePointer = "start_app_close"
		val opentime: Long
		val closeTime: Long
		val timeInUtc = System.currentTimeMillis()

		PrefsHelper.put(prefs, closeTimePointer, timeInUtc)
		opentime = prefs.getLong(startTimePointer, 0)
		closeTime = prefs.getLong(closeTimePointer, 0)

		if (opentime != 0L) {
			SearchTracker.helper.logMixedEvent("start_time", arrayListOf(Pair("start_time", closeTime - opentime)))
		}

		PrefsHelper.put(prefs, closeTimePointer, 0L)
		PrefsHelper.put(prefs, closeTimePointer, 0L)
	}


	///endregion

	override fun onCreate(savedInstanceState: Bundle?) {
		// Before any sign-in, the saved navigation and search state (last event, map position,
		// zoom, seekbar, selected city) is reset in prefs.
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_login_new)

		PrefsHelper.put(prefs, "lastEventOpened", "")
		PrefsHelper.put<LatLng>(prefs, "last_position", LatLng(0.0, 0.0))
		PrefsHelper.put(prefs, "last_position_zoom", 0.0f)
		PrefsHelper.put(prefs, "last_positon_seekbar", 0)
		PrefsHelper.put(prefs, "last_position_seekbar_text", null)
		PrefsHelper.put<PlaceAddress>(prefs, "citySelectedSearch", PlaceAddress())

		// Firebase, Google and Facebook clients are set up before the landing fragment is shown,
		// since the fragment's callbacks into this activity use them.
		initFirebaseAuth()
		configureGoogleSignIn()
		initLoginManagers()

		landingFragment = LandingFragment.newInstance()
		landingFragment?.setListener(this@LoginNewActivity)
		showFragment(landingFragment!!)
	}

	override fun onResume() {
		super.onResume()

		// Screen view and start-time analytics are logged on every resume, not only the first.
		val searchTracker = SearchTracker.helper
		searchTracker.setScreen(this, "s_0_login")
		searchTracker.logStringEvent("s_0_login", null)
		updateStartTimes()

		val loader = findViewById<FrameLayout>(R.id.login_loader)
		// The loader is shown on each resume; the branches below either hide it or leave it up for
		// resumeSession or a pending sign-in result to finish.
		loader.visibility = View.VISIBLE

		// Auth
		if (firebaseAuth.currentUser != null) {
			val providerId = firebaseAuth.currentUser!!.providerData[1].providerId
			val toLowerCase = providerId.toLowerCase()

			// A verified email-password login, Google or Facebook goes on to the
			// "user logged in" path; any other session shows the sign-in screen.
			val isVerifiedEmailPassword = toLowerCase == "password" &&
				firebaseAuth.currentUser!!.isEmailVerified

			// A session that is neither a verified password login nor Google nor Facebook stops
			// here with the sign-in screen visible.
			if (!isVerifiedEmailPassword &&
				!toLowerCase.contains("google") &&
				!toLowerCase.contains("facebook")) {

				ViewAnimator.hideFast(this, loader)
				return
			}

			resumeSession()

		}else{
			// onActivityResult runs before onResume, so after a Google result the flag is already
			// true and the loader stays up while credential sign-in completes.
			if(!activityResultReceived){
				ViewAnimator.hideFast(this, loader)
			}
		}

	}
	// endregion

	// region configuration

	private fun initFirebaseAuth() {
		//Mechanism to login with firebase
		firebaseAuth = FirebaseAuth.getInstance()
	}

	private fun configureGoogleSignIn() {
		//Mechanism to login with google
		gso =
			GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(getString(R.string.default_web_client_id))
				.requestEmail().requestProfile().build()
		// Requests an ID token for the web client id, which signInWithCredential needs, plus email
		// and basic profile.
		googleSignInClient = GoogleSignIn.getClient(this, gso)
	}

	private fun initLoginManagers() {

		//Mechanism to login with facebook
		loginManager = LoginManager.getInstance()
		// This manager receives every activity result that isn't the Google request, through
		// onActivityResult.
		facebookCallbackManager = CallbackManager.Factory.create()

	}

	///region Navgation
	private fun openMainScreen() {
		// Each arrival at the main screen bumps the rating counters first.
		updateRatingCounters()

		val dataIntent = intent.data

		// Cleared so a later resume of this screen hides the loader again.
		activityResultReceived = false
		var notificationPayload = NotificationPayload()

		val extras = intent.extras
		extras?.let {
			// The "notification" extra must name a NotificationType constant; valueOf throws
			// IllegalArgumentException on any other text. Extras without that key give an empty
			// string, so the code falls through to the data-URI check.
			val from = extras.getString("notification","")!!
			if (!from.isNullOrEmpty()) {
				val fromNotification = extras.getString("notification")
				if (!fromNotification.isNullOrBlank()) {
					var notification = extras.getString("notification","")!!

					notificationPayload.notificationType = NotificationType.valueOf(notification)
				}

				//Checking user comming from a community chat notifcation
				if (notificationPayload.notificationType == NotificationType.COMMUNITY_MESSAGE) {
					notificationPayload.communityId = extras.getString("communityId") ?: ""
				}

				//check if user coming from private community notification
				if (notificationPayload.notificationType == NotificationType.PRIVATE_COMMUNITY) {
					notificationPayload.privateCommunity.privateCommunityID = extras.getString("privateCommunityID") ?: ""
				}

				//Checking if user comming from a dornetra notification
				notificationPayload.dornetraEvent.dornetraID = extras.getString("dornetraID") ?: ""


				// The notification path returns here, so a data URI on the same intent is ignored.
				val launcherIntent = MainActivity.create(this, notificationPayload, true)

				startActivity(launcherIntent)
				finish()
				return
			}
		}

		//Case with dornetra data inputed
		if(dataIntent != null){
			// Without notification extras, a data URI is forwarded to MainActivity; otherwise the
			// empty default payload is sent.
			val mainIntent = MainActivity.createFromUri(this, dataIntent, true)
			startActivity(mainIntent)
		}else{
			val mainIntent = MainActivity.create(this, notificationPayload, true)
			startActivity(mainIntent)
		}

		finish()

	}

	///endregion

	///region Loaders

	private fun hideLoader() {
		val loader = findViewById<FrameLayout>(R.id.login_loader)
		ViewAnimator.hideFast(this, loader)
	}

	///endregion

	///region Tracking
	private fun trackLoginEvent(loggedUser: Boolean, user: User) {

		val arrayList = arrayListOf<Pair<String, String>>()
		// Returning users log "login" and new accounts "sign_up", with the provider name as the
		// method.
		val event = if (loggedUser) {
			"login"
		} else {
			"sign_up"
		}
		FirebaseServices.helper.analytics
			.setUserProperty("user_dornetra_id", FirestoreRepository.getCurrentUser().uid)

		// Each interest flag from the user's interests becomes its own analytics user property.
		val topics = TopicUtils.buildUserTopicFlags(user.interests)
		topics.forEach {
			FirebaseServices.helper.analytics.setUserProperty(it.key, it.value)
		}

		arrayList.add(Pair("method", user.verifiedBy))
		SearchTracker.helper.logStringEvent(event, arrayList)
	}


	///endregion


	private fun updateRatingCounters() {
		//Rating activy loader
		val numberOfShowRating = prefs.getInt("rating_show_from_start_session", 0)
		// Counts main-screen openings across sessions and clears this session's rating flag.
		PrefsHelper.put(prefs, "rating_show_from_start_session", numberOfShowRating + 1)
		PrefsHelper.put(prefs, "rating_show_from_this_session", false)
	}

	// endregion

	//region provider implementation

	override fun resumeSession() {

		// Same once-per-process zone load as in registerUser, since either path can lead to the
		// main screen.
		if (!ZoneRepository.loaded) {
			ZoneRepository.loadData()
		}

		try {
			var firebaseInstance = FirebaseAuth.getInstance()
			val firebaseUser = firebaseInstance.currentUser

			//Case there is already a app instance in memory
			if (ComponentHolder.INSTANCE.component != null) {
				// A user cached in ComponentHolder is reused without a Firestore read; only its
				// verifiedBy is refreshed.
				if (firebaseUser != null) {
					ComponentHolder.INSTANCE.component!!.verifiedBy = providerName(firebaseUser)
					trackLoginEvent(true, ComponentHolder.INSTANCE.component!!)
					openMainScreen()
				} else {
					hideLoader()
				}
			} else {

				// Case there is need to recover the user info
				val onUserLoaded = OnSuccessListener<DocumentSnapshot> { document ->
					val user = FirestoreMapper.parseUser(document)
					// A document that doesn't parse into a User is logged and handed to
					// restoreFirebaseSession, which writes the profile again.
					if (user == null) {
						var error = "user_logged"
						val currentUserId = FirestoreRepository.getCurrentUserId()
						FirestoreRepository.logError(
							"LOGIN", error, "Can't recover user from database", "user == null", currentUserId
								?: "NO_ID"
						)
						restoreFirebaseSession()
					} else {
						firebaseUser?.let {
							user.verifiedBy = providerName(it)
							trackLoginEvent(true, user)
							// Cached so later resumes take the in-memory branch above.
							ComponentHolder.INSTANCE.component = user
							openMainScreen()
						} ?: run {
							hideLoader()
						}
					}
				}

				val onFailureListener = OnFailureListener { ee ->
					var error = "user_logged"
					FirestoreRepository.logError(
						"LOGIN", error, "Can't recover user from database", ee.localizedMessage
							?: "",
						FirestoreRepository.getCurrentUserId() ?: "NO_ID"
					)
					restoreFirebaseSession()
				}

				firebaseUser?.let {
					FirestoreRepository.getUser(
						firebaseUser.uid,
						onUserLoaded,
						onFailureListener
					)
				} ?: run {
					hideLoader()
				}


			}
		} catch (e: Exception) {
			// Any exception in this flow only hides the loader; nothing is logged.
			hideLoader()
		}
	}

	override fun signInWithFacebook() {

		try {
			// Ends any current Firebase session before Facebook login starts; errors from signOut
			// are ignored.
			firebaseAuth.signOut()
		} catch (e: Exception) { }

		var loader = findViewById<FrameLayout>(R.id.login_loader)
		var progressBar = findViewById<ProgressBar>(R.id.login_loader_progress)
		progressBar.visibility = View.VISIBLE
		ViewAnimator.showFast(this, loader)

		// The login result comes back through onActivityResult to facebookCallbackManager, which
		// invokes the callback registered just after.
		this.loginManager.logInWithReadPermissions(this, ShareHelper.getFacebookPermissions())
		this.loginManager.registerCallback(
			this.facebookCallbackManager, object : FacebookCallback<LoginResult> {
				override fun onSuccess(loginResult: LoginResult?) {
					// Throws if the result or its access token is null.
					registerWithFacebook(loginResult?.accessToken!!);
				}

				// A cancel with a still-valid cached token continues sign-in with that token;
				// otherwise it is logged and the loader is hidden.
				override fun onCancel() {
					var lastToken = AccessToken.getCurrentAccessToken();
					if (lastToken != null && !lastToken.isExpired) {
						registerWithFacebook(lastToken)
					} else {
						val error = "facebook_user"
						FirestoreRepository.logError(
							"LOGIN", error, "User failed to login with facebook -- canceled", "", FirestoreRepository.getCurrentUserId()
								?: "NO_ID"
						)
						hideLoader()
					}
				}

				override fun onError(exception: FacebookException?) {
					var error = "facebook_user"
					FirestoreRepository.logError(
						"LOGIN", error, "User failed to login with facebook",
						exception?.localizedMessage ?: "",
						FirestoreRepository.getCurrentUserId() ?: "NO_ID"
					)
					hideLoader()
				}
			})

	}

	override fun signInWithGoogle() {

		var loader = findViewById<FrameLayout>(R.id.login_loader)
		var progressBar = findViewById<ProgressBar>(R.id.login_loader_progress)
		progressBar.visibility = View.VISIBLE
		ViewAnimator.showFast(this, loader)

		try {
			firebaseAuth.signOut()
		} catch (e: Exception) {
		}
		showGoogleRegister()
	}

	override fun openEmailForm() {
		// Only the first call creates and wires the fragment; later calls show the same instance
		// again.
		if (signUpFragment == null) {
			signUpFragment = LoginEmailFragment.newInstance()
			signUpFragment?.setListener(this)
		}

		showFragment(signUpFragment!!)
	}

	override fun showMessage(error: Boolean, message: String) {
		try {

			// Errors tint the container with the error color; a non-error message keeps the
			// background the container already has.
			val text_to_show = findViewById<TextView>(R.id.login_tooltip_message_tooltip)
			text_to_show.text = message

			if (error) {
				val container = findViewById<FrameLayout>(R.id.login_tooltip_message)
				container.setBackgroundColor(ContextCompat.getColor(this, R.color.login_tooltip_error))
			}

			ViewAnimator.showFromTop(this, findViewById(R.id.login_tooltip_message))
			// The tooltip hides after 2500 ms if its view can still be found; any exception in
			// this method is swallowed.
			Handler(Looper.getMainLooper()).postDelayed(Runnable {
				val tooltip = findViewById<FrameLayout>(R.id.login_tooltip_message)
				if (tooltip != null) {
					ViewAnimator.hideFromBottom(this, findViewById(R.id.login_tooltip_message))
				}
			}, 2500)
		} catch (e: Exception) {
		}
	}

	override fun openTermsAndConditions() {
		ShareHelper.openTermsAndConditions(resources, this)
	}

	override fun openEmailVerification() {

		val fragment = VerifyEmailFragment.create()
		fragment.setListener(this@LoginNewActivity)
		showFragment(fragment)
	}

	override fun openForgotPassword() {

		val fragment = ForgotPasswordFragment.newInstance()
		fragment.setListener(this@LoginNewActivity)
		showFragment(fragment)
	}

	override fun openPrivacyPolicy() {
		ShareHelper.openPrivacyPolicy(resources, this)
	}

	/**
	 * Entry point for the fragments, which pass through to registerUser unchanged.
	 */
	override fun saveUser(alreadyExist: Boolean, provider: AuthProvider) {

		registerUser(
			alreadyExist,
			provider
		)
	}

	/**
	 * The loader downloads the image and calls ProfileImageUploader, which scales and uploads it
	 * for this uid.
	 */
	private fun uploadProfileImage(uid: String, url: String) {
		val imageListener = ProfileImageUploader(uid)
		ProfileImages.loadImage(url, uid, imageListener)
	}

	//endregion

	override fun onBackPressed() {
		var fm = supportFragmentManager
		// Keeps the landing fragment, the first back-stack entry, on screen; backing out of it
		// finishes the activity.
		if (fm.backStackEntryCount > 1) {
			fm.popBackStack()
		} else {
			finish()
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
		activityResultReceived = true

		// Matches the code used in showGoogleRegister.
		if (requestCode == 9001) {
			val task = GoogleSignIn.getSignedInAccountFromIntent(data)
			try {
				// Throws ApiException when Google sign-in failed or was cancelled; a successful
				// account goes on to Firebase credential sign-in.
				val account = task.getResult(ApiException::class.java)!!
				this@LoginNewActivity.registerWithGoogle(account)
			} catch (e: ApiException) {
				// Reset so the next onResume hides the loader rather than waiting for a result
				// that won't come.
				activityResultReceived = false
				var error = "google_user"
				val localizedMessage = e.localizedMessage ?: ""
				FirestoreRepository.logError(
					"LOGIN", error, "User failed to login with google", localizedMessage, FirestoreRepository.getCurrentUserId()
						?: "NO_ID"
				)
				hideLoader()
			}
		} else {
			// Every other request code is passed to the Facebook callback manager, which completes
			// the flow started in signInWithFacebook.
			this@LoginNewActivity.facebookCallbackManager.onActivityResult(requestCode, resultCode, data)
		}
	}

}
