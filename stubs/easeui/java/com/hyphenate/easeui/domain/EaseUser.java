// Stand-in for the EaseUI module (com.hyphenate.easeui): a chat user as the kit shows it.
package com.hyphenate.easeui.domain;

public class EaseUser {
    private final String username;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
