/*
 * Sets up a mounted phone volume and a stored download path on an SD card that is not among the
 * volumes, then opens StorageSwitchActivity. The volumes are kept in preferences "stroe_path"
 * under the keys "stroe_name" and "stroe_path". The list holds only the phone volume, unchecked,
 * because it does not match the stored path. Clicking it shows a warning that downloads restart.
 * The positive answer stores the new name and path, checks the row and sends ACTION_DOWNLOAD_RESET
 * to DownloadService.
 */
package com.elrivia.ui.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elrivia.service.DownloadService;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * StorageSwitchActivity: the downloads went to an SD card that is gone; the screen lists the
 * phone's storage unchosen, and choosing it (after the warning) stores it as the download path and
 * restarts the downloads.
 */
@RunWith(ChatProgramRunner.class)
public class StoragePathSwitchTest {

    @Test
    public void choosingThePhoneStorageStoresItAndRestartsTheDownloads() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences store = app.getSharedPreferences("stroe_path", Context.MODE_PRIVATE);
        // the device's storage: the phone's own volume, mounted
        ShadowEnvironment.setExternalStorageState(app.getExternalFilesDir(null), Environment.MEDIA_MOUNTED);
        // The stored path is not the mounted phone volume, so no row matches it and none is
        // checked.
        store.edit().putString("stroe_name", "SD卡存储").putString("stroe_path", "/storage/sdcard1").commit();

        // as the downloads screen's menu starts it
        StorageSwitchActivity screen = Robolectric.buildActivity(StorageSwitchActivity.class,
                new Intent(app, StorageSwitchActivity.class)).setup().get();
        assertEquals("下载路径选择", ((TextView) screen.findViewById(com.calvono.publicframework.R.id.txt_title)).getText().toString());
        ListView volumes = screen.findViewById(R.id.store_listview);
        // Only the phone's volume is listed.
        assertEquals(1, volumes.getAdapter().getCount());
        // getView(0, null, ...) inflates a fresh row from the adapter's current state.
        View phone = volumes.getAdapter().getView(0, null, volumes);
        assertEquals("手机存储", ((TextView) phone.findViewById(com.calvono.publicframework.R.id.name)).getText().toString());
        assertEquals(View.GONE, phone.findViewById(R.id.group_details_item_checkbox).getVisibility());

        volumes.performItemClick(phone, 0, 0);
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("切换下载路径后，下载任务将重新开始，是否继续？",
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        assertEquals("SD卡存储", store.getString("stroe_name", null)); // nothing is stored before the answer
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the work posted by the dialog button has run before the store
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        String volume = app.getExternalFilesDir(null).getAbsolutePath();
        assertEquals("手机存储", store.getString("stroe_name", null));
        // The stored path is the volume root, meaning the app's external files dir cut before
        // "/Android/data/"; for example, /x/Android/data/p/files gives /x.
        assertEquals(volume.substring(0, volume.indexOf("/Android/data/")), store.getString("stroe_path", null));
        // The row is re-inflated so its checkbox reflects the newly stored path.
        phone = volumes.getAdapter().getView(0, null, volumes);
        assertEquals(View.VISIBLE, phone.findViewById(R.id.group_details_item_checkbox).getVisibility());
        // The reset must be the next started service recorded for the application.
        Intent reset = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), reset.getComponent().getClassName());
        assertEquals("ACTION_DOWNLOAD_RESET", reset.getAction());
    }
}
