@file:JvmName("VideoCallActivityViewModelKt")

package com.elrivia.app.ui.videoChat

import org.webrtc.PeerConnection

internal val iceList = arrayListOf<PeerConnection.IceServer>(
        PeerConnection.IceServer.builder(arrayListOf(
                "stun:u3.xirsys.com",
                "turns:u3.xirsys.com:443?transport=tcp",
                "turn:u3.xirsys.com:3478?transport=udp"
        ))
                .setUsername("TURN_USERNAME")
                .setPassword("TURN_PASSWORD")
                .createIceServer(),
        PeerConnection.IceServer.builder("stun:stun.l.google.com:19302")
                .createIceServer())
