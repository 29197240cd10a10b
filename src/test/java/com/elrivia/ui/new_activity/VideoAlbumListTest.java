/*
 * Lists the videos of an album folder created under SystemUpdate.saveChineseVideo. The list shows
 * only the .mp4 files, by their names without the extension. Tapping a row starts
 * IjkPlayerVideoActivity with the file's full path. A long press asks for confirmation, and
 * confirming deletes the file and drops its row.
 */
package com.elrivia.ui.new_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.ui.R;
import com.elrivia.ui.SystemUpdate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;

/** A downloaded video album: its videos are listed, one plays, one is deleted after the doctor confirms. */
@RunWith(ChatProgramRunner.class)
public class VideoAlbumListTest {

    @Test
    public void albumListsItsVideosPlaysOneAndDeletesOne() throws IOException {
        File album = new File(SystemUpdate.saveChineseVideo + "针灸/经络专辑");
        album.mkdirs();
        // Three files, of which only the two .mp4s are expected in the list; the .png is not
        // counted.
        for (String name : new String[] {"第一讲.mp4", "第二讲.mp4", "第一讲.png"}) new File(album, name).createNewFile();

        // as the downloaded-videos screen starts it for an album folder
        Intent intent = new Intent().putExtra("url", album.getPath());
        VideoWatchListActivity list = Robolectric.buildActivity(VideoWatchListActivity.class, intent).setup().get();
        GridView grid = list.findViewById(R.id.listview);
        assertEquals(2, grid.getAdapter().getCount());

        // The row order is not assumed, so the index of 第一讲 is looked up; rows hold names without
        // .mp4.
        int first = "第一讲".equals(grid.getAdapter().getItem(0)) ? 0 : 1;
        grid.getAdapter().getView(first, null, grid).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(IjkPlayerVideoActivity.class.getName(), play.getComponent().getClassName());
        // The path passed to the player is the folder, a slash, the name and .mp4.
        assertEquals(album.getPath() + "/第一讲.mp4", play.getStringExtra("path"));

        // A long press on the same row opens the delete confirmation.
        grid.getAdapter().getView(first, null, grid).performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您确定删除该视频吗？", ((TextView) confirm.findViewById(R.id.common_dialog_content)).getText().toString());
        confirm.findViewById(R.id.common_dialog_ok).performClick();
        assertFalse(new File(album, "第一讲.mp4").exists());
        // After deletion the adapter holds only the remaining video.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("第二讲", grid.getAdapter().getItem(0));
    }
}
