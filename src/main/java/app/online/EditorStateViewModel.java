package app.online;

import androidx.lifecycle.p;
import androidx.lifecycle.w;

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
 * Observable editor state for one event: setProfile loads an Event, the getters apply defaults,
 * and buildProfile writes an Event back.
 */
public class EditorStateViewModel extends w {
    /**
     * Because of these setters, kind, detail and count can be changed from outside before a
     * profile is loaded.
     */
    public void setKind(Category kind) { this.kind.n(kind); }
    public void setDetail(PrivacyLevel detail2) { this.detail.n(detail2);}
    public void setCount(Long count) { this.count.n(count);}

    public Map<String, String> getExtras() { return extras.f() != null ? extras.f() : new HashMap<>(); }

    public void setSource(String id) {
        source.n(id);
    }

    // Fields del evento
    private final p<Event> profile = new p<>();

    private final p<String> userId = new p<>();
    private final p<Map<String, Object>> rawData = new p<>();
    private final p<Map<String, String>> labels = new p<>();
    private final p<Map<String, String>> extras = new p<>();
    private final p<String> title = new p<>();
    private final p<String> subtitle = new p<>();
    private final p<String> description = new p<>();
    private final p<Map<String, String>> tags = new p<>();
    private final p<Date> createdAt = new p<>();
    private final p<Date> updatedAt = new p<>();
    private final p<UserRole> status = new p<>();
    private final p<String> category = new p<>();
    private final p<String> location = new p<>();
    private final p<String> note = new p<>();
    private final p<Status> mode = new p<>();
    private final p<Category> kind = new p<>();
    private final p<String> source = new p<>();
    private final p<List<String>> items = new p<>();
    private final p<List<String>> filters = new p<>();

    private final p<Map<String, Object>> metadata = new p<>();
    private final p<Boolean> enabled = new p<>();

    // Otros
    public final p<Boolean> flagged = new p<>();
    public final p<String> selectedId = new p<>();
    public final p<Long> count = new p<>();
    public final p<Map<String, List<Long>>> history = new p<>();
    public final p<PrivacyLevel> detail = new p<>();

    // The same values under the names that the create and edit screens use
    public final p<Boolean> isOnline = flagged;
    public final p<Long> rank = count;
    public final p<Map<String, List<Long>>> rankHistory = history;
    public final p<PrivacyLevel> privacy = detail;
    public Category getPlanType() { return getKind(); }
    public PrivacyLevel getPrivacyLevel() { return getDetail(); }
    public String getOwnerId() { return getUserId(); }
    public String getText() { return getDescription(); }
    public String getInfoUrl() { return getDescription(); }
    public String getEmoji() { return getTitle(); }
    public UserRole getOwnerType() { return getStatus(); }
    public String getOwnerCommunityId() { return getLocation(); }
    public String getCategoriesSub() { return getSource(); }
    public Date getDateStart() { return getUpdatedAt(); }
    public Date getDateEnd() { return getCreatedAt(); }
    public List<String> getInvitations() { return getItems(); }
    public List<String> getUsersList() { return getFilters(); }
    public void setUnpublished(boolean isOnline) { setFlagged(isOnline); }
    public void setEmoji(String emoji) { setTitle(emoji); }
    public void setDateStart(Date dateStart) { setUpdatedAt(dateStart); }
    public void setDateEnd(Date dateEnd) { setCreatedAt(dateEnd); }
    public Event getEvent() { return buildProfile(); }
    // The chosen topic's text, shown by the map invitation card (as in EditorViewModel)
    private final p<String> code = new p<>();
    public String getCode() { return code.f() != null ? code.f() : ""; }
    public void setCode(String code) { this.code.n(code); }
    public void applyProfile(Event event) { setProfile(event); }

    // ---- Getters ----
    public Map<String, Object> getMetadata() { return metadata.f() != null ? metadata.f() : null; }
    public List<String> getFilters() { return filters.f() != null ? filters.f() : new ArrayList<>(); }
    public String getSource() { return source.f() != null ? source.f() : ""; }
    public Category getKind() { return kind.f() != null ? kind.f() : null; }
    public Date getCreatedAt() { return createdAt.f() != null ? createdAt.f() : null; }
    public Date getUpdatedAt() { return updatedAt.f() != null ? updatedAt.f() : null; }
    public Map<String, String> getLabels() { return labels.f() != null ? labels.f() : new HashMap<>(); }
    public String getTitle() { return title.f() != null ? title.f() : ""; }
    public Map<String, List<Long>> getHistory() { return history.f() != null ? history.f() : new HashMap<>(); }
    public String getUserId() { return userId.f() != null ? userId.f() : ""; }
    public String getSubtitle() { return subtitle.f() != null ? subtitle.f() : ""; }
    public String getDescription() { return description.f() != null ? description.f() : ""; }
    public Map<String, String> getTags() { return tags.f() != null ? tags.f() : new HashMap<>(); }
    public List<String> getItems() { return items.f() != null ? items.f() : new ArrayList<>(); }
    public boolean isFlagged() { return flagged.f() != null && flagged.f(); }
    public boolean isEnabled() { return enabled.f() != null && enabled.f(); }
    public String getLocation() { return location.f() != null ? location.f() : ""; }
    public String getCategory() { return category.f() != null ? category.f() : ""; }
    public UserRole getStatus() { return status.f() != null ? status.f() : null; }
    public String getSelectedId() { return selectedId.f() != null ? selectedId.f() : null; }
    public Map<String, Object> getRawData() { return rawData.f() != null ? rawData.f() : new HashMap<>(); }
    public PrivacyLevel getDetail() { return detail.f() != null ? detail.f() : null; }
    public Long getCount() { return count.f() != null ? count.f() : 0L; }
    public Status getMode() { return mode.f() != null ? mode.f() : null; }
    public String getNote() { return note.f() != null ? note.f() : ""; }

