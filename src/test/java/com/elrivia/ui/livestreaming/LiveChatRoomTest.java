/*
 * Checks the chat room of a paid, on-air stream from the doctor's side. It sets up a signed-in
 * doctor, a local chat server with two users and one room, and a stream record whose roomid is
 * that room. The player page is reached through LiveSignUpTest.openTheLive. The test checks the
 * join line, an incoming message from the second user, and the doctor's own message sent through
 * the input dialog. It also checks that the last message in the client's room conversation carries
 * the sent text. Every list check is polled with waitFor, because rows appear after the events and
 * not at once.
 */
package com.elrivia.ui.livestreaming;

import com.elrivia.testsupport.doctor.DoctorScreens;
import static com.elrivia.ui.knowledge.KnowledgeTests.library;
import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.elrivia.base.DoctorUser;
import com.elrivia.database.UserManager;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;
import com.elrivia.ui.livestreaming.activity.LivePlayActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMLocalServer;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The chat room of a paid stream on air: the doctor joins it from the player page, talks and hears another member. */
@RunWith(ChatProgramRunner.class)
public class LiveChatRoomTest {

    @Test
    public void joinsTheRoomSendsAndReceives() throws Exception {
        DoctorApi.reset();
        DoctorApi.seedDoctor("doc1", "pw1", null);
        library("doc1", "pw1");
        RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirstIn", false).commit(); // the library's note was read before
        DoctorUser.getUser().setInfo(UserManager.INSTANCE.getUser()); // as the login does
        // The chat server is reset before the two users and the room are created.
        EMLocalServer.reset();
        EMLocalServer.registerUser("doc1", "pw1");
        EMLocalServer.registerUser("doc2", "pw2");
        String roomId = EMLocalServer.createChatRoom("糖尿病查房直播");
        // The room id returned above is stored as the stream's roomid, which is how the player
        // page knows which room to join. md5code carries the same status text that LiveSignUpTest
        // uses for a stream on air.
        DoctorApi.call("insert", "video", map("id", "502", "dir", "10407", "pid", "10407", "title", "糖尿病查房直播",
                "start_time", "2026-01-01 20:00", "price", "30", "md5code", "直播中", "roomid", roomId));
        // The order is inserted unpaid and then marked paid through the fake API, so no pay dialog
        // is involved.
        DoctorApi.call("insert", "order", map("order_id", "D502", "username", "doc1", "book_id", "502",
                "pay_action", "video_order", "is_pay", "0"));
        DoctorApi.call("markPaid", "D502");

        LivePlayActivity live = LiveSignUpTest.openTheLive("糖尿病查房直播");
        ((TabLayout) live.findViewById(R.id.tab_layout)).getTabAt(1).select();
        TextView input = live.findViewById(R.id.btn_input);
        // Nothing is sent until the input is enabled.
        waitFor(() -> input.isEnabled());
        RecyclerView list = live.findViewById(R.id.recycler_chat_list_view);
        // Rows are compared as whole strings, so the sender, the three spaces and the text must
        // match exactly.
        waitFor(() -> lines(list).contains("王医生   加入聊天室"));

        // The message is sent by doc2 through the server, standing for another member of the room.
        EMLocalServer.sendTextMessage("doc2", roomId, EMMessage.ChatType.ChatRoom, "血糖控制目标是多少");
        waitFor(() -> lines(list).contains("doc2   血糖控制目标是多少"));

        input.performClick();
        // The dialog is polled because it is attached by tag only after the click has been
        // handled.
        waitFor(() -> dialog(live) != null);
        DialogFragment dialog = dialog(live);
        ((EditText) dialog.getDialog().findViewById(R.id.et_message)).setText("空腹7以下");
        // The send button's id comes from the publicframework module's R class, where the dialog
        // layout defines it.
        dialog.getDialog().findViewById(com.calvono.publicframework.R.id.btn_send).performClick();
        waitFor(() -> lines(list).contains("王医生   空腹7以下"));
        List<EMMessage> sent = EMClient.getInstance().chatManager()
                .getConversation(roomId, EMConversation.EMConversationType.ChatRoom, false).getAllMessages();
        // The last message in the conversation is the one just sent.
        assertEquals("空腹7以下", ((EMTextMessageBody) sent.get(sent.size() - 1).getBody()).getMessage());
    }

    /**
     * Searches the child fragment manager of each top-level fragment for the "chatInput" tag and
     * returns null when none holds it; the waitFor above depends on that null.
     */
    private static DialogFragment dialog(LivePlayActivity live) {
        for (Fragment fragment : live.getSupportFragmentManager().getFragments()) {
            Fragment found = fragment.getChildFragmentManager().findFragmentByTag("chatInput");
            if (found != null) return (DialogFragment) found;
        }
        return null;
    }

    /**
     * Reads only the attached children, not the whole adapter, and casts each one to TextView, so
     * every chat row must be a plain TextView.
     */
    private static List<String> lines(RecyclerView list) {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) lines.add(((TextView) list.getChildAt(i)).getText().toString());
        return lines;
    }
}
