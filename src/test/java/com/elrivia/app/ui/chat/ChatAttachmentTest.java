package com.elrivia.app.ui.chat;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.app.ui.inbox.InboxActivity;
import com.elrivia.testsupport.chat.ChatPeer;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.ui.ImageViewerActivity;
import com.elrivia.ui.R;
import com.velsavio.domain.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A picture picked from the gallery in a one-to-one chat is uploaded, reaches the other side, and opens in the image viewer. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChatAttachmentTest {

    @Test
    public void aPicturePickedFromTheGalleryReachesTheColleagueAndOpensInTheViewer() throws Exception {
        String ann = ChatServers.uniqueName("ann");
        ChatServers.createUser(ann, "Secret#1");
        ChatPeer bob = new ChatPeer(RuntimeEnvironment.getApplication(), ChatServers.uniqueName("bob"), "Secret#2");
        try {
            ChatServers.start().befriend(ann, bob.name);
            ChatScreens screens = ChatScreens.signIn(ann, "Secret#1");
            bob.sendText(ann, "Send me the X-ray");
            screens.top().findViewById(R.id.rlConversations).performClick();
            screens.reach(InboxActivity.class);
            assertTrue(screens.until(() -> screens.texts().contains("Send me the X-ray"), 20));
            screens.tap("Send me the X-ray");
            ChatActivity chat = screens.reach(ChatActivity.class);
            assertTrue(screens.until(() -> screens.texts().contains("Send me the X-ray"), 10));
            RecyclerView list = chat.findViewById(R.id.recyclerView);
            int shown = list.getAdapter().getItemCount();

            // the user allowed the gallery before; the gallery hands back the picture they pick
            shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            chat.findViewById(R.id.attachment).performClick();
            chat.findViewById(R.id.imageButton2).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            Gallery.picture = new File(chat.getCacheDir(), "xray.jpg");
            Bitmap red = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            red.eraseColor(Color.RED);
            try (FileOutputStream out = new FileOutputStream(Gallery.picture)) {
                red.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
            Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
            shadowOf(chat.getContentResolver()).registerInputStreamSupplier(picked, () -> {
                try {
                    return new FileInputStream(Gallery.picture);
                } catch (java.io.FileNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
            shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

            assertTrue("no picture bubble", screens.until(() -> list.getAdapter().getItemCount() > shown
                    && list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1) instanceof ChatAdapter.FileFromMeHolder, 10));
            Message received = null;
            while (received == null || !received.getFile()) {
                received = bob.received.poll(20, TimeUnit.SECONDS);
                assertNotNull("the picture did not reach bob", received);
            }
            assertTrue(received.getFilePath(), received.getFilePath().contains("/attachments/"));
            assertTrue("no thumbnail", received.getText().length() > 0);

            ChatAdapter.FileFromMeHolder bubble = (ChatAdapter.FileFromMeHolder) list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
            assertTrue(screens.until(() -> bubble.getMsg() != null && bubble.getMsg().getFilePath().startsWith("http"), 10));
            bubble.getBinding().chatLayRL.performClick();
            ImageViewerActivity viewer = screens.reach(ImageViewerActivity.class);
            ImageView content = viewer.findViewById(R.id.ivContent);
            assertTrue("the picture is not shown", screens.until(() -> content.getDrawable() != null, 10));
        } finally {
            bob.signOut();
        }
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
