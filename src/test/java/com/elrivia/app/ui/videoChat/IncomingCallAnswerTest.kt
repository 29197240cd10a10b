/*
 * Drives the ringing screen with call signals sent by a peer from friendToCall. After sign-in the
 * test grants camera and audio permissions and waits for the XMPP connection before bob sends
 * anything. An OFFER followed by a DECLINE with the same call id must close the first ringing
 * screen. A second OFFER with a new id must open a fresh ringing screen, and answering it opens
 * the call screen and sends bob an ANSWER carrying that call id.
 */
package com.elrivia.app.ui.videoChat

import android.Manifest
import android.view.View
import com.elrivia.app.ImydApp
import com.elrivia.testsupport.chat.ChatProgramRunner
import com.elrivia.testsupport.chat.ChatScreens
import com.elrivia.testsupport.chat.ChatServers
import com.elrivia.ui.R
import com.velsavio.domain.model.WebRtcPayload
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import java.util.UUID

/** A colleague's call rings on the ringing screen: answered, the call screen opens and the caller gets the answer; hung up by the caller, the ringing stops. */
@RunWith(ChatProgramRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class IncomingCallAnswerTest {

    @Test
    fun anIncomingCallAnsweredOpensTheCallAndAnswersTheCallerAndACallHungUpWhileRingingStopsRinging() {
        val ann = ChatServers.uniqueName("ann")
        // bob is signed out in the finally block, so his session ends even when an assertion
        // fails.
        val bob = ChatServers.friendToCall(ann)
        try {
            val screens = ChatScreens.signIn(ann, "Secret#1")
            val home = screens.top()
            // ann allowed the camera and microphone earlier
            shadowOf(home.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS)
            assertTrue(screens.until({ (home.application as ImydApp).xmppService.xmppConnectionWrapper.isConnected }, 20))

            // bob calls and hangs up before ann answers: the ringing screen closes
            val missed = UUID.randomUUID().toString()
            bob.sendCallSignal(ann, WebRtcPayload(WebRtcPayload.Type.OFFER.int, missed, "v=0", toUsername = ann))
            val ringing = screens.reach(IncomingCallActivity::class.java)
            bob.sendCallSignal(ann, WebRtcPayload(WebRtcPayload.Type.DECLINE.int, missed, toUsername = ann))
            assertTrue("the ringing screen stayed", screens.until({ ringing.isFinishing }, 10))

            // bob calls again and ann answers
            val callId = UUID.randomUUID().toString()
            bob.sendCallSignal(ann, WebRtcPayload(WebRtcPayload.Type.OFFER.int, callId, "v=0", toUsername = ann))
            val again = screens.reach(IncomingCallActivity::class.java)
            // `again !== ringing` ensures the second offer opened a new ringing screen rather than
            // returning the one closing from the missed call. The answer button must also be
            // enabled before it is clicked.
            assertTrue(screens.until({ again !== ringing && again.findViewById<View>(R.id.btAnswer).isEnabled }, 10))
            again.findViewById<View>(R.id.btAnswer).performClick()
            screens.reach(VideoCallActivity::class.java)
            var answer: WebRtcPayload? = null
            assertTrue("bob got no answer", screens.until({
                // Each poll reads at most one signal with nextCallSignal(0). Signals other than
                // ANSWER are passed over, and an answer already found is kept by `?: answer`, so a
                // later null or ICE read does not erase it.
                answer = bob.nextCallSignal(0)?.takeIf { it.enumType == WebRtcPayload.Type.ANSWER } ?: answer
                answer != null
            }, 20))
            assertEquals(callId, answer!!.callId)
        } finally {
            bob.signOut()
        }
    }
}
