/*
 * Turns the date, time, place and online-link choices made in an event editor into updates on an
 * Invitation from SessionViewModel or on EditorStateViewModel, then tells the EventView what to
 * show next. updateDateTime and the event branch of onPlacePicked load the invitation from the
 * session view model and fill its eventData. When a profile image is loaded, submitInvitation
 * writes into that same invitation, so one of those two methods must run first. The non-event
 * place path, setOnlineEvent, setDates, setOnline and validateOnlineLink push maps and values into
 * the editor view model instead, and those calls do nothing when it is null.
 */
package app.addwhen.hour

import android.content.Context
import android.location.Address
import android.location.Location
import android.net.Uri
import android.util.Patterns
import app.online.EditorStateViewModel
import app.online.SessionViewModel
import app.base.App
import app.data.firestore.FirestoreRepository
import app.model.Invitation
import app.model.ZoneRepository
import app.places.GPlacesUtils
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.libraries.places.api.model.Place
import com.dornetra.Utils.DateUtils2
import com.dornetra.Utils.ProfileImages
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID

class DateHourPickerPresenter {

    val view: EventView
    private val editorViewModel: EditorStateViewModel?
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
    private val viewModel: SessionViewModel?


    constructor(view: EventView, editorViewModel: EditorStateViewModel?, viewModel: SessionViewModel?){
        this.view = view
        this.editorViewModel = editorViewModel
        this.viewModel = viewModel
    }

    companion object {
    }

    private fun isWebUrl(url:String): Boolean {
        // Regex pattern for validating URL
        val pattern = Patterns.WEB_URL

        // matches() requires the whole string to be a web URL, so a link with surrounding words is
        // rejected.
        return pattern.matcher(url).matches()
    }

    /**
     * Set by updateDateTime or the event branch of onPlacePicked; reading it before either has run
     * throws UninitializedPropertyAccessException.
     */
    lateinit var invitation: Invitation

    /**
     * With a profile image, the share dialog waits for the asynchronous image URL lookup. On
     * success or failure, the listener stamps the provider type and a fresh random plan ID, then
     * resets the view. The two listeners differ only in the stored image URL. Without an image,
     * the dialog opens at once and the invitation is left untouched.
     */
    fun submitInvitation(isProfileImageLoaded: Boolean, isPrivateMode: Boolean, privateCommunityID: String, userProID: String) {
        // Validar imagen de perfil
        if (isProfileImageLoaded) {
            val profileImageUrlSuccessListener = OnSuccessListener<Uri> { result ->
                // Actualizar información de la invitación
                this.invitation.eventData.adminProfileImageUrl = result.toString()
                this.invitation.eventData.provider = ProfileImages.getProviderType(App.currentUser!!)

                // Generar ID único para la invitación
                val dornetraPlanId: String = UUID.randomUUID().toString()
                invitation.dornetraPlanId = dornetraPlanId

                view.reset()
                view.showShareDialog(isPrivateMode, privateCommunityID, userProID)
            }
            val profileImageUrlFailureListener =
                OnFailureListener { exception ->
                    // Actualizar información de la invitación con una URL vacía
                    invitation.eventData.adminProfileImageUrl = ""
                    this.invitation.eventData.provider = ProfileImages.getProviderType(App.currentUser!!)

                    // Generar ID único para la invitación
                    val dornetraPlanId: String = UUID.randomUUID().toString()
                    invitation.dornetraPlanId = dornetraPlanId

                    view.reset()
                    view.showShareDialog(isPrivateMode, privateCommunityID, userProID)
                }

            // Obtener URL de imagen de perfil
            FirestoreRepository.getProfileImageUrl(
                App.currentUser!!.uid,
                profileImageUrlSuccessListener,
                profileImageUrlFailureListener
            )
        } else {
            view.reset()
            view.showShareDialog(isPrivateMode, privateCommunityID, userProID)
        }
    }

    /**
     * Writes the chosen day as both the start and end date. When finishNextDay is set, the end
     * date is one day later, as for an event running from 22:00 to 02:00. The hour strings are
     * stored as given.
     */
    fun updateDateTime(calendar: Calendar?, firstHour:String, secondHour:String, finishNextDay: Boolean) {
        // Obtener la invitación del viewModel
        this.invitation= viewModel!!.invitation

        // Actualizar datos de la invitación con las fechas y horas seleccionadas
        invitation.eventData.initialDate=dateFormat.format(calendar!!.time)
        if(finishNextDay){
            // The calendar is moved forward to format the next day and moved back afterwards, so
            // the caller's Calendar ends unchanged. Adding to DAY_OF_MONTH rolls over month and
            // year ends.
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            invitation.eventData.finalDate=dateFormat.format(calendar.time)
            calendar.add(Calendar.DAY_OF_MONTH, -1)
        }else{
            invitation.eventData.finalDate=dateFormat.format(calendar.time)
        }
        invitation.eventData.initialHour=firstHour
        invitation.eventData.finalHour=secondHour

        view.onDatesSaved()
    }

    /**
     * Stores the range in the editor view model first. It then closes the picker when editing, and
     * otherwise reports the dates as saved.
     */
    fun onDatesSelected(dateFrom: Date, dateTo: Date, isEdit: Boolean) {

        setDates(dateFrom, dateTo)

        if(isEdit) {
            view.closePicker()
        }
        else {
            // Vistas Vacias
            view.onDatesSaved()
        }
    }

