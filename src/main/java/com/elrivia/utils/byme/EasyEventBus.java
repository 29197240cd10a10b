/*
 * A null-checking wrapper over the default greenrobot EventBus instance. Registration, posting,
 * sticky storage and delivery cancellation all go through EventBus.getDefault(), so every caller
 * shares that one bus.
 */
package com.elrivia.utils.byme;

import de.greenrobot.event.EventBus;

public class EasyEventBus {

    //注册
    public static void register(Object subscriber) {
        // The isRegistered check keeps a repeated register call for the same subscriber from
        // reaching EventBus a second time.
        if (subscriber != null && !EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    //注销
    public static void unregister(Object subscriber) {
        if (subscriber != null) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    //事件发布
    public static void post(Object event) {
        // Non-sticky events are dropped here, without being posted, when EventBus reports no
        // subscriber for the event's class.
        if (event != null && hasSubscriberForEvent(event.getClass())) {
            EventBus.getDefault().post(event);
        }
    }

    public static void postSticky(Object event) {
        // The sticky event is stored even with no current subscriber. A subscriber that
        // registers later will receive it.
        if (event != null) {
            EventBus.getDefault().postSticky(event);
        }
    }

    public static void removeStickyEvent(Object event) {
        if (event == null) return;
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Returns null for a null type; otherwise it returns whatever sticky event EventBus removed
     * for that type.
     */
    public static <T> T removeStickyEvent(Class<T> eventType) {
        if (eventType == null) return null;
        return EventBus.getDefault().removeStickyEvent(eventType);
    }

    public static boolean hasSubscriberForEvent(Class<?> eventClass) {
        if (eventClass == null) return false;
        return EventBus.getDefault().hasSubscriberForEvent(eventClass);
    }

    /**
     * Unlike the other methods, eventType is passed straight through with no null check.
     */
    public static <T> T getStickyEvent(Class<T> eventType) {
        return EventBus.getDefault().getStickyEvent(eventType);
    }

    /**
     * 该方法应在事件处理方法内执行，异常会被捕获并打印
     * 取消发送事件的传递 event通常为event本身
     */
    public static void cancelEventDelivery(Object event) {
        if (event == null) return;
        try {
            EventBus.getDefault().cancelEventDelivery(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
