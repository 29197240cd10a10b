/*
 * Holds one mutable flag, phpLogged, which starts false; toString renders it as text like
 * AppState{phpLogged=false}.
 */
package com.elrivia.app.model;

public class AppState {

    private boolean phpLogged = false;

    public AppState() {
    }

    public boolean isPhpLogged() {
        return phpLogged;
    }

    public void setPhpLogged(boolean phpLogged) {
        this.phpLogged = phpLogged;
    }

    @Override
    public String toString() {
        return "AppState{" +
                "phpLogged=" + phpLogged +
                '}';
    }

}
