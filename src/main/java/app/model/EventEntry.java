/*
 * Event record laid out for Firebase Realtime Database mapping. Its public fields and no-argument
 * constructor let the database fill it, and IgnoreExtraProperties drops unknown keys. userList
 * maps each user id to whether messaging is allowed for that user. getUserList and addUserToEvent
 * replace a null map with an empty one before use. The role is stored as a plain string and
 * converted to a UserRole when read.
 */
package app.model;

import app.api.model.ApiModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Objects;

/**
 * Event record with its member map; equality and hashing use dornetraID only.
 */
@com.google.firebase.database.IgnoreExtraProperties
public class EventEntry implements Serializable, ApiModel {

    public String dornetraID;
    public EventData dornetraEventData;

    public HashMap<String, Boolean> userList = new HashMap<>();
    public String conversationId;
    public String userType;

    public EventEntry() {
    }

    public EventEntry(final String dornetraID, final EventData event,
                        HashMap<String, Boolean> map, String conversationId, String userType) {
        this.dornetraID = dornetraID;
        this.dornetraEventData = event;
        this.userList = map;
        this.conversationId = conversationId;
        this.userType = userType;
    }

    @Override
    public String toString() {
        return "DornetraEvent{" +
                "\n" + "dornetraID='" + dornetraID + '\'' + "\n" + ", dornetraEventData=" + dornetraEventData + "\n" + "" +
                ", userList=" + userList +
                ", conversationId='" + conversationId + '\'' + "\n" + "" +
                ", userType='" + userType + '\'' + "" +
                '}' + "\n";
    }

    private void initialiseList() {
        userList = new HashMap<>();
    }

    /**
     * A null map is replaced so that put cannot throw. An empty map is also swapped for a new
     * empty one, so the entry stops sharing it with whoever supplied it.
     */
    public void addUserToEvent(String userId, boolean isMessagingAllowed) {

        if (userList == null) {
            userList = new HashMap<>();
        }

        if (userList.isEmpty()) {
            initialiseList();
        }


        // Adding an id that is already present overwrites its messaging flag.
        userList.put(userId, isMessagingAllowed);
    }

    public EventData getDornetraEventData() {
        return dornetraEventData;
    }

    public void setDornetraEventData(EventData dornetraEventData) {
        this.dornetraEventData = dornetraEventData;
    }

    public String getDornetraID() {
        return dornetraID;
    }

    public void setDornetraID(String dornetraID) {
        this.dornetraID = dornetraID;
    }

    public HashMap<String, Boolean> getUserList() {
        if (userList == null) {
            userList = new HashMap<>();
        }
        return userList;
    }

    public void setUserList(HashMap<String, Boolean> userList) {
        this.userList = userList;
    }

    public String getConversationId() {
        return conversationId;
    }

    /**
     * Null, empty or unmatched strings yield USER. For example, "BUSINESS" gives BUSINESS, while
     * "business" gives USER, because valueOf matches names exactly and its exception is caught.
     */
    public UserRole getUserType() {
        if (userType == null || userType.isEmpty()) {
            return UserRole.USER;
        }
        try {
            return UserRole.valueOf(userType);
        } catch (final Exception ex) {
            return UserRole.USER;
        }
    }

    /**
     * Null or empty input stores "USER", so getUserType then reads back UserRole.USER.
     */
    public void setUserType(final String userType) {
        if (userType != null && !userType.isEmpty()) {
            this.userType = userType;
        } else {
            this.userType = UserRole.USER.toString();
        }
    }

    public void setConversationId(final String conversationId) {
        this.conversationId = conversationId;
    }

    /**
     * Only dornetraID is compared, so entries with the same id but different members are equal,
     * and two null ids are equal too. The exact-class check means an instance of a subclass never
     * equals a plain EventEntry.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || EventEntry.class != o.getClass()) return false;
        final EventEntry that = (EventEntry) o;
        return Objects.equals(dornetraID, that.dornetraID);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dornetraID);
    }
}
