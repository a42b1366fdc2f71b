/*
 * Turns a fixed list of ViewItem rows into one mixed RecyclerView list, where each row's integer
 * viewType selects both its layout and its holder class. RecyclerView asks getItemViewType for a
 * position, calls onCreateViewHolder with that type when no recycled holder of it is free, then
 * calls onBindViewHolder, which reads the same item again and casts holder and item to the classes
 * paired with that type. Context, list and listener are fixed at construction, so the list's
 * contents alone decide what is shown.
 */
package app.myzone.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.api.model.zone.DateAloneItem
import app.api.model.zone.EventItem
import app.api.model.zone.GroupItem
import app.api.model.zone.InvitationsReceivedItem
import app.api.model.zone.PublicCommunityItem
import app.api.model.zone.SectionTitleItem
import app.api.model.zone.ZoneSectionModel
import app.data.firestore.FirestoreRepository
import app.events.listener.ActionViewHolder
import app.events.listener.CommunityViewHolder
import app.events.listener.DateAloneViewHolder
import app.events.listener.EventInvitationViewHolder
import app.events.listener.InvitationSentViewHolder
import app.events.listener.InvitationSentViewHolder2
import app.events.listener.InvitationsSectionViewHolder
import app.events.listener.LoadingViewHolder
import app.events.listener.MyZoneSectionViewHolder
import app.events.listener.PlaceholderViewHolder
import app.events.listener.SimpleButtonViewHolder
import app.events.listener.SimpleViewHolder
import app.events.listener.UserInvitationViewHolder
import app.events.presenter.PresenterView
import app.events.viewmodel.EventProfileViewHolder
import app.ui.binding.CommunityStatusItemBinding
import app.ui.binding.EventProfileViewBinding
import app.ui.binding.ShareMyProfileBinding
import app.ui.binding.MyzoneNewCommunityHolderBinding
import com.dornetra.Utils.Language
import es.melnevio.dornetra.R

