/*
 * Runs two call flows between the signed-in user and a peer from friendToCall, with the peer's
 * side played by answeringClient over the XMPP signals. The outgoing test opens a one-to-one chat,
 * presses the call button and answers the OFFER bob receives. It then feeds bob's received ICE
 * candidates into his client until ann's preview shows bob. After that, a video config signal set
 * to false must hide bob's renderer, and hanging up must send bob a DECLINE with the call id. The
 * incoming test declines a ringing offer and expects bob to receive a DECLINE for it.
 * nextCallSignalTo waits for a received message whose vers is 3, then reads one signal.
 */
package com.elrivia.app.ui.videoChat

import android.view.View
import com.elrivia.app.ui.chat.ChatActivity
import com.elrivia.testsupport.chat.ChatPeer
import com.elrivia.testsupport.chat.ChatProgramRunner
import com.elrivia.testsupport.chat.ChatScreens
import com.elrivia.testsupport.chat.ChatServers
import com.elrivia.testsupport.chat.answeringClient
import com.elrivia.ui.R
import com.elrivia.webRtc.Mapper
import com.velsavio.domain.funcional.ImydJid
import com.velsavio.domain.model.Conversation
import com.velsavio.domain.model.Type
import com.velsavio.domain.model.WebRtcPayload
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.experimental.LazyApplication

/**
 * A video call placed from a one-to-one chat: the colleague's side answers through the program's
 * own PeerConnectionClient over XMPP, the call connects, the colleague's camera turned off hides
 * his video, and hanging up ends it on both sides.
 */
@RunWith(ChatProgramRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class VideoCallTest {

    @Test
    fun aCallFromTheChatIsAnsweredConnectsAndEndsOnBothSidesWhenHungUp() {
        val ann = ChatServers.uniqueName("ann")
        val bob = ChatServers.friendToCall(ann)
        try {
            val screens = ChatScreens.signIn(ann, "Secret#1")
            val home = screens.top()
            home.startActivity(ChatActivity.newIntent(home, Conversation(bob.name, Type.ONE_TO_ONE, ImydJid.createJid(bob.name, Type.ONE_TO_ONE))))
            val chat = screens.reach(ChatActivity::class.java)
            val callButton = chat.findViewById<View>(R.id.callBtn)
            // Waits up to 20 for the call button to become visible before clicking it.
            assertTrue("the call button never showed", screens.until({ callButton.isShown }, 20))
            callButton.performClick()
            val call = screens.reach(VideoCallActivity::class.java)

            val offer = screens.nextCallSignalTo(bob, 20)
            assertNotNull("no offer reached bob", offer)
            assertEquals(WebRtcPayload.Type.OFFER, offer!!.enumType)
            // The call id is taken from the offer; every signal checked later, and every signal
            // bob's client sends, belongs to this call.
            val callId = offer.callId!!
            // answeringClient sends each signal it produces through bob.sendCallSignal, so ann
            // receives bob's answer and ICE candidates over XMPP.
            val bobClient = answeringClient(ann, callId) { bob.sendCallSignal(ann, it) }
            bobClient.setRemoteDescription(Mapper.toSessionDescription(offer), ann)

            // the call has connected when ann's screen shows bob in its preview
            val preview = call.findViewById<View>(R.id.previewLayout11)
            val deadline = System.currentTimeMillis() + 30_000
            // Each round waits up to 1 for the preview to show bob. If he is not shown yet, the
            // loop takes at most one signal sent to bob and, if it is ICE, adds it to his client.
            // The loop gives up after 30 s, or as soon as ann's call screen is no longer on top.
            while (!screens.until({ preview.isShown && preview.tag == bob.name }, 1)) {
                assertTrue("the call did not connect", System.currentTimeMillis() < deadline && screens.top() === call)
                screens.nextCallSignalTo(bob, 0)?.takeIf { it.enumType == WebRtcPayload.Type.ICE }?.let {
                    bobClient.addRemoteIceCandidate(Mapper.toIce(it), ann)
                }
            }

            // bob turns his camera off: ann's screen hides his video
            bob.sendCallSignal(ann, WebRtcPayload.getVideoConfig(false, callId))
            val bobsVideo = preview.findViewById<View>(R.id.rendererLayout)
            assertTrue("bob's video still shows", screens.until({ bobsVideo.visibility == View.GONE }, 10))

            call.findViewById<View>(R.id.btHungUp).performClick()
            var end = screens.nextCallSignalTo(bob, 10)
            // ICE candidates can still be queued after the hang-up, so they are skipped until the
            // first signal of another type arrives.
            while (end != null && end.enumType == WebRtcPayload.Type.ICE) end = screens.nextCallSignalTo(bob, 10)
            assertNotNull("bob was not told the call ended", end)
            // Pairing type with call id checks both in one assertion; for example, a DECLINE for
            // another call fails here.
            assertEquals(WebRtcPayload.Type.DECLINE to callId, end!!.enumType to end.callId)
            screens.reach(ChatActivity::class.java)
            bobClient.close()
        } finally {
            bob.signOut()
        }
    }

    @Test
    fun anIncomingCallDeclinedClosesItsScreenAndEndsTheCallersCall() {
        val ann = ChatServers.uniqueName("ann")
        val bob = ChatServers.friendToCall(ann)
        try {
            val screens = ChatScreens.signIn(ann, "Secret#1")
            val home = screens.top()
            assertTrue(screens.until({ (home.application as com.elrivia.app.ImydApp).xmppService.xmppConnectionWrapper.isConnected }, 20))
            val callId = java.util.UUID.randomUUID().toString()
            bob.sendCallSignal(ann, WebRtcPayload(WebRtcPayload.Type.OFFER.int, callId, "v=0", toUsername = ann))

            val ringing = screens.reach(IncomingCallActivity::class.java)
            ringing.findViewById<View>(R.id.btDecline).performClick()
            var end = screens.nextCallSignalTo(bob, 10)
            // Signals other than DECLINE, such as any sent before the decline, are read past until
            // the DECLINE or a timeout returns null.
            while (end != null && end.enumType != WebRtcPayload.Type.DECLINE) end = screens.nextCallSignalTo(bob, 10)
            assertNotNull("bob's call was not ended", end)
            assertEquals(callId, end!!.callId)
            assertTrue("the ringing screen stayed", screens.until({ ringing.isFinishing }, 5))
        } finally {
            bob.signOut()
        }
    }

    /** The next call signal bob receives while the program runs, within the given seconds. */
    private fun ChatScreens.nextCallSignalTo(bob: ChatPeer, seconds: Int): WebRtcPayload? {
        // The result of the wait is ignored. If no vers 3 message arrives in time,
        // nextCallSignal(0) can return null, which the callers assert on.
        until({ bob.received.any { it.vers == 3 } }, seconds)
        return bob.nextCallSignal(0)
    }
}
