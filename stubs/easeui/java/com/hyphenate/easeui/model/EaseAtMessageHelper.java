// Stand-in for the EaseUI module (com.hyphenate.easeui): finds @-mentions of chat accounts in a text.
package com.hyphenate.easeui.model;

import com.hyphenate.chat.EMLocalServer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EaseAtMessageHelper {
    private static final EaseAtMessageHelper INSTANCE = new EaseAtMessageHelper();
    private static final Pattern MENTION = Pattern.compile("@(\\S+)");

    public static EaseAtMessageHelper get() {
        return INSTANCE;
    }

    /** Whether the text mentions ("@name") an account that the chat server knows. */
    public boolean containsAtUsername(String content) {
        if (content == null) return false;
        Matcher matcher = MENTION.matcher(content);
        while (matcher.find()) {
            if (EMLocalServer.hasUser(matcher.group(1))) return true;
        }
        return false;
    }
}