class MyZoneAdapter(private val context: Context, private val itemList: List<ViewItem>, private val listener: PresenterView?, private val userProfileLink: String = "") : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    /**
     * Read once when the adapter is built and handed to holders at creation: userId goes to
     * EventProfileViewHolder and userName to UserInvitationViewHolder.
     */
    private val userId = Language.getCurrentLanguage()
    /**
     * A null result from getCurrentUserId becomes an empty string here.
     */
    private val userName = FirestoreRepository.getCurrentUserId() ?:  ""

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
    {
        // RecyclerView only passes positions below getItemCount; any other position throws
        // IndexOutOfBoundsException.
        val item = itemList[position]

        // Each branch casts both holder and item, so an item must be an instance of the class
        // paired with its viewType and that type must create the matching holder below, or a
        // ClassCastException follows. Types not listed here are left unbound.
        when (item.viewType) {

            // Types 0, 5 and 10 need no binding; their holders keep what the inflated layout
            // shows.
            0 -> {}
            1 -> (holder as MyZoneSectionViewHolder).bind(context, item as SectionTitleItem, listener)
            2 -> (holder as DateAloneViewHolder).bind(context, item as DateAloneItem)
            3 -> (holder as InvitationSentViewHolder).bind(context, item as EventItem)
            4 -> (holder as InvitationsSectionViewHolder).bind(context, item as InvitationsReceivedItem, listener)
            5 -> {}
            // Types 6 and 7 share holder class and layout and differ only in the flag given to
            // bindNotifications: false for 6, true for 7.
            6 -> (holder as EventInvitationViewHolder).bindNotifications(context, item as EventItem, false, listener)
            7 -> (holder as EventInvitationViewHolder).bindNotifications(context, item as EventItem, true, listener)
            // This type casts the item to ZoneSectionModel, so rows of type 8 must be built from
            // that class.
            8 -> (holder as CommunityViewHolder).bind(context, item as ZoneSectionModel, listener)
            9 -> (holder as InvitationSentViewHolder2).bind(context, item as PublicCommunityItem, listener)
            10 -> {}
            11 -> (holder as EventProfileViewHolder).bind(item as EventItem, listener)
            // Types 12 and 14 bind only the listener; the item is not read.
            12 -> (holder as ActionViewHolder).bind(listener)
            13 -> (holder as UserInvitationViewHolder).bind(context, item as GroupItem, listener)
            14 -> (holder as SimpleButtonViewHolder).bind(listener)

        }

    }

    /**
     * Each viewType maps to one layout and holder; 3, 6 and 7 all inflate plans_status_item, with
     * type 3 using a different holder, and types 11 to 14 inflate through binding classes rather
     * than raw views.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    {
        val inflater = LayoutInflater.from(context)

        return when (viewType)
        {
            0 -> { // myzone_section_divider
                // attachToRoot false: the parent supplies layout parameters, but RecyclerView
                // attaches the view itself.
                val view = inflater.inflate(R.layout.myzone_section_divider, parent, false)
                SimpleViewHolder(view)
            }
            1 -> { // myzone_section_title_with_button.xml
                val view = inflater.inflate(R.layout.myzone_section_title_with_button, parent, false)
               MyZoneSectionViewHolder(view)
            }
            2 -> { // date_alone_item
                val view = inflater.inflate(R.layout.date_alone_item, parent, false)
                DateAloneViewHolder(view)
            }
            3 -> { // plans_status_item
                val view = inflater.inflate(R.layout.plans_status_item, parent, false)
                // Only this holder and InvitationsSectionViewHolder get the listener at creation;
                // the other holders that use it receive it on bind.
                InvitationSentViewHolder(view, listener)
            }
            4 -> {
                val view = inflater.inflate(R.layout.myzone_section_invitations_received, parent, false)
                InvitationsSectionViewHolder(view, context, listener)
            }
            5 -> { // myzone_section_empty_plans
                val view = inflater.inflate(R.layout.myzone_section_empty_plans, parent, false)
                LoadingViewHolder(view)
            }
            6 -> {// plans_status_item
                val view = inflater.inflate(R.layout.plans_status_item, parent, false)
                EventInvitationViewHolder(view)
            }
            7 -> {// plans_status_item
                val view = inflater.inflate(R.layout.plans_status_item, parent, false)
                EventInvitationViewHolder(view)
            }
            8 -> { // private_business_community_item_layout
                val view = inflater.inflate(R.layout.private_business_community_item_layout, parent, false)
                CommunityViewHolder(view)
            }
            9 -> {
                val view = inflater.inflate(R.layout.community_status_item, parent, false)
                InvitationSentViewHolder2(view)
            }
            10 -> { // myzone_section_empty_communities
                val view = inflater.inflate(R.layout.myzone_section_empty_communities, parent, false)
                PlaceholderViewHolder(view)
            }
            11 -> {// layout_event_profile_view
                val binding = EventProfileViewBinding.inflate(inflater, parent, false)
                EventProfileViewHolder(binding, userId, context)
            }
            12 -> {// myzone_new_community_holder
                val binding = MyzoneNewCommunityHolderBinding.inflate(inflater, parent, false)
                ActionViewHolder(binding)
            }
            13 -> {// community_status_item
                val binding = CommunityStatusItemBinding.inflate(inflater, parent, false)
                UserInvitationViewHolder(binding, userName)
            }
            14 -> {// layout_share_my_profile
                val binding = ShareMyProfileBinding.inflate(inflater, parent, false)
                SimpleButtonViewHolder(binding)
            }

            else -> {// myzone_section_divider
                // Unknown types fall back to the divider holder, which onBindViewHolder then
                // leaves unbound.
                val view = inflater.inflate(R.layout.myzone_section_divider, parent, false)
                SimpleViewHolder(view)
            }
        }
    }

    /**
     * The count follows the list size at call time; nothing in this adapter notifies RecyclerView
     * when the list changes.
     */
    override fun getItemCount() = itemList.size

    /**
     * Returning the item's own viewType is what ties each position to the matching branch in
     * onCreateViewHolder and onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return itemList[position].viewType
    }

    /**
     * Gives callers the row at an adapter position, under the same bounds rule as itemList.
     */
    fun getItem(position: Int): ViewItem {
        return itemList[position]
    }


}
