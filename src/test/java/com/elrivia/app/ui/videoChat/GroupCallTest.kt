package com.elrivia.app.ui.videoChat

import android.Manifest
import android.view.View
import com.elrivia.testsupport.chat.ChatProgramRunner
import com.elrivia.testsupport.chat.ChatScreens
import com.elrivia.testsupport.chat.ChatServers
import com.elrivia.testsupport.chat.answeringClient
import com.elrivia.ui.R
import com.elrivia.webRtc.Mapper
import com.velsavio.domain.model.WebRtcPayload
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import java.util.UUID

/** A call placed in a group's chat room rings a member: answered, the member offers the caller the call in the room, the caller answers there and the call connects; hung up, the room is told the member left. */
@RunWith(ChatProgramRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class GroupCallTest {

    @Test
    fun aGroupCallRingsAMemberWhoAnswersConnectsAndWhoseHangingUpTellsTheRoom() {
        val api = ChatServers.start()
        api.enableFeature("telemed", true)
        val ann = ChatServers.uniqueName("ann")
        ChatServers.createUser(ann, "Secret#1")
        val screens = ChatScreens.signIn(ann, "Secret#1")
        shadowOf(screens.top().application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS)
        val bob = ChatServers.wroteTo(ann, ChatServers.uniqueName("bob"), "Secret#2")
        val carol = ChatServers.uniqueName("carol")
        ChatServers.wroteTo(ann, carol, "Secret#3").signOut()
        try {
            val room = ChatScreens.conversation(screens.newGroup(bob.name, carol)).jid.name
            assertTrue(screens.until({ api.room(room)?.members?.containsKey(bob.name) == true }, 10))
            bob.joinRoom(room)

            // bob calls the group: ann's phone rings and she answers
            val callId = UUID.randomUUID().toString()
            bob.sendRoomCallSignal(room, WebRtcPayload.getGroupOffer(callId))
            val ringing = screens.reach(IncomingCallActivity::class.java)
            assertTrue(screens.until({ ringing.findViewById<View>(R.id.btAnswer).isEnabled }, 10))
            ringing.findViewById<View>(R.id.btAnswer).performClick()
            val call = screens.reach(VideoCallActivity::class.java)

            // ann (before bob by name) offers bob the call in the group's room; bob answers there and the call connects
            var offer: WebRtcPayload? = null
            assertTrue("bob got no offer in the room", screens.until({
                offer = bob.received.mapNotNull { signalOf(it.text) }.firstOrNull { it.enumType == WebRtcPayload.Type.OFFER && it.callId == callId && it.toUsername == bob.name }
                offer != null
            }, 20))
            val bobClient = answeringClient(ann, callId) { bob.sendRoomCallSignal(room, it) }
            bobClient.setRemoteDescription(Mapper.toSessionDescription(offer!!), ann)
            val preview = call.findViewById<View>(R.id.previewLayout21)
            val usedIces = HashSet<String>()
            val deadline = System.currentTimeMillis() + 30_000
            while (!screens.until({ preview.isShown && preview.tag == bob.name }, 1)) {
                assertTrue("the group call did not connect", System.currentTimeMillis() < deadline)
                bob.received.mapNotNull { signalOf(it.text) }
                    .filter { it.enumType == WebRtcPayload.Type.ICE && it.toUsername == bob.name && usedIces.add("${it.sdpMid} ${it.sdpMLineIndex} ${it.sdp}") }
                    .forEach { bobClient.addRemoteIceCandidate(Mapper.toIce(it), ann) }
            }

            // ann hangs up: the group's room is told she left, and her call screen closes
            call.findViewById<View>(R.id.btHungUp).performClick()
            assertTrue("bob was not told ann left", screens.until({
                bob.received.any { signalOf(it.text)?.let { p -> p.enumType == WebRtcPayload.Type.GROUP_DECLINE && p.callId == callId } == true }
            }, 10))
            assertTrue("ann's call stayed", screens.until({ call.isFinishing }, 10))
            bobClient.close()
        } finally {
            bob.signOut()
        }
    }

    private fun signalOf(text: String): WebRtcPayload? = try {
        val body = JSONObject(text)
        WebRtcPayload.fromString((if (body.has("content")) body.getJSONObject("content") else body).toString())
    } catch (notSignal: Exception) {
        null
    }
}