    /**
     * Builds a map of the range for the view without storing anything: dates as year-month-day
     * text, hours via DateUtils2.formatTime, and completeHour as a Calendar set to dateFrom.
     */
    fun submitDateRange(dateFrom: Date, dateTo: Date) {
        // Formatear las fechas y horas seleccionadas
        val result: HashMap<String, Any> = HashMap()
        result["initialDate"] = dateFormat.format(dateFrom)
        result["finalDate"] = dateFormat.format(dateTo)
        result["initialHour"] =  DateUtils2.formatTime(dateFrom)
        result["finalHour"] =  DateUtils2.formatTime(dateTo)

        val completeDateFrom : Calendar = Calendar.getInstance()
        completeDateFrom.time = dateFrom

        result["completeHour"] = completeDateFrom

        view.onDateRangeReady(result)
    }

    fun onPlacePicked(placeData: Place, isEvent: Boolean, context: Context) {

        // Matches coordinates in degree-minute-second form: a latitude part ending in N or S, a
        // space, then a longitude part ending in E or W. A place whose name is such coordinates
        // gets an address in its place.
        val pattern = Regex("([0-9]{1,2})[:|°]([0-9]{1,2})[:|'|′]?([0-9]{1,2}(?:\\.[0-9]+){0,1})?[\"|″]([N|S]) ([0-9]{1,3})[:|°]([0-9]{1,2})[:|'|′]?([0-9]{1,2}(?:\\.[0-9]+){0,1})?[\"|″]([E|W])")

        if(isEvent) {

            invitation = viewModel!!.invitation

            // For events, a coordinate-like name is replaced by the place address when that is
            // non-null; otherwise the name is kept.
            if (pattern.containsMatchIn(placeData.name!!)) {
                invitation.eventData.placeName = placeData.address ?: placeData.name as String
            } else {
                invitation.eventData.placeName = placeData.name as String
            }

            invitation.eventData.latitude = placeData.latLng!!.latitude.toString()
            invitation.eventData.longitude = placeData.latLng!!.longitude.toString()
            invitation.eventData.address = placeData.address ?: ""

            view.submitInvitation()

        } else {

            // Reverse-geocodes the picked coordinates. Only the first result is used, and address
            // stays null when the list is empty.
            val addresses = GPlacesUtils.getAddressFromLocation(context, placeData.latLng, tag = "DateHourPickerPresenter:onLocationPicked")

            var address: Address? = null

            if (addresses.isNotEmpty()) {
                address = addresses[0]
            }

            val data: MutableMap<String, Any> = HashMap()

            // Spaces are removed and commas become spaces before matching. A name such as
            // 41°24'12.2"N, 2°10'26.5"E becomes 41°24'12.2"N 2°10'26.5"E, which has the single
            // space the pattern expects between the two halves.
            val placeDataName = placeData.name!!.replace(" ", "").replace(",", " ")

            if (pattern.containsMatchIn(placeDataName)) {
                if (address != null) {

                    data["name"] = address.getAddressLine(0)
                } else {
                    data["name"] = placeData.name as String
                }
            } else {
                data["name"] = placeData.name as String
            }
            data["latitude"] = placeData.latLng!!.latitude
            data["longitude"] = placeData.latLng!!.longitude
            // A null place address makes !! throw. The catch then falls back to the geocoded first
            // address line, and to an empty string when there is none.
            data["address"] = try {
                placeData.address!!
            } catch (e: Exception) {
                if (address != null) {
                    address.getAddressLine(0) ?: ""
                } else {
                    ""
                }
            }
            // Holds what ZoneRepository.getZonesByLocation returns for the picked coordinates.
            data["mapZones"] = ZoneRepository.getZonesByLocation(placeData.latLng!!)

            editorViewModel?.setPlace(data)
            view.submitInvitation()
        }
    }

    /**
     * Builds the same map shape as the non-event branch of onPlacePicked, with name and address
     * fixed to Online. The event still carries the given coordinates and their zones, plus an
     * extra online zone.
     */
    fun setOnlineEvent(addressEventOnline: Location) {
        val data: MutableMap<String, Any> = HashMap()
        data["name"] = "Online"
        data["latitude"] = addressEventOnline.latitude
        data["longitude"] = addressEventOnline.longitude
        data["address"] = "Online"
        // Copied into a mutable list so the online entry can be appended.
        val zones = ZoneRepository.getZonesByLocation(LatLng(addressEventOnline.latitude, addressEventOnline.longitude)).toMutableList()
        zones.add("online")
        data["mapZones"] = zones

        editorViewModel?.setPlace(data)
    }

    /**
     * Passes dateFrom to setDateStart and dateTo to setDateEnd, in that order.
     */
    fun setDates(dateFrom: Date, dateTo: Date) {
        editorViewModel?.setDateStart(dateFrom)
        editorViewModel?.setDateEnd(dateTo)
    }

    fun setOnline(isOnline: Boolean) {
        editorViewModel?.setOnline(isOnline)
    }

    /**
     * Only a link the URL pattern accepts is saved. The return value reports acceptance and is
     * true even when the editor view model is null.
     */
    fun validateOnlineLink(onlineLink: String): Boolean {
        if(isWebUrl(onlineLink)) {
            editorViewModel?.setInfoUrl(onlineLink)
            return true
        }

        return false
    }

}
