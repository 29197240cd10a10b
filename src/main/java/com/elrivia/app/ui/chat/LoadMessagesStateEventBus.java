/*
 * Lazily creates one shared RxEventBus of String values on the first getInstance call;
 * synchronization stops concurrent first calls from creating two.
 */
package com.elrivia.app.ui.chat;

import com.elrivia.bus.RxEventBus;

class LoadMessagesStateEventBus extends RxEventBus{
    private static RxEventBus<String> instance;

    public static synchronized RxEventBus<String> getInstance() {
        if (instance == null) {
            instance = new RxEventBus<>();
        }
        return instance;
    }

    private LoadMessagesStateEventBus() {

    }
}
