/*
 * Maps a failure to a user-facing Chinese message chosen only by whether NetWork reports a
 * connection. The throwable itself is never inspected.
 */
package com.elrivia.base.better.mvp;

import com.elrivia.utils.byme.NetWork;

public class Exceptions {

    public static String getLoadMessage(Throwable ignored) {
        // With a connection the message blames the load; without one it asks the user to check the
        // network.
        if (NetWork.isAvailable()) {
            return "数据加载失败，请稍后重试";
        } else {
            return "网络错误，请检查网络后重试";
        }
    }

    public static String getSubmitMessage(Throwable ignored) {
        if (NetWork.isAvailable()) {
            return "数据提交失败，请稍后重试";
        } else {
            return "网络错误，请检查网络后重试";
        }
    }

}
