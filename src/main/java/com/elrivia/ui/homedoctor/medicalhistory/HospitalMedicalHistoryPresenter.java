/*
 * Loads a case's hospital medical records into a detail view and turns the shown content into an
 * image that is passed to email, Bluetooth or one of two external share targets. The constructor
 * reads the case id, patient record and read-only flag from the view's arguments once, and start
 * passes the id and flag to the model. The model's first bean and the patient record together
 * build the share subject, which also becomes the image file name. Every share path goes through
 * createScreenShotFile, which stitches all RecyclerView rows into one bitmap or hands other views
 * to PdfUtils. Share failures are shown as toasts.
 */
package com.elrivia.ui.homedoctor.medicalhistory;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.LruCache;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

import com.elrivia.base.better.MineException;
import com.elrivia.base.better.adapter.BaseViewHolder;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.base.better.mvp.BasePresenter;
import com.elrivia.base.better.mvp.Exceptions;
import com.elrivia.ui.R;
import com.elrivia.ui.wxapi.MyWXApi;
import com.elrivia.ui.wxapi.WXShare;
import com.elrivia.utils.byme.ObjectUtils;
import com.elrivia.utils.byme.StringUtils;

import dao.NiceMedicalHistoryBean;
import dao.RecordFileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HospitalMedicalHistoryPresenter
        extends BasePresenter<HospitalMedicalHistoryModel, Contract.HospitalDetailView>
        implements Contract.HospitalDetailPresenter {

    private final String mCaseId;
    private final RecordFileBean mRecordFile;
    private final boolean mOnlyLook;

    public HospitalMedicalHistoryPresenter(@NonNull HospitalMedicalHistoryModel model,
                                           @NonNull Contract.HospitalDetailView view) {
        super(model, view);
        // All three fields are final and read only here, so the view's arguments must be set
        // before the presenter is built.
        Bundle bundle = ObjectUtils.checkNotNull(view.getArguments());
        mCaseId = bundle.getString("KEY_ID");
        // The record may be absent from the bundle; getSendSubject then falls back to its generic
        // subject.
        mRecordFile = bundle.getParcelable("KEY_PATIENT");
        mOnlyLook = bundle.getBoolean("KEY_ONLY_LOOK");
    }

    @Override
    public void start() {
        loadHospitalMedicalRecords(mCaseId, mOnlyLook);
    }

    /**
     * The flag is captured as final so the callback passes showDetails the same read-only flag
     * that was requested.
     */
    private void loadHospitalMedicalRecords(String caseId, final boolean onlyLook) {
        requireModel().loadHospitalMedicalRecords(caseId, onlyLook, new BaseModel.Callback<List<NiceMedicalHistoryBean>>() {

            @Override
            public void onSuccess(@NonNull List<NiceMedicalHistoryBean> medicalHistoryBeans) {
                // Results that arrive when the view is not prepared are dropped, so showDetails
                // never runs on a view that cannot display them.
                if (!requireView().isPrepared()) return;
                requireView().showDetails(medicalHistoryBeans, onlyLook);
            }

            @Override
            public void onError(Throwable throwable) {
                requireView().toast(Exceptions.getLoadMessage(throwable));
            }
        });
    }

    @Override
    public RecordFileBean getRecordFile() {
        return mRecordFile;
    }

    @Override
    public NiceMedicalHistoryBean getMedicalHistory() {
        // The model's first bean stands for the whole case when building the subject, so its
        // diagnosis names the shared file.
        return requireModel().getFirstBean();
    }

    @Override
    public void sendToEmail(View view) {
        try {
            // The mail client is checked before rendering, so no image file is written when
            // nothing can receive it.
            if (!PdfUtils.isMailClientAvailable(getContext())) {
                throw new MineException(getContext().getString(R.string.mail_unuseful));
            }
            File screenFile = createScreenShotFile(view);
            if (screenFile == null) {
                throw new MineException("发送内容创建失败");
            }
            ArrayList<Uri> fileUris = new ArrayList<>();
            fileUris.add(Uri.fromFile(screenFile));
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("image/jpeg");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);

            // Several recipients are stored in one semicolon-separated string, so "a@x;b@y"
            // becomes two addresses. An empty value leaves the recipient for the user to fill in.
            String email = getRecordFile().getEmail();
            if (StringUtils.isNotEmpty(email)) {
                intent.putExtra(Intent.EXTRA_EMAIL, email.split(";"));
            }
            intent.setType("plain/text");
            intent.putExtra(Intent.EXTRA_SUBJECT, getSendSubject());
            requireView().getContext().startActivity(intent);
        } catch (Exception e) {
            // MineException messages are meant for the user and are shown as they are. Any other
            // exception is shown as a generic send-failure text.
            String str = e instanceof MineException
                    ? e.getMessage() : "邮箱发送失败";
            requireView().toast(str);
        }
    }

    @Override
    public void sendToBluetooth(View view) {
        try {
            File screenFile = createScreenShotFile(view);
            if (screenFile == null) {
                throw new MineException("发送内容创建失败");
            }

            ArrayList<Uri> imageUris = new ArrayList<>();
            imageUris.add(Uri.fromFile(screenFile));
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putExtra(Intent.EXTRA_EMAIL, "蓝牙发送");
            intent.putExtra(Intent.EXTRA_SUBJECT, "蓝牙发送");
            intent.putExtra(Intent.EXTRA_TEXT, getSendSubject());
            intent.setType("text/plain");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            // The chooser lets the user pick the Bluetooth target, or any other app that accepts
            // the attached image stream.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            requireView().getContext()
                    .startActivity(
                            Intent.createChooser(intent, "选择蓝牙发送:"));
        } catch (Exception e) {
            String msg = e instanceof MineException
                    ? e.getMessage() : "蓝牙发送失败";
            requireView().toast(msg);
        }
    }

    @Override
    public void sendToWeiXin(View view) {
        // Availability is checked before the screenshot is built, so an unusable target costs no
        // rendering.
        if (!MyWXApi.canUseWX()) {
            requireView().toast(R.string.wx_unuseful);
            return;
        }
        File screenFile = createScreenShotFile(view);
        if (screenFile != null) {
            WXShare.sharePic(screenFile.getAbsolutePath());
        } else {
            requireView().toast("微信发送失败");
        }
    }

    @Override
    public void sendToQQ(View view) {
        if (!PdfUtils.isQQClientAvailable(getContext())) {
            requireView().toast(R.string.qq_unuseful);
            return;
        }

        File imageFile = createScreenShotFile(view);
        if (imageFile != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The intent is aimed at one fixed activity of the other app rather than resolved by
            // type, and the chooser wraps that single target.
            ComponentName comp = new ComponentName("com.tencent.mobileqq",
                    "com.tencent.mobileqq.activity.JumpActivity");
            shareIntent.setComponent(comp);
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
            shareIntent.setType("*/*");
            requireView().getContext().startActivity(Intent.createChooser(shareIntent, "发送"));
        } else {
            requireView().toast("QQ发送失败");
        }
    }

    private String getSendSubject() {
        RecordFileBean recordFile = getRecordFile();
        NiceMedicalHistoryBean medicalHistory = getMedicalHistory();
        // If either source is missing, the subject is the fixed generic one. Otherwise a patient
        // name P and diagnosis D give "P-D" followed by the fixed suffix.
        if (recordFile == null || medicalHistory == null) {
            return "电子病历--来自医师宝";
        }
        return recordFile.getPatient_name()
                + "-" + medicalHistory.getDiagnosis() + "的电子病历--来自医师宝";
    }

    private File createScreenShotFile(View view) {
        // A RecyclerView only draws its visible rows, so a capture of its own pixels would miss
        // rows that are off-screen. It is therefore rendered row by row instead.
        if (view instanceof RecyclerView) {
            return createScreenShotFile((RecyclerView) view);
        }
        return PdfUtils.saveScreenShotFromView(view, getRecordFile(), getMedicalHistory());
    }

    /**
     * Renders every adapter item off-screen and stitches them into one long bitmap.
     */
    private File createScreenShotFile(RecyclerView recyclerView) {
        Bitmap screenBitmap = null;
        // The cast ties this capture to the fragment's MedicalRecordsAdapter, whose intercept and
        // requireItem calls are used below.
        HospitalMedicalHistoryFragment.MedicalRecordsAdapter adapter =
                (HospitalMedicalHistoryFragment.MedicalRecordsAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            int totalHeight = 0;
            Paint paint = new Paint();
            int size = adapter.getItemCount();
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            int cacheSize = maxMemory / 8;
            // Rendered row bitmaps are held here, keyed by the row index as a string, until the
            // second pass draws them.
            LruCache<String, Bitmap> bitmapCache = new LruCache<>(cacheSize);
            for (int i = 0; i < size; i++) {
                int type = adapter.getItemViewType(i);
                // A fresh holder is created for each position, independent of the on-screen views,
                // so off-screen rows are bound as well.
                BaseViewHolder holder = adapter.createViewHolder(recyclerView, type);
                List<Object> payloads = new ArrayList<>();
                // The footer row has no item of its own: the adapter binds it through its intercept.
                if (!adapter.onInterceptBindViewHolder(holder, payloads)) {
                    adapter.onBindViewHolder(holder, adapter.requireItem(i), payloads);
                }
                // The width is fixed to the list's width and the height is left unspecified, so
                // each row takes its full natural height.
                holder.itemView.measure(
                        View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
                holder.itemView.setDrawingCacheEnabled(true);
                holder.itemView.buildDrawingCache();
                Bitmap bitmap = holder.itemView.getDrawingCache();
                // A row whose drawing cache is null is not stored and is skipped when drawing, but
                // its measured height is still added to totalHeight.
                if (bitmap != null) {
                    bitmapCache.put(String.valueOf(i), bitmap);
                }
                totalHeight += holder.itemView.getMeasuredHeight();
            }

            DisplayMetrics metrics = requireContext().getResources().getDisplayMetrics();
            // The canvas is at least one screen tall. For example, rows totalling 900 px on a 1920
            // px screen give a 1920 px bitmap, with the remaining area left as background.
            totalHeight = Math.max(totalHeight, metrics.heightPixels);
            screenBitmap = Bitmap.createBitmap(recyclerView.getMeasuredWidth(), totalHeight, Bitmap.Config.ARGB_8888);
            Canvas bigCanvas = new Canvas(screenBitmap);
            Drawable lBackground = recyclerView.getBackground();
            // Only a solid-colour background is painted onto the canvas. Any other background
            // leaves the canvas unfilled.
            if (lBackground instanceof ColorDrawable) {
                ColorDrawable lColorDrawable = (ColorDrawable) lBackground;
                int lColor = lColorDrawable.getColor();
                bigCanvas.drawColor(lColor);
            }
            int height = 0;
            for (int i = 0; i < size; i++) {
                Bitmap bitmapTemp = bitmapCache.get(String.valueOf(i));
                if (bitmapTemp == null) continue;
                // Rows are stacked in position order, each drawn at the running sum of the heights
                // of the rows drawn before it.
                bigCanvas.drawBitmap(bitmapTemp, 0, height, paint);
                height += bitmapTemp.getHeight();
                bitmapTemp.recycle();
            }
        }
        // Characters that file names do not allow are replaced with underscores, so "A/B:C" is
        // saved as "A_B_C".
        return PdfUtils.saveToJPG(screenBitmap, getSendSubject().replaceAll("[\\\\/:*?\"<>|]", "_"));
    }
}
