/*
 * Lists the videos saved on the device, grouped into category folders under a storage root, and
 * lets the user play or delete them. onCreateView picks the root from saved preferences.
 * initiaView then reads the root's subfolders into the category list and fills the grid from the
 * first category. Each grid refresh rebuilds the shared list field from one category folder:
 * subfolder names first, then the names of .mp4 files with the extension cut off. Book_Adapter
 * reads that field live, so reassigning it and then notifying or setting an adapter redraws the
 * grid. The delete handlers also send a broadcast with the action "delete".
 */
package com.elrivia.ui.new_fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrivia.ui.R;
import com.elrivia.ui.SystemUpdate;
import com.elrivia.ui.account.CommonDialogssss;
import com.elrivia.ui.new_activity.IjkPlayerVideoActivity;
import com.elrivia.ui.new_activity.VideoWatchListActivity;
import com.elrivia.utils.FileUtils;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.byme.ImageLoader;
import com.elrivia.utils.popwindow.DownloadPopWindow;
import com.elrivia.utils.storage.SharePreferenceUtil;
import com.elrivia.utils.sys.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 西医视频界面
 */
public class LweaterVideoFragment extends Fragment {
    /**
     * Root view of the inflated layout; noDownload and haveDownload look up their panels through
     * it.
     */
    private View view;
    /**
     * Entries shown in the grid, rebuilt from disk by the category click, the grid click and the
     * delete handlers. Book_Adapter reads this field on every call, so it must be reassigned
     * before a redraw is requested.
     */
    private List<String> list;
    private ListView chinese_type_listview;
    private GridView chinese_book_gridview;
    private Book_Adapter book_adapter;
    /**
     * Names of the subfolders of path, one per category. getBookType fills it once, and it stays
     * empty when path cannot be listed.
     */
    private ArrayList<String> list_type2;
    /**
     * Root folder of the video categories. Every path below appends a name straight onto it, so it
     * must end with a separator, as the SD-card form set in onCreateView does.
     */
    private String path = SystemUpdate.saveWesternVideo;
    /**
     * Category currently shown in the grid; the grid adapter and its handlers join it between path
     * and the entry name.
     */
    private String typeName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.video_chinese_fragment, container, false);
        // The folder and the storage label are both read from the preference file named
        // "stroe_path", with an empty string when unset.
        String stroepath = String.valueOf(SharePreferenceUtil.getParam(getActivity(), "stroe_path", "", "stroe_path"));
        store_type = String.valueOf(SharePreferenceUtil.getParam(getActivity(), "stroe_name", "", "stroe_path"));
        if (!StringUtil.isEmpty(store_type)) {
            if (store_type.equals("SD卡存储")) {
                getCachePath(getActivity());
            }
        }
        // The root only changes when a saved folder exists. The SD-card label then selects the app
        // cache folder on that volume, and any other label keeps the default. For a saved folder
        // "/storage/sd1" the root becomes
        // "/storage/sd1/Android/data/<package>/cache/DoctorAideImg/doctor/西医视频/".
        if (!StringUtil.isEmpty(stroepath)) {
            if (store_type.equals("SD卡存储")) {
                path = stroepath + "/Android/data/" + getActivity().getPackageName() + "/cache/" +
                        "DoctorAideImg/doctor/" + "西医视频/";
            } else {
                path = SystemUpdate.saveWesternVideo;
            }
        }
        // path must be settled before this call, since getBookType lists it.
        initiaView(view);
        return view;
    }

    private String store_type;

    /**
     * Returns the external cache folder when external storage is mounted or built in, and
     * otherwise the internal cache folder.
     */
    public String getCachePath(Context context) {
        return (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) ? context.getExternalCacheDir().getPath() :
                context.getCacheDir().getPath();
    }

    private void initiaView(View view) {
        // Categories must be loaded before the size check below reads list_type2.
        getBookType();
        chinese_type_listview = (ListView) view.findViewById(R.id.chinese_type_listview);
        chinese_type_listview.setVisibility(View.GONE);
        chinese_book_gridview = (GridView) view.findViewById(R.id.chinese_book_gridview);
        if (list_type2.size() > 0) {
            chinese_type_listview.setVisibility(View.VISIBLE);
            final Chinese_type_Adapter Chinese_type_Adapter = new Chinese_type_Adapter();
            chinese_type_listview.setAdapter(Chinese_type_Adapter);
            // Highlights the first row to match the category loaded below.
            Chinese_type_Adapter.setDefSelect(0);
            typeName = list_type2.get(0).toString();
            chinese_type_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Clicking a category highlights it, makes it current and rebuilds the grid
                    // from its folder.
                    Chinese_type_Adapter.setDefSelect(position);
                    typeName = list_type2.get(position).toString();
                    File file = new File(path + list_type2.get(position).toString() + "/");
                    File[] files = file.listFiles();
                    File[] listFile = file.listFiles();
                    // listFiles returns null when the folder is missing or unreadable. This
                    // shows the empty panel and returns.
                    if (listFile == null) {
                        noDownload();
                        return;
                    }
                    list = new ArrayList();

                    // Subfolders go first. For a folder holding "Anatomy/" and "intro.mp4", this
                    // loop adds "Anatomy" and getFileName2 then adds "intro".
                    for (int i = 0; i < listFile.length; i++) {
                        fs = listFile[i];
                        if (fs.isDirectory()) {
                            list.add(fs.getName());
                        }
                    }
                    getFileName2(files, ".mp4");

                    for (int j = 0; j < list.size(); j++) {
                        Log.i("tag", list.get(j).toString());
                    }
                    if (list.size() > 0) {
                        haveDownload();
                        // A fresh adapter over the rebuilt list redraws the grid.
                        book_adapter = new Book_Adapter();
                        chinese_book_gridview.setAdapter(book_adapter);
                    } else {
                        noDownload();
                    }
                }
            });

            TextView textView = (TextView) view.findViewById(R.id.sdCardSize_textView);
            textView.setVisibility(View.GONE);
            File file = new File(path + list_type2.get(0).toString() + "/");
            File[] files = file.listFiles();
            list = new ArrayList();
            File[] listFile = file.listFiles();
            // When the first category folder cannot be listed, the method returns before either
            // haveDownload or noDownload runs.
            if (listFile == null) {
                return;
            }

            for (int i = 0; i < listFile.length; i++) {
                fs = listFile[i];
                if (fs.isDirectory()) {
                    list.add(fs.getName());
                }
            }
            getFileName2(files, ".mp4");
            for (int j = 0; j < list.size(); j++) {
                Log.i("tag", list.get(j).toString());
            }
            if (list.size() > 0) {
                haveDownload();
                book_adapter = new Book_Adapter();
                chinese_book_gridview.setAdapter(book_adapter);
            } else {
                noDownload();
            }
        } else {
            // With no category folders, only the empty panel is shown and the category list stays
            // hidden.
            noDownload();
        }
    }

    /**
     * Collects only the immediate subfolders of path, in the order listFiles gives them; plain
     * files at that level are skipped.
     */
    private void getBookType() {
        list_type2 = new ArrayList<>();
        File file = new File(path);
        File[] listFile = file.listFiles();
        if (listFile == null)
            return;
        for (int j = 0; j < listFile.length; j++) {
            fs = listFile[j];
            if (fs.isDirectory()) {
                Log.i("b", fs.getName());
                list_type2.add(fs.getName());
            }
        }

    }

    /**
     * Holds the looked-up child views of one grid cell, so recycled cells skip findViewById.
     */
    class ViewHolder {
        public ImageView image;
        public ImageView newnew;
        public TextView downloading;
        public TextView jingdu;
        public TextView title;
        public ProgressBar progressBar;
        public ImageView is_new;
    }

    /**
     * Scratch reference shared by every listing loop in this class; it carries nothing between
     * calls.
     */
    private File fs;

    private class Book_Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Cells are inflated once and reused afterwards through the tag holder.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.video_download_item, null);
                holder = new ViewHolder();
                holder.is_new = (ImageView) convertView.findViewById(R.id.sp_new);
                holder.title = (TextView) convertView.findViewById(R.id.tv_file_name);
                holder.image = (ImageView) convertView.findViewById(R.id.pic);
                holder.jingdu = (TextView) convertView.findViewById(R.id.baifenhao);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_progress_bar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //点击跳转到详情页面
            final String path_name = list.get(position).toString();
            // The thumbnail is a PNG beside the entry with the same base name, for example
            // "Anatomy.png" next to "Anatomy/". The folder icon is shown when it fails to load.
            ImageLoader.load(path + typeName + "/" + path_name + ".png")
                    .error(R.drawable.videofolder)
                    .into(holder.image);
            holder.title.setText(path_name);
            // Progress views are hidden, since every entry here was read from files already on
            // disk.
            holder.jingdu.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.is_new.setVisibility(View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before anything opens, the grid is rebuilt from the current category so it
                    // matches the disk. path_name was captured earlier and is not affected by the
                    // rebuild.
                    File file = new File(path + typeName + "/");
                    File[] files = file.listFiles();
                    File[] listFile = file.listFiles();
                    if (listFile == null) {
                        return;
                    }
                    list = new ArrayList();

                    for (int i = 0; i < listFile.length; i++) {
                        fs = listFile[i];
                        if (fs.isDirectory()) {
                            list.add(fs.getName());
                        }
                    }
                    getFileName2(files, ".mp4");
                    for (int j = 0; j < list.size(); j++) {
                        Log.i("tag", list.get(j).toString());
                    }
                    if (list.size() > 0) {
                        haveDownload();
                        book_adapter = new Book_Adapter();
                        chinese_book_gridview.setAdapter(book_adapter);
                    } else {
                        noDownload();
                    }
                    String file_path = path + typeName + "/" + path_name;
                    // A folder entry opens the watch list with the folder path as "url". Any other
                    // entry is played as its name plus ".mp4" from the category folder.
                    boolean isd = new File(file_path).isDirectory();
                    if (isd) {
                        Intent intent = new Intent(getActivity(), VideoWatchListActivity.class);
                        intent.putExtra("url", file_path);
                        startActivity(intent);
                        return;
                    } else {
                        IjkPlayerVideoActivity.start(getActivity(), path + typeName + "/" + path_name + ".mp4", path_name);
                    }
                }
            });
            //弹出删除的对话框
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press asks for confirmation and consumes the event by returning true.
                    final CommonDialogssss dialog = new CommonDialogssss(getActivity(), R.style.dialog);
                    dialog.setContent("您确定删除该视频吗？");
                    dialog.setRightBtnText("确定");
                    dialog.setLeftBtnText("取消");
                    dialog.setListener(new CommonDialogssss.DialogClickListener() {
                        @Override
                        public void onLeftBtnClick(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightBtnClick(Dialog dql) {
                            //点击删除
                            String path_file = path + typeName + "/" + path_name;
                            // A folder entry is deleted only if no .mp4 lies anywhere beneath it.
                            boolean is_file = new File(path_file).isDirectory();
                            if (is_file == true) {
                                // getFileName appends into the list field, so the shown entries
                                // are set aside and the field is cleared to collect only this
                                // folder's videos.
                                List<String> shown = list;
                                list = new ArrayList<>();
                                File file = new File(path + typeName + "/" + path_name + "/");
                                File[] files = file.listFiles();
                                getFileName(files, ".mp4");
                                // With no videos found, the folder is removed and the deletion
                                // announced. The category listing is then rebuilt and the existing
                                // adapter notified.
                                if (list.isEmpty()) {
                                    FileUtils.delFolder(path + typeName + "/" + path_name);
                                    ToastUtils.showToast(getActivity(), "删除成功");
                                    Intent intent = new Intent("delete");
                                    getActivity().sendBroadcast(intent);
                                    File file2 = new File(path + typeName + "/");
                                    File[] files2 = file2.listFiles();
                                    list = new ArrayList();
                                    File[] listFile2 = file2.listFiles();
                                    if (listFile2 == null) {
                                        return;
                                    }
                                    for (int j = 0; j < listFile2.length; j++) {
                                        fs = listFile2[j];
                                        if (fs.isDirectory()) {
                                            list.add(fs.getName());
                                        }
                                    }
                                    getFileName2(files2, ".mp4");
                                    book_adapter.notifyDataSetChanged();

                                } else {
                                    // Restores the shown entries so the grid keeps its content.
                                    list = shown;
                                    ToastUtils.showToast(getActivity(), "该专辑下还有视频");
                                }
                            } else {
                                // A file entry deletes its name plus ".mp4". If the category
                                // folder then cannot be listed, the method returns before the
                                // toast and the broadcast.
                                FileUtils.delFile(path + typeName + "/" + path_name + ".mp4");
                                File file2 = new File(path + typeName + "/");
                                File[] files2 = file2.listFiles();
                                list = new ArrayList();
                                File[] listFile2 = file2.listFiles();
                                if (listFile2 == null) {
                                    return;
                                }
                                for (int j = 0; j < listFile2.length; j++) {
                                    fs = listFile2[j];
                                    if (fs.isDirectory()) {
                                        list.add(fs.getName());
                                    }
                                }
                                getFileName2(files2, ".mp4");
                                book_adapter.notifyDataSetChanged();
                                ToastUtils.showToast(getActivity(), "删除成功");
                                Intent intent = new Intent("delete");
                                getActivity().sendBroadcast(intent);
                            }
                        }
                    });
                    dialog.show();
                    return true;
                }
            });
            return convertView;
        }
    }

    private class Chinese_type_Adapter extends BaseAdapter {
        /**
         * Index of the highlighted row; it starts at 0.
         */
        private int defItem;

        @Override
        public int getCount() {
            return list_type2.size();
        }

        @Override
        public Object getItem(int i) {
            return list_type2.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public void setDefSelect(int position) {
            this.defItem = position;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = View.inflate(getActivity(), R.layout.book_type_item, null);
            }
            TextView text_type = (TextView) view.findViewById(R.id.book_type_text);
            text_type.setText(list_type2.get(position).toString());
            // The selected row gets a white background and the theme text colour. Other rows are
            // reset to transparent, so a recycled row keeps no stale highlight.
            if (defItem == position) {
                view.setBackgroundResource(R.color.white);
                text_type.setTextColor(ContextCompat.getColor(getContext(), R.color.them_color));
            } else {
                view.setBackgroundResource(android.R.color.transparent);
                text_type.setTextColor(ContextCompat.getColor(getContext(), R.color.title_font_color));
            }
            return view;
        }
    }

    /**
     * Walks the tree recursively, adding the base name of each file ending in type to the list
     * field and to the returned newline-joined string. For a folder with "a.mp4" and "sub/b.mp4"
     * it adds "a" and "b" to the list. The strings returned by nested calls are dropped, so only
     * this level's names reach the return value.
     */
    private String getFileName(File[] files, String type) {

        String fileName = "";
        if (files != null) {// 先判断目录是否为空，否则会报空指针
            for (File file : files) {
                if (file.isDirectory()) {

                    Log.i("zeng", "若是文件目录。继续读1" + file.getName().toString() + file.getPath().toString());
                    getFileName(file.listFiles(), type);
                    Log.i("zeng", "若是文件目录。继续读2" + file.getName().toString() + file.getPath().toString());

                } else {

                    String fileName1 = file.getName();

                    if (fileName1.endsWith(type)) {
                        String fileNameHou = fileName1.substring(0, fileName1.lastIndexOf(".")).toString();
                        Log.i("zeng", "文件名txt：：   " + fileNameHou);
                        list.add(fileNameHou);
                        fileName += fileName1.substring(0, fileName1.lastIndexOf(".")) + "\n";

                    }
                }
            }
        }
        return fileName;
    }

    /**
     * Unlike getFileName, it looks only at the given entries and does not descend. Any entry whose
     * name ends in type is added, with the text from the last dot onward removed.
     */
    private String getFileName2(File[] files, String type) {

        String fileName = "";
        if (files != null) {// 先判断目录是否为空，否则会报空指针
            for (File file : files) {
                String fileName1 = file.getName();
                if (fileName1.endsWith(type)) {
                    String fileNameHou = fileName1.substring(0, fileName1.lastIndexOf(".")).toString();
                    Log.i("zeng", "文件名txt：：   " + fileNameHou);
                    list.add(fileNameHou);
                    fileName += fileName1.substring(0, fileName1.lastIndexOf(".")) + "\n";

                }

            }
        }
        return fileName;
    }

    /**
     * Hides the grid and shows the empty panel, whose download link opens the download pop-up
     * window.
     */
    private void noDownload() {
        chinese_book_gridview.setVisibility(View.GONE);
        LinearLayout linearLayout2 = (LinearLayout) view.findViewById(R.id.no_download_linnear);
        linearLayout2.setVisibility(View.VISIBLE);
        TextView text_meiyou = (TextView) view.findViewById(R.id.no_download_text);
        text_meiyou.setText("暂无下载视频");
        ((TextView) view.findViewById(R.id.download_text)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadPopWindow.showPopWindow(12, getActivity());
            }
        });
    }

    /**
     * Shows the grid and hides the empty panel; it does not change the category list.
     */
    private void haveDownload() {
        chinese_book_gridview.setVisibility(View.VISIBLE);
        LinearLayout linearLayout2 = (LinearLayout) view.findViewById(R.id.no_download_linnear);
        linearLayout2.setVisibility(View.GONE);
    }


}
