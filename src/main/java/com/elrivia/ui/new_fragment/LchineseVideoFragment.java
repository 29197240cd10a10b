/*
 * Shows the downloaded videos stored on the device, grouped by category folder. The categories are
 * the subfolders of a storage root, which may be replaced by an SD-card location read from shared
 * preferences. Picking a category fills a shared `list` field with its album folders and its .mp4
 * base names, and a grid adapter reads that field. Tapping an entry opens an album list or plays
 * the video. Long-pressing an entry deletes it after confirmation and rescans the folder. Most
 * user actions rebuild `list` from the file system and rebind the grid, instead of patching it in
 * place.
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

public class LchineseVideoFragment extends Fragment {
    private View view;
    private ListView chinese_type_listview;
    private ArrayList<String> list_type2;
    /**
     * Root folder that holds one subfolder per category. It keeps this default unless a stored
     * SD-card path overrides it in onCreateView.
     */
    private String path =  SystemUpdate.saveChineseVideo;

    /**
     * Scratch field reused by every directory scan loop in this class to hold the entry being
     * examined; it carries no state between scans.
     */
    private File fs;
    private GridView chinese_book_gridview;
    private Book_Adapter book_adapter;
    /**
     * Name of the selected category. Book_Adapter joins it with path to build the image, video and
     * deletion paths, so it must change whenever the grid is refilled for another category.
     */
    private String typeName;
    /**
     * Entries shown in the grid: subfolder names come first, then .mp4 names without extension.
     * Book_Adapter reads this field on every call, so assigning a new list changes what the grid
     * shows.
     */
    private List<String> list;
    private String store_type;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.video_chinese_fragment, container, false);

        // Both values come from the same preference store. The key "stroe_name" holds the storage
        // label and "stroe_path" holds the root of the chosen storage.
        String stroe_path = String.valueOf(SharePreferenceUtil.getParam(getActivity(), "stroe_path", "", "stroe_path"));
        store_type = String.valueOf(SharePreferenceUtil.getParam(getActivity(), "stroe_name", "", "stroe_path"));

        if (!StringUtil.isEmpty(store_type)) {
            if (store_type.equals("SD卡存储")) {
                getCachePath(getActivity());
            }
        }

        if (!StringUtil.isEmpty(stroe_path)) {

            // Only the SD-card label switches to the app's cache folder under the stored root. Any
            // other label, including an empty one, keeps the default SD-card-independent folder.
            if (store_type.equals("SD卡存储")) {
                path = stroe_path + "/Android/data/" + getActivity().getPackageName() + "/cache/DoctorAideImg/doctor/中医视频/";
            } else {
                path =  SystemUpdate.saveChineseVideo;
            }
        }

        initiaView(view);
        return view;
    }

    public String getCachePath(Context context) {
        // Uses the external cache when external storage is mounted or cannot be removed, and the
        // internal cache otherwise.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            return context.getExternalCacheDir().getPath();
        } else {
            return context.getCacheDir().getPath();
        }
    }

    private void initiaView(View view) {

        // Must run first because it fills list_type2, and the size check and both adapters below
        // depend on it.
        getBookType();

        chinese_type_listview = (ListView) view.findViewById(R.id.chinese_type_listview);
        chinese_type_listview.setVisibility(View.GONE);
        chinese_book_gridview = (GridView) view.findViewById(R.id.chinese_book_gridview);
        // With no category folders, the category list stays hidden and the empty-state panel is
        // shown.
        if (list_type2.size() > 0) {
            chinese_type_listview.setVisibility(View.VISIBLE);
            final Chinese_type_Adapter chineseTypeAdapter = new Chinese_type_Adapter();
            chinese_type_listview.setAdapter(chineseTypeAdapter);

            // The first category is highlighted and loaded by default, so typeName is never null
            // once the grid has an adapter.
            chineseTypeAdapter.setDefSelect(0);
            typeName = list_type2.get(0).toString();

            chinese_type_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    chineseTypeAdapter.setDefSelect(position);
                    typeName = list_type2.get(position).toString();

                    // Rescans the tapped category. For example, a folder holding "Album1/",
                    // "a.mp4" and "a.png" yields list = ["Album1", "a"], because the subfolder is
                    // added first and the .png is skipped.
                    File file = new File(path + list_type2.get(position).toString() + "/");
                    File[] files = file.listFiles();
                    list = new ArrayList<>();
                    File[] files1 = file.listFiles();
                    // listFiles returns null when the folder is missing or unreadable. The handler
                    // then returns without switching between the grid and the empty state.
                    if (files1 == null) {
                        return;
                    }
                    for (int i = 0; i < files1.length; i++) {
                        fs = files1[i];
                        if (fs.isDirectory()) {
                            list.add(fs.getName());
                        }
                    }
                    getFileName2(files, ".mp4");
                    for (int j = 0; j < list.size(); j++) {
                        Log.i("tag", list.get(j).toString());
                    }
                    // A new adapter is set each time instead of calling notify, so the grid reads
                    // the freshly assigned list from its first row.
                    if (list.size() > 0) {
                        haveDownload();
                        book_adapter = new Book_Adapter();
                        chinese_book_gridview.setAdapter(book_adapter);
                    } else {
                        noDownload();
                    }

                }
            });

            TextView sdCardSize = (TextView) view.findViewById(R.id.sdCardSize_textView);
            sdCardSize.setVisibility(View.GONE);

            File file = new File(path + list_type2.get(0).toString() + "/");
            File[] files = file.listFiles();
            list = new ArrayList<>();
            File[] files1 = file.listFiles();
            // A missing first category folder returns before either state panel is touched,
            // leaving the layout's initial visibility.
            if (files1 == null) {
                return;
            }
            for (int i = 0; i < files1.length; i++) {
                fs = files1[i];
                if (fs.isDirectory()) {
                    list.add(fs.getName());
                }
            }
            getFileName2(files, ".mp4");
            for (int i = 0; i < list.size(); i++) {
                Log.i("tag", list.get(i).toString());
            }
            if (list.size() > 0) {
                haveDownload();
                book_adapter = new Book_Adapter();
                chinese_book_gridview.setAdapter(book_adapter);
            } else {
                noDownload();
            }

        } else {
            noDownload();
        }

    }

    /**
     * Each direct subfolder of path becomes one category name, in the order listFiles returns
     * them. Plain files are skipped, and a missing root leaves list_type2 empty rather than null.
     */
    private void getBookType() {
        File file2 = new File(path);
        list_type2 = new ArrayList<>();
        File[] files2 = file2.listFiles();
        if (files2 == null) {
            return;
        }
        for (int i = 0; i < files2.length; i++) {
            fs = files2[i];
            if (fs.isDirectory()) {
                Log.i("b", fs.getName());
                list_type2.add(fs.getName());

            }
        }
    }

    /***
     * 递归收集指定后缀的文件名（不含扩展名）到 list
     * @param allFiles 要遍历的文件
     * @param suffix 文件后缀
     * @return 以换行分隔的当前层文件名
     */
    private String getFileName(File[] allFiles, String suffix) {
        String result = "";
        if (allFiles != null) {
            for (File file : allFiles) {
                if (file.isDirectory()) {
                    Log.i("zeng", "若是文件目录。继续读1" + file.getName().toString() + file.getPath().toString());
                    // The recursive result string is discarded. Names found deeper still reach the
                    // caller because every level appends straight into the list field.
                    getFileName(file.listFiles(), suffix);
                    Log.i("zeng", "若是文件目录。继续读2" + file.getName().toString()
                            + file.getPath().toString());
                } else {
                    String name = file.getName();
                    if (name.endsWith(suffix)) {
                        // The base name is cut at the last dot, so "part.1.mp4" becomes "part.1".
                        String substring = name.substring(0, name.lastIndexOf(".")).toString();
                        Log.i("zeng", "文件名txt：：   " + substring);
                        list.add(substring);
                        result = result + name.substring(0, name.lastIndexOf(".")) + "\n";

                    }
                }
            }
        }
        return result;
    }

    /**
     * Same collection as getFileName but for direct children only. It checks just the name suffix,
     * and it appends to the list field, which the caller must have reset first.
     */
    private String getFileName2(File[] allFiles, String suffix) {
        String result = "";
        if (allFiles != null) {
            for (File file : allFiles) {
                String name = file.getName();
                if (name.endsWith(suffix)) {
                    String substring = name.substring(0, name.lastIndexOf(".")).toString();
                    Log.i("zeng", "文件名txt：：   " + substring);
                    list.add(substring);
                    result = result + name.substring(0, name.lastIndexOf(".")) + "\n";
                }
            }
        }
        return result;
    }

    /**
     * Switches to the empty state. The download link opens the download popup from the hosting
     * activity.
     */
    private void noDownload() {
        chinese_book_gridview.setVisibility(View.GONE);
        LinearLayout no_download_linnear = (LinearLayout) view.findViewById(R.id.no_download_linnear);
        no_download_linnear.setVisibility(View.VISIBLE);
        TextView no_download_text = (TextView) view.findViewById(R.id.no_download_text);
        no_download_text.setText("暂无下载视频");
        TextView download_text = (TextView) view.findViewById(R.id.download_text);
        download_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadPopWindow.showPopWindow(12, getActivity());
            }
        });

    }

    /**
     * Counterpart of noDownload; it only shows the grid and hides the empty panel.
     */
    private void haveDownload() {
        chinese_book_gridview.setVisibility(View.VISIBLE);
        LinearLayout no_download_linnear = (LinearLayout) view.findViewById(R.id.no_download_linnear);
        no_download_linnear.setVisibility(View.GONE);
    }

    /**
     * Grid adapter over the list field. Because it holds no copy, reassigning list and then
     * calling notifyDataSetChanged or setting a new adapter is enough to refresh it.
     */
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
            ViewHolder viewHolder;
            // Row views are inflated once and their child views cached in a ViewHolder tag;
            // recycled rows reuse them.
            if (convertView == null) {

                convertView = View.inflate(getActivity(), R.layout.video_download_item, null);
                viewHolder = new ViewHolder();
                viewHolder.is_new = (ImageView) convertView.findViewById(R.id.sp_new);
                viewHolder.title = (TextView) convertView.findViewById(R.id.tv_file_name);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.pic);
                viewHolder.jingdu = (TextView) convertView.findViewById(R.id.baifenhao);
                viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_progress_bar);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Captured for the listeners below. A thumbnail is looked for at
            // <path><typeName>/<name>.png, and the folder icon is shown when it cannot be loaded.
            String path_name = list.get(position).toString();
            ImageLoader.load(path + typeName + "/" + path_name + ".png")
                    .error(R.drawable.videofolder)
                    .into(viewHolder.image);
            viewHolder.title.setText(path_name);
            // Progress and "new" markers are hidden on every bind because recycled rows might have
            // shown them before.
            viewHolder.jingdu.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.is_new.setVisibility(View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rescans and rebinds the current category before opening, so the grid
                    // reflects files added or removed while this fragment was away.
                    File file = new File(path + typeName + "/");
                    File[] files = file.listFiles();
                    list = new ArrayList<>();
                    File[] files1 = file.listFiles();
                    if (files1 == null) {
                        return;
                    }
                    for (int i = 0; i < files1.length; i++) {
                        fs = files1[i];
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
                    String path2 = path + typeName + "/" + path_name;
                    File file2 = new File(path2);
                    // A folder named like the entry is opened as an album in
                    // VideoWatchListActivity. Otherwise "<name>.mp4" is played; for example, with
                    // typeName "A" and name "x", the player gets path + "A/x.mp4".
                    if (file2.isDirectory()) {
                        Intent intent = new Intent(getActivity(), VideoWatchListActivity.class);
                        intent.putExtra("url", path2);
                        startActivity(intent);
                        return;
                    } else {
                        IjkPlayerVideoActivity.start(getActivity(), path + typeName + "/" + path_name + ".mp4", path_name);
                        return;
                    }
                }
            });

            convertView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Long press asks for confirmation. Deletion happens only in the right-button
                    // callback, and the left button just dismisses the dialog.
                    CommonDialogssss commonDialog = new CommonDialogssss(getActivity(), R.style.dialog);
                    commonDialog.setContent("您确定删除该视频吗？");
                    commonDialog.setRightBtnText("确定");
                    commonDialog.setLeftBtnText("取消");
                    commonDialog.setListener(new CommonDialogssss.DialogClickListener() {
                        @Override
                        public void onLeftBtnClick(Dialog dialog) {
                            dialog.dismiss();

                        }

                        @Override
                        public void onRightBtnClick(Dialog dialog) {
                            //delete
                            String path2 = path + typeName + "/" + path_name;
                            File file2 = new File(path2);
                            if (file2.isDirectory()) {
                                // getFileName writes into the list field, so the displayed list is
                                // saved and list is cleared to count the videos anywhere inside
                                // the album.
                                List<String> shown = list;
                                list = new ArrayList<>();
                                File[] files = new File(path + typeName + "/" + path_name + "/").listFiles();
                                getFileName(files, ".mp4");
                                // An album is removed only when no .mp4 exists at any depth inside
                                // it. Otherwise the saved list is restored and a message says
                                // videos remain.
                                if (list.isEmpty()) {
                                    FileUtils.delFolder(path + typeName + "/" + path_name);
                                    ToastUtils.showToast(getActivity(), "删除成功");
                                    // A broadcast with action "delete" tells other registered
                                    // components that stored videos changed.
                                    Intent intent = new Intent("delete");
                                    getActivity().sendBroadcast(intent);
                                    File file = new File(path + typeName + "/");
                                    File[] files1 = file.listFiles();
                                    list = new ArrayList<>();
                                    File[] files2 = file.listFiles();
                                    if (files2 == null) {
                                        return;
                                    }
                                    // The category is rescanned the same way as on selection, then
                                    // the existing adapter is notified, which works because it
                                    // reads list directly.
                                    for (int i = 0; i < files2.length; i++) {
                                        fs = files2[i];
                                        if (fs.isDirectory()) {
                                            list.add(fs.getName());
                                        }
                                    }
                                    getFileName2(files1, ".mp4");
                                    book_adapter.notifyDataSetChanged();
                                } else {
                                    list = shown;
                                    ToastUtils.showToast(getActivity(), "该专辑下还有视频");
                                }
                            } else {
                                // A plain entry maps to a single "<name>.mp4" file. Its .png
                                // thumbnail is not part of this deletion.
                                FileUtils.delFile(path + typeName + "/" + path_name + ".mp4");
                                File file = new File(path + typeName + "/");
                                File[] files = file.listFiles();

                                list = new ArrayList<>();
                                File[] files2 = file.listFiles();
                                if (files2 == null) {
                                    return;
                                }
                                for (int i = 0; i < files2.length; i++) {
                                    fs = files2[i];
                                    if (fs.isDirectory()) {
                                        list.add(fs.getName());
                                    }
                                }
                                getFileName2(files, ".mp4");
                                book_adapter.notifyDataSetChanged();
                                ToastUtils.showToast(getActivity(), "删除成功");
                                Intent intent = new Intent("delete");
                                getActivity().sendBroadcast(intent);
                            }
                        }
                    });
                    commonDialog.show();
                    return true;
                }
            });
            return convertView;
        }

    }


    /**
     * Per-row cache of child views, set as the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        public ImageView image;
        public TextView title;
        public ImageView is_new;
        public TextView jingdu;
        public ImageView newnew;
        public TextView downloading;
        public ProgressBar progressBar;
    }


    /**
     * Category list adapter over list_type2. defItem is the row drawn as selected and starts at 0.
     */
    private class Chinese_type_Adapter extends BaseAdapter {
        private int defItem;

        @Override
        public int getCount() {
            return list_type2.size();
        }

        @Override
        public Object getItem(int position) {
            return list_type2.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Changes the highlighted row and redraws the list. It is called on creation and on every
         * category tap.
         */
        public void setDefSelect(int position) {
            this.defItem = position;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.book_type_item, null);
            }
            TextView book_type_text = (TextView) convertView.findViewById(R.id.book_type_text);
            book_type_text.setText(list_type2.get(position).toString());

            // Both branches set the background and text colour because recycled rows may carry the
            // highlight from another position.
            if (defItem == position) {
                convertView.setBackgroundResource(R.color.white);
                book_type_text.setTextColor(ContextCompat.getColor(getContext(), R.color.them_color));
            } else {
                convertView.setBackgroundResource(android.R.color.transparent);
                book_type_text.setTextColor(ContextCompat.getColor(getContext(), R.color.title_font_color));
            }

            return convertView;
        }
    }

}
