/*
 * Binds each FileInfo to a ListView row showing a thumbnail, title, count, time, progress bar,
 * percent text and start/stop buttons. The item's is_download string picks the row's look and
 * start-button behaviour: "1" shows a finished row, "0" a startable row, and "11" a row with a
 * download in progress. Starting a download hands DownloadManager an OnDownloadImpl bound to this
 * row's views and position. The progress bar's tag holds the URL of the file the row currently
 * shows. Callbacks update the views only while that tag matches, and always write progress and
 * state back into the shared list so the next bind restores them.
 */
package com.elrivia.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrivia.comm.ConstConfig;
import com.elrivia.ui.R;
import com.elrivia.ui.account.CommonDialogssss;
import com.elrivia.ui.download.DownloadManager;
import com.elrivia.ui.download.FileInfo;
import com.elrivia.ui.download.OnDownload;
import com.elrivia.utils.sys.ToastUtils;

import java.io.File;
import java.util.List;

/**
 * 文件列表适配器,每一listitem都应该根据其状态显示不同的样式
 */
public class FileListAdapter extends BaseAdapter {

    /**
     * Log tag used by the stop button and the download callbacks.
     */
    private String tag = "FileListAdapter";
    private Context mContext;
    /**
     * Held by reference; the download callbacks change the finished and is_download values of
     * these items in place.
     */
    private List<FileInfo> mList;

