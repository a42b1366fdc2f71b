/*
 * Hosts the screen for editing one existing plan. It loads the event by id from Firestore, stores
 * it in an activity-scoped view model and only then initializes a fragment stack rooted at an edit
 * page, since the root needs either the loaded event or the empty-user-id failure mark. Taps on
 * the edit page push category, description or hour sub-pages, or start a place picker. The
 * category and description pages write their results into the view model, pop themselves and bring
 * the save button back. Saving or deleting builds an event from the view model and passes it to a
 * presenter, whose callbacks finish the activity with a result for the caller.
 */
package com.dornetra.editSharyplan

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.Address
import android.os.Bundle
import android.os.PersistableBundle
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProviders

import app.base.App
import app.event.Business
import app.event.Event
import meetup.model.Category
import meetup.model.Status
import app.places.GPlacesUtils
import app.data.firestore.FirestoreRepository
import app.online.EditorStateViewModel as EventViewModel
import app.event.category.CreateSharyplanFragment
import app.addwhen.hour.SelectHourFragment
import app.event.community.InfoEventFragment
import app.event.model.PrivacyLevel

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.libraries.places.api.model.Place
import com.dornetra.Utils.Language
import com.dornetra.Utils.ViewAnimator
import com.dornetra.customViews.EmojiKeyboard
import com.dornetra.customViews.TextReceiver
import com.dornetra.main.SessionManager
import com.dornetra.main.MainEmojiKeyboardLisener
import com.dornetra.main.StringResultCallback

import com.rtchagas.pingplacepicker.PingPlacePicker
import com.ncapdevi.fragnav.FragNavController
import com.ncapdevi.fragnav.FragNavTransactionOptions
import es.melnevio.dornetra.R

