package com.elrivia.app.ui.profilePicture;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.ui.ProfilePictureActivity;
import com.elrivia.ui.R;
import com.elrivia.ui.SettingActivity;
import com.lib.crop.CropImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A picture picked from the gallery is cropped square and uploaded as the user's avatar, which the profile then shows. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ProfilePictureTest {

    @Test
    public void aPictureFromTheGalleryIsCroppedUploadedAndShownAsTheProfilePicture() throws Exception {
        String ann = ChatServers.uniqueName("ann");
        ChatServers.createUser(ann, "Secret#1");
        ChatScreens screens = ChatScreens.signIn(ann, "Secret#1");
        screens.top().findViewById(R.id.rlSettings).performClick();
        screens.reach(SettingActivity.class).findViewById(R.id.rlProfilePicture).performClick();
        ProfilePictureActivity screen = screens.reach(ProfilePictureActivity.class);

        // the user allowed the gallery before; the gallery hands back the picture they pick
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.btn_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Gallery.picture = new File(screen.getCacheDir(), "portrait.jpg");
        Bitmap red = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(Gallery.picture)) {
            red.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "9");
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(screen.getContentResolver()).registerInputStreamSupplier(picked, () -> {
            try {
                return new FileInputStream(Gallery.picture);
            } catch (java.io.FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        screens.reach(CropImage.class);
        screens.tap("保存");
        screens.reach(ProfilePictureActivity.class);
        assertTrue("no upload offered", screens.until(() -> screen.findViewById(R.id.upload).isShown(), 5));
        screen.findViewById(R.id.upload).performClick();
        assertTrue("no upload answer", screens.until(() -> ChatScreens.dialog() != null
                && ChatScreens.texts(ChatScreens.dialog().getWindow().getDecorView()).contains("Image uploaded successfully"), 20));
        Dialog answer = ChatScreens.dialog();
        answer.findViewById(android.R.id.button1).performClick();

        // back in settings and on this screen again, the picture comes from the profile the server keeps
        screen.findViewById(R.id.im).performClick();
        screens.reach(SettingActivity.class).findViewById(R.id.rlProfilePicture).performClick();
        ProfilePictureActivity again = screens.reach(ProfilePictureActivity.class);
        ImageView shown = again.findViewById(R.id.full_img);
        assertTrue("the uploaded picture is not shown", screens.until(() -> shown.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 150, 20));
        assertEquals(150, ((BitmapDrawable) shown.getDrawable()).getBitmap().getHeight());
    }

    /** The device's gallery: the picked row names the picture's file. */
    public static final class Gallery extends ContentProvider {
        static File picture;

        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor row = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            row.addRow(new Object[] {picture.getPath()});
            return row;
        }

        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { throw new UnsupportedOperationException(); }
        @Override public int delete(Uri uri, String selection, String[] args) { throw new UnsupportedOperationException(); }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { throw new UnsupportedOperationException(); }
    }
}
