/*
 * Keeps an editable copy of one event as separate LiveData values, one per Event property, plus
 * public LiveData fields that callers may write or observe directly. setEvent spreads an Event
 * over these values. Screens then change single values through setters or the public fields, and
 * buildEvent reads each value back through its getter into a new Event. Every write goes through
 * MutableLiveData.setValue, so setEvent and all setters must run on the main thread. Because
 * getters replace unset values, a load followed by a build can turn nulls into empty strings,
 * empty collections, false or 0.
 */
package app.online;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.event.Event;
import app.event.model.PrivacyLevel;
import app.model.UserRole;

import com.dornetra.Utils.Language;

import meetup.model.Category;
import meetup.model.Status;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Observable editor state for one event: setEvent loads an Event, the getters apply defaults,
 * and buildEvent writes an Event back.
 */
public class EditorStateViewModel extends ViewModel {
    /**
     * Because of these setters, planType, privacy and rank can be changed from outside before an
     * event is loaded.
     */
    public void setPlanType(Category planType) { this.planType.setValue(planType); }
    public void setPrivacyLevel(PrivacyLevel privacy) { this.privacy.setValue(privacy);}
    public void setRank(Long rank) { this.rank.setValue(rank);}

    /**
     * When no title map is stored, each call returns a new empty HashMap that is not kept, so
     * entries put into it are lost; store a map with setTitleMap to keep edits.
     */
    public Map<String, String> getTitleMap() { return titleMap.getValue() != null ? titleMap.getValue() : new HashMap<>(); }

    /**
     * setEvent also calls this with the event's getCategoriesSub(); an unset or null value reads
     * back as an empty string.
     */
    public void setCategoriesSub(String categoriesSub) {
        this.categoriesSub.setValue(categoriesSub);
    }

    // Fields del evento
    private final MutableLiveData<Event> event = new MutableLiveData<>();

    /**
     * Filled by setEvent from the event's getId(); getUserId and getOwnerId both read it, and
     * buildEvent passes it as the first argument.
     */
    private final MutableLiveData<String> userId = new MutableLiveData<>();
    private final MutableLiveData<Map<String, Object>> place = new MutableLiveData<>();
    private final MutableLiveData<Map<String, String>> descriptionMap = new MutableLiveData<>();
    private final MutableLiveData<Map<String, String>> titleMap = new MutableLiveData<>();
    private final MutableLiveData<String> emoji = new MutableLiveData<>();
    private final MutableLiveData<String> imageUrl = new MutableLiveData<>();
    private final MutableLiveData<String> infoUrl = new MutableLiveData<>();
    private final MutableLiveData<Map<String, String>> infoUrlLoc = new MutableLiveData<>();
    private final MutableLiveData<Date> dateEnd = new MutableLiveData<>();
    private final MutableLiveData<Date> dateStart = new MutableLiveData<>();
    private final MutableLiveData<UserRole> ownerType = new MutableLiveData<>();
    /**
     * setEvent fills this String from event.getOwnerId(), while the event's getCategory() value
     * goes to planType.
     */
    private final MutableLiveData<String> category = new MutableLiveData<>();
    private final MutableLiveData<String> ownerCommunityId = new MutableLiveData<>();
    private final MutableLiveData<String> tagSpecialEdition = new MutableLiveData<>();
    private final MutableLiveData<Status> status = new MutableLiveData<>();
    private final MutableLiveData<Category> planType = new MutableLiveData<>();
    private final MutableLiveData<String> categoriesSub = new MutableLiveData<>();
    private final MutableLiveData<List<String>> invitations = new MutableLiveData<>();
    private final MutableLiveData<List<String>> usersList = new MutableLiveData<>();

    /**
     * getThirdParty returns null when this is unset, unlike the other map getters, so buildEvent
     * can pass a null third-party map.
     */
    private final MutableLiveData<Map<String, Object>> thirdParty = new MutableLiveData<>();
    private final MutableLiveData<Boolean> touristic = new MutableLiveData<>();

    // Otros
    public final MutableLiveData<Boolean> isOnline = new MutableLiveData<>();
    /**
     * setEvent writes this public field directly rather than through a setter. getPhysicalEventId
     * returns null when it is unset, the only String getter here without an empty-string fallback.
     */
    public final MutableLiveData<String> physicalEventId = new MutableLiveData<>();
    public final MutableLiveData<Long> rank = new MutableLiveData<>();
    public final MutableLiveData<Map<String, List<Long>>> rankHistory = new MutableLiveData<>();
    /**
     * Public like rank, so a screen can observe it; an unset level stays null in buildEvent
     * because getPrivacyLevel has no fallback.
     */
    public final MutableLiveData<PrivacyLevel> privacy = new MutableLiveData<>();