class EditActivity : AppCompatActivity() , FragNavController.RootFragmentListener, FragNavController.TransactionListener, EditSharyplanFragment.EditListener, CreateSharyplanFragment.Listener, PlanEditView, InfoEventFragment.InfoEventListener, SelectHourFragment.SelectHourListener,
    MainEmojiKeyboardLisener.MainEmojiKeyboardRegistrationListener, TextReceiver {

    /**
     * The keys are exposed through getters so that callers and onCreate read and write the same
     * extras.
     */
    companion object {
        private const val FROM_LIST_KEY = "arg_is_from_event_list"
        private val TAG: String = EditActivity::class.java.simpleName
        private const val EVENT_DATA_KEY = "arg_event_data"
        fun getEventDataKey(): String {
            return EVENT_DATA_KEY
        }

        fun getFromListKey() = FROM_LIST_KEY

        /**
         * The event id is stored as a Serializable and read back with a cast to String in
         * onCreate; the flag later decides which result code onEventSaved returns.
         */
        fun createIntent(context: Context, eventId: String,isFromEventList : Boolean): Intent {
            val intent = Intent(context, EditActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(getEventDataKey(), eventId)
            bundle.putBoolean(getFromListKey(),isFromEventList)
            intent.putExtras(bundle)
            return intent
        }
    }

    /**
     * Created in onCreate; every save and delete request goes through it.
     */
    private lateinit var presenter: EditPresenter
    /**
     * Assigned only in the Firestore success callback, so reading it after a failed load would
     * throw UninitializedPropertyAccessException; the failure path avoids that by closing before
     * the edit page is built.
     */
    private lateinit var event: Event
    /**
     * Obtained through ViewModelProviders.of(this), so it is scoped to this activity and survives
     * configuration changes; every edit is written here and read back by buildEvent.
     */
    private var eventViewModel: EventViewModel? = null
    private var isFromEventList: Boolean = false
    /**
     * Built at construction time on the support fragment manager, with pages placed in the
     * fragment_container view.
     */
    private val fragmentNavigator = FragNavController(supportFragmentManager, R.id.fragment_container)
    /**
     * Matched in onActivityResult to recognise the place picker's answer.
     */
    private val placePickerRequestCode = 132
    private val resultFromList: Int = 155
    /**
     * Receivers registered through addEmojiReceiver; each one is called by onEmojiSelected.
     */
    private val observers = mutableListOf<StringResultCallback>()


    /**
     * Every sub-page is pushed with an open transition, and with state loss allowed, so a push
     * after the state has been saved is still committed.
     */
    fun showFragment(fragment: Fragment?) {
        if (fragmentNavigator != null) {
            val options = FragNavTransactionOptions.newBuilder()
                .transition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .allowStateLoss(true)
                .build()
            fragmentNavigator.pushFragment(fragment, options)
        }
    }

    override fun onBack() {
        fragmentNavigator.popFragment()
    }

    /**
     * The category page is popped first, then its emoji and plan type are written; a null or blank
     * sub-category leaves the stored value as it was.
     */
    override fun onSubmitEvent(unicode: String, eventType: Category, categoriesSub: String?) {
        fragmentNavigator.popFragment()
        eventViewModel?.setEmoji(unicode)
        eventViewModel?.setPlanType(eventType)
        if(!categoriesSub.isNullOrBlank())
            eventViewModel?.setCategoriesSub(categoriesSub)
        showSaveButton()

    }

    override fun onCancelledByUser() {
        fragmentNavigator.popFragment()
        showSaveButton()
    }

    /**
     * Any failure while finding the button, such as a missing view, is swallowed so the caller's
     * flow continues.
     */
    private fun hideSaveButton(){
        try {
            findViewById<Button>(R.id.edit_save_button).visibility = View.GONE
        } catch (e: Exception){

        }
    }

    private fun showSaveButton(){
        try {
            findViewById<Button>(R.id.edit_save_button).visibility = View.VISIBLE
        } catch (e: Exception){

        }
    }

    /**
     * Writes name, latitude, longitude and address into the view model's place map. Any exception,
     * including a null data intent, silently abandons the rest of the update.
     */
    private fun handlePlaceResult(data: Intent?) {
        try {
            val place: Place? = PingPlacePicker.getPlace(data!!)
            // Matches place names that are only coordinates in degrees/minutes/seconds form
            val compile = Regex("([0-9]{1,2})[:|°]([0-9]{1,2})[:|'|′]?([0-9]{1,2}(?:\\.[0-9]+){0,1})?[\"|″]([N|S]) ([0-9]{1,3})[:|°]([0-9]{1,2})[:|'|′]?([0-9]{1,2}(?:\\.[0-9]+){0,1})?[\"|″]([E|W])")
            if (place != null) {
                // Only the first geocoded address is used; an empty list gives null, and the
                // place's own name and address are used instead.
                val addresses = GPlacesUtils.getAddressFromLocation(this, place.latLng, tag = "EditActivity:setupNewPlaceForEvent")
                val address: Address?
                address = if (!addresses.isEmpty()) {
                    addresses[0]
                } else {
                    null
                }
                // Spaces are removed and commas turned into spaces, so a name like 40°25'12.3"N,
                // 3°42'1"W becomes 40°25'12.3"N 3°42'1"W, which the pattern matches; then the
                // first geocoded address line replaces it as the name.
                val nameOrCoordinates = place.name!!.replace(" ", "").replace(",", " ")
                if (compile.matches(nameOrCoordinates)) {
                    if (address != null) {
                        eventViewModel?.getPlace()?.put("name", address.getAddressLine(0))
                    } else {
                        eventViewModel?.getPlace()?.put("name", place.name as String)
                    }
                } else {
                    eventViewModel?.getPlace()?.put("name", place.name as String)
                }
                eventViewModel?.getPlace()?.put("latitude", place.latLng!!.latitude)
                eventViewModel?.getPlace()?.put("longitude", place.latLng!!.longitude)
                var addressValue: String
                // The picker's address wins; when it is null, the first geocoded line is used, and
                // with no geocoded address the stored value is an empty string.
                addressValue = try {
                    place.address ?: throw NullPointerException()
                } catch (e: Exception) {
                    address?.getAddressLine(0) ?: ""
                }
                eventViewModel?.getPlace()?.put("address", addressValue)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Only animates when the keyboard is visible, so repeated calls do not replay the hide
     * animation.
     */
    private fun hideEmojiKeboard() {
        if (findViewById<EmojiKeyboard>(R.id.edit_activity_emoji_keyboard).getVisibility() == View.VISIBLE) {
            ViewAnimator.hide(this, findViewById<EmojiKeyboard>(R.id.edit_activity_emoji_keyboard))
        }
    }

    override fun onFragmentTransaction(
        fragment: Fragment?,
        transitionResult: FragNavController.TransactionType
    ) {
        // The action bar's flag is set to the negation of the navigator's isRootFragment after every
        // transition, so it follows the stack as pages are pushed and popped.
        if (supportActionBar != null && fragmentNavigator != null) supportActionBar!!.setDisplayHomeAsUpEnabled(!fragmentNavigator.isRootFragment)
    }

    /**
     * Keeps the up arrow in step with the stack in the same way as onFragmentTransaction.
     */
    override fun onTabTransaction(fragment: Fragment?, index: Int) {
        if (supportActionBar != null && fragmentNavigator != null) supportActionBar!!.setDisplayHomeAsUpEnabled(!fragmentNavigator.isRootFragment)
    }


    override fun hideEmojiKeyboard() {
        hideEmojiKeboard()
    }

    fun getMaxSelection(): Int {
        return 5
    }

    /**
     * Must run after setContentView, since both buttons are looked up in the inflated layout.
     */
    private fun setupListeners() {
        findViewById<Button>(R.id.edit_save_button).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // buildEvent may yield null, and then nothing is sent.
                val event = eventViewModel?.buildEvent()
                if(event!=null){
                    presenter.save(event)
                }
            }
        })

        // Routed through onBackPressed, so the on-screen button and the system back key behave the
        // same.
        findViewById<View>(R.id.back_button).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
    }

    /**
     * The navigator's listeners are set before initialize is called, and initialize waits for the
     * Firestore callback, because getRootFragment needs the loaded event or the failure mark.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_sharyplan)
        presenter = EditPresenter(this, FirestoreEditModel())
        eventViewModel = ViewModelProviders.of(this@EditActivity).get(EventViewModel::class.java)
        setupListeners()
        fragmentNavigator.rootFragmentListener = this
        fragmentNavigator.transactionListener = this
        val intent = intent
        // Starting this activity without createIntent's extras throws here.
        var bundle =  intent.extras!!
        val data = bundle.getSerializable(getEventDataKey()) as String
        isFromEventList = bundle.getBoolean(getFromListKey())
        FirestoreRepository.getEvent(data, OnSuccessListener {
            event = it
            eventViewModel?.setEvent(it)
            // Either restores the saved stack or asks getRootFragment for position 0.
            fragmentNavigator.initialize(0, savedInstanceState)
        }
            , OnFailureListener {
                // An empty user id marks the load as failed; getRootFragment checks for it and closes the
                // activity instead of building the edit page.
                eventViewModel?.setUserId("")
                fragmentNavigator.initialize(0, savedInstanceState)
            })
    }



    /**
     * A user id that differs from the empty string means the load succeeded. If building the page
     * throws, a bare edit fragment is returned; onAttachFragment still wires it back to this
     * activity.
     */
    override fun getRootFragment(position: Int) : Fragment {
        return  try {
            if(eventViewModel?.getUserId()!="") {
                EditSharyplanFragment.newInstance(0, event).apply {
                    setEditListener(this@EditActivity)
                }
            }
            else {
                // Closing here still returns a fragment, because the navigator expects one for
                // every position; a plain one, as there is no plan to show.
                finish()
                Fragment()
            }
        }
        catch (e : Exception){
            EditSharyplanFragment()
        }
    }

    override fun onCancel() {

    }

    override fun onFinish() {

    }

    override fun onEventUpdated(eventFirebase: Event) {

    }

    override fun onEventCreated(event: Event) {

    }

    /**
     * Both save-state variants put the navigator's stack into the same bundle, so onCreate can
     * pass it to initialize.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        fragmentNavigator.onSaveInstanceState(outState)
    }

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        // The pages restored with the saved stack need this activity as their listener again.
        when (fragment) {
            is EditSharyplanFragment -> fragment.setEditListener(this)
            is CreateSharyplanFragment -> fragment.setListener(this)
            is InfoEventFragment -> fragment.setListener(this)
            is SelectHourFragment -> fragment.setListener(this)
        }
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        fragmentNavigator.onSaveInstanceState(outState)
    }

    /**
     * Hands the loaded event's id back under "deleteEventId" with result code 157, and closes the
     * screen.
     */
    override fun onPlanDeleted() {
        val intent = Intent()
        val bundle = Bundle()
        bundle.putString("deleteEventId", event.id)
        intent.putExtras(bundle)
        setResult(157, intent)
        finish()
    }

    /**
     * The event is rebuilt from the view model here, so the caller receives the edited state
     * rather than the event first loaded.
     */
    override fun onEventSaved() {
        val intent = Intent()
        intent.putExtra("dornetraEvent", eventViewModel?.buildEvent())
        // Callers that opened this from the event list get code 155 instead of RESULT_OK, so they
        // can tell the two cases apart; both carry the rebuilt event under "dornetraEvent".
        if (isFromEventList) {
            setResult(resultFromList, intent)
        } else {
            setResult(RESULT_OK, intent)
        }
        finish()
    }

    override fun getCommunityCount(): Int {
        return 0
    }

    override fun getCommunity(): Business? {
        return null
    }

    override fun showMessage(text: String, position: Int, error: Boolean?, placeHolder: String?) {

    }

    /**
     * Accepting marks the view model's plan INACTIVE and sends the whole rebuilt event to
     * presenter.delete; only cancelling shows the save button again.
     */
    override fun onDeleteClicked() {
        // The save button is hidden while the dialog is open and is shown again on cancel.
        hideSaveButton()
        val builder = AlertDialog.Builder(this)
        builder.setMessage(getString(R.string.event_delete_confirmation))
        builder.setPositiveButton(getResources().getString(R.string.generic_accept)) { dialog, i ->
            eventViewModel?.let {
                it.setStatus(Status.INACTIVE)
                presenter.delete(it.buildEvent())
            }
            dialog.dismiss()
        }
        builder.setNegativeButton(getResources().getString(R.string.dialog_cancel_button)) { dialog, which ->
            DismissClickListener.onClick(dialog, which)
            showSaveButton()
        }
        val aDialog = builder.create()
        aDialog.show()
    }

    override fun onOptionsChanged(
        addWhen: Boolean,
        addWhere: Boolean,
        isOnline: Boolean,
        privateCommunityID: String,
        userProID: String,
        isFront: Boolean
    ) {

    }

    fun onOptionsSelected(addWhen: Boolean, addWhere: Boolean, isOnline: Boolean) {

    }

    override fun onLimitReached() {

    }

    override fun isPrivateCommunity(): Boolean {
        return false
    }

    override fun onOnlineSelectionSaved(
        isWhen: Boolean,
        isWhere: Boolean,
        isPublic: Boolean,
        privateCommunityID: String,
        userProID: String,
        isUpdate: Boolean
    ) {

    }

    /**
     * Opens the same hour page as onEditHoursClicked, but with the eighth argument set to true;
     * group privacy is passed as the last argument.
     */
    override fun onEditLinkClicked() {
        val privacy = eventViewModel?.privacy?.value
        val selectHourFragment = SelectHourFragment.newInstance(1, true, false, false, false, "", "", true,privacy == PrivacyLevel.GROUP)
        selectHourFragment.setListener(this)
        showFragment(selectHourFragment)
        hideSaveButton()
    }

    /**
     * The same string resource supplies both keys. If the picker intent cannot be built or
     * started, nothing happens and the screen stays as it is.
     */
    override fun onEditPlaceClicked() {
        val builder = PingPlacePicker.IntentBuilder()
        builder.setAndroidApiKey(getString(R.string.google_maps_api_key2))
            .setMapsApiKey(getString(R.string.google_maps_api_key2))
        try {
            startActivityForResult(builder.build(this), placePickerRequestCode)
        } catch (e: Exception) {
        }
    }

    /**
     * Only the place picker's request is handled, and only on RESULT_OK; a cancelled picker
     * changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            placePickerRequestCode -> {
                if (resultCode == RESULT_OK) {
                    // The edit page is refreshed after the view model's place map has been
                    // updated, so it shows the new place.
                    handlePlaceResult(data)
                    refreshEditFragment()
                }
            }
        }
    }

    /**
     * The refresh is skipped when a sub-page, not the edit page, is on top of the stack.
     */
    private fun refreshEditFragment() {
        val currentFragment = fragmentNavigator.currentFrag
        if (currentFragment is EditSharyplanFragment) {
            currentFragment.refresh()
        }
    }


    override fun showProgress() {

    }

    override fun hideProgress() {

    }

    /**
     * Receivers are called in the order they were added; an exception from one ends the loop, so
     * later receivers miss that emoji.
     */
    override fun onEmojiSelected(emoji: String) {
        try {
            for (callback in observers) {
                callback.onResult(emoji)
            }
        } catch (e: Exception) {
        }
    }

    override fun onNext() {

    }

    override fun onPublish() {

    }

    override fun onSelectionSaved(updatePlan: Boolean, fullData: Boolean, isFromGroup: Boolean) {

    }

    override fun onNavigateBack() {

    }

    override fun onEditCategoryClicked() {
        // The page is given this activity as listener before it is pushed, so onSubmitEvent or
        // onCancelledByUser can pop it.
        val createSharyplanFragment =  CreateSharyplanFragment.newInstance(1, true, false, false, false, "", "")
        createSharyplanFragment.setListener(this)
        showFragment(createSharyplanFragment)
        hideSaveButton()
    }

    /**
     * The English label, or an empty string when there is none, is passed as the text the
     * description page starts with.
     */
    override fun onEditDescriptionClicked() {
        val labels = eventViewModel?.getDescriptionMap()
        var eng = ""
        if (labels?.get(Language.ENG.code) != null) {
            eng = labels[Language.ENG.code].toString()
        }
        val privacy = eventViewModel?.privacy?.value
        val infoEventFragment =  InfoEventFragment.newInstance(1, true, eng, false, true, false, "", "", privacy == PrivacyLevel.GROUP)
        infoEventFragment.setListener(this)
        showFragment(infoEventFragment)
        hideSaveButton()
    }

    /**
     * With the edit page on top, the activity closes with RESULT_CANCELED and returns no data;
     * otherwise only the top sub-page is popped and the save button returns.
     */
    override fun onBackPressed() {
        try {
            if(fragmentNavigator.currentFrag is EditSharyplanFragment){
                setResult(RESULT_CANCELED, Intent())
                finish()
            }
            else {
                fragmentNavigator.popFragment()
                showSaveButton()
            }
        } catch (e: Exception){

        }

    }

    override fun onDescriptionSaved(description: String) {
        fragmentNavigator.popFragment()
        // The description is stored as the English label, the same key onEditDescriptionClicked reads.
        eventViewModel?.getDescriptionMap()?.put(Language.ENG.code, description)
        showSaveButton()
    }

    override fun onEditHoursClicked() {
        val privacy = eventViewModel?.privacy?.value
        // Group privacy reaches the page through the named isFromGroup argument.
        val selectHourFragment = SelectHourFragment.newInstance(1, true, false, false, false, "", "", isFromGroup = privacy == PrivacyLevel.GROUP)
        selectHourFragment.setListener(this)
        showFragment(selectHourFragment)
        hideSaveButton()
    }

    /**
     * The list accepts duplicates, so a receiver added twice gets each emoji twice; remove drops
     * only one occurrence.
     */
    override fun addEmojiReceiver(observer: StringResultCallback) {
        try {
            observers.add(observer)
        } catch (e: Exception) {
        }
    }

    override fun removeEmojiReceiver(observer: StringResultCallback) {
        try {
            observers.remove(observer)
        } catch (e: Exception) {
        }
    }

    /**
     * Has no state, so one object serves every dialog.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    override fun showEmojiKeyboard() {
        // Shows the emoji keyboard when it is hidden; hideEmojiKeyboard hides it again.
        if (findViewById<EmojiKeyboard>(R.id.edit_activity_emoji_keyboard).getVisibility() == View.GONE) {
            ViewAnimator.showFadeOut(this, findViewById<EmojiKeyboard>(R.id.edit_activity_emoji_keyboard))
        }
    }
}
