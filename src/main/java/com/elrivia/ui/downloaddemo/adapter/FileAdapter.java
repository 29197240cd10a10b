/*
 * Adapts a list of FileInfo to ListView rows showing name, progress bar and status text. The
 * pause/continue and delete buttons send an Intent to DownloadService carrying the row's FileInfo.
 * New states reach the list only through setData.
 */
package com.elrivia.ui.downloaddemo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrivia.ui.R;
import com.elrivia.ui.downloaddemo.entity.FileInfo;
import com.elrivia.ui.downloaddemo.service.DownloadService;

import java.util.ArrayList;

/**
 * 下载列表的行：文件名、进度和百分比；按钮暂停、继续或删除该文件
 */
public class FileAdapter extends BaseAdapter {

    private final Context mContext;
    private ArrayList<FileInfo> mData = new ArrayList<>();

    public FileAdapter(Context context) {
        mContext = context;
    }

    public void setData(ArrayList<FileInfo> data) {
        // A null list becomes empty; otherwise the given list is kept as is.
        mData = data == null ? new ArrayList<FileInfo>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public FileInfo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mData.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row and inflates only when there is none.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_down_file, parent, false);
        }
        final FileInfo fileInfo = mData.get(position);
        TextView name = convertView.findViewById(R.id.down_file_name);
        ProgressBar progressBar = convertView.findViewById(R.id.down_file_progress);
        TextView percent = convertView.findViewById(R.id.down_file_percent);
        TextView pause = convertView.findViewById(R.id.down_file_pause);
        TextView delete = convertView.findViewById(R.id.down_file_delete);

        name.setText(fileInfo.getFileName());
        // Long arithmetic avoids overflow: 300 of 1200 bytes gives 25. A length of 0 shows 0.
        int progress = fileInfo.getLength() <= 0 ? 0 : (int) (fileInfo.getDownlenth() * 100L / fileInfo.getLength());
        progressBar.setMax(100);
        progressBar.setProgress(progress);
        // STATUS_WAITING falls to the default and shows the bare percentage.
        switch (fileInfo.getStatus()) {
            case FileInfo.STATUS_FINISHED:
                percent.setText("下载完成");
                break;
            case FileInfo.STATUS_PAUSED:
                percent.setText(progress + "% 已暂停");
                break;
            case FileInfo.STATUS_FAILED:
                percent.setText(progress + "% 下载失败");
                break;
            default:
                percent.setText(progress + "%");
                break;
        }
        // Captured when the row is bound, so a click sends the action for the status shown, not
        // for a later one.
        final boolean running = fileInfo.getStatus() == FileInfo.STATUS_DOWNLOADING;
        pause.setVisibility(fileInfo.getStatus() == FileInfo.STATUS_FINISHED ? View.GONE : View.VISIBLE);
        pause.setText(running ? "暂停" : "继续");
        // Listeners are set on every bind, so a recycled row never acts on the file it showed
        // before.
        pause.setOnClickListener(v -> send(running ? DownloadService.ACTION_PAUSE : DownloadService.ACTION_START, fileInfo));
        delete.setOnClickListener(v -> send(DownloadService.ACTION_DELETE, fileInfo));
        return convertView;
    }

    private void send(String action, FileInfo fileInfo) {
        Intent intent = new Intent(mContext, DownloadService.class);
        intent.setAction(action);
        intent.putExtra(DownloadService.KEY_FILE_INFO, fileInfo);
        mContext.startService(intent);
    }
}