    // The same values under the names that the create and edit screens use
    public String getOwnerId() { return getUserId(); }
    // The chosen topic's text, shown by the map invitation card
    private final MutableLiveData<String> topicText = new MutableLiveData<>();
    /**
     * setEvent does not load topicText and buildEvent does not pass it, so it keeps its value
     * across a new setEvent and never reaches the built Event.
     */
    public String getTopicText() { return topicText.getValue() != null ? topicText.getValue() : ""; }
    public void setTopicText(String topicText) { this.topicText.setValue(topicText); }

    // ---- Getters ----
    public Map<String, Object> getThirdParty() { return thirdParty.getValue() != null ? thirdParty.getValue() : null; }
    /**
     * Fallbacks differ by type: Strings become an empty string, lists a new ArrayList, most maps a
     * new HashMap, booleans false and the rank 0L, while dates, enums, thirdParty and
     * physicalEventId stay null. A fresh fallback collection is not stored, so adding to it
     * changes nothing here.
     */
    public List<String> getUsersList() { return usersList.getValue() != null ? usersList.getValue() : new ArrayList<>(); }
    public String getCategoriesSub() { return categoriesSub.getValue() != null ? categoriesSub.getValue() : ""; }
    public Category getPlanType() { return planType.getValue() != null ? planType.getValue() : null; }
    public Date getDateEnd() { return dateEnd.getValue() != null ? dateEnd.getValue() : null; }
    public Date getDateStart() { return dateStart.getValue() != null ? dateStart.getValue() : null; }
    public Map<String, String> getDescriptionMap() { return descriptionMap.getValue() != null ? descriptionMap.getValue() : new HashMap<>(); }
    public String getEmoji() { return emoji.getValue() != null ? emoji.getValue() : ""; }
    public Map<String, List<Long>> getRankHistory() { return rankHistory.getValue() != null ? rankHistory.getValue() : new HashMap<>(); }
    public String getUserId() { return userId.getValue() != null ? userId.getValue() : ""; }
    public String getImageUrl() { return imageUrl.getValue() != null ? imageUrl.getValue() : ""; }
    public String getInfoUrl() { return infoUrl.getValue() != null ? infoUrl.getValue() : ""; }
    public Map<String, String> getInfoUrlLoc() { return infoUrlLoc.getValue() != null ? infoUrlLoc.getValue() : new HashMap<>(); }
    public List<String> getInvitations() { return invitations.getValue() != null ? invitations.getValue() : new ArrayList<>(); }
    public boolean isOnline() { return isOnline.getValue() != null && isOnline.getValue(); }
    public boolean isTouristic() { return touristic.getValue() != null && touristic.getValue(); }
    public String getOwnerCommunityId() { return ownerCommunityId.getValue() != null ? ownerCommunityId.getValue() : ""; }
    public String getCategory() { return category.getValue() != null ? category.getValue() : ""; }
    public UserRole getOwnerType() { return ownerType.getValue() != null ? ownerType.getValue() : null; }
    public String getPhysicalEventId() { return physicalEventId.getValue() != null ? physicalEventId.getValue() : null; }
    public Map<String, Object> getPlace() { return place.getValue() != null ? place.getValue() : new HashMap<>(); }
    public PrivacyLevel getPrivacyLevel() { return privacy.getValue() != null ? privacy.getValue() : null; }
    public Long getRank() { return rank.getValue() != null ? rank.getValue() : 0L; }
    public Status getStatus() { return status.getValue() != null ? status.getValue() : null; }
    public String getTagSpecialEdition() { return tagSpecialEdition.getValue() != null ? tagSpecialEdition.getValue() : ""; }