    public FileListAdapter(Context context, List<FileInfo> mList) {
        mContext = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FileInfo fi = mList.get(position);
        final ViewHolder holder;
        View convertView2 = convertView;
        // A recycled view is reused only if it carries a ViewHolder; otherwise a fresh row is
        // inflated.
        if (convertView2 == null || (ViewHolder) convertView2.getTag() == null) {
            convertView2 = LayoutInflater.from(mContext).inflate(R.layout.item_file_list, null);
            holder = new ViewHolder();
            holder.pic = convertView2.findViewById(R.id.pic);
            holder.tvFileName = convertView2.findViewById(R.id.tv_file_name);
            holder.pbProgress = convertView2.findViewById(R.id.pb_progress_bar);
            holder.btStart = convertView2.findViewById(R.id.btn_start);
            holder.btStop = convertView2.findViewById(R.id.btn_stop);
            holder.baifenhao = convertView2.findViewById(R.id.baifenhao);
            holder.num = convertView2.findViewById(R.id.load_num);
            holder.vidio_tv_time = convertView2.findViewById(R.id.vidio_tv_time);
            holder.sp_new = convertView2.findViewById(R.id.sp_new);
            convertView2.setTag(holder);
        } else {
            holder = (ViewHolder) convertView2.getTag();
        }

        holder.vidio_tv_time.setText(fi.getAddtime());
        if (fi.getIsnew().equals("1")){
            holder.sp_new.setVisibility(View.VISIBLE);
        }else {
            holder.sp_new.setVisibility(View.GONE);
        }

        // A new callback is made on every bind and captures this bind's views and position;
        // callbacks from earlier binds still point at the same views, which may by now show
        // another file.
        final OnDownloadImpl impl = new OnDownloadImpl(holder.pbProgress, position, holder.baifenhao, holder.btStart);
        holder.tvFileName.setText(fi.getTitle());
        holder.num.setText(fi.getNum());
        holder.pbProgress.setMax(100);
        Log.e("pic", "==" + fi.getPic());
        Glide.with(mContext).load(fi.getPic()).error(R.drawable.user_photo_placeholder).into(holder.pic);
        // Read before the tag is overwritten: this is the URL the row displayed before this bind,
        // used below to tell a re-bind of the same file from a recycled row.
        Object shownUrl = holder.pbProgress.getTag();
        // OnDownloadImpl compares the reported URL with this tag to decide whether these views
        // still belong to its download.
        holder.pbProgress.setTag(fi.getUrl());
        holder.pbProgress.setProgress(mList.get(position).getFinished());

        Log.e("666down下载的status", mList.get(position).getTitle() +"---"+ mList.get(position).getIs_download());
        // Finished row: full bar, "100%", and a tap asks before downloading again.
        if (mList.get(position).getIs_download().equals("1")) {
            holder.pbProgress.setBackgroundResource(R.drawable.shap_progres_backgrounds);
            Log.e("666if", "1111111111");
            holder.pbProgress.setProgress(100);
            holder.baifenhao.setText("100%");
            holder.btStart.setText("下载完成");
            holder.btStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initDialog(holder.btStart,holder.pbProgress,holder.baifenhao,
                            fi.getUrl(),impl,position);

                }
            });
        } else if (mList.get(position).getIs_download().equals("0")) {
            // Not-yet-downloaded row, or a row whose download failed.
            holder.pbProgress.setBackgroundResource(R.drawable.shap_progres_background);
            Log.e("666else", "222222");
            // The button text doubles as the in-progress marker. A row that still shows this file
            // and reads "正在下载" keeps the stored progress instead of being reset to 0%.
            if (TextUtils.equals(fi.getUrl(), (String) shownUrl)
                    && holder.btStart.getText().toString().equals("正在下载")) {
                holder.pbProgress.setProgress(mList.get(position).getFinished());
            } else {
                holder.pbProgress.setProgress(0);
                holder.btStart.setText("点击下载");
                holder.baifenhao.setText("0%");
            }
            // Taps are ignored while a download is running and refused for an empty URL. The text
            // is changed before startDownload, so a second quick tap hits the first check.
            holder.btStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("666down按钮状态", holder.btStart.getText().toString());
                    if (holder.btStart.getText().toString().equals("正在下载")) {
                        ToastUtils.showShortToast(mContext, "正在下载");
                        return;
                    }
                    if (TextUtils.isEmpty(fi.getUrl())) {
                        ToastUtils.showShortToast(mContext, "视频地址为空");
                        return;
                    }
                    holder.btStart.setText("正在下载");
                    Log.e("url", "==" + fi.getUrl());
                    // Starts the download with this bind's callback; progress then arrives through
                    // OnDownloadImpl.onDownloading.
                    DownloadManager.instance(mContext).startDownload(fi.getUrl(), ConstConfig.VIDEO_FILE_INER, null, impl);
                }
            });
        } else if (mList.get(position).getIs_download().equals("11")) {
            // In-progress row: shows the stored progress. No click listener is set in this branch,
            // so the button keeps whichever listener the view had last. An is_download value other
            // than "1", "0" or "11" matches no branch.
            holder.pbProgress.setBackgroundResource(R.drawable.shap_progres_background);
            Log.e("666down下载的status111111为", mList.get(position).getFinished() + "");
            holder.pbProgress.setProgress(mList.get(position).getFinished());
            holder.btStart.setText("正在下载");
        }

        // Pauses by URL whatever the row's current state is.
        holder.btStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(tag, "stop");
                DownloadManager.instance(mContext).pauseDownload(fi.getUrl());
            }
        });
        // Runs after every branch, so the bar always ends at the stored finished value. The 100
        // set for a completed item holds only if finished is also 100.
        holder.pbProgress.setProgress(fi.getFinished());
        return convertView2;
    }

    /**
     * Asks before downloading a finished file again. Cancel only dismisses the dialog; confirm
     * resets the row to 0% and 正在下载, then restarts the download with the same callback, so its
     * progress reaches the same views.
     */
    private void initDialog(Button bstast, ProgressBar pbProgress, TextView baifenhao, String url, OnDownloadImpl impl, int postiog) {

       CommonDialogssss pictureDialog = new CommonDialogssss(mContext, R.style.dialog);
        pictureDialog.setContent("这个视频已经下载过了，您确定要重新下载吗？");
        pictureDialog.setRightBtnText("确定");
        pictureDialog.setLeftBtnText("取消");
        pictureDialog.setListener(new CommonDialogssss.DialogClickListener() {
            @Override
            public void onLeftBtnClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightBtnClick(Dialog dialog) {
                pbProgress.setBackgroundResource(R.drawable.shap_progres_background);
                pbProgress.setProgress(0);
                baifenhao.setText("0%");
                bstast.setText("正在下载");
                DownloadManager.instance(mContext).startDownload(url, ConstConfig.VIDEO_FILE_INER, null, impl);
            }
        });
        pictureDialog.show();
    }

    /**
     * Caches the row's child views in the row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView pic,sp_new;
        TextView tvFileName,num,vidio_tv_time;
        ProgressBar pbProgress;
        Button btStart, btStop;
        TextView baifenhao; //下载进度百分比
    }

    /**
     * 下载回调
     */
    class OnDownloadImpl implements OnDownload {
        /**
         * The views and list position captured when the row was bound; they are not refreshed if
         * the row is later recycled.
         */
        public ProgressBar pb;
        public int position;
        public TextView baifenhao;
        public Button bStart;

        public OnDownloadImpl(ProgressBar pb, int position, TextView baifenhao, Button bStart) {
            super();
            this.pb = pb;
            this.position = position;
            this.baifenhao = baifenhao;
            this.bStart = bStart;
        }

        @Override
        public void onDownloading(String fileUrl, int finished) {
            // Used only in the log. For example, "a/b/c.mp4" gives "c.mp4"; a URL with no '/'
            // gives the whole string, because lastIndexOf returns -1.
            String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
            String barUrl = (String) pb.getTag();
            Log.e(tag, "fileName = " + fileName + ",finished = " + finished);
            // The bar still shows this download's file, so the views can be updated directly.
            if (fileUrl.equals(barUrl)) {
                pb.setProgress(finished);
                // Stored so that a later getView restores the same progress.
                mList.get(position).setFinished(finished);
                // Below 100 the item is marked "11" and any tap only shows a toast.
                if (finished != 100) {
                    mList.get(position).setIs_download("11");
                    baifenhao.setText(finished+"%");
                    bStart.setText("正在下载");
                    bStart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.showShortToast(mContext,"正在下载...");
                        }
                    });
                }else{
                    // At 100 the item is marked "1", and a tap opens the re-download dialog with
                    // this same callback.
                    baifenhao.setText("100%");
                    mList.get(position).setIs_download("1");
                    bStart.setText("下载完成");
                    bStart.setEnabled(true);
                    bStart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initDialog(bStart, pb, baifenhao, fileUrl, OnDownloadImpl.this, position);
                        }
                    });
                }
            } else {
                // The bar now belongs to another URL. Only the stored state of the item at this
                // callback's position is updated; the views are left to the row's next bind.
                mList.get(position).setFinished(finished);
                mList.get(position).setIs_download(finished != 100 ? "11" : "1");


            }
        }

        /**
         * Left empty; completion is handled when onDownloading reports 100.
         */
        @Override
        public void onDownloadFinished(File file) {
        }

        @Override
        public void onDownloadFailed(Exception e) {
            // The button is reset only if the bar still shows this item. Marking the item "0" and
            // refreshing re-binds every row; because the button no longer reads 正在下载, the "0"
            // branch resets the row to 0%.
            if (TextUtils.equals((String) pb.getTag(), mList.get(position).getUrl())) {
                bStart.setText("点击下载");
            }
            mList.get(position).setIs_download("0");
            notifyDataSetChanged();
        }

    }

    public interface OnSelectListener {
        void onSelect(int index);

        void onOutLimit();
    }

}
