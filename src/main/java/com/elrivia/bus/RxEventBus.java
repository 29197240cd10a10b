package com.elrivia.bus;

import com.velsavio.domain.bus.RxEventBus2;

/**
 * The app's event bus; subscribers get the events posted after they subscribe.
 */
public class RxEventBus<T> extends RxEventBus2<T> {
}
