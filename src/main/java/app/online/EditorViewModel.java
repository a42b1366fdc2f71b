/*
 * Keeps a set of editable values as separate LiveData and assembles them into an Event with
 * buildProfile, reading each through a getter that replaces an unset value with a default. Values
 * reach it through setTitle, setCreatedAt, setUpdatedAt, setKind, setCode and setSource, and
 * through five public LiveData fields that callers write or observe directly. No method here reads
 * an Event into these values, and buildProfile builds a new Event on every call.
 */
package app.online;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.event.Event;
import app.event.model.PrivacyLevel;
import app.model.UserRole;

import meetup.model.Category;
import meetup.model.Status;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditorViewModel extends ViewModel {

    private final MutableLiveData<Event> profile = new MutableLiveData<>();

    /**
     * Stores the given string as source. getSource reads an unset or null source as an empty
     * string, and buildProfile passes it in the sixteenth position.
     */
    public void setSource(String catChildOwn) {
        source.setValue(catChildOwn);
    }

    // Fields del evento
    private final MutableLiveData<String> userId = new MutableLiveData<>();
    private final MutableLiveData<Map<String, Object>> rawData = new MutableLiveData<>();
    private final MutableLiveData<Map<String, String>> labels = new MutableLiveData<>();
    private final MutableLiveData<Map<String, String>> extras = new MutableLiveData<>();
    private final MutableLiveData<String> title = new MutableLiveData<>();
    private final MutableLiveData<String> subtitle = new MutableLiveData<>();
    private final MutableLiveData<String> description = new MutableLiveData<>();
    private final MutableLiveData<Map<String, String>> tags = new MutableLiveData<>();
    private final MutableLiveData<Date> createdAt = new MutableLiveData<>();
    private final MutableLiveData<Date> updatedAt = new MutableLiveData<>();
    private final MutableLiveData<UserRole> status = new MutableLiveData<>();
    private final MutableLiveData<String> category = new MutableLiveData<>();
    private final MutableLiveData<String> location = new MutableLiveData<>();
    private final MutableLiveData<String> note = new MutableLiveData<>();
    private final MutableLiveData<Status> mode = new MutableLiveData<>();
    private final MutableLiveData<Category> kind = new MutableLiveData<>();
    private final MutableLiveData<String> source = new MutableLiveData<>();
    private final MutableLiveData<List<String>> items = new MutableLiveData<>();
    private final MutableLiveData<List<String>> filters = new MutableLiveData<>();
    private final MutableLiveData<String> code = new MutableLiveData<>();
    private final MutableLiveData<Map<String, Object>> metadata = new MutableLiveData<>();
    private final MutableLiveData<Boolean> enabled = new MutableLiveData<>();

    // Otros
    public final MutableLiveData<Boolean> flagged = new MutableLiveData<>();
    /**
     * selectedId, like flagged, count, history and detail, is public so callers write and observe
     * it directly. getSelectedId returns null when it is unset, unlike the empty-string fallback
     * of the other String getters.
     */
    public final MutableLiveData<String> selectedId = new MutableLiveData<>();
    public final MutableLiveData<Long> count = new MutableLiveData<>();
    public final MutableLiveData<Map<String, List<Long>>> history = new MutableLiveData<>();
    public final MutableLiveData<PrivacyLevel> detail = new MutableLiveData<>();

    // ----- Setters -----
    public void setTitle(String title) { this.title.setValue(title); }
    /**
     * Setters store the reference they are given and must run on the main thread; passing null
     * clears the value, so the getter returns its fallback.
     */
    public void setCreatedAt(Date createdAt) { this.createdAt.setValue(createdAt); }
    public void setUpdatedAt(Date updatedAt) { this.updatedAt.setValue(updatedAt); }
    public void setKind(Category kind) { this.kind.setValue(kind); }
    public void setCode(String code) { this.code.setValue(code); }

    // ----- Getters -----
    public Map<String, Object> getMetadata() { return metadata.getValue() != null ? metadata.getValue() : null; }
    public String getUserId() { return userId.getValue() != null ? userId.getValue() : ""; }
    /**
     * Map and list getters return a new empty collection when unset, and that collection is not
     * stored, so changes made to it are lost; getMetadata instead returns null.
     */
    public Map<String, Object> getRawData() { return rawData.getValue() != null ? rawData.getValue() : new HashMap<>(); }
    public Map<String, String> getLabels() { return labels.getValue() != null ? labels.getValue() : new HashMap<>(); }
    public Map<String, String> getExtras() { return extras.getValue() != null ? extras.getValue() : new HashMap<>(); }
    public String getTitle() { return title.getValue() != null ? title.getValue() : ""; }
    public String getSubtitle() { return subtitle.getValue() != null ? subtitle.getValue() : ""; }
    public String getDescription() { return description.getValue() != null ? description.getValue() : ""; }
    public Map<String, String> getTags() { return tags.getValue() != null ? tags.getValue() : new HashMap<>(); }
    /**
     * Dates, status, mode, kind and detail have no fallback and reach buildProfile as null when
     * unset.
     */
    public Date getCreatedAt() { return createdAt.getValue() != null ? createdAt.getValue() : null; }
    public Date getUpdatedAt() { return updatedAt.getValue() != null ? updatedAt.getValue() : null; }
    public UserRole getStatus() { return status.getValue() != null ? status.getValue() : null; }
    public String getCategory() { return category.getValue() != null ? category.getValue() : ""; }
    public String getLocation() { return location.getValue() != null ? location.getValue() : ""; }
    public String getNote() { return note.getValue() != null ? note.getValue() : ""; }
    public Status getMode() { return mode.getValue() != null ? mode.getValue() : null; }
    public Category getKind() { return kind.getValue() != null ? kind.getValue() : null; }
    public String getSource() { return source.getValue() != null ? source.getValue() : ""; }
    public List<String> getItems() { return items.getValue() != null ? items.getValue() : new ArrayList<>(); }
    public List<String> getFilters() { return filters.getValue() != null ? filters.getValue() : new ArrayList<>(); }
    public String getCode() { return code.getValue() != null ? code.getValue() : ""; }
    /**
     * Boolean values read as false both before they are set and after null is stored.
     */
    public boolean isFlagged() { return flagged.getValue() != null && flagged.getValue(); }
    public boolean isEnabled() { return enabled.getValue() != null && enabled.getValue(); }
    public String getSelectedId() { return selectedId.getValue() != null ? selectedId.getValue() : null; }
    /**
     * An unset count becomes 0L, so buildProfile never passes a null count.
     */
    public Long getCount() { return count.getValue() != null ? count.getValue() : 0L; }
    public Map<String, List<Long>> getHistory() { return history.getValue() != null ? history.getValue() : new HashMap<>(); }
    public PrivacyLevel getDetail() { return detail.getValue() != null ? detail.getValue() : null; }

    // ----- Método para crear Event -----
    public Event buildProfile() {
        // Argument types and positions match EditorStateViewModel.buildEvent, so both call the
        // same Event constructor. For example, title goes where buildEvent passes getEmoji,
        // createdAt where it passes getDateEnd, and enabled and flagged where it passes
        // isTouristic and isOnline. note is passed nineteenth, between filters and metadata, not
        // in declaration order.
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

}
