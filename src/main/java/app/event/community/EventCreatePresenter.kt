/*
 * Builds an Event from the editor view model's state plus a description, looks up the city for its
 * coordinates, then hands the event to the share handler and updates the view. createEvent first
 * records the community, group and privacy choices on the presenter and fills the view model's
 * language maps and user list. The city lookup runs on the io scheduler, and the share call and
 * view updates run on the main thread. The subscription is registered through addDisposable.
 * updateInvitationDescription must run before invitationViewModel is read, because that field is
 * only assigned there.
 */
package app.event.community

import android.content.Context
import android.content.SharedPreferences
import app.api.search.LocationRepository
import app.base.BasePresenter
import app.online.EditorStateViewModel
import app.online.SessionViewModel
import app.event.model.PrivacyLevel
import app.event.Event
import meetup.model.Status
import com.dornetra.Utils.PrefsHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.HashMap

class EventCreatePresenter(
    private val view: EventShareView,
    private val viewModel: EditorStateViewModel?,
    private val model: ShareHandler,
    private val context: Context
) :
    BasePresenter(view) {
    /**
     * Reading this before updateInvitationDescription has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var invitationViewModel: SessionViewModel
    /**
     * Readable from outside but set only by createEvent. The lookup callback reads this field, not
     * the parameter, so a second createEvent call before the first lookup returns changes the view
     * branch the first one takes.
     */
    var isCommunity: Boolean = false
        private set
    var isGroup: Boolean = false
        private set
    private var isPrivate: Boolean = false
    private var privateCommunityId: String = ""
    private var userProId: String = ""
    private val preferences: SharedPreferences =
        PrefsHelper.getPrefs(context)

    fun sendEvent(event: Event) {
        view.showEventDetails(event)
    }

    fun refreshView() {
        view.hideLoading()
    }

    fun createEvent(
        description: String,
        isCommunity: Boolean,
        isPrivate: Boolean,
        privateCommunityID: String,
        userProID: String,
        isGroup: Boolean
    ) {
        this.isCommunity = isCommunity
        this.isGroup = isGroup
        this.isPrivate = isPrivate
        this.privateCommunityId = privateCommunityID
        this.userProId = userProID

        // The title map gets the CAT, ENG and ESP keys, all with empty values.
        val extras = HashMap<String, String>()
        extras["CAT"] = ""
        extras["ENG"] = ""
        extras["ESP"] = ""
        viewModel?.titleMap = extras

        // Only the ENG entry carries the description, for example "Picnic" gives ENG="Picnic" and
        // CAT/ESP="".
        val labels = HashMap<String, String>()
        labels["CAT"] = ""
        labels["ENG"] = description
        labels["ESP"] = ""
        viewModel?.descriptionMap = labels

        val filters = ArrayList<String>()

        // The users list holds at most the owner id and is empty when there is no owner.
        viewModel?.ownerId?.let {
            filters.add(it)
        }
        viewModel?.usersList = filters

        // Only private events carry the community id as their owner community; others get an
        // empty one.
        viewModel?.ownerCommunityId = if (isPrivate) privateCommunityID else ""

        // This title map stays empty when infoUrl is null. Otherwise it gets the same URL under
        // all three language keys.
        val title = HashMap<String, String>()

        viewModel?.infoUrl?.let {
            title["ESP"] = it
            title["CAT"] = it
            title["ENG"] = it
        }

        // Throws if viewModel or its place is null; past this line viewModel is smart-cast to
        // non-null, so the event builder below reads it without safe calls. dateEnd and
        // dateStart must also be set or construction throws.
        val rawData = viewModel?.place!!

        val it = Event(
            "",
            rawData,
            viewModel.descriptionMap,
            viewModel.titleMap,
            viewModel.emoji,
            "",
            viewModel.infoUrl ?: "",
            title,
            viewModel.dateEnd!!,
            viewModel.dateStart!!,
            viewModel.ownerType,
            viewModel.ownerId,
            viewModel.ownerCommunityId,
            Status.ACTIVE,
            viewModel.planType,
            viewModel.categoriesSub,
            viewModel.invitations,
            viewModel.usersList,
            isOnline = viewModel.isOnline.value ?: false,
            rank = viewModel.rank.value ?: 0L,
            rankHistory = viewModel.rankHistory.value ?: HashMap(),
            privacy = viewModel.privacy.value ?: PrivacyLevel.PUBLIC
        )

        val conversationCommunityId =
            preferences.getString("conversation_community_id", "")!!
        // A non-group event gets "". A null read for a group is turned into "" at the share call.
        val conversationGroupId =
            if (isGroup) preferences.getString("conversation_group_id", "") else ""

        // The coordinates come from the event just built, not from the view model.
        val latitude = it.latLng.latitude
        val longitude = it.latLng.longitude

        // The lookup runs on the io scheduler and its result is handled on the main thread. The
        // error callback does nothing, so a failed lookup never reaches shareEvent or any view
        // update.
        addDisposable(
            LocationRepository.NearbyPlacesApi.getCityData(
                latitude,
                longitude
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ cityData ->
                    it.city = cityData.city
                    // The city is set on the event before this call, so the shared event carries
                    // it.
                    model.shareEvent(
                        this,
                        it,
                        isCommunity,
                        isPrivate,
                        conversationCommunityId,
                        context,
                        this.isGroup,
                        conversationGroupId ?: ""
                    )
                    // A community event dismisses the view. Otherwise, a group event shows loading
                    // and any other event shows the error view.
                    if (this.isCommunity) {
                        view.dismiss()
                    } else {
                        if (this.isGroup) {
                            view.showLoading()
                        } else {
                            view.showError()
                        }
                    }
                }, { })
        )
    }

    /**
     * The session view model is stored before bindEvent, so invitationViewModel is initialised by
     * the time the handler receives this presenter.
     */
    fun updateInvitationDescription(textInfoEvent: String, viewModelInvitation: SessionViewModel) {
        invitationViewModel = viewModelInvitation
        viewModelInvitation.invitation.eventData.description = textInfoEvent
        model.bindEvent(invitationViewModel, this)
    }

    fun displayEvent(it: Event?) {
        view.updateEvent(it)
    }

}