    // ---- Setters ----
    public void setRawData(Map<String, Object> rawData) { this.rawData.n(rawData); }
    public void setLabels(Map<String, String> labels) { this.labels.n(labels); }
    public void setSubtitle(String subtitle) { this.subtitle.n(subtitle); }
    public void setHistory(Map<String, List<Long>> history) { this.history.n(history); }
    public void setUserId(String userId) { this.userId.n(userId); }
    public void setDescription(String description) { this.description.n(description); }
    public void setTags(Map<String, String> tags) { this.tags.n(tags); }
    public void setItems(List<String> items) { this.items.n(items); }
    /**
     * The boolean is boxed on storage, so isFlagged and isEnabled only fall back to false before
     * the first set.
     */
    public void setFlagged(boolean flagged) { this.flagged.n(flagged); }
    public void setEnabled(boolean enabled) { this.enabled.n(enabled); }
    public void setLocation(String location) { this.location.n(location); }
    public void setCategory(String category) { this.category.n(category); }
    public void setStatus(UserRole status) { this.status.n(status); }
    public void setMode(Status mode) { this.mode.n(mode); }
    public void setNote(String note) { this.note.n(note); }
    public void setMetadata(Map<String, Object> metadata) { this.metadata.n(metadata); }
    public void setExtras(Map<String, String> extras) { this.extras.n(extras); }
    public void setFilters(List<String> filters) { this.filters.n(filters); }
    public void setCreatedAt(Date createdAt) { this.createdAt.n(createdAt); }
    public void setUpdatedAt(Date updatedAt) { this.updatedAt.n(updatedAt); }

    // Copies every value of the event; the description is the tag for the current language
    public void setProfile(Event event) {
        // The language is read once, before any field is set, so the description matches the
        // language in use at the moment of loading.
        String language = Language.Companion.getCurrentLanguage();
        // The whole event is stored before any of its fields, so observers of the profile see it
        // before the individual values change.
        profile.n(event);
        setUserId(event.getId());
        setRawData(event.getPlace());
        setLabels(event.getDescriptionMap());
        setExtras(event.getTitleMap());
        setTitle(event.getEmoji());
        setSubtitle(event.getImageUrl());
        // The description is not the event's own description but the tag stored under the current
        // language. For example, tags {"en": "Hi", "es": "Hola"} with language "es" give "Hola";
        // if no tag exists for that language the value is null, and getDescription then returns an
        // empty string.
        setDescription(event.getInfoUrlLoc().get(language));
        setTags(event.getInfoUrlLoc());
        setCreatedAt(event.getDateTo());
        setUpdatedAt(event.getDateFrom());
        setStatus(event.getOwnerType());
        setCategory(event.getOwnerId());
        setLocation(event.getOwnerCommunityId());
        setMode(event.getStatus());
        setKind(event.getCategory());
        setSource(event.getCategoriesSub());
        setItems(event.getInvitations());
        setFilters(event.getUsersList());
        setNote(event.getTagSpecialEdition());
        setMetadata(event.getThirdParty());
        setEnabled(event.isTouristic());
        // The selected id is not copied, so whatever value it had before stays and goes into
        // buildProfile.
        setFlagged(event.isOnline());
        // A null count from the event is stored as null, and getCount later reads it as 0.
        setCount(event.getRank());
        setHistory(event.getRankHistory());
        setDetail(event.getPrivacy());
    }


    // ---- Crear Event ----
    public Event buildProfile() {
        return new Event(
                getUserId(),
                getRawData(),
                getLabels(),
                getExtras(),
                getTitle(),
                getSubtitle(),
                getDescription(),
                getTags(),
                getCreatedAt(),
                getUpdatedAt(),
                getStatus(),
                getCategory(),
                getLocation(),
                getMode(),
                getKind(),
                getSource(),
                getItems(),
                getFilters(),
                getNote(),
                getMetadata(),
                isEnabled(),
                isFlagged(),
                getSelectedId(),
                getCount(),
                getHistory(),
                getDetail()
        );
    }



    /**
     * Same effect as setting the title directly; the parameter name does not change what is
     * stored.
     */
    public void setTitle(String name) {
        this.title.n(name);
    }
}
