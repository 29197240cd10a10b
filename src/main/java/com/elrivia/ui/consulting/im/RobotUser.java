/*
 * Chat user for a robot, whose username is stored lower-cased.
 */
package com.elrivia.ui.consulting.im;

import com.hyphenate.easeui.domain.EaseUser;

public class RobotUser extends EaseUser {

    public RobotUser(String username) {
        super(username.toLowerCase());
    }

}
