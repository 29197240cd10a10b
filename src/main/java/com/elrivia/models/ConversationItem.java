/*
 * Holds one row of a conversation list as plain text values: a contact's name, JID, last message
 * body and type, unread marker, roster group and image, display name, id and a time to show. It
 * has no logic, and each field is a String read and written only through its own getter and
 * setter, so any field never set stays null.
 */
package com.elrivia.models;

public class ConversationItem {

    private String name;
    private String JID;
    private String messageBodyNew;
    /**
     * Kept as a String, so callers that count unread messages must parse it themselves, and it is
     * null when never set.
     */
    private String unread;
    private String rostergroup;
    /**
     * A text flag rather than a boolean, and setIsPatient stores its argument unchanged.
     */
    private String isPatient;

    public String getMessageTypeNew() {
        return messageTypeNew;
    }

    public void setMessageTypeNew(String messageTypeNew) {
        this.messageTypeNew = messageTypeNew;
    }

    /**
     * Declared after its accessors, and field order in the class does not change behaviour.
     */
    private String messageTypeNew;

    public String getTimeToSet() {
        return timeToSet;
    }

    public void setTimeToSet(String timeToSet) {
        this.timeToSet = timeToSet;
    }

    private String timeToSet;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJID() {
        return JID;
    }

    public void setJID(String JID) {
        this.JID = JID;
    }

    public String getMessageBodyNew() {
        return messageBodyNew;
    }

    public void setMessageBodyNew(String messageBodyNew) {
        this.messageBodyNew = messageBodyNew;
    }

    public String getUnread() {
        return unread;
    }

    public void setUnread(String unread) {
        this.unread = unread;
    }

    public String getRostergroup() {
        return rostergroup;
    }

    public void setRostergroup(String rostergroup) {
        this.rostergroup = rostergroup;
    }

    public String getIsPatient() {
        return isPatient;
    }

    public void setIsPatient(String ispatient) {
        this.isPatient = ispatient;
    }

    private String rosterimage;

    public String getRosterimage() {
        return rosterimage;
    }

    public void setRosterimage(String rosterimage) {
        this.rosterimage = rosterimage;
    }

    private String typeNew;

    public String getTypeNew() {
        return typeNew;
    }

    public void setTypeNew(String typeNew) {
        this.typeNew = typeNew;
    }

    private String displayNameNew;

    public String getDisplayNameNew() {
        return displayNameNew;
    }

    public void setDisplayNameNew(String displayNameNew) {
        this.displayNameNew = displayNameNew;
    }

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
