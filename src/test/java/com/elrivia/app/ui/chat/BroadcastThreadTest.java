package com.elrivia.app.ui.chat;

import android.content.Context;

import com.elrivia.staffModule.CommonClass;
import com.elrivia.testsupport.chat.ChatPeer;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.standin.chatapi.ChatApiServer;
import com.velsavio.xmppclient.DateTimeUtils;

import org.jivesoftware.smack.StanzaCollector;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.address.packet.MultipleAddresses;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A broadcast a colleague sent stands in the member's inbox as the broadcast thread, which opens in the broadcast chat. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BroadcastThreadTest {

    @Test
    public void aReceivedBroadcastOpensFromTheInboxInTheBroadcastChat() throws Exception {
        ChatApiServer api = ChatServers.start();
        String sender = ChatServers.uniqueName("bcast");
        String member = ChatServers.uniqueName("bmember");
        ChatServers.createUser(sender, "Secret#1").broadcastEnabled = true;
        ChatServers.createUser(member, "Secret#1");
        api.addHospital(77, "Mercy Hospital");
        api.addUserToHospital(member, 77);

        // the sender's broadcast as the broadcast screen builds it (ChatBroadcastTest sends one from that screen);
        // the sender also takes a copy, which tells that the multicast service has passed it on (and the member's archive holds it)
        XMPPTCPConnection from = ChatServers.session(sender, "Secret#1");
        try {
            StanzaCollector copy = from.createStanzaCollector(StanzaTypeFilter.MESSAGE);
            Context app = RuntimeEnvironment.getApplication();
            String id = String.valueOf(System.currentTimeMillis());
            Message broadcast = new Message();
            broadcast.setStanzaId(id);
            broadcast.setTo(JidCreate.bareFrom("chatserver.example"));
            broadcast.addSubject(null, "Night shift");
            broadcast.addBody(null, new CommonClass(app).getMessageContent_broadcast(id, "Meeting at eight",
                    DateTimeUtils.getTimestampFromDate(), "Night shift", ChatPeer.jid(sender), "g1", id + "_g1"));
            MultipleAddresses addresses = new MultipleAddresses();
            addresses.addAddress(MultipleAddresses.Type.to, JidCreate.from(ChatPeer.jid(member)), null, null, false, null);
            addresses.addAddress(MultipleAddresses.Type.to, from.getUser(), null, null, false, null);
            broadcast.addExtension(addresses);
            from.sendStanza(broadcast);
            assertNotNull("the multicast service passed nothing on", copy.nextResult(20000));
        } finally {
            from.disconnect();
        }

        ChatScreens screens = ChatScreens.signIn(member, "Secret#1");

        screens.openInbox();
        // the inbox names the thread and shows a broadcast (version 7) as "View Message"
        assertTrue(screens.texts().toString(), screens.until(() -> screens.texts().contains("Broadcast Message")
                && screens.texts().contains("View Message"), 30));
        screens.tap("Broadcast Message");
        screens.reach(BroadcastMessagesChatActivity.class);
        assertTrue(screens.texts().toString(), screens.until(() -> screens.texts().contains("Night shift")
                && screens.texts().contains("Meeting at eight"), 10));
    }
}
