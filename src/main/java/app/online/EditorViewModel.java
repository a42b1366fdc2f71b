package app.online;

import androidx.lifecycle.p;
import androidx.lifecycle.w;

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

/**
 * Holds one event's fields as observable values and assembles them into an Event; unset fields
 * fall back to defaults in the getters.
 */
public class EditorViewModel extends w {

    /**
     * Never read or written by the methods of this class.
     */
    private final p<Event> profile = new p<>();

    /**
     * Only the source, title, dates, kind and code can be set through methods here; the other
     * private fields keep whatever value they start with.
     */
    public void setSource(String catChildOwn) {
        source.n(catChildOwn);
    }

    // Fields del evento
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
    private final p<String> code = new p<>();
    private final p<Map<String, Object>> metadata = new p<>();
    private final p<Boolean> enabled = new p<>();

    // Otros
    public final p<Boolean> flagged = new p<>();
    public final p<String> selectedId = new p<>();
    public final p<Long> count = new p<>();
    public final p<Map<String, List<Long>>> history = new p<>();
    public final p<PrivacyLevel> detail = new p<>();

    // ----- Setters -----
    public void setTitle(String title) { this.title.n(title); }
    public void setCreatedAt(Date createdAt) { this.createdAt.n(createdAt); }
    public void setUpdatedAt(Date updatedAt) { this.updatedAt.n(updatedAt); }
    public void setKind(Category kind) { this.kind.n(kind); }
    public void setCode(String code) { this.code.n(code); }

    // ----- Getters -----
    public Map<String, Object> getMetadata() { return metadata.f() != null ? metadata.f() : null; }
    public String getUserId() { return userId.f() != null ? userId.f() : ""; }
    public Map<String, Object> getRawData() { return rawData.f() != null ? rawData.f() : new HashMap<>(); }
    public Map<String, String> getLabels() { return labels.f() != null ? labels.f() : new HashMap<>(); }
    public Map<String, String> getExtras() { return extras.f() != null ? extras.f() : new HashMap<>(); }
    public String getTitle() { return title.f() != null ? title.f() : ""; }
    public String getSubtitle() { return subtitle.f() != null ? subtitle.f() : ""; }
    public String getDescription() { return description.f() != null ? description.f() : ""; }
    public Map<String, String> getTags() { return tags.f() != null ? tags.f() : new HashMap<>(); }
    public Date getCreatedAt() { return createdAt.f() != null ? createdAt.f() : null; }
    public Date getUpdatedAt() { return updatedAt.f() != null ? updatedAt.f() : null; }
    public UserRole getStatus() { return status.f() != null ? status.f() : null; }
    public String getCategory() { return category.f() != null ? category.f() : ""; }
    public String getLocation() { return location.f() != null ? location.f() : ""; }
    public String getNote() { return note.f() != null ? note.f() : ""; }
    public Status getMode() { return mode.f() != null ? mode.f() : null; }
    public Category getKind() { return kind.f() != null ? kind.f() : null; }
    public String getSource() { return source.f() != null ? source.f() : ""; }
    public List<String> getItems() { return items.f() != null ? items.f() : new ArrayList<>(); }
    public List<String> getFilters() { return filters.f() != null ? filters.f() : new ArrayList<>(); }
    public String getCode() { return code.f() != null ? code.f() : ""; }
    /**
     * An unset Boolean counts as false.
     */
    public boolean isFlagged() { return flagged.f() != null && flagged.f(); }
    public boolean isEnabled() { return enabled.f() != null && enabled.f(); }
    public String getSelectedId() { return selectedId.f() != null ? selectedId.f() : null; }
    /**
     * An unset count reads as 0, never null.
     */
    public Long getCount() { return count.f() != null ? count.f() : 0L; }
    public Map<String, List<Long>> getHistory() { return history.f() != null ? history.f() : new HashMap<>(); }
    public PrivacyLevel getDetail() { return detail.f() != null ? detail.f() : null; }

    // ----- Método para crear Event -----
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

}
