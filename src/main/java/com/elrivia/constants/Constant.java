/*
 * Groups the values shared by the chat and messaging code: intent extra keys, chat type codes,
 * broadcast action names, list item ids, message attribute keys, picture paths and image layout
 * sizes. Sender and receiver match on these exact strings and numbers, so both sides must use the
 * same constant.
 */
package com.elrivia.constants;

public class Constant {
	
	public static final boolean FORMAL = true;
	
	public static final String END_POINT = "https://oss-cn-hangzhou.aliyuncs.com";

	public static final String BUCKET_NAME = "YOUR_BUCKET_NAME";

	/**
	 * 定义extra参数前缀
	 */
	public static final String EXTRA_CHAT_TYPE = "chatType";

	public static final String EXTRA_CHAT_NAME = "name";

	/**
	 * 聊天类型：单聊
	 */
	public static final int CHATTYPE_SINGLE = 1;

	/**
	 * 聊天类型：群聊
	 */
	public static final int CHATTYPE_GROUP = 2;

	/**
	 * 聊天类型：聊天室
	 */
	public static final int CHATTYPE_CHATROOM = 3;

	/**
	 * 针对单聊传递参数，用于传递聊天人或群id
	 */
	public static final String EXTRA_USER_ID = "userId";

	/**
	 * 判断帐号是否被移除的广播action
	 */
	public static final String ACCOUNT_REMOVED = "account_removed";

	/**
	 * 判断帐号是否在另一台设备登录的广播action，这时同样会被踢下线
	 */
	public static final String ACCOUNT_CONFLICT = "conflict";

	/**
	 * 判断帐号是否被禁止的广播action
	 */
	public static final String ACCOUNT_FORBIDDEN = "user_forbidden";

	/**
	 * 通知联系人发生变化的广播action
	 */
	public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";

	/**
	 * 通知群组发生变化的广播action
	 */
	public static final String ACTION_GROUP_CHANAGED = "action_group_changed";

	/**
	 * 好友请求
	 */
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";

	/**
	 * 群聊
	 */
	public static final String GROUP_USERNAME = "item_groups";
	/**
	 * 聊天室
	 */
	public static final String CHAT_ROOM = "item_chatroom";
	/**
	 * 聊天机器人
	 */
	public static final String CHAT_ROBOT = "item_robots";

	/**
	 * 消息扩展 该条消息是语音通话
	 */
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	/**
	 * Video-call counterpart of the voice-call key above; a message carries one of these as an
	 * extension attribute.
	 */
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";


	// 新社会医事宝图片路径
	public static final String NEW_EXTRA_PIC_PATH_YSB = "/storage/emulated/0/DoctorAideImg/CameraImg/qianzhang/";
	// 新健康宝图片路径
	public static final String NEW_EXTRA_PIC_PATH_JKB = "/storage/emulated/0/DoctorAideImg/CameraImg/qianzhang/";

	/**
	 * 90 by 135 gives a 2:3 width-to-height ratio; the values are floats, so they can be scaled
	 * before use, and no unit is fixed here.
	 */
	public static final float IAMGE_WIDTH = 90;
	public static final  float IAMGE_HEIGHT = 135;
	public static final  float IAMGE_MARGIN = 5;
	// 旧医事宝图片路径
	public static final String OLD_EXTRA_PIC_PATH_YSB ="/upload/patient/";
	// 旧健康宝图片路径
	public static final String OLD_EXTRA_PIC_PATH_JKB = "/upload/patient/";

	/**
	 * Named like the other MESSAGE_ATTR keys, but its text carries an "em_" prefix.
	 */
	public static final String MESSAGE_ATTR_IS_SPELL_GROUP_SHARE = "em_is_spell_group_share";
	
}
