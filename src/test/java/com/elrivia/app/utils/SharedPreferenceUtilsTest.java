/*
 * Checks that getOldRememberMeDefault returns the very fallback object passed in when no old
 * remember-me value is stored. Once "remember_me" is stored as "true", it returns a model built
 * from the stored userName with remembering enabled.
 */
package com.elrivia.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elrivia.app.model.RememberMeWhenLoginModel;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(ChatProgramRunner.class)
public class SharedPreferenceUtilsTest {

    @Test
    public void legacyRememberMeReplacesTheDefaultOnlyWhenSetToTrue() {
        Context context = RuntimeEnvironment.getApplication();
        RememberMeWhenLoginModel fallback = new RememberMeWhenLoginModel("", false);
        assertSame(fallback, SharedPreferenceUtils.getOldRememberMeDefault(context, fallback));

        // commit writes synchronously, so the next read already sees both values.
        SharedPreferenceUtils.getDefault(context).edit()
                .putString("remember_me", "true").putString("userName", "dr.lee").commit();
        RememberMeWhenLoginModel remembered = SharedPreferenceUtils.getOldRememberMeDefault(context, fallback);
        assertEquals("dr.lee", remembered.getUsername());
        assertTrue(remembered.getRememberEnabled());
    }
}
