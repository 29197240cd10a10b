/*
 * Forwards each call unchanged to the DatabaseHandler it was given, with one method for each
 * broadcast or offline table operation. It adds no checks or threading of its own. The handler's
 * write methods are package-private, so this public class in the same package is how other
 * packages reach them.
 */
package com.elrivia.database;

import android.content.Context;

/**
 * The chat screens' way to the broadcast and offline tables of the legacy database
 * (DatabaseHandler), whose write methods are package-private.
 */
public class DbProvider {

    private final DatabaseHandler databaseHandler;

    public DbProvider(Context context, DatabaseHandler databaseHandler) {
        this.databaseHandler = databaseHandler;
    }

    /**
     * Arguments go to the handler in the same order, so groupId, subject, subjectId and the rest
     * must keep their positions. All of them are strings, so a swapped pair still compiles.
     */
    public void addBroadCastMessage(String groupId, String subject, String subjectId, String content,
                                    String messageId, String timestamp, String status) {
        databaseHandler.addBroadCastMessage(groupId, subject, subjectId, content, messageId, timestamp, status);
    }

    public void addBroadCastSubject(String subjectId, String subject, String content, String groupId, String timestamp) {
        databaseHandler.addBroadCastSubject(subjectId, subject, content, groupId, timestamp);
    }

    public void updateBroadCastLastMessage(String groupId, String subject, String content, String timestamp) {
        databaseHandler.updateBroadCastLastMessage(groupId, subject, content, timestamp);
    }

    public void updateBroadCastSubject(String subjectId, String subject, String content, String timestamp) {
        databaseHandler.updateBroadCastSubject(subjectId, subject, content, timestamp);
    }

    public void updateBroadCastMembers(String groupId, String jid) {
        databaseHandler.updateBroadCastMembers(groupId, jid);
    }

    public void updateBroadCastMessageStatus(String messageId, String status) {
        databaseHandler.updateBroadCastMessageStatus(messageId, status);
    }

    public void deleteBroadCastMember(String groupId, String memberJid) {
        // The handler's method spells member with a lower-case m; this wrapper gives it the usual
        // casing.
        databaseHandler.deleteBroadCastmember(groupId, memberJid);
    }

    public void deleteBroadCastOutboxMessages(String subjectId) {
        databaseHandler.deleteBroadCastOutboxMessages(subjectId);
    }

    public void deleteAllRecordsOfBroadcast() {
        databaseHandler.deleteAllRecordsOfBroadcast();
    }

    public void deleteAllRecordsOffline() {
        databaseHandler.deleteAllRecordsOffline();
    }
}
