package com.velsavio.xmppclient.networking.model;

/**
 * The XMPP account to log in with: its name (the local part of the jid) and password.
 */
public class User {
    private final String nickname;
    private final String password;

    public User(String nickname, String password) {
        this.nickname = nickname;
        this.password = password;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String toString() {
        return "User{nickname='" + nickname + "'}";
    }
}
