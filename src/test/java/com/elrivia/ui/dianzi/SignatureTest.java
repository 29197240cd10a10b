/*
 * Signs in as doc_sign and opens DianZiActivity. It checks that the signature list starts empty,
 * that saving a blank pad is refused and that a drawn stroke is saved. The save is traced through
 * the fake API: first an image upload with type 6 over https, then a web_autograph "add" request
 * with is_mr 1 that names the uploaded path. Finally the list reloads with one row showing the
 * default mark. The "DianZi_QianZhang" preference then points to a local copy that is byte-equal
 * to the uploaded file.
 */
package com.elrivia.ui.dianzi;

import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.elrivia.comm.URLConfig;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;
import com.elrivia.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** DianZiActivity: a doctor signs on the pad and saves it; the signature is uploaded, listed and, as his first, becomes the one his records use. */
@RunWith(ChatProgramRunner.class)
public class SignatureTest {

    @Test
    public void drawnSignatureIsUploadedListedAndUsedByDefault() throws Exception {
        DoctorScreens.signIn("doc_sign", "褚医生");
        // as the settings' 电子签名 entry starts it
        DianZiActivity screen = Robolectric.buildActivity(DianZiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DianZiActivity.class)).setup().get();
        RecyclerView signatures = screen.findViewById(R.id.my_RecyclerView);
        // The adapter is set only after the list is fetched, so waiting for it avoids reading a
        // null adapter.
        waitFor(() -> signatures.getAdapter() != null);
        assertEquals(0, signatures.getAdapter().getItemCount());

        screen.findViewById(R.id.but2).performClick();
        // Saving before anything is drawn only shows the "no signature yet" toast.
        waitFor(() -> "您还没有签名呢".equals(ShadowToast.getTextOfLatestToast()));
        View pad = screen.findViewById(R.id.mCanvasView);
        long now = SystemClock.uptimeMillis();
        // Down, move and up share the downTime now and have rising event times, so the pad
        // receives them as one stroke from (20,20) to (200,40).
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 120, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 200, 40, 0));
        screen.findViewById(R.id.but2).performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        Map<String, String> upload = DoctorApi.requests("Uploadimg.php").get(0);
        assertEquals("6", upload.get("type"));
        assertEquals("https", upload.get("_scheme"));
        // web_autograph requests are filtered by their type field, so only the "add" request is
        // read here.
        Map<String, String> add = DoctorApi.requests("web_autograph").stream().filter(r -> "add".equals(r.get("type"))).findFirst().get();
        assertEquals("doc_sign", add.get("username"));
        assertEquals("1", add.get("is_mr"));
        String uploaded = add.get("autograph");
        assertTrue(uploaded.startsWith("/upload/6/"));

        // listed again from the server: the default one, its picture kept on the device for the records
        waitFor(() -> signatures.getAdapter().getItemCount() == 1);
        // Measured and laid out by hand so that a view holder exists for position 0; without a
        // layout, findViewHolderForAdapterPosition returns null.
        signatures.measure(0, 0);
        signatures.layout(0, 0, 1000, 2000);
        View row = signatures.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.mo_renImage).getVisibility());
        String local = (String) PreferencesUtil.get(RuntimeEnvironment.getApplication(), "DianZi_QianZhang", "");
        assertTrue(local.startsWith(URLConfig.QianMing_loc_png));
        // The local copy is written asynchronously, so the test waits for a non-empty file before
        // comparing bytes.
        waitFor(() -> new File(local).length() > 0);
        // The server's bytes for the uploaded path must equal the device copy exactly.
        assertTrue(java.util.Arrays.equals((byte[]) DoctorApi.call("file", uploaded), Files.readAllBytes(new File(local).toPath())));
    }
}
