/*
 * Turns the root view of an inflated layout into the matching typed binding object for forty-two
 * layouts. It also translates between layout tags, layout resource ids and bindable property
 * names. A caller passes a layout resource id and a view. The static table
 * INTERNAL_LAYOUT_ID_LOOKUP turns the id into a small local number, and a switch on that number
 * picks a binding class. That class is built only if the root view's tag equals the expected
 * "layout/<name>_0" string. Two holder classes give reverse lookups: tag string to layout id, and
 * property index to property name.
 */
package com.elrivia.ui;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elrivia.ui.databinding.ActivityBroadcastMessagesChatBindingImpl;
import com.elrivia.ui.databinding.ActivityCreateChatBindingImpl;
import com.elrivia.ui.databinding.ActivityEmrExportBindingImpl;
import com.elrivia.ui.databinding.ActivityMessageRingtonesBindingImpl;
import com.elrivia.ui.databinding.ActivityScheduleADemoBindingImpl;
import com.elrivia.ui.databinding.BroadcastMessageToMeBindingImpl;
import com.elrivia.ui.databinding.CallHistoryBindingImpl;
import com.elrivia.ui.databinding.CallHistoryFromMeBindingImpl;
import com.elrivia.ui.databinding.CallHistoryToMeBindingImpl;
import com.elrivia.ui.databinding.ChatActivityBindingImpl;
import com.elrivia.ui.databinding.ChatFragmentBindingImpl;
import com.elrivia.ui.databinding.ContactItemBindingImpl;
import com.elrivia.ui.databinding.DialogEmrExportBindingImpl;
import com.elrivia.ui.databinding.FileFromMeBindingImpl;
import com.elrivia.ui.databinding.FileToMeBindingImpl;
import com.elrivia.ui.databinding.ForwardMessageBindingImpl;
import com.elrivia.ui.databinding.FragmentLoginBindingImpl;
import com.elrivia.ui.databinding.FragmentResetPasswordBindingImpl;
import com.elrivia.ui.databinding.FragmentResetPinBindingImpl;
import com.elrivia.ui.databinding.FragmentVerifyAccountBindingImpl;
import com.elrivia.ui.databinding.FragmentVerifyAccountCodeBindingImpl;
import com.elrivia.ui.databinding.FragmentVerifyAccountEmailOrPhoneBindingImpl;
import com.elrivia.ui.databinding.FragmentWelcomeBindingImpl;
import com.elrivia.ui.databinding.GroupActionItemBindingImpl;
import com.elrivia.ui.databinding.GroupChatActivityBindingImpl;
import com.elrivia.ui.databinding.GroupMembersActivityBindingImpl;
import com.elrivia.ui.databinding.GroupMembersItemBindingImpl;
import com.elrivia.ui.databinding.ImageViewerActivityBindingImpl;
import com.elrivia.ui.databinding.InboxActivityBindingImpl;
import com.elrivia.ui.databinding.InboxAdapterItemBindingImpl;
import com.elrivia.ui.databinding.IncomingVideoCallActivityBindingImpl;
import com.elrivia.ui.databinding.ItemBroadcastMessageAttachmentBindingImpl;
import com.elrivia.ui.databinding.ItemVideoCallMemberPreviewBindingImpl;
import com.elrivia.ui.databinding.MemberChatMessageBindingImpl;
import com.elrivia.ui.databinding.MembersMessageStatusBindingImpl;
import com.elrivia.ui.databinding.MyChatMessageBindingImpl;
import com.elrivia.ui.databinding.ReadbyMembersActivityBindingImpl;
import com.elrivia.ui.databinding.RoomItemBindingImpl;
import com.elrivia.ui.databinding.UserItemBindingImpl;
import com.elrivia.ui.databinding.UserListItemBindingImpl;
import com.elrivia.ui.databinding.VideoCallActivityBindingImpl;
import com.elrivia.ui.databinding.ViewToolbarBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Its overridden methods are the entry points the data binding library calls through
 * DataBinderMapper. It holds no instance state, and every lookup reads static tables filled once
 * in static initializers and only read afterwards. The resource-id table, the switch and the tag
 * table must stay in step: a layout added to one must be added to all three.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers run from 1 to 42 with no gaps and no zero. Zero is reserved because
   * SparseIntArray.get returns 0 for a missing key, and getDataBinder treats any value not above 0
   * as an unknown layout. Each number is used twice: once as a value in INTERNAL_LAYOUT_ID_LOOKUP
   * and once as a case label in the switch.
   */
  private static final int LAYOUT_ACTIVITYBROADCASTMESSAGESCHAT = 1;

  private static final int LAYOUT_ACTIVITYCREATECHAT = 2;

  private static final int LAYOUT_ACTIVITYEMREXPORT = 3;

  private static final int LAYOUT_ACTIVITYMESSAGERINGTONES = 4;

  private static final int LAYOUT_ACTIVITYSCHEDULEADEMO = 5;

  private static final int LAYOUT_BROADCASTMESSAGETOME = 6;

  private static final int LAYOUT_CALLHISTORY = 7;

  private static final int LAYOUT_CALLHISTORYFROMME = 8;

  private static final int LAYOUT_CALLHISTORYTOME = 9;

  private static final int LAYOUT_CHATACTIVITY = 10;

  private static final int LAYOUT_CHATFRAGMENT = 11;

  private static final int LAYOUT_CONTACTITEM = 12;

  private static final int LAYOUT_DIALOGEMREXPORT = 13;

  private static final int LAYOUT_FILEFROMME = 14;

  private static final int LAYOUT_FILETOME = 15;

  private static final int LAYOUT_FORWARDMESSAGE = 16;

  private static final int LAYOUT_FRAGMENTLOGIN = 17;

  private static final int LAYOUT_FRAGMENTRESETPASSWORD = 18;

  private static final int LAYOUT_FRAGMENTRESETPIN = 19;

  private static final int LAYOUT_FRAGMENTVERIFYACCOUNT = 20;

  private static final int LAYOUT_FRAGMENTVERIFYACCOUNTCODE = 21;

  private static final int LAYOUT_FRAGMENTVERIFYACCOUNTEMAILORPHONE = 22;

  private static final int LAYOUT_FRAGMENTWELCOME = 23;

  private static final int LAYOUT_GROUPACTIONITEM = 24;

  private static final int LAYOUT_GROUPCHATACTIVITY = 25;

  private static final int LAYOUT_GROUPMEMBERSACTIVITY = 26;

  private static final int LAYOUT_GROUPMEMBERSITEM = 27;

  private static final int LAYOUT_IMAGEVIEWERACTIVITY = 28;

  private static final int LAYOUT_INBOXACTIVITY = 29;

  private static final int LAYOUT_INBOXADAPTERITEM = 30;

  private static final int LAYOUT_INCOMINGVIDEOCALLACTIVITY = 31;

  private static final int LAYOUT_ITEMBROADCASTMESSAGEATTACHMENT = 32;

  private static final int LAYOUT_ITEMVIDEOCALLMEMBERPREVIEW = 33;

  private static final int LAYOUT_MEMBERCHATMESSAGE = 34;

  private static final int LAYOUT_MEMBERSMESSAGESTATUS = 35;

  private static final int LAYOUT_MYCHATMESSAGE = 36;

  private static final int LAYOUT_READBYMEMBERSACTIVITY = 37;

  private static final int LAYOUT_ROOMITEM = 38;

  private static final int LAYOUT_USERITEM = 39;

  private static final int LAYOUT_USERLISTITEM = 40;

  private static final int LAYOUT_VIDEOCALLACTIVITY = 41;

  private static final int LAYOUT_VIEWTOOLBAR = 42;

  /**
   * Maps an R.layout resource id to one of the local numbers above. The initial capacity of 42
   * matches the number of put calls below, and any id not put here reads back as 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(42);

  static {
    // Each put pairs a layout resource with its local number. A layout left out here is never
    // reached by the switch even if it has a case, because the lookup yields 0 and getDataBinder
    // returns null.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_broadcast_messages_chat, LAYOUT_ACTIVITYBROADCASTMESSAGESCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_create_chat, LAYOUT_ACTIVITYCREATECHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_emr_export, LAYOUT_ACTIVITYEMREXPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_message_ringtones, LAYOUT_ACTIVITYMESSAGERINGTONES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_schedule_a_demo, LAYOUT_ACTIVITYSCHEDULEADEMO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.broadcast_message_to_me, LAYOUT_BROADCASTMESSAGETOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.call_history, LAYOUT_CALLHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.call_history_from_me, LAYOUT_CALLHISTORYFROMME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.call_history_to_me, LAYOUT_CALLHISTORYTOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_activity, LAYOUT_CHATACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_fragment, LAYOUT_CHATFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.contact_item, LAYOUT_CONTACTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_emr_export, LAYOUT_DIALOGEMREXPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.file_from_me, LAYOUT_FILEFROMME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.file_to_me, LAYOUT_FILETOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.forward_message, LAYOUT_FORWARDMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_login, LAYOUT_FRAGMENTLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_reset_password, LAYOUT_FRAGMENTRESETPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_reset_pin, LAYOUT_FRAGMENTRESETPIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_verify_account, LAYOUT_FRAGMENTVERIFYACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_verify_account_code, LAYOUT_FRAGMENTVERIFYACCOUNTCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_verify_account_email_or_phone, LAYOUT_FRAGMENTVERIFYACCOUNTEMAILORPHONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_welcome, LAYOUT_FRAGMENTWELCOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.group_action_item, LAYOUT_GROUPACTIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.group_chat_activity, LAYOUT_GROUPCHATACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.group_members_activity, LAYOUT_GROUPMEMBERSACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.group_members_item, LAYOUT_GROUPMEMBERSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.image_viewer_activity, LAYOUT_IMAGEVIEWERACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.inbox_activity, LAYOUT_INBOXACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.inbox_adapter_item, LAYOUT_INBOXADAPTERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.incoming_video_call_activity, LAYOUT_INCOMINGVIDEOCALLACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_broadcast_message_attachment, LAYOUT_ITEMBROADCASTMESSAGEATTACHMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_video_call_member_preview, LAYOUT_ITEMVIDEOCALLMEMBERPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.member_chat_message, LAYOUT_MEMBERCHATMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.members_message_status, LAYOUT_MEMBERSMESSAGESTATUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.my_chat_message, LAYOUT_MYCHATMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.readby_members_activity, LAYOUT_READBYMEMBERSACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.room_item, LAYOUT_ROOMITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_item, LAYOUT_USERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_list_item, LAYOUT_USERLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.video_call_activity, LAYOUT_VIDEOCALLACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_toolbar, LAYOUT_VIEWTOOLBAR);
  }

  /**
   * Builds the binding for a single root view. The layout id is first narrowed to a local number.
   * The view's tag is then required and compared to the one string that layout's root carries, and
   * only an exact match constructs the binding, with the component and view passed through
   * unchanged. Example: layoutId R.layout.contact_item gives 12, which selects the
   * LAYOUT_CONTACTITEM case, and tag "layout/contact_item_0" returns a new ContactItemBindingImpl.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id not in the table reads back as 0. It skips the whole block and ends at the final
    // return null, so unknown layouts never reach the tag check.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known, so views of other layouts are not required
      // to carry one.
      final Object tag = view.getTag();
      // A missing tag throws a plain RuntimeException, unlike the IllegalArgumentException thrown
      // below when a tag is present but wrong. A caller catching only IllegalArgumentException
      // will not catch this one.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case follows one pattern: compare the tag, construct the binding on a match,
      // otherwise throw with the received tag in the message. Every case block ends in return or
      // throw, so none falls through to the next.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBROADCASTMESSAGESCHAT: {
          // The literal is the receiver of equals, so some tags simply compare false and lead to
          // the throw rather than a ClassCastException. This covers a tag that is not a String and
          // a String with another suffix such as _1.
          if ("layout/activity_broadcast_messages_chat_0".equals(tag)) {
            return new ActivityBroadcastMessagesChatBindingImpl(component, view);
          }
          // Throwing here instead of returning null makes a known layout with a wrong tag fail at
          // once. It is not passed on as if the layout were unknown.
          throw new IllegalArgumentException("The tag for activity_broadcast_messages_chat is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCREATECHAT: {
          if ("layout/activity_create_chat_0".equals(tag)) {
            return new ActivityCreateChatBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_create_chat is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEMREXPORT: {
          if ("layout/activity_emr_export_0".equals(tag)) {
            return new ActivityEmrExportBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_emr_export is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMESSAGERINGTONES: {
          if ("layout/activity_message_ringtones_0".equals(tag)) {
            return new ActivityMessageRingtonesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_message_ringtones is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSCHEDULEADEMO: {
          if ("layout/activity_schedule_a_demo_0".equals(tag)) {
            return new ActivityScheduleADemoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_schedule_a_demo is invalid. Received: " + tag);
        }
        case  LAYOUT_BROADCASTMESSAGETOME: {
          if ("layout/broadcast_message_to_me_0".equals(tag)) {
            return new BroadcastMessageToMeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for broadcast_message_to_me is invalid. Received: " + tag);
        }
        // call_history, call_history_from_me and call_history_to_me are three separate layouts,
        // each with its own number, tag and binding class. Matching uses whole-string equality, so
        // one tag never selects a layout whose name is only a prefix of it.
        case  LAYOUT_CALLHISTORY: {
          if ("layout/call_history_0".equals(tag)) {
            return new CallHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for call_history is invalid. Received: " + tag);
        }
        case  LAYOUT_CALLHISTORYFROMME: {
          if ("layout/call_history_from_me_0".equals(tag)) {
            return new CallHistoryFromMeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for call_history_from_me is invalid. Received: " + tag);
        }
        case  LAYOUT_CALLHISTORYTOME: {
          if ("layout/call_history_to_me_0".equals(tag)) {
            return new CallHistoryToMeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for call_history_to_me is invalid. Received: " + tag);
        }
        case  LAYOUT_CHATACTIVITY: {
          if ("layout/chat_activity_0".equals(tag)) {
            return new ChatActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for chat_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_CHATFRAGMENT: {
          if ("layout/chat_fragment_0".equals(tag)) {
            return new ChatFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for chat_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTACTITEM: {
          if ("layout/contact_item_0".equals(tag)) {
            return new ContactItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for contact_item is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGEMREXPORT: {
          if ("layout/dialog_emr_export_0".equals(tag)) {
            return new DialogEmrExportBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_emr_export is invalid. Received: " + tag);
        }
        case  LAYOUT_FILEFROMME: {
          if ("layout/file_from_me_0".equals(tag)) {
            return new FileFromMeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for file_from_me is invalid. Received: " + tag);
        }
        case  LAYOUT_FILETOME: {
          if ("layout/file_to_me_0".equals(tag)) {
            return new FileToMeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for file_to_me is invalid. Received: " + tag);
        }
        case  LAYOUT_FORWARDMESSAGE: {
          if ("layout/forward_message_0".equals(tag)) {
            return new ForwardMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for forward_message is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOGIN: {
          if ("layout/fragment_login_0".equals(tag)) {
            return new FragmentLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRESETPASSWORD: {
          if ("layout/fragment_reset_password_0".equals(tag)) {
            return new FragmentResetPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_reset_password is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRESETPIN: {
          if ("layout/fragment_reset_pin_0".equals(tag)) {
            return new FragmentResetPinBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_reset_pin is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVERIFYACCOUNT: {
          if ("layout/fragment_verify_account_0".equals(tag)) {
            return new FragmentVerifyAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_verify_account is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVERIFYACCOUNTCODE: {
          if ("layout/fragment_verify_account_code_0".equals(tag)) {
            return new FragmentVerifyAccountCodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_verify_account_code is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVERIFYACCOUNTEMAILORPHONE: {
          if ("layout/fragment_verify_account_email_or_phone_0".equals(tag)) {
            return new FragmentVerifyAccountEmailOrPhoneBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_verify_account_email_or_phone is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWELCOME: {
          if ("layout/fragment_welcome_0".equals(tag)) {
            return new FragmentWelcomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_welcome is invalid. Received: " + tag);
        }
        case  LAYOUT_GROUPACTIONITEM: {
          if ("layout/group_action_item_0".equals(tag)) {
            return new GroupActionItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for group_action_item is invalid. Received: " + tag);
        }
        case  LAYOUT_GROUPCHATACTIVITY: {
          if ("layout/group_chat_activity_0".equals(tag)) {
            return new GroupChatActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for group_chat_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_GROUPMEMBERSACTIVITY: {
          if ("layout/group_members_activity_0".equals(tag)) {
            return new GroupMembersActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for group_members_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_GROUPMEMBERSITEM: {
          if ("layout/group_members_item_0".equals(tag)) {
            return new GroupMembersItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for group_members_item is invalid. Received: " + tag);
        }
        case  LAYOUT_IMAGEVIEWERACTIVITY: {
          if ("layout/image_viewer_activity_0".equals(tag)) {
            return new ImageViewerActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for image_viewer_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_INBOXACTIVITY: {
          if ("layout/inbox_activity_0".equals(tag)) {
            return new InboxActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for inbox_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_INBOXADAPTERITEM: {
          if ("layout/inbox_adapter_item_0".equals(tag)) {
            return new InboxAdapterItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for inbox_adapter_item is invalid. Received: " + tag);
        }
        case  LAYOUT_INCOMINGVIDEOCALLACTIVITY: {
          if ("layout/incoming_video_call_activity_0".equals(tag)) {
            return new IncomingVideoCallActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for incoming_video_call_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBROADCASTMESSAGEATTACHMENT: {
          if ("layout/item_broadcast_message_attachment_0".equals(tag)) {
            return new ItemBroadcastMessageAttachmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_broadcast_message_attachment is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMVIDEOCALLMEMBERPREVIEW: {
          if ("layout/item_video_call_member_preview_0".equals(tag)) {
            return new ItemVideoCallMemberPreviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_video_call_member_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_MEMBERCHATMESSAGE: {
          if ("layout/member_chat_message_0".equals(tag)) {
            return new MemberChatMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for member_chat_message is invalid. Received: " + tag);
        }
        case  LAYOUT_MEMBERSMESSAGESTATUS: {
          if ("layout/members_message_status_0".equals(tag)) {
            return new MembersMessageStatusBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for members_message_status is invalid. Received: " + tag);
        }
        case  LAYOUT_MYCHATMESSAGE: {
          if ("layout/my_chat_message_0".equals(tag)) {
            return new MyChatMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for my_chat_message is invalid. Received: " + tag);
        }
        case  LAYOUT_READBYMEMBERSACTIVITY: {
          if ("layout/readby_members_activity_0".equals(tag)) {
            return new ReadbyMembersActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for readby_members_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMITEM: {
          if ("layout/room_item_0".equals(tag)) {
            return new RoomItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for room_item is invalid. Received: " + tag);
        }
        case  LAYOUT_USERITEM: {
          if ("layout/user_item_0".equals(tag)) {
            return new UserItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_item is invalid. Received: " + tag);
        }
        case  LAYOUT_USERLISTITEM: {
          if ("layout/user_list_item_0".equals(tag)) {
            return new UserListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIDEOCALLACTIVITY: {
          if ("layout/video_call_activity_0".equals(tag)) {
            return new VideoCallActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for video_call_activity is invalid. Received: " + tag);
        }
        // LAYOUT_VIEWTOOLBAR is the highest number, 42, which equals the count of layouts. A new
        // layout would take 43 and need its own case here, its own put above, and its own key in
        // InnerLayoutIdLookup.
        case  LAYOUT_VIEWTOOLBAR: {
          if ("layout/view_toolbar_0".equals(tag)) {
            return new ViewToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_toolbar is invalid. Received: " + tag);
        }
      }
    }
    // Reached when the layout id is absent from the table. A local number with no matching case
    // label would also end here, but that cannot happen while every number from 1 to 42 has a
    // case.
    return null;
  }

  /**
   * Variant for several root views. It returns null at once for a null or empty array. For a known
   * layout it then requires a tag on the first view and throws if there is none. It constructs no
   * binding: every path that does not throw returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The length check comes before views[0] is read, so an empty array cannot raise
    // ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is inspected; the remaining views in the array are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        // Same missing-tag failure as the single-view method, so both variants reject an untagged
        // first root of a known layout in the same way.
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverses the tag check, turning a root tag string into its R.layout id through
   * InnerLayoutIdLookup. A null tag or any string not in the table gives 0. Example:
   * "layout/view_toolbar_0" returns R.layout.view_toolbar, while "layout/view_toolbar_1" returns
   * 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // The early return keeps a null tag away from the map. A HashMap with no null key would return
    // null for it anyway, so the result would still be 0.
    if (tag == null) {
      return 0;
    }
    // The first use of InnerLayoutIdLookup runs its static initializer. The map is therefore built
    // on the first call here rather than when this class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check must come before unboxing. Returning tmpVal directly as an int when it is
    // null would throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Gives the property name for a bindable index from InnerBrLookup; for example, 19 gives
   * "viewModel" and 0 gives "_all". SparseArray.get returns null for any index not put there, such
   * as 21 or a negative value, and that null is returned as is.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list holds exactly one mapper, the base-adapters mapper from the data binding library,
    // created fresh on each call. The capacity of 1 matches that single add.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the bindable property names for indexes 0 to 20 in a SparseArray sized 21. As a nested
   * static class it is initialized only when convertBrIdToString first reads sKeys.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(21);

    static {
      // Index 0 holds the whole-object name "_all". The names at 1 to 20 are in alphabetical
      // order, and each index maps to exactly one name.
      sKeys.put(0, "_all");
      sKeys.put(1, "clicker");
      sKeys.put(2, "contactDetail");
      sKeys.put(3, "contactDetails");
      sKeys.put(4, "conversation");
      sKeys.put(5, "emrExportSelected");
      sKeys.put(6, "icon");
      sKeys.put(7, "items");
      sKeys.put(8, "message");
      sKeys.put(9, "name");
      sKeys.put(10, "newConversationClicker");
      sKeys.put(11, "onClick");
      sKeys.put(12, "optionLayoutVisibility");
      sKeys.put(13, "presenter");
      sKeys.put(14, "room");
      sKeys.put(15, "roomContact");
      sKeys.put(16, "stableContact");
      sKeys.put(17, "text");
      sKeys.put(18, "userLastDeliveryEvent");
      sKeys.put(19, "viewModel");
      sKeys.put(20, "vm");
    }
  }

  /**
   * Tag-to-layout-id map read by getLayoutId. Its 42 keys are exactly the strings the switch in
   * getDataBinder compares against. A tag accepted there therefore resolves here to the same
   * R.layout id that led to that case.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(42);

    static {
      // Each key is the layout file name wrapped as "layout/" + name + "_0". Renaming a layout
      // means changing three things together: the key here, the string in its switch case, and the
      // R.layout reference.
      sKeys.put("layout/activity_broadcast_messages_chat_0", R.layout.activity_broadcast_messages_chat);
      sKeys.put("layout/activity_create_chat_0", R.layout.activity_create_chat);
      sKeys.put("layout/activity_emr_export_0", R.layout.activity_emr_export);
      sKeys.put("layout/activity_message_ringtones_0", R.layout.activity_message_ringtones);
      sKeys.put("layout/activity_schedule_a_demo_0", R.layout.activity_schedule_a_demo);
      sKeys.put("layout/broadcast_message_to_me_0", R.layout.broadcast_message_to_me);
      sKeys.put("layout/call_history_0", R.layout.call_history);
      sKeys.put("layout/call_history_from_me_0", R.layout.call_history_from_me);
      sKeys.put("layout/call_history_to_me_0", R.layout.call_history_to_me);
      sKeys.put("layout/chat_activity_0", R.layout.chat_activity);
      sKeys.put("layout/chat_fragment_0", R.layout.chat_fragment);
      sKeys.put("layout/contact_item_0", R.layout.contact_item);
      sKeys.put("layout/dialog_emr_export_0", R.layout.dialog_emr_export);
      sKeys.put("layout/file_from_me_0", R.layout.file_from_me);
      sKeys.put("layout/file_to_me_0", R.layout.file_to_me);
      sKeys.put("layout/forward_message_0", R.layout.forward_message);
      sKeys.put("layout/fragment_login_0", R.layout.fragment_login);
      sKeys.put("layout/fragment_reset_password_0", R.layout.fragment_reset_password);
      sKeys.put("layout/fragment_reset_pin_0", R.layout.fragment_reset_pin);
      sKeys.put("layout/fragment_verify_account_0", R.layout.fragment_verify_account);
      sKeys.put("layout/fragment_verify_account_code_0", R.layout.fragment_verify_account_code);
      sKeys.put("layout/fragment_verify_account_email_or_phone_0", R.layout.fragment_verify_account_email_or_phone);
      sKeys.put("layout/fragment_welcome_0", R.layout.fragment_welcome);
      sKeys.put("layout/group_action_item_0", R.layout.group_action_item);
      sKeys.put("layout/group_chat_activity_0", R.layout.group_chat_activity);
      sKeys.put("layout/group_members_activity_0", R.layout.group_members_activity);
      sKeys.put("layout/group_members_item_0", R.layout.group_members_item);
      sKeys.put("layout/image_viewer_activity_0", R.layout.image_viewer_activity);
      sKeys.put("layout/inbox_activity_0", R.layout.inbox_activity);
      sKeys.put("layout/inbox_adapter_item_0", R.layout.inbox_adapter_item);
      sKeys.put("layout/incoming_video_call_activity_0", R.layout.incoming_video_call_activity);
      sKeys.put("layout/item_broadcast_message_attachment_0", R.layout.item_broadcast_message_attachment);
      sKeys.put("layout/item_video_call_member_preview_0", R.layout.item_video_call_member_preview);
      sKeys.put("layout/member_chat_message_0", R.layout.member_chat_message);
      sKeys.put("layout/members_message_status_0", R.layout.members_message_status);
      sKeys.put("layout/my_chat_message_0", R.layout.my_chat_message);
      sKeys.put("layout/readby_members_activity_0", R.layout.readby_members_activity);
      sKeys.put("layout/room_item_0", R.layout.room_item);
      sKeys.put("layout/user_item_0", R.layout.user_item);
      sKeys.put("layout/user_list_item_0", R.layout.user_list_item);
      sKeys.put("layout/video_call_activity_0", R.layout.video_call_activity);
      sKeys.put("layout/view_toolbar_0", R.layout.view_toolbar);
    }
  }
}
