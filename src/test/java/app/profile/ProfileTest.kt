/*
 * Robolectric tests of the profile screens. Each test starts from a clean state, signs in with a
 * seeded user document, drives the home by taps and checks both the views and the Firestore
 * documents. The friend and block tests open another user's profile and check the lists kept on
 * both users' documents. The photo tests feed back a gallery or camera result, then wait for the
 * cropper and the Storage upload.
 */
package app.profile

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.core.ui.profile.edit.EditProfileFragment
import app.location.choice.LocationChoiceFragment
import app.profile.ProfileScreens.click
import app.profile.ProfileScreens.doc
import app.profile.ProfileScreens.openOwnProfile
import app.profile.ProfileScreens.seedUser
import app.profile.ProfileScreens.shown
import app.profile.ProfileScreens.startSignedIn
import com.dornetra.main.AppStart
import com.dornetra.main.MainActivity
import com.dornetra.reportActivity.ModalActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import es.melnevio.dornetra.R
import meetup.model.ConversationType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The profile: the own one from the bottom bar, and another user's with friends and block. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ProfileTest {

    @Before
    fun clean() = ProfileScreens.clean()

    @Test
    fun ownProfileShowsTheUserAndEditsNameAndBio() {
        // placeName in the extra fields is what the "From" line shows.
        val main = startSignedIn("rosa.profile@example.com", "Rosa", mapOf("bio" to "I like hiking", "placeName" to "Girona"))
        val uid = FirebaseAuth.getInstance().uid!!
        openOwnProfile(main)
        // The own profile is a bottom-bar section, so it shows no back arrow.
        assertFalse(main.findViewById<View>(R.id.profile_new_back_arrow).isShown)
        val texts = AppStart.texts(main)
        assertTrue(texts.containsAll(listOf("Rosa", "I like hiking", "From Girona", "Member since Sep 2020")))

        click(main, R.id.profile_new_user_name)
        // Tapping the name opens the editor in the main container, where shown finds it.
        val editor = shown<EditProfileFragment>(main)
        editor.requireView().findViewById<EditText>(R.id.edit_profile_text).setText("Rosa Puig")
        click(main, R.id.edit_profile_save)
        // Both the stored name and the label are checked, so saving must write the document and
        // also refresh the profile.
        assertEquals("Rosa Puig", doc("users", uid)!!["name"])
        assertEquals("Rosa Puig", main.findViewById<TextView>(R.id.profile_new_user_name).text.toString())

        click(main, R.id.profile_new_user_bio_edit)
        // The bio editor reuses the same text field, prefilled with the stored bio.
        assertEquals("I like hiking", main.findViewById<EditText>(R.id.edit_profile_text).text.toString())
        main.findViewById<EditText>(R.id.edit_profile_text).setText("Hiking and jazz")
        click(main, R.id.edit_profile_save)
        assertEquals("Hiking and jazz", doc("users", uid)!!["bio"])

        click(main, R.id.profile_new_user_location)
        assertTrue(shown<androidx.fragment.app.Fragment>(main) is LocationChoiceFragment)
    }

    @Test
    fun friendRequestIsSentAndCancelled() {
        // The other user is seeded before sign-in; seedUser writes a document for any uid.
        seedUser("marc", "Marc")
        val main = startSignedIn("rosa.friends@example.com", "Rosa")
        val me = FirebaseAuth.getInstance().uid!!
        main.openUserProfile("marc")
        AppStart.idle()
        assertTrue(AppStart.texts(main).contains("Marc"))

        click(main, R.id.friend_invitation_request_button)
        // A request writes both sides: the sender goes into the receiver's received list, and the
        // receiver into the sender's sent list.
        assertEquals(listOf(me), doc("users", "marc")!!["groupsInvitationsReceived"])
        assertEquals(listOf("marc"), doc("users", me)!!["groupsInvitationsSent"])

        // After the request, the requested button stands in for the request button. Tapping it
        // empties both lists and creates no friends field.
        click(main, R.id.friend_invitation_requested_button)
        assertEquals(emptyList<String>(), doc("users", "marc")!!["groupsInvitationsReceived"])
        assertEquals(emptyList<String>(), doc("users", me)!!["groupsInvitationsSent"])
        assertNull(doc("users", me)!!["friends"])
    }

    @Test
    fun acceptingARequestMakesFriendsBothWaysWithAGroup() {
        val main = startSignedIn("rosa.accept@example.com", "Rosa")
        val me = FirebaseAuth.getInstance().uid!!
        // The pending request is set on both documents by hand, as a request from the other user
        // would leave them.
        seedUser("marc", "Marc", mapOf("groupsInvitationsSent" to listOf(me)))
        FirebaseFirestore.getInstance().collection("users").document(me)
            .update("groupsInvitationsReceived", listOf("marc"))
        main.openUserProfile("marc")
        AppStart.idle()

        click(main, R.id.friend_invitation_accept_button)
        // Accepting adds each user to the other's friends list and clears the received request.
        assertEquals(listOf(me), doc("users", "marc")!!["friends"])
        assertEquals(listOf("marc"), doc("users", me)!!["friends"])
        assertEquals(emptyList<String>(), doc("users", me)!!["groupsInvitationsReceived"])
        // This reads .result at once, which relies on the query finishing within the call, as in
        // doc.
        val groups = FirebaseFirestore.getInstance().collection("groups").get().result.documents
        assertEquals(1, groups.size)
        // Accepting also creates exactly one ONE_TO_ONE group holding both users.
        assertEquals(ConversationType.ONE_TO_ONE.name, groups[0].get("type").toString())
        assertTrue((groups[0].get("users") as List<*>).containsAll(listOf(me, "marc")))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.friend_open_group_conversation_button).visibility)
        click(main, R.id.friend_open_group_conversation_button)
        // The last visible fragment is the one checked, since the conversation opens above the
        // profile.
        assertTrue(main.supportFragmentManager.fragments.last { it.isVisible } is app.chat.GroupConversationFragment)
    }

    @Test
    fun rejectingARequestMakesNoFriends() {
        val main = startSignedIn("rosa.reject@example.com", "Rosa")
        val me = FirebaseAuth.getInstance().uid!!
        // Here only the other user's sent list holds the request. Rejecting still clears it and
        // brings back the request button.
        seedUser("marc", "Marc", mapOf("groupsInvitationsSent" to listOf(me)))
        main.openUserProfile("marc")
        AppStart.idle()

        click(main, R.id.friend_invitation_reject_button)
        assertNull(doc("users", me)!!["friends"])
        assertNull(doc("users", "marc")!!["friends"])
        assertEquals(emptyList<String>(), doc("users", "marc")!!["groupsInvitationsSent"])
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.friend_invitation_request_button).visibility)
    }

    @Test
    fun blockAndUnblockFromTheOptions() {
        seedUser("marc", "Marc")
        val main = startSignedIn("rosa.block@example.com", "Rosa")
        val me = FirebaseAuth.getInstance().uid!!
        main.openUserProfile("marc")
        AppStart.idle()

        click(main, R.id.profile_new_settings)
        // Blocking asks for confirmation in an AlertDialog, and its positive button carries it
        // out.
        click(main, R.id.layout_user_options_block)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppStart.idle()
        // Blocked ids are kept in a separate usersBlocked document keyed by the blocker's uid.
        assertEquals(listOf("marc"), doc("usersBlocked", me)!!["usersBlocked"])
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.profile_new_user_block_status).visibility)
        assertEquals("Blocked", main.findViewById<TextView>(R.id.profile_new_user_block_status).text.toString())

        click(main, R.id.profile_new_settings)
        // Once the user is blocked, the same options item offers unblocking. Unblocking empties
        // the list but keeps the document.
        assertEquals("Unblock user", main.findViewById<Button>(R.id.layout_user_options_block).text.toString())
        click(main, R.id.layout_user_options_block)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppStart.idle()
        assertEquals(emptyList<String>(), doc("usersBlocked", me)!!["usersBlocked"])
    }

    @Test
    fun interestsSavedFromTheProfile() {
        // Seeds one active interest shown to users, in the music category whose flexbox is opened
        // below.
        FirebaseFirestore.getInstance().collection("interestsCommon").document("category_03_music_jazz").set(mapOf(
            "category" to "category_03_music", "emoji" to "🎷", "name" to mapOf("ENG" to "Jazz", "ESP" to "Jazz"),
            "copy" to HashMap<String, Any>(), "status" to "ACTIVE", "showToUser" to true))
        // The catalogue follows that collection from its first use; an earlier test's clean-up may have dropped its listener.
        com.dornetra.Utils.EventCatalog.TopicRepository::class.java.getDeclaredField("interests").apply { isAccessible = true }
            .set(null, listOf(app.event.InterestModel("category_03_music_jazz", "category_03_music", hashMapOf(), "🎷",
                hashMapOf("ENG" to "Jazz", "ESP" to "Jazz"), meetup.model.Status.ACTIVE, true)))
        // The catalogue is filled before sign-in, so the topic screen has the interest when it
        // opens.
        val main = startSignedIn("rosa.topics@example.com", "Rosa")
        openOwnProfile(main)

        click(main, R.id.profile_new_add_interest)
        val topics = shown<androidx.fragment.app.Fragment>(main).requireView()
            .findViewById<com.google.android.flexbox.FlexboxLayout>(R.id.topic_choice_flexbox_music)
        (topics.getChildAt(0) as com.google.android.material.chip.Chip).isChecked = true
        // Checking the chip only changes its state. Saving writes the checked ids to the user's
        // interests and returns to the profile.
        click(main, R.id.topic_choice_save_topics)

        assertEquals(listOf("category_03_music_jazz"), doc("users", FirebaseAuth.getInstance().uid!!)!!["interests"])
        assertTrue(shown<androidx.fragment.app.Fragment>(main) is ProfileFragment)
        assertTrue(AppStart.texts(main).any { it.contains("Jazz") })
    }

    @Test
    fun pickedPhotoIsCroppedAndUploaded() {
        val main = startSignedIn("rosa.photo@example.com", "Rosa")
        // Storage permissions are granted before the image options are used.
        shadowOf(main.application).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        openOwnProfile(main)
        click(main, R.id.profile_new_user_image)
        click(main, R.id.profile_new_gallery_option)
        // The gallery option starts an activity for a result. The test plays the picker by
        // answering the request it made.
        val picker = shadowOf(main).nextStartedActivityForResult
        assertEquals(MainActivity.REQUEST_GALLERY, picker.requestCode)

        // The app's own image URI gets a real PNG written to it, so the cropper has something to
        // decode.
        val picked = com.dornetra.Utils.ImageStorage.createImageUri(main)
        writePhoto(main, picked)
        // The picked URI returns in the result's data, as a gallery result would carry it.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(picked))
        cropAndUploadShowsSuccess(main)
    }

    @Test
    fun cameraPhotoIsCroppedAndUploaded() {
        val main = startSignedIn("rosa.camera@example.com", "Rosa")
        shadowOf(main.application).grantPermissions(android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        openOwnProfile(main)
        click(main, R.id.profile_new_user_image)
        click(main, R.id.profile_new_camera_option)
        val camera = shadowOf(main).nextStartedActivityForResult
        assertEquals(MainActivity.REQUEST_CAMERA, camera.requestCode)

        // The camera writes its photo where the app asked and returns no data.
        @Suppress("DEPRECATION")
        writePhoto(main, camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)!!)
        // The data is null, because the camera only wrote to the file named in EXTRA_OUTPUT.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null)
        cropAndUploadShowsSuccess(main)
    }

    private fun writePhoto(main: MainActivity, uri: android.net.Uri) {
        // A blank 40 by 40 bitmap is compressed as PNG through the content resolver into the URI's
        // file.
        main.contentResolver.openOutputStream(uri)!!.use {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }
    }

    /** The cropper's accept uploads the photo to Storage, shows the success toast and goes back to the profile. */
    private fun cropAndUploadShowsSuccess(main: MainActivity) {
        // The cropper decodes and saves on its own threads.
        ProfileScreens.waitFor { false }
        // waitFor with a condition that is always false runs its full two seconds, giving the
        // cropper's threads that time before accept is tapped.
        click(main, R.id.frag_img_accept_button)
        // Waits up to two seconds for any toast to appear.
        ProfileScreens.waitFor { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null }

        val uid = FirebaseAuth.getInstance().uid!!
        val stored = com.google.firebase.storage.FirebaseStorage.getInstance()
            .getReference("ProfileImages/$uid/userProfileImage.jpg").downloadUrl
        // downloadUrl returns a task, and idle lets it complete before isSuccessful is read.
        AppStart.idle()
        assertTrue(stored.isSuccessful)
        // The latest toast must be the upload success string, not another message.
        assertEquals(main.getString(R.string.image_success_upload), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        // After the upload, the main container shows the profile again.
        assertTrue(shown<androidx.fragment.app.Fragment>(main) is ProfileFragment)
    }
}
