/*
 * Carries a list of picture Uris to listeners. The constructor stores the given list itself, and
 * the empty constructor leaves it null.
 */
package com.elrivia.bean.event;

import android.net.Uri;
import java.util.List;

/**
 * 联盟选图的结果
 */
public class GroupMatissePicEvent {

    private List<Uri> uris;

    public GroupMatissePicEvent(List<Uri> uris) {
        this.uris = uris;
    }

    public GroupMatissePicEvent() {
    }

    public List<Uri> getUris() {
        return uris;
    }

    public void setUris(List<Uri> uris) {
        this.uris = uris;
    }
}
