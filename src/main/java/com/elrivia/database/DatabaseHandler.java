/*
 * Keeps the app's single SQLite database behind a lazily created singleton SQLiteOpenHelper. Its
 * constructor asks for a writable handle, so Android runs onCreate for a new file or onUpgrade for
 * an older stored version before any read or write. onCreate and onUpgrade share the private
 * create and alter helpers, and each onUpgrade branch replays the table creations and column
 * additions it lists for that version. The remaining methods read and write the broadcast-group
 * and offline tables through the shared db handle, using the column-name constants declared here,
 * and return rows as lists of maps keyed by those names.
 */
package com.elrivia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velsavio.xmppclient.DateTimeUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Subclasses SQLiteOpenHelper so the framework compares DATABASE_VERSION with the version stored
 * in the file and picks onCreate or onUpgrade; the string constants below are the table and column
 * names every SQL statement and ContentValues key is built from.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	/**
	 * Writable handle opened once in the constructor and used by every CRUD method; onCreate,
	 * onUpgrade and the migration helpers use the handle passed to them instead, because this
	 * field is not yet assigned while they run.
	 */
	private SQLiteDatabase db;
	/**
	 * Public so callers can read the member column of TABLE_CHAT_NEW by the same key this class
	 * uses when creating and altering that table.
	 */
	public static final String MEMBER_JID = "member_jid";
	private final String TABLE_GROUP = "IMYOUDOC_GROUP";
	private final String TABLE_GROUP_MEMBERS = "IMYOURDOC_GROUP_MEMBERS";
	private final String TABLE_READBY = "IMYOURDOC_READBY";
	private final String TABLE_AFFILIATION = "IMYOURDOC_AFFILIATION";
	private final String TABLE_OFFLINE_MESSAGE = "IMYOURDOC_OFFLINE_MESSAGE";
	private final String TABLE_OFFLINE_CONTACT = "IMYOURDOC_OFFLINE_CONTACT";
	private final String INBOX_TABLE = "INBOX_TABLE";
	private final String CONVERSATION_TABLE = "CONVERSATION_TABLE";
	private final String INBOX_LINK = "INBOX_LINK";
	private final String TABLE_DELIVERY = "IMYOURDOC_PENDING_DELIVERY";



    /**
     * The one shared handler; it is created by getInstance and then never replaced.
     */
    private static DatabaseHandler instance;
    private static final String PROFILE_PIC="profile_pic";
    private static final String profilePic="profilePic";
    private static final String JIDProfilePic="JIDProfilePic";

    //Group Profile details
    private static final String MUC_ROOMINFO_TABLE="multiuserchatRoomInfo";
    private static final String MUC_INVITATIONLIST="multiuserchatInvitationList";
    private static final String myRoomName="MyRoomName";
    private static final String RoomUser="RoomUser";
    private static final String myRoomStatus="RoomStatus";
    private static final String myRoleInRoom="MyRoleInRoom";

    //Invitation list details
    private static final String InvFromName="FromName";
    private static final String InvRoomAddress="RoomAddress";
    private static final String InvRoomMSG="RoomMSG";
    private static final String InvTime="TimeInvitation";
    private static final String InvUserName="UserName";


	// Database Version
	private static final int DATABASE_VERSION = 14;

	// Database Name
	private static final String DATABASE_NAME = "IMYOURDOC.db";

	// Multiuser chat Table Name
	private static final String MUC_TABLE = "multiuserchat";

	// Table Columns names
	private static final String timestamp = "timestamp";
	private static final String url = "url";
	private static final String thumb = "thumb";
	private static final String inOutBound = "inOutBound";
	private static final String getTextSecond = "getTextSecond";
	private static final String getTextFirst = "getTextFirst";
	private static final String status = "status";
	private static final String position = "position";
	private static final String messageID = "messageID";
	private static final String itemPosition = "S_No";
	private static final String myRole = "My_Role";
	private static final String roomName = "Room_Name";
	private static final String participants = "Count_Participant";
	private static final String participantsJid = "Participants_JID";
	private static final String statusChat = "Status_Chat";
	private static final String inOutBoundChat = "inOutBound_Chat";
	private static final String thumbChat = "Thumb_Chat";
	private static final String urlChat = "Url_Chat";
	private static final String content = "Chat_Content";
	private static final String timestampChat="Chat_TimeStamp";

	/**
	 * Synchronized so two threads calling at once cannot both see null and each open the database;
	 * every later call returns the same object and ignores its context argument.
	 */
	public static synchronized DatabaseHandler getInstance(Context context) {
		if (instance == null) {
			// The application context lives as long as the process, so the cached instance does
			// not keep the caller's own context alive.
			instance = new DatabaseHandler(context.getApplicationContext());
		}
		return instance;

	}

	/**
	 * Private so instances come only from getInstance.
	 */
	private DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Opening writable here runs onCreate or onUpgrade synchronously inside the constructor,
		// so the first getInstance call does the whole schema creation or migration and any
		// exception from it surfaces there.
		db = this.getWritableDatabase();
	}

	//table to store roster details
	private static final String ROSTER_DETAIL_TABLE = "roster_detail_table";
	private static final String roster_jid="rosterjid";
	private static final String roster_streamJid="rosterstreamJid";
	private static final String roster_name="name";
	private static final String roster_lastmessage_time="rosterlastmessagetime";
	private static final String roster_lastmessage="rosterlastmessage";
	private static final String roster_subscription="rostersubscription";
	private static final String roster_blocked="rosterblocked";
	private static final String roster_image="rosterimage";
	private static final String roster_group="rostergroup";
	private static final String roster_email="rosteremail";
	private static final String roster_hospId="rosterhospId";
	private static final String roster_isPrimary="rosterisPrimary";
	private static final String roster_nameHosp="hospName";
	private static final String roster_practiceType="rosterpracticeType";
	private static final String roster_address="rosteraddress";
	private static final String roster_city="rostercity";
	private static final String roster_state="rosterstate";
	private static final String roster_zip="rosterzip";
	private static final String roster_title="rosterTitle";
	private static final String roster_designation="rosterdesignation";

	private static final String TABLE_CHAT = "chat_new";
	private static final String userNameMe="userNameMe";
	private static final String userNameYou="userNameYou";

    private static final String message_ID_new="message_ID_new";//primary key
    private static final String message_Type_new="message_Type_new";
    private static final String display_Name_new="display_Name_new";
    private static final String from_ID_new="from_ID_new";
    private static final String read_new="read_new";
    private static final String image_URL_new="image_URL_new";
    private static final String timeStamp_new="timeStamp_new";
    private static final String URL_new="URL_new";
    private static final String status_new="status_new";
    private static final String type_new="type_new";
    private static final String toID_new="toID_new";
    private static final String message_body_new="message_body_new";

    private static final String TABLE_CHAT_NEW="chat_new_new";
    private static final String TABLE_CHAT_Previous="chat";
    private static final String RETRY_COUNT="retry_count";
    private static final String app_version="appversion";


	//table to store group details
	private final String KEY_GROUP_ID = "groupid";
	// Group TABLE COLUMNS NAME
	private final String KEY_GROUP_NAME = "groupname",
                         KEY_GROUP_IMAGE = "groupimage",
                         KEY_GROUP_HISTORY = "history",
                         KEY_GROUP_OWNER = "groupowner",
                         KEY_GROUP_LAST_MESSAGE = "grouplastmessage",
                         KEY_GROUP_LAST_MESSAGE_TIME = "grouplastmessagetime",
                         KEY_GROUP_CREATED = "groupcreated";

	/* Group members related columns */

	private final String KEY_GROUP_MEMBER_NAME = "groupmembername";
	private final String KEY_GROUP_MEMBER_JID = "groupmemberjid";
	private final String KEY_GROUP_MEMBER_STATUS = "groupmemberstatus";
	private final String KEY_GROUP_MEMBER_IMAGE = "groupmemberimage";
	private final String KEY_GROUP_MEMBER_IS_OWNER = "groupmemberisowner";

	private final String KEY_STATUS_READBY = "status_readby";
	private final String KEY_TIMESTAMP_READBY = "timestamp_readby";
	private final String KEY_USERJID_READBY = "userjid_readby";
	private final String KEY_MESSAGEID_READBY = "messageid_readby";

	/* OFFLINE related columns */

	private static final String firstname_offline = "firstname_offline";
	private static final String lastname_offline = "lastname_offline";
	private static final String streamjid_offline = "streamjid_offline";
	private static final String messagecontent_offline = "messagecontent_offline";
	private static final String messagestatus_offline = "messagestatus_offline";
	private static final String messageid_offline = "messageid_offline";
	private static final String sentdate_offline = "sentdate_offline";
	private static final String contactid_offline = "contactid_offline";
	private static final String emailid_offline = "emailid_offline";
	private static final String contact_offline = "contact_offline";

	private static final String message_offline = "message_offline";

	private static final String lastupdate_offline="lastupdate_offline";
	private static final String phonenumber_offline="phonenumber_offline";


	/* Broadcast Group tables */

	private final String BROADCAST_GROUPS = "BROADCAST_GROUPS";
	private final String BROADCAST_GROUPS_MEMBERS= "BROADCAST_GROUPS_MEMBERS";
	private final String BROADCAST_GROUP_MESSAGES = "BROADCAST_GROUP_MESSAGES";
	private final String BROADCAST_MESSAGE_SUBJECT= "BROADCAST_MESSAGE_SUBJECT";
	private final String BROADCAST_GROUP_MESSAGES_DELIVERY = "BROADCAST_GROUP_MESSAGES_DELIVERY";

	/* Broadcast Group */
	private final String KEY_BC_GROUPID = "GROUPID";
	private final String KEY_BC_SUBJECT_ID = "SUBJECT_ID";
	private final String KEY_BC_NAME = "NAME";
	private final String KEY_BC_LAST_MESSAGE = "LAST_MESSAGE";
	private final String KEY_BC_LAST_MESSAGE_TIME = "LAST_MESSAGE_TIME";
	private final String KEY_BC_IS_PATIENT = "IS_PATIENT";
	private final String KEY_BC_MEMBER_JID = "MEMBER_JID";
	private final String KEY_BC_MESSAGE_TIME_STAMP = "MESSAGE_TIME_STAMP";
	private final String KEY_BC_MESSAGE_ID = "MESSAGE_ID";
	private final String KEY_BC_MESSAGE_SUBJECT= "MESSAGE_SUBJECT";
	private final String KEY_BC_MESSAGE_CONTENT = "MESSAGE_CONTENT";
	private final String KEY_BC_MESSAGE_STATUS = "MESSAGE_STATUS";
	private final String KEY_BC_RECEIVER_JID = "RECEIVER_JID";
	private final String KEY_BC_LAST_UPDATED = "LAST_UPDATED";
	private final String KEY_BC_CREATED_TIME = "CREATED_TIME";

	// pending delivery table column
	private final String KEY_DELIVERY_ACTION = "action";


	@Override
	public void onCreate(SQLiteDatabase db) {

		// Legacy chat layout; copyDatabaseToNewTable reads this table by column position, so the
		// order of these ten columns must match the indexes 0 to 9 used there.
		String CREATE_CHAT_TABLE_PREVIOUS = "CREATE TABLE "
				+ TABLE_CHAT_Previous  + "(" + userNameMe + " TEXT," + userNameYou + " TEXT," + getTextFirst
				+ " TEXT," + getTextSecond + " TEXT," +status + " TEXT,"
				+  inOutBound + " TEXT," + thumb + " TEXT,"
				+ url + " TEXT," + position
				+ " TEXT," + timestamp + " DATETIME" + ")" ;

		// Same columns as the legacy layout plus a messageID primary key, which is the table
		// copyDatabaseToNewTable fills during the version 1 migration.
		String CREATE_USERCHAT_TABLE = "CREATE TABLE "
				+ TABLE_CHAT  + "(" + userNameMe + " TEXT," + userNameYou + " TEXT," + getTextFirst
				+ " TEXT," + getTextSecond + " TEXT," +status + " TEXT,"
				+  inOutBound + " TEXT," + thumb + " TEXT,"
				+ url + " TEXT," + position
				+ " TEXT," + timestamp + " DATETIME, " + messageID + " VARCHAR PRIMARY KEY" + ")" ;

		// Current message table: message_ID_new is the primary key, and RETRY_COUNT and MEMBER_JID
		// are created inline here, whereas upgraded databases get them later through
		// addRetryColumn and addMemberJidColumn.
		String CREATE_USERCHAT_TABLE_new = "CREATE TABLE "
				+ TABLE_CHAT_NEW  + "(" + message_ID_new + " TEXT PRIMARY KEY,"+ message_Type_new + " TEXT," +display_Name_new+ " TEXT,"+
				from_ID_new + " TEXT,"+read_new+ " TEXT,"+image_URL_new+ " TEXT,"+timeStamp_new+ " DATETIME,"+URL_new+ " TEXT," +status_new+ " TEXT,"+
				type_new+ " TEXT," +toID_new+ " TEXT"+"," +RETRY_COUNT + " VARCHAR" +","+MEMBER_JID+" VARCHAR"
				+  "," +message_body_new+ " TEXT"+")" ;

		String CREATE_MUC_TABLE = "CREATE TABLE "
				+ MUC_TABLE  + "(" + itemPosition + " TEXT," + myRole
				+ " TEXT," + roomName + " TEXT," +participants + " TEXT,"+participantsJid + " TEXT," +statusChat + " TEXT,"
				+  inOutBoundChat + " TEXT," + thumbChat + " TEXT,"
				+ urlChat + " TEXT," +content
				+ " TEXT," +timestampChat+ " DATETIME"+")" ;

		//table to store my profile picture
		String CREATE_MYPIC_TABLE = "CREATE TABLE "
				+ PROFILE_PIC  + "(" +profilePic
				+ " BLOB,"+JIDProfilePic+" TEXT)" ;

		// Room info and invitation tables declare no primary key, so nothing in the schema stops
		// duplicate rows.
		String CREATE_MUC_ROOMINFO = "CREATE TABLE "+MUC_ROOMINFO_TABLE
				+ "(" + myRoomName +" TEXT,"+RoomUser+" TEXT,"+myRoleInRoom+" TEXT,"+myRoomStatus+" TEXT" + ")" ;

		String CREATE_MUC_INVITATIONLIST = "CREATE TABLE "+MUC_INVITATIONLIST
				+ "(" + InvFromName +" TEXT,"+InvRoomAddress+" TEXT,"+InvRoomMSG+" TEXT,"+InvTime+" TEXT,"+InvUserName+" TEXT" + ")" ;

		// The roster is keyed on the jid, so a second row for the same jid is rejected by the
		// primary key; nine further columns are added by the ALTER statements after this table is
		// created.
		String CREATE_ROSTER_TABLE = "CREATE TABLE "
				+ ROSTER_DETAIL_TABLE  + "(" + roster_name + " TEXT," + roster_jid + " TEXT PRIMARY KEY," + roster_image
				+ " TEXT," + roster_group + " TEXT," +roster_lastmessage + " TEXT,"
				+  roster_lastmessage_time + " TEXT," + roster_blocked + " TEXT," +app_version+" VARCHAR,"+
				roster_subscription + " TEXT" +")";

		String CREATE_GROUP_TABLE = "CREATE TABLE "
				+ TABLE_GROUP + "(" + KEY_GROUP_ID + " VARCHAR PRIMARY KEY,"
				+ KEY_GROUP_NAME + " TEXT," + KEY_GROUP_LAST_MESSAGE_TIME + " TEXT," + KEY_GROUP_CREATED
				+ " TEXT," + KEY_GROUP_LAST_MESSAGE + " TEXT," +KEY_GROUP_HISTORY+" VARCHAR," + KEY_GROUP_IMAGE
				+ " TEXT," + KEY_GROUP_OWNER + " TEXT" + ")";

		// The composite key lets one jid belong to many groups but only once per group; the
		// upgrade path's older layout keys on the jid alone.
		String CREATE_GROUP_MEMBERS_TABLE = "CREATE TABLE "
				+ TABLE_GROUP_MEMBERS+ " ("
				+ KEY_GROUP_MEMBER_JID + " VARCHAR,"
				+ KEY_GROUP_ID+ " VARCHAR,"
				+ KEY_GROUP_MEMBER_IMAGE +" TEXT,"
				+ KEY_GROUP_MEMBER_STATUS + " TEXT,"
				+ KEY_GROUP_MEMBER_IS_OWNER + " TEXT,"
				+ KEY_GROUP_MEMBER_NAME + " TEXT, PRIMARY KEY ("+KEY_GROUP_MEMBER_JID
				+" ,"+KEY_GROUP_ID+"))";

		// One read-by row per message and user pair, enforced by the composite key.
		String CREATE_READBY_TABLE = "CREATE TABLE "
				+ TABLE_READBY+ " (" + KEY_MESSAGEID_READBY + " VARCHAR,"
				+ KEY_USERJID_READBY + " VARCHAR," + KEY_STATUS_READBY
				+ " TEXT," + KEY_TIMESTAMP_READBY + " TEXT, PRIMARY KEY ("+KEY_MESSAGEID_READBY+" ,"+KEY_USERJID_READBY+"))";

		// One affiliation row per hospital id and jid pair, so a jid can hold several
		// affiliations.
		String CREATE_AFFILIATION_TABLE = "CREATE TABLE "
				+ TABLE_AFFILIATION+ " ("
				+ roster_hospId + " VARCHAR,"
				+ roster_isPrimary +" VARCHAR,"
				+ roster_nameHosp + " TEXT,"
				+ roster_jid + " TEXT, PRIMARY KEY ("+roster_hospId+" ,"+roster_jid+"))";

		// Creating table for offline messages and offline contact
		// phone number is part of the unique constraint
		String CREATE_CONTACT_TABLE = "CREATE TABLE "
				+ TABLE_OFFLINE_CONTACT+ " ("
				+ emailid_offline + " VARCHAR,"
				+ contactid_offline
				+ " integer primary key autoincrement,"
				+ firstname_offline + " VARCHAR,"
				+ lastname_offline + " TEXT,"
				+ lastupdate_offline + " DATETIME,"

				+ streamjid_offline + " TEXT,"
				+ message_offline+ " TEXT,"
				+ phonenumber_offline+ " TEXT, UNIQUE ("+emailid_offline+" ,"+
				phonenumber_offline+" ,"+streamjid_offline+") ON CONFLICT REPLACE "+")";

		// Offline messages point at a contact through contactid_offline; SQLite checks this
		// foreign key only when foreign key enforcement is switched on for the connection.
		String CREATE_MESSAGE_TABLE = "CREATE TABLE "
				+ TABLE_OFFLINE_MESSAGE+ " ("
				+ messagecontent_offline + " VARCHAR,"
				+ messagestatus_offline + " VARCHAR,"
				+ messageid_offline
				+ " VARCHAR,"
				+ sentdate_offline + " DATETIME ,"

				+ streamjid_offline + " VARCHAR,"
				+ contactid_offline+ " integer , "
				+ contact_offline
				+ " VARCHAR, FOREIGN KEY ("+contactid_offline
				+") REFERENCES "+TABLE_OFFLINE_CONTACT+" ("+contactid_offline+")"+")";

		//stores metadata of the chat inbox
		String CREATE_TABLE_INBOX = "CREATE TABLE "+INBOX_TABLE+" " +
				"(JID VARCHAR NOT NULL  UNIQUE , LASTUPDATED DATETIME NOT NULL , " +
				"TYPE BOOL NOT NULL , STATUS BOOL NOT NULL , " +
				"ID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL )";
		// MESSAGE_ID is UNIQUE, so a message can be linked to at most one JID_ID; a second insert
		// with the same message id fails.
		String CREATE_TABLE_INBOX_LINK = "CREATE TABLE "+INBOX_LINK+" " +
				"(JID_ID INTEGER NOT NULL , MESSAGE_ID VARCHAR NOT NULL  UNIQUE , " +
				"ID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL )";

		// Creation order only matters for the roster: the ALTER statements below need
		// ROSTER_DETAIL_TABLE to exist already.
		db.execSQL(CREATE_CHAT_TABLE_PREVIOUS);
		db.execSQL(CREATE_USERCHAT_TABLE);
		db.execSQL(CREATE_MUC_TABLE);
        db.execSQL(CREATE_MYPIC_TABLE);
        db.execSQL(CREATE_MUC_ROOMINFO);
        db.execSQL(CREATE_MUC_INVITATIONLIST);
        db.execSQL(CREATE_ROSTER_TABLE);
        db.execSQL(CREATE_USERCHAT_TABLE_new);
		db.execSQL(CREATE_GROUP_TABLE);
        db.execSQL(CREATE_GROUP_MEMBERS_TABLE);
        db.execSQL(CREATE_READBY_TABLE);
		// These nine ALTERs give a fresh database the same roster columns that
		// addRosterDetailColumns adds on the upgrade path; adding a column that already exists
		// throws, so none of them may be repeated.
		db.execSQL("ALTER TABLE " + ROSTER_DETAIL_TABLE + " ADD "
				+ roster_address + " VARCHAR ");
		db.execSQL("ALTER TABLE " + ROSTER_DETAIL_TABLE + " ADD "
				+ roster_city + " VARCHAR ");
		db.execSQL("ALTER TABLE " + ROSTER_DETAIL_TABLE + " ADD "
				+ roster_designation + " VARCHAR ");
		db.execSQL("ALTER TABLE " + ROSTER_DETAIL_TABLE + " ADD "
				+ roster_practiceType + " VARCHAR ");
		db.execSQL("ALTER TABLE " + ROSTER_DETAIL_TABLE + " ADD "
				+ roster_state + " VARCHAR ");
		db.execSQL("ALTER TABLE " + ROSTER_DETAIL_TABLE + " ADD "
				+ roster_streamJid + " VARCHAR ");
		db.execSQL("ALTER TABLE " + ROSTER_DETAIL_TABLE + " ADD "
				+ roster_title + " VARCHAR ");
		db.execSQL("ALTER TABLE " + ROSTER_DETAIL_TABLE + " ADD "
				+ roster_zip + " VARCHAR ");
		db.execSQL("ALTER TABLE " + ROSTER_DETAIL_TABLE + " ADD "
				+ roster_email + " VARCHAR ");
        // The tables created from here on are the same ones the later onUpgrade branches create,
        // through the same helpers where one exists.
        db.execSQL(CREATE_AFFILIATION_TABLE);
        db.execSQL(CREATE_CONTACT_TABLE);
        db.execSQL(CREATE_MESSAGE_TABLE);
		db.execSQL(CREATE_TABLE_INBOX);
		db.execSQL(CREATE_TABLE_INBOX_LINK);
		// The broadcast, conversation and delivery tables come from shared helpers, so changing
		// one of them changes both fresh installs and upgrades.
		tablesForBroadcast(db);
		createTableForconversation( db);
		createDeliveryTable(db);



	}

	/**
	 * Pending-delivery table keyed on MESSAGE_ID, so each message has at most one pending action
	 * row; it reuses the toID_new column name for the recipient.
	 */
	private void createDeliveryTable(SQLiteDatabase db) {
		String TABLE_DELIVERY_new="CREATE TABLE "
				+ TABLE_DELIVERY  + "(" + "MESSAGE_ID"  + " VARCHAR PRIMARY KEY,"+toID_new+" TEXT,"+
				KEY_DELIVERY_ACTION  + " TEXT" +")";
		db.execSQL(TABLE_DELIVERY_new);

	}

	/**
	 * Adds RETRY_COUNT to TABLE_CHAT_NEW; SQLite throws if the column already exists, so this runs
	 * only on upgrade paths whose table was created without it.
	 */
	private void addRetryColumn(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE " + TABLE_CHAT_NEW + " ADD "
				+ RETRY_COUNT + " VARCHAR ");
	}

	/**
	 * Adds MEMBER_JID to TABLE_CHAT_NEW and, like addRetryColumn, throws if the column is already
	 * there.
	 */
	private void addMemberJidColumn(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE " + TABLE_CHAT_NEW + " ADD "
				+ MEMBER_JID + " VARCHAR ");
	}

	/**
	 * Adds the roster columns introduced with version 4. The columns must not exist yet.
	 */
	private void addRosterDetailColumns(SQLiteDatabase db) {
		// Same nine columns, in the same order, as the ALTER statements in onCreate.
		String[] columns = { roster_address, roster_city, roster_designation, roster_practiceType,
				roster_state, roster_streamJid, roster_title, roster_zip, roster_email };
		// Each ALTER runs on its own; if one throws, the columns after it in the array are not
		// added.
		for (String column : columns) {
			db.execSQL("ALTER TABLE " + ROSTER_DETAIL_TABLE + " ADD "
					+ column + " VARCHAR ");
		}
	}


	/**
	 * Creates all five broadcast tables; each CREATE TABLE throws if its table exists, so this
	 * runs once per database, either from onCreate or from a single upgrade branch.
	 */
	private void tablesForBroadcast(SQLiteDatabase db) {
		// Groups are keyed on GROUPID; NAME is NOT NULL, so inserting a group without a name
		// fails.
		String BROADCAST_GROUPS_CREATE = "CREATE TABLE "
				+ BROADCAST_GROUPS
				+ " (GROUPID VARCHAR PRIMARY KEY, NAME VARCHAR NOT NULL, "
				+ "LAST_MESSAGE VARCHAR, MESSAGE_SUBJECT VARCHAR ,CREATED_TIME DATETIME, "
				+ "LAST_MESSAGE_TIME DATETIME, IS_PATIENT BOOL )";
		db.execSQL(BROADCAST_GROUPS_CREATE);

		// Subjects are keyed on SUBJECT_ID; addBroadCastSubject relies on this key to ignore
		// repeats.
		String BROADCAST_MESSAGE_SUBJECT_CREATE = "CREATE TABLE "
				+ BROADCAST_MESSAGE_SUBJECT
				+ " (SUBJECT_ID VARCHAR PRIMARY KEY, MESSAGE_SUBJECT VARCHAR NOT NULL, "
				+ "MESSAGE_CONTENT VARCHAR, GROUPID VARCHAR ,MESSAGE_TIME_STAMP DATETIME )";
		db.execSQL(BROADCAST_MESSAGE_SUBJECT_CREATE);

		// Composite key, so a jid can be a member of a given group only once.
		String BROADCAST_GROUPS_MEMBERS_CREATE = "CREATE TABLE "
				+ BROADCAST_GROUPS_MEMBERS
				+ " (GROUPID VARCHAR, MEMBER_JID VARCHAR, PRIMARY KEY(GROUPID "
				+ ", MEMBER_JID) )";
		db.execSQL(BROADCAST_GROUPS_MEMBERS_CREATE);

		// Messages are keyed on MESSAGE_ID and carry the GROUPID and SUBJECT_ID they belong to;
		// deleteBroadCastOutboxMessages and fetchBroadcastMessage select them by SUBJECT_ID.
		String BROADCAST_GROUP_MESSAGES_CREATE = "CREATE TABLE "
				+ BROADCAST_GROUP_MESSAGES
				+ " (GROUPID VARCHAR, MESSAGE_SUBJECT VARCHAR, SUBJECT_ID VARCHAR, MESSAGE_CONTENT VARCHAR, "
				+ "MESSAGE_ID VARCHAR PRIMARY KEY, MESSAGE_TIME_STAMP DATETIME, MESSAGE_STATUS VARCHAR )";

		db.execSQL(BROADCAST_GROUP_MESSAGES_CREATE);

		// One delivery row per message and receiver; fetchBroadcastMessage counts these rows by
		// their MESSAGE_STATUS.
		String BROADCAST_GROUP_MESSAGES_DELIVERY_CREATE = "CREATE TABLE "
				+ BROADCAST_GROUP_MESSAGES_DELIVERY
				+ " (MESSAGE_ID VARCHAR, RECEIVER_JID VARCHAR, MESSAGE_STATUS VARCHAR, "
				+ "LAST_UPDATED VARCHAR ," + " PRIMARY KEY(MESSAGE_ID " + ", RECEIVER_JID))";
		db.execSQL(BROADCAST_GROUP_MESSAGES_DELIVERY_CREATE);
	}

	/**
	 * Shared by onCreate and the upgrade branches for versions 1 to 8.
	 */
	private void createTableForconversation(SQLiteDatabase db) {

		// The composite key allows one row per jid and start date, so a jid can have several
		// conversations with different start dates.
		String CREATE_TABLE_CONVERSATION = "CREATE TABLE "+CONVERSATION_TABLE+" " +
				"(JID VARCHAR NOT NULL , STARTDATE DATETIME NOT NULL , " +
				"DATE_STATUS VARCHAR NOT NULL , PRIMARY KEY (JID , STARTDATE ))";


		db.execSQL(CREATE_TABLE_CONVERSATION);

	}

	// each branch brings a database of that version up to the current schema
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// The statements below are local copies of table layouts at the points each branch needs
		// them; some differ from onCreate, and the branches finish those tables with ALTER
		// helpers.
		String CREATE_USERCHAT_TABLE = "CREATE TABLE "
				+ TABLE_CHAT  + "(" + userNameMe + " TEXT," + userNameYou + " TEXT," + getTextFirst
				+ " TEXT," + getTextSecond + " TEXT," +status + " TEXT,"
				+  inOutBound + " TEXT," + thumb + " TEXT,"
				+ url + " TEXT," + position
				+ " TEXT," + timestamp + " DATETIME , " + messageID + " VARCHAR PRIMARY KEY" + ")" ;

		// Roster layout without app_version or the nine detail columns; every branch that creates
		// it later adds app_version and calls addRosterDetailColumns.
		String CREATE_ROSTER_TABLE_NEW = "CREATE TABLE " + ROSTER_DETAIL_TABLE  + "(" + roster_name + " TEXT," + roster_jid + " TEXT PRIMARY KEY," + roster_image
				+ " TEXT," + roster_group + " TEXT," +roster_lastmessage + " TEXT,"
				+  roster_lastmessage_time + " TEXT," + roster_blocked + " TEXT," +
				roster_subscription + " TEXT" +")";

		// older layout without the retry and member columns
		String CREATE_USERCHAT_TABLE_new = "CREATE TABLE "
				+ TABLE_CHAT_NEW  + "(" + message_ID_new + " TEXT PRIMARY KEY,"+ message_Type_new + " TEXT," +display_Name_new+ " TEXT,"+
				from_ID_new + " TEXT,"+read_new+ " TEXT,"+image_URL_new+ " TEXT,"+timeStamp_new+ " DATETIME,"+URL_new+ " TEXT," +status_new+ " TEXT,"+
				type_new+ " TEXT," +toID_new+ " TEXT"
				+  "," +message_body_new+ " TEXT"+")" ;

		// Unlike the older layouts noted above, this group table already includes
		// KEY_GROUP_HISTORY; only the version 10 branch adds that column with ALTER.
		String CREATE_GROUP_TABLE = "CREATE TABLE "
				+ TABLE_GROUP + "(" + KEY_GROUP_ID + " VARCHAR PRIMARY KEY,"
				+ KEY_GROUP_NAME + " TEXT," + KEY_GROUP_LAST_MESSAGE_TIME + " TEXT," + KEY_GROUP_CREATED
				+ " TEXT," + KEY_GROUP_LAST_MESSAGE + " TEXT," +KEY_GROUP_HISTORY+" VARCHAR," + KEY_GROUP_IMAGE
				+ " TEXT," + KEY_GROUP_OWNER + " TEXT" + ")";

		// older layout keyed on the member jid only
		String CREATE_GROUP_MEMBERS_TABLE = "CREATE TABLE "
				+ TABLE_GROUP_MEMBERS+ "("
				+ KEY_GROUP_MEMBER_JID + " VARCHAR PRIMARY KEY,"
				+ KEY_GROUP_ID+ " TEXT,"
				+ KEY_GROUP_MEMBER_IMAGE +" TEXT,"
				+ KEY_GROUP_MEMBER_STATUS + " TEXT,"
				+ KEY_GROUP_MEMBER_IS_OWNER + " TEXT,"
				+ KEY_GROUP_MEMBER_NAME + " TEXT" + ")";

		// Identical to the onCreate layout.
		String CREATE_READBY_TABLE = "CREATE TABLE "
				+ TABLE_READBY+ " (" + KEY_MESSAGEID_READBY + " VARCHAR,"
				+ KEY_USERJID_READBY + " VARCHAR," + KEY_STATUS_READBY
				+ " TEXT," + KEY_TIMESTAMP_READBY + " TEXT, PRIMARY KEY ("+KEY_MESSAGEID_READBY+" ,"+KEY_USERJID_READBY+"))";

		// Identical to the onCreate affiliation layout.
		String CREATE_AFFILIATION_TABLE = "CREATE TABLE "
				+ TABLE_AFFILIATION+ " ("
				+ roster_hospId + " VARCHAR,"
				+ roster_isPrimary +" VARCHAR,"
				+ roster_nameHosp + " TEXT,"
				+ roster_jid + " TEXT, PRIMARY KEY ("+roster_hospId+" ,"+roster_jid+"))";

		// Identical to the onCreate contact layout, including the replace-on-conflict unique
		// constraint; a replaced row gets a new autoincrement contactid unless one is supplied.
		String CREATE_CONTACT_TABLE = "CREATE TABLE "
				+ TABLE_OFFLINE_CONTACT+ " ("
				+ emailid_offline + " VARCHAR,"
				+ contactid_offline
				+ " integer primary key autoincrement,"
				+ firstname_offline + " VARCHAR,"
				+ lastname_offline + " TEXT,"
				+ lastupdate_offline + " DATETIME,"

				+ streamjid_offline + " TEXT,"
				+ message_offline+ " TEXT,"
				+ phonenumber_offline+ " TEXT, UNIQUE ("+emailid_offline+" ,"+
				phonenumber_offline+" ,"+streamjid_offline+") ON CONFLICT REPLACE "+")";

		// Identical to the onCreate offline message layout.
		String CREATE_MESSAGE_TABLE = "CREATE TABLE "
				+ TABLE_OFFLINE_MESSAGE+ " ("
				+ messagecontent_offline + " VARCHAR,"
				+ messagestatus_offline + " VARCHAR,"
				+ messageid_offline
				+ " VARCHAR,"
				+ sentdate_offline + " DATETIME ,"

				+ streamjid_offline + " VARCHAR,"
				+ contactid_offline+ " integer , "
				+ contact_offline
				+ " VARCHAR, FOREIGN KEY ("+contactid_offline
				+") REFERENCES "+TABLE_OFFLINE_CONTACT+" ("+contactid_offline+")"+")";

		// Inbox and inbox-link layouts match onCreate.
		String CREATE_TABLE_INBOX = "CREATE TABLE "+INBOX_TABLE+" " +
				"(JID VARCHAR NOT NULL  UNIQUE , LASTUPDATED DATETIME NOT NULL , " +
				"TYPE BOOL NOT NULL , STATUS BOOL NOT NULL , " +
				"ID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL )";
		String CREATE_TABLE_INBOX_LINK = "CREATE TABLE "+INBOX_LINK+" " +
				"(JID_ID INTEGER NOT NULL , MESSAGE_ID VARCHAR NOT NULL  UNIQUE , " +
				"ID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL )";

		// Exactly one branch runs per upgrade, chosen by oldVersion alone; newVersion is not read,
		// and there is no branch for version 14 or above, so such a call changes nothing. For
		// example, oldVersion 12 runs only addRetryColumn and addMemberJidColumn.
		if (oldVersion == 1) {
			// Only this branch catches exceptions: if a statement fails, the error is printed, the
			// statements after it in this block are skipped, and onUpgrade still returns normally.
			try {
				//codes for new chat implementation
				db.execSQL(CREATE_USERCHAT_TABLE);
				db.execSQL(CREATE_ROSTER_TABLE_NEW);
				db.execSQL(CREATE_USERCHAT_TABLE_new);
				// Must come after the CREATE_USERCHAT_TABLE statement above, because the copy
				// inserts into TABLE_CHAT.
				copyDatabaseToNewTable(db);
				db.execSQL(CREATE_GROUP_TABLE);
				db.execSQL(CREATE_GROUP_MEMBERS_TABLE);
				db.execSQL(CREATE_READBY_TABLE);
				db.execSQL(CREATE_CONTACT_TABLE);
				db.execSQL(CREATE_MESSAGE_TABLE);
				db.execSQL(CREATE_TABLE_INBOX);
				db.execSQL(CREATE_TABLE_INBOX_LINK);
				// app_version is added by ALTER because CREATE_ROSTER_TABLE_NEW leaves it out.
				db.execSQL("ALTER TABLE " + ROSTER_DETAIL_TABLE + " ADD "
						+ app_version + " VARCHAR ");

				createTableForconversation(db);
				tablesForBroadcast(db);
				createDeliveryTable(db);
				// Adds the nine detail columns to the roster created just above without them.
				addRosterDetailColumns(db);
				db.execSQL(CREATE_AFFILIATION_TABLE);
				addRetryColumn(db);
				addMemberJidColumn(db);

			} catch (Exception e) {
				e.printStackTrace();

			}

		} else if (oldVersion == 2) {
			// Same steps as the version 1 branch except that TABLE_CHAT is not created and no
			// legacy rows are copied.
			db.execSQL(CREATE_ROSTER_TABLE_NEW);
			db.execSQL(CREATE_USERCHAT_TABLE_new);
			db.execSQL(CREATE_GROUP_TABLE);
			db.execSQL(CREATE_GROUP_MEMBERS_TABLE);
			db.execSQL(CREATE_READBY_TABLE);
			db.execSQL(CREATE_CONTACT_TABLE);
			db.execSQL(CREATE_MESSAGE_TABLE);
			db.execSQL(CREATE_TABLE_INBOX);
			db.execSQL(CREATE_TABLE_INBOX_LINK);
			db.execSQL("ALTER TABLE " + ROSTER_DETAIL_TABLE + " ADD "
					+ app_version + " VARCHAR ");
			createTableForconversation(db);
			tablesForBroadcast(db);
			createDeliveryTable(db);
			addRosterDetailColumns(db);
			db.execSQL(CREATE_AFFILIATION_TABLE);
			addRetryColumn(db);
			addMemberJidColumn(db);
		} else if (oldVersion == 3) {

			// Version 3 lacks the group, read-by, offline and inbox tables; it creates them and
			// then runs the same tail of helpers as versions 1 and 2.
			db.execSQL(CREATE_GROUP_TABLE);
			db.execSQL(CREATE_GROUP_MEMBERS_TABLE);
			db.execSQL(CREATE_READBY_TABLE);
			db.execSQL(CREATE_CONTACT_TABLE);
			db.execSQL(CREATE_MESSAGE_TABLE);
			db.execSQL(CREATE_TABLE_INBOX);
			db.execSQL(CREATE_TABLE_INBOX_LINK);
			db.execSQL("ALTER TABLE " + ROSTER_DETAIL_TABLE + " ADD "
					+ app_version + " VARCHAR ");

			createTableForconversation(db);
			tablesForBroadcast(db);
			createDeliveryTable(db);
			addRosterDetailColumns(db);
			db.execSQL(CREATE_AFFILIATION_TABLE);
			addRetryColumn(db);
			addMemberJidColumn(db);

		}

		else if (oldVersion == 4) {

			// Version 4 creates only the read-by table and adds the nine roster columns one by
			// one, the same set addRosterDetailColumns would add.
			db.execSQL(CREATE_READBY_TABLE);

			// The two lists must stay in step: a column added here and also in
			// addRosterDetailColumns would throw on the second ALTER.
			db.execSQL("ALTER TABLE " + ROSTER_DETAIL_TABLE + " ADD "
					+ roster_address + " VARCHAR ");
			db.execSQL("ALTER TABLE " + ROSTER_DETAIL_TABLE + " ADD "
					+ roster_city + " VARCHAR ");
			db.execSQL("ALTER TABLE " + ROSTER_DETAIL_TABLE + " ADD "
					+ roster_designation + " VARCHAR ");
			db.execSQL("ALTER TABLE " + ROSTER_DETAIL_TABLE + " ADD "
					+ roster_practiceType + " VARCHAR ");
			db.execSQL("ALTER TABLE " + ROSTER_DETAIL_TABLE + " ADD "
					+ roster_state + " VARCHAR ");
			db.execSQL("ALTER TABLE " + ROSTER_DETAIL_TABLE + " ADD "
					+ roster_streamJid + " VARCHAR ");
			db.execSQL("ALTER TABLE " + ROSTER_DETAIL_TABLE + " ADD "
					+ roster_title + " VARCHAR ");
			db.execSQL("ALTER TABLE " + ROSTER_DETAIL_TABLE + " ADD "
					+ roster_zip + " VARCHAR ");
			db.execSQL("ALTER TABLE " + ROSTER_DETAIL_TABLE + " ADD "
					+ roster_email + " VARCHAR ");
			db.execSQL(CREATE_AFFILIATION_TABLE);
			db.execSQL(CREATE_CONTACT_TABLE);
			db.execSQL(CREATE_MESSAGE_TABLE);
			db.execSQL(CREATE_TABLE_INBOX);
			db.execSQL(CREATE_TABLE_INBOX_LINK);
			db.execSQL("ALTER TABLE " + ROSTER_DETAIL_TABLE + " ADD "
					+ app_version + " VARCHAR ");

			createTableForconversation(db);
			tablesForBroadcast(db);
			createDeliveryTable(db);
			addRetryColumn(db);
			addMemberJidColumn(db);

		}

		else if (oldVersion == 5) {

			// Version 5 starts at the offline contact and message tables; every step after that
			// matches the version 4 branch.
			db.execSQL(CREATE_CONTACT_TABLE);
			db.execSQL(CREATE_MESSAGE_TABLE);
			db.execSQL(CREATE_TABLE_INBOX);
			db.execSQL(CREATE_TABLE_INBOX_LINK);

			db.execSQL("ALTER TABLE " + ROSTER_DETAIL_TABLE + " ADD "
					+ app_version + " VARCHAR ");

			createTableForconversation(db);
			tablesForBroadcast(db);
			createDeliveryTable(db);
			addRetryColumn(db);
			addMemberJidColumn(db);


		}

		else if (oldVersion == 6) {

			// Version 6 starts at the inbox tables.
			db.execSQL(CREATE_TABLE_INBOX);
			db.execSQL(CREATE_TABLE_INBOX_LINK);
			db.execSQL("ALTER TABLE " + ROSTER_DETAIL_TABLE + " ADD "
					+ app_version + " VARCHAR ");

			createTableForconversation(db);
			tablesForBroadcast(db);
			createDeliveryTable(db);
			addRetryColumn(db);
			addMemberJidColumn(db);
		}

		else if (oldVersion == 7) {


			// Version 7 only lacks the app_version roster column and the tables and columns added
			// after it.
			db.execSQL("ALTER TABLE " + ROSTER_DETAIL_TABLE + " ADD "
					+ app_version + " VARCHAR ");
			createTableForconversation(db);
			tablesForBroadcast(db);
			createDeliveryTable(db);
			addRetryColumn(db);
			addMemberJidColumn(db);

		}

		else if (oldVersion == 8) {


			// Version 8 starts at the conversation table.
			createTableForconversation(db);
			tablesForBroadcast(db);
			createDeliveryTable(db);
			addRetryColumn(db);
			addMemberJidColumn(db);

		} else if (oldVersion == 9) {


			// Version 9 starts at the broadcast tables.
			tablesForBroadcast(db);
			createDeliveryTable(db);
			addRetryColumn(db);
			addMemberJidColumn(db);

		} else if (oldVersion == 10) {
			// Version 10 groups lack the history column, so it is added here; the group tables in
			// the earlier branches already include it.
			db.execSQL("ALTER TABLE " + TABLE_GROUP + " ADD "
					+ KEY_GROUP_HISTORY + " " + " VARCHAR ");

			createDeliveryTable(db);
			addRetryColumn(db);
			addMemberJidColumn(db);

		} else if (oldVersion == 11) {

			// Version 11 starts at the pending-delivery table.
			createDeliveryTable(db);
			addRetryColumn(db);
			addMemberJidColumn(db);
		} else if (oldVersion == 12) {
			// Version 12 needs only the two TABLE_CHAT_NEW columns.
			addRetryColumn(db);
			addMemberJidColumn(db);
		}

		else if (oldVersion == 13) {
			// Version 13 lacks only MEMBER_JID.
			addMemberJidColumn(db);
		}

	}

	/**
	 * All CRUD(Create, Read, Update, Delete) Operations
	 */

	/**
	 * Broadcast Group related code starts here
	 */
	void addBroadCastMessage(String groupId, String subject,
			String getTextId, String getTextMessage, String messageId,
			String timestamp, String status) {


		// Inserts one outgoing broadcast message; MESSAGE_ID is the primary key, so a repeated id
		// makes insert return -1 and leaves the first row unchanged.
		ContentValues values = new ContentValues();
		values.put(KEY_BC_GROUPID, groupId);
		values.put(KEY_BC_MESSAGE_SUBJECT, subject);
		values.put(KEY_BC_SUBJECT_ID, getTextId);
		values.put(KEY_BC_MESSAGE_CONTENT, getTextMessage);
		values.put(KEY_BC_MESSAGE_ID, messageId);
		values.put(KEY_BC_MESSAGE_TIME_STAMP, timestamp);
		values.put(KEY_BC_MESSAGE_STATUS, status);
		// The return value is discarded, so the caller cannot tell whether the row was stored.
		db.insert(BROADCAST_GROUP_MESSAGES, null, values);

	}

	/**
	 * Stores a subject header that the outbox list reads.
	 */
	void addBroadCastSubject(String getTextId, String subject,
			String getTextMessage, String groupId, String timestamp) {
		ContentValues values = new ContentValues();
		values.put(KEY_BC_SUBJECT_ID, getTextId);
		values.put(KEY_BC_MESSAGE_SUBJECT, subject);
		values.put(KEY_BC_MESSAGE_CONTENT, getTextMessage);
		values.put(KEY_BC_GROUPID, groupId);
		values.put(KEY_BC_MESSAGE_TIME_STAMP, timestamp);
		// CONFLICT_IGNORE keeps the existing row when SUBJECT_ID is already present, so repeat
		// calls do not overwrite it; updateBroadCastSubject is the way to change it.
		db.insertWithOnConflict(BROADCAST_MESSAGE_SUBJECT, null, values,
				SQLiteDatabase.CONFLICT_IGNORE);

	}

	/**
	 * Updates the group's last-message fields in place; no row is created if the group is missing.
	 */
	void updateBroadCastLastMessage(String groupId, String subject,
			String getTextMessage, String timestamp) {
		ContentValues values = new ContentValues();
		values.put(KEY_BC_GROUPID, groupId);
		values.put(KEY_BC_LAST_MESSAGE, getTextMessage);
		values.put(KEY_BC_MESSAGE_SUBJECT, subject);
		values.put(KEY_BC_LAST_MESSAGE_TIME, timestamp);
		// Writing GROUPID again with the same value as the WHERE argument leaves the key
		// unchanged.
		db.update(BROADCAST_GROUPS, values, KEY_BC_GROUPID + "=?",
				new String[] { String.valueOf(groupId) });

	}

	/**
	 * Changes content, subject and time of an existing subject row matched by SUBJECT_ID; the id
	 * itself is not changed.
	 */
	void updateBroadCastSubject(String getTextId, String subject,
			String getTextMessage, String timestamp) {
		ContentValues values = new ContentValues();
		values.put(KEY_BC_MESSAGE_CONTENT, getTextMessage);
		values.put(KEY_BC_MESSAGE_SUBJECT, subject);
		values.put(KEY_BC_MESSAGE_TIME_STAMP, timestamp);
		// String.valueOf on a null id gives the text "null", which matches only a row whose id is
		// that literal text; the same holds for every String.valueOf argument in this class.
		db.update(BROADCAST_MESSAGE_SUBJECT, values, KEY_BC_SUBJECT_ID + "=?",
				new String[] { String.valueOf(getTextId) });

	}

	/**
	 * Adds a member row by insert rather than by update.
	 */
	void updateBroadCastMembers(String groupId, String jid) {
		ContentValues values = new ContentValues();
		values.put(KEY_BC_GROUPID, groupId);
		values.put(KEY_BC_MEMBER_JID, jid);
		// The group and jid pair is the primary key, so adding an existing member makes insert
		// return -1 and leaves the table as it was.
		db.insert(BROADCAST_GROUPS_MEMBERS, null, values);

	}

	/**
	 * Sets the status of one message matched by MESSAGE_ID; the per-receiver delivery rows are not
	 * touched.
	 */
	void updateBroadCastMessageStatus(String messageId, String status) {
		ContentValues values = new ContentValues();
		values.put(KEY_BC_MESSAGE_STATUS, status);
		db.update(BROADCAST_GROUP_MESSAGES, values, KEY_BC_MESSAGE_ID + "=?",
				new String[] { String.valueOf(messageId) });

	}

	/**
	 * Removes exactly one membership, because both parts of the composite key are matched.
	 */
	void deleteBroadCastmember(String groupId, String memberJid) {

		db.delete(
				BROADCAST_GROUPS_MEMBERS,
				KEY_BC_GROUPID + "=? AND " + KEY_BC_MEMBER_JID + "=?",
				new String[] { String.valueOf(groupId),
						String.valueOf(memberJid) });

	}

	/**
	 * Removes a subject together with the messages sent under it.
	 */
	void deleteBroadCastOutboxMessages(String subjectID) {

		// Messages are deleted before their subject row; delivery rows for those messages are not
		// deleted here.
		db.delete(BROADCAST_GROUP_MESSAGES, KEY_BC_SUBJECT_ID + "=?",
				new String[] { String.valueOf(subjectID) });
		db.delete(BROADCAST_MESSAGE_SUBJECT, KEY_BC_SUBJECT_ID + "=?",
				new String[] { String.valueOf(subjectID) });

	}

	/**
	 * Returns all messages of one subject, oldest first, each with its own delivered and seen
	 * counts.
	 */
	public ArrayList<HashMap<String, String>> fetchBroadcastMessage(String subID) {
		ArrayList<HashMap<String, String>> groups = new ArrayList<HashMap<String, String>>();

		// The two correlated subqueries count delivery rows for each message m by status; SQLite
		// matches table names without regard to case, so the lowercase names refer to the tables
		// created above. With three receivers, two marked Complete_Delivered and one
		// Complete_Seen, a message yields delivered 2 and seen 1.
		String query = "select *,(select count(*) from broadcast_group_messages_delivery where message_id=m.message_id and message_status='Complete_Delivered') as delivered,(select count(*) from broadcast_group_messages_delivery where message_id=m.message_id and message_status='Complete_Seen') as seen  from broadcast_group_messages as m  where SUBJECT_ID=?"
				+ " ORDER BY MESSAGE_TIME_STAMP";


		// An empty result leaves moveToFirst false, so the method returns an empty list, never
		// null.
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(subID) });
		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> info = new HashMap<String, String>();


				info.put(KEY_BC_GROUPID, cursor.getString(cursor.getColumnIndex(KEY_BC_GROUPID)));
				info.put(KEY_BC_SUBJECT_ID, cursor.getString(cursor.getColumnIndex(KEY_BC_SUBJECT_ID)));

				// The counts are read back as strings such as "2", because every map value is a
				// String.
				info.put("delivered", cursor.getString(cursor.getColumnIndex("delivered")));
				info.put("seen", cursor.getString(cursor.getColumnIndex("seen")));

				info.put(KEY_BC_MESSAGE_SUBJECT, cursor.getString(cursor.getColumnIndex(KEY_BC_MESSAGE_SUBJECT)));
				info.put(KEY_BC_MESSAGE_CONTENT, cursor.getString(cursor.getColumnIndex(KEY_BC_MESSAGE_CONTENT)));
				info.put(KEY_BC_MESSAGE_ID, cursor.getString(cursor.getColumnIndex(KEY_BC_MESSAGE_ID)));
				info.put(KEY_BC_MESSAGE_STATUS, cursor.getString(cursor.getColumnIndex(KEY_BC_MESSAGE_STATUS)));
				// Only the timestamp is reformatted for display; every other value is copied as
				// stored.
				info.put(KEY_BC_MESSAGE_TIME_STAMP, parseDateBroadcast(cursor.getString(cursor.getColumnIndex(KEY_BC_MESSAGE_TIME_STAMP))));

				groups.add(info);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return groups;

	}

	/**
	 * Lists every broadcast group, newest CREATED_TIME first.
	 */
	public ArrayList<HashMap<String, String>> fetchBroadcastGroups() {
		ArrayList<HashMap<String, String>> groups = new ArrayList<HashMap<String, String>>();
		// CREATED_TIME is returned raw, while LAST_MESSAGE_TIME is reformatted below.
		String query = "SELECT * FROM " + BROADCAST_GROUPS + " ORDER BY "
				+ KEY_BC_CREATED_TIME + " DESC";

		Cursor cursor = db.rawQuery(query, null);
		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> info = new HashMap<String, String>();
				info.put(KEY_BC_GROUPID,
						cursor.getString(cursor.getColumnIndex(KEY_BC_GROUPID)));
				info.put(KEY_BC_NAME,
						cursor.getString(cursor.getColumnIndex(KEY_BC_NAME)));
				info.put(KEY_BC_LAST_MESSAGE, cursor.getString(cursor
						.getColumnIndex(KEY_BC_LAST_MESSAGE)));
				info.put(KEY_BC_CREATED_TIME, cursor.getString(cursor
						.getColumnIndex(KEY_BC_CREATED_TIME)));

				// parseDateBroadcast receives null when the group has no last message time; what
				// it returns then depends on DateTimeUtils.
				info.put(KEY_BC_LAST_MESSAGE_TIME, parseDateBroadcast(cursor
						.getString(cursor.getColumnIndex(KEY_BC_LAST_MESSAGE_TIME))));
				info.put(KEY_BC_IS_PATIENT, cursor.getString(cursor.getColumnIndex(KEY_BC_IS_PATIENT)));
				groups.add(info);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return groups;

	}

	/**
	 * Returns one map per member jid of a group; a group with no members gives an empty list.
	 */
	public ArrayList<HashMap<String, String>> fetchBroadcastGroupMembers(String groupId) {
		ArrayList<HashMap<String, String>> groups = new ArrayList<HashMap<String, String>>();
		String query = "SELECT * FROM " + BROADCAST_GROUPS_MEMBERS +" where "+KEY_BC_GROUPID+"= ?";

		// The group id is bound as a parameter rather than concatenated into the SQL.
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(groupId) });
		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> info = new HashMap<String, String>();
				info.put(KEY_BC_GROUPID, cursor.getString(cursor.getColumnIndex(KEY_BC_GROUPID)));
				info.put(KEY_BC_MEMBER_JID, cursor.getString(cursor.getColumnIndex(KEY_BC_MEMBER_JID)));
				groups.add(info);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return groups;

	}

	/**
	 * The outbox lists subjects, not single messages, newest first.
	 */
	public ArrayList<HashMap<String, String>> fetchBroadcastGroups_outbox() {
		ArrayList<HashMap<String, String>> groups = new ArrayList<HashMap<String, String>>();
		// Ordering uses the stored MESSAGE_TIME_STAMP text, so the order is correct only if those
		// values sort as text in time order.
		String query = "SELECT * FROM " + BROADCAST_MESSAGE_SUBJECT
				+ " ORDER BY " + KEY_BC_MESSAGE_TIME_STAMP + " DESC";

		Cursor cursor = db.rawQuery(query, null);
		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> info = new HashMap<String, String>();
				info.put(KEY_BC_GROUPID, cursor.getString(cursor.getColumnIndex(KEY_BC_GROUPID)));
				info.put(KEY_BC_MESSAGE_CONTENT, cursor.getString(cursor.getColumnIndex(KEY_BC_MESSAGE_CONTENT)));
				info.put(KEY_BC_SUBJECT_ID, cursor.getString(cursor.getColumnIndex(KEY_BC_SUBJECT_ID)));
				info.put(KEY_BC_MESSAGE_TIME_STAMP, parseDateBroadcast(cursor.getString(cursor.getColumnIndex(KEY_BC_MESSAGE_TIME_STAMP))));
				info.put(KEY_BC_MESSAGE_SUBJECT, cursor.getString(cursor.getColumnIndex(KEY_BC_MESSAGE_SUBJECT)));
				groups.add(info);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return groups;

	}


	/**
	 * Reads one column of one broadcast group; column is concatenated into the SQL as a name, so
	 * it must be a real column of BROADCAST_GROUPS.
	 */
	public String getBroadcastInfo(String key, String column) {

		String result="";
		try {

			// GROUPID is the primary key, so at most one row comes back.
			String query = "Select " + column + " from "+ BROADCAST_GROUPS +
					" where "+KEY_BC_GROUPID+"=?";

			Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(key) });
			if (cursor.moveToFirst()) {
				do {
					// Keeps the first column of the last row read; with a SQL NULL value the
					// result is null rather than the empty default.
					result=cursor.getString(0);

				} while (cursor.moveToNext());
			}

			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns "" when no row matches or when the query throws.
		return result;

	}


	/***	Broadcasting Group code ends here **/


	void deleteAllRecordsOfBroadcast() {
		// Empties all five broadcast tables; if one delete throws, the error is printed and the
		// tables after it keep their rows.
		try {
			db.delete(BROADCAST_GROUP_MESSAGES, null, null);
			db.delete(BROADCAST_GROUP_MESSAGES_DELIVERY, null, null);
			db.delete(BROADCAST_GROUPS, null, null);
			db.delete(BROADCAST_GROUPS_MEMBERS, null, null);
			db.delete(BROADCAST_MESSAGE_SUBJECT, null, null);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Offline related functions
	 */

	void deleteAllRecordsOffline() {
		// Contacts are cleared before messages, so a failure on the second delete leaves messages
		// whose contactid no longer has a contact.
		try {
			db.delete(TABLE_OFFLINE_CONTACT, null, null);
			db.delete(TABLE_OFFLINE_MESSAGE, null, null);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Copies every row of the legacy chat table into TABLE_CHAT during the version 1 upgrade; all
	 * rows are loaded into memory before any insert.
	 */
	private void copyDatabaseToNewTable(SQLiteDatabase database)
	{
		ArrayList<HashMap<String, String>> chatValues = new ArrayList<HashMap<String, String>>();
		// Ordering by timestamp makes the inserts follow message time, oldest first.
		String selectQuery = "SELECT * FROM " + TABLE_CHAT_Previous
				+ " ORDER BY " + timestamp;
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> temp = new HashMap<String, String>();
                // Columns are read by position, so indexes 0 to 9 must match the layout of
                // CREATE_CHAT_TABLE_PREVIOUS; the map keys are the same strings as the column
                // constants.
                temp.put("userNameMe", cursor.getString(0));
                temp.put("userNameYou", cursor.getString(1));
                temp.put("getTextFirst", cursor.getString(2));
                temp.put("getTextSecond", cursor.getString(3));
				temp.put("status", cursor.getString(4));
				temp.put("inOutBound", cursor.getString(5));
				temp.put("thumb", cursor.getString(6));
				temp.put("url", cursor.getString(7));
                temp.put("position", cursor.getString(8));
                temp.put("timestamp", cursor.getString(9));
                chatValues.add(temp);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // The writes use the same handle that was passed in, so they happen inside the upgrade
        // transaction that onUpgrade runs in.
        insertDataToNewTable(chatValues, database);


	}


	/**
	 * Inserts one TABLE_CHAT row per map, in list order; the parameter db is the migration handle,
	 * not the field.
	 */
	private void insertDataToNewTable(final ArrayList<HashMap<String, String>> storesList, SQLiteDatabase db)
	{
		for (int i = 0; i < storesList.size(); i++) {
			HashMap<String, String> temp = storesList.get(i);
			String userMe = temp.get("userNameMe");
			String userYou = temp.get("userNameYou");
			String textFirst = temp.get("getTextFirst");
			String textSecond = temp.get("getTextSecond");
			String stat = temp.get("status");
			String inOutB = temp.get("inOutBound");
			String thum = temp.get("thumb");
			String myUrl = temp.get("url");
			String pos = temp.get("position");
			String tStamp = temp.get("timestamp");
			// The maps built by copyDatabaseToNewTable have no "messageID" entry, so msgID is null
			// and each row is stored with a NULL messageID.
			String msgID= temp.get("messageID");
            ContentValues values = new ContentValues();
            values.put(userNameMe, userMe);
            values.put(userNameYou, userYou);
            values.put(getTextFirst, textFirst);
            values.put(getTextSecond, textSecond);
            values.put(status, stat);
            values.put(inOutBound, inOutB);
            values.put(thumb, thum);
            values.put(url, myUrl);
            values.put(position, pos);
            values.put(timestamp, tStamp);
            values.put(messageID, msgID);
            // The result of insert is not checked, so a failed row is skipped and the loop goes on
            // to the next one.
            db.insert(TABLE_CHAT, null, values);
        }

	}

    /**
     * Passes the stored value and a display pattern to DateTimeUtils; in
     * java.text.SimpleDateFormat letters the pattern is short month, day, 12-hour clock and AM/PM
     * marker, with no year.
     */
    private static String parseDateToddMMyyyy(String time) {
        return DateTimeUtils.getRequiredTimestampFromTimestamp(time, "MMM dd hh:mm a");
    }

    /**
     * Public entry point used by the fetch methods to format every broadcast timestamp they
     * return; it only delegates.
     */
    @Deprecated
	public String parseDateBroadcast(String time) {
		return parseDateToddMMyyyy(time);
	}
    /**
     * Returns at most one broadcast message whose status is 'Retrying', as a list holding a single
     * map, or an empty list if there is none.
     */
    public ArrayList<HashMap<String, String>> fetchNotDeliveredBroadcast() {

        ArrayList<HashMap<String, String>> groups = new ArrayList<HashMap<String, String>>();

        // limit 1 without ORDER BY lets SQLite choose which retrying message comes back, so
        // repeated calls may return the same row until its status is changed.
        String query = "SELECT * FROM "
                + BROADCAST_GROUP_MESSAGES + " where  "
                + KEY_BC_MESSAGE_STATUS + " ='Retrying' limit 1";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> info = new HashMap<String, String>();
                info.put(KEY_BC_GROUPID, cursor.getString(cursor.getColumnIndex(KEY_BC_GROUPID)));
                info.put(KEY_BC_SUBJECT_ID, cursor.getString(cursor.getColumnIndex(KEY_BC_SUBJECT_ID)));
                info.put(KEY_BC_MESSAGE_SUBJECT, cursor.getString(cursor.getColumnIndex(KEY_BC_MESSAGE_SUBJECT)));
                info.put(KEY_BC_MESSAGE_CONTENT, cursor.getString(cursor.getColumnIndex(KEY_BC_MESSAGE_CONTENT)));
                info.put(KEY_BC_MESSAGE_ID, cursor.getString(cursor.getColumnIndex(KEY_BC_MESSAGE_ID)));
                info.put(KEY_BC_MESSAGE_STATUS, cursor.getString(cursor.getColumnIndex(KEY_BC_MESSAGE_STATUS)));
                info.put(KEY_BC_MESSAGE_TIME_STAMP, parseDateBroadcast(cursor.getString(cursor.getColumnIndex(KEY_BC_MESSAGE_TIME_STAMP))));
                groups.add(info);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return groups;

    }

}