    // ---- Setters ----
    public void setPlace(Map<String, Object> place) { this.place.setValue(place); }
    /**
     * Each setter stores the reference it is given, so a map or list that the caller changes later
     * also changes what the getters return. Storing null clears the value, and the getter falls
     * back again.
     */
    public void setDescriptionMap(Map<String, String> descriptionMap) { this.descriptionMap.setValue(descriptionMap); }
    public void setImageUrl(String imageUrl) { this.imageUrl.setValue(imageUrl); }
    public void setRankHistory(Map<String, List<Long>> rankHistory) { this.rankHistory.setValue(rankHistory); }
    public void setUserId(String userId) { this.userId.setValue(userId); }
    public void setInfoUrl(String infoUrl) { this.infoUrl.setValue(infoUrl); }
    public void setInfoUrlLoc(Map<String, String> infoUrlLoc) { this.infoUrlLoc.setValue(infoUrlLoc); }
    public void setInvitations(List<String> invitations) { this.invitations.setValue(invitations); }
    /**
     * The boolean is boxed on storage, so isOnline and isTouristic only fall back to false before
     * the first set.
     */
    public void setOnline(boolean isOnline) { this.isOnline.setValue(isOnline); }
    public void setTouristic(boolean touristic) { this.touristic.setValue(touristic); }
    public void setOwnerCommunityId(String ownerCommunityId) { this.ownerCommunityId.setValue(ownerCommunityId); }
    public void setCategory(String category) { this.category.setValue(category); }
    public void setOwnerType(UserRole ownerType) { this.ownerType.setValue(ownerType); }
    public void setStatus(Status status) { this.status.setValue(status); }
    public void setTagSpecialEdition(String tagSpecialEdition) { this.tagSpecialEdition.setValue(tagSpecialEdition); }
    public void setThirdParty(Map<String, Object> thirdParty) { this.thirdParty.setValue(thirdParty); }
    public void setTitleMap(Map<String, String> titleMap) { this.titleMap.setValue(titleMap); }
    public void setUsersList(List<String> usersList) { this.usersList.setValue(usersList); }
    public void setDateEnd(Date dateEnd) { this.dateEnd.setValue(dateEnd); }
    public void setDateStart(Date dateStart) { this.dateStart.setValue(dateStart); }

    // Copies every value of the event; the info URL is the one for the current language
    public void setEvent(Event event) {
        // The language is read once, before any field is set, so the info URL matches the
        // language in use at the moment of loading.
        String language = Language.Companion.getCurrentLanguage();
        // The whole event is stored before any of its fields, so observers of the event see it
        // before the individual values change.
        this.event.setValue(event);
        // event must not be null: it is stored above and then dereferenced here, so a null would
        // be left in the event LiveData and a NullPointerException thrown.
        setUserId(event.getId());
        // Each setter fires its own LiveData update at once, so an observer of one value can run
        // while later values still hold the previous event's data.
        setPlace(event.getPlace());
        setDescriptionMap(event.getDescriptionMap());
        setTitleMap(event.getTitleMap());
        setEmoji(event.getEmoji());
        setImageUrl(event.getImageUrl());
        // The info URL is not the event's own infoUrl but the one stored under the current
        // language. For example, {"en": "Hi", "es": "Hola"} with language "es" gives "Hola";
        // if none exists for that language the value is null, and getInfoUrl then returns an
        // empty string.
        setInfoUrl(event.getInfoUrlLoc().get(language));
        // The full localized map is stored too, so buildEvent passes both the current language's
        // URL and the map it came from.
        setInfoUrlLoc(event.getInfoUrlLoc());
        setDateEnd(event.getDateTo());
        setDateStart(event.getDateFrom());
        setOwnerType(event.getOwnerType());
        setCategory(event.getOwnerId());
        setOwnerCommunityId(event.getOwnerCommunityId());
        setStatus(event.getStatus());
        setPlanType(event.getCategory());
        setCategoriesSub(event.getCategoriesSub());
        setInvitations(event.getInvitations());
        setUsersList(event.getUsersList());
        setTagSpecialEdition(event.getTagSpecialEdition());
        setThirdParty(event.getThirdParty());
        setTouristic(event.isTouristic());
        setOnline(event.isOnline());
        physicalEventId.setValue(event.getPhysicalEventId());
        // A null rank from the event is stored as null, and getRank later reads it as 0.
        setRank(event.getRank());
        setRankHistory(event.getRankHistory());
        setPrivacyLevel(event.getPrivacy());
    }


    // ---- Crear Event ----
    public Event buildEvent() {
        // Builds a new Event on every call and never returns or changes the one stored by
        // setEvent. Arguments follow the order in which setEvent loads them, with the seventh
        // being the single-language URL picked at load time. For example, loading an event whose
        // emoji and rank are null and then building gives an Event with an empty-string emoji and
        // rank 0.
        return new Event(
                getUserId(),
                getPlace(),
                getDescriptionMap(),
                getTitleMap(),
                getEmoji(),
                getImageUrl(),
                getInfoUrl(),
                getInfoUrlLoc(),
                getDateEnd(),
                getDateStart(),
                getOwnerType(),
                getCategory(),
                getOwnerCommunityId(),
                getStatus(),
                getPlanType(),
                getCategoriesSub(),
                getInvitations(),
                getUsersList(),
                getTagSpecialEdition(),
                getThirdParty(),
                isTouristic(),
                isOnline(),
                getPhysicalEventId(),
                getRank(),
                getRankHistory(),
                getPrivacyLevel()
        );
    }



    /**
     * Stores the emoji like the other setters; setEvent calls it during a load, and a null emoji
     * reads back as an empty string.
     */
    public void setEmoji(String emoji) {
        this.emoji.setValue(emoji);
    }
}
