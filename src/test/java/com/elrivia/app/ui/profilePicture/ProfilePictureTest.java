/*
 * Signs a new user in, opens the profile picture screen from the settings, picks a 240 by 320
 * gallery picture, accepts the crop and uploads it. It then leaves the screen and opens it again
 * through the settings, so the picture shown there must be loaded again rather than kept from the
 * first visit. The final checks expect a square bitmap from a portrait source, which shows the
 * crop changed its shape.
 */
package com.elrivia.app.ui.profilePicture;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.testsupport.chat.Gallery;
import com.elrivia.ui.ProfilePictureActivity;
import com.elrivia.ui.R;
import com.elrivia.ui.SettingActivity;
import com.lib.crop.CropImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A picture picked from the gallery is cropped square and uploaded as the user's avatar, which the profile then shows. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ProfilePictureTest {

    @Test
    public void aPictureFromTheGalleryIsCroppedUploadedAndShownAsTheProfilePicture() throws Exception {
        String ann = ChatServers.uniqueName("ann");
        ChatServers.createUser(ann, "Secret#1");
        ChatScreens screens = ChatScreens.signIn(ann, "Secret#1");
        // Taps the settings row with this id and returns the screen it opens, already typed as
        // that activity.
        ProfilePictureActivity screen = screens.openSetting(R.id.rlProfilePicture, ProfilePictureActivity.class);

        // the user allowed the gallery before; the gallery hands back the picture they pick
        Gallery.allow(screen);
        screen.findViewById(R.id.btn_gallery).performClick();
        // The picked picture is taller than it is wide, so a square result later can only come
        // from the crop.
        Gallery.pick(screen, "portrait.jpg", 240, 320);

        screens.reach(CropImage.class);
        // Taps the button with this label on the crop screen, which returns to the profile picture
        // screen.
        screens.tap("保存");
        screens.reach(ProfilePictureActivity.class);
        // The upload button is polled for up to five seconds because it shows only once the
        // cropped picture is back.
        assertTrue("no upload offered", screens.until(() -> screen.findViewById(R.id.upload).isShown(), 5));
        screen.findViewById(R.id.upload).performClick();
        assertTrue("no upload answer", screens.until(() -> ChatScreens.dialog() != null
                && ChatScreens.texts(ChatScreens.dialog().getWindow().getDecorView()).contains("Image uploaded successfully"), 20));
        Dialog answer = ChatScreens.dialog();
        // button1 is the platform id of a dialog's positive button, which closes the upload
        // answer.
        answer.findViewById(android.R.id.button1).performClick();

        // back in settings and on this screen again, the picture comes from the profile the server keeps
        screen.findViewById(R.id.im).performClick();
        screens.reach(SettingActivity.class).findViewById(R.id.rlProfilePicture).performClick();
        ProfilePictureActivity again = screens.reach(ProfilePictureActivity.class);
        ImageView shown = again.findViewById(R.id.full_img);
        // Polls for up to twenty seconds because the picture is loaded asynchronously; a width of
        // 150 from a 240-wide source shows the uploaded crop, not the original.
        assertTrue("the uploaded picture is not shown", screens.until(() -> shown.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 150, 20));
        // A height of 150 as well, from a 320-high source, confirms the stored picture is square.
        assertEquals(150, ((BitmapDrawable) shown.getDrawable()).getBitmap().getHeight());
    }
}
