/*
 * Lists the books saved on disk under one base folder and lets the user open or delete them. Each
 * subfolder of the base path is a category shown in the left list. The chosen category's
 * subfolders and .pdf files, with the extension cut off, fill the shared list field that the grid
 * adapter reads. Starting up, choosing a category and deleting a book each rebuild that list from
 * a fresh directory listing. The result is then handed to a new grid adapter or announced to the
 * current one. path and typeName are read each time a cell is drawn or clicked, so both must be
 * set before the grid is shown.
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
import com.elrivia.ui.new_activity.BookReadListActivity;
import com.elrivia.ui.new_activity.ReadBookActivity;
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
 * 西医书籍
 */

public class LweaterBookFragment extends Fragment {

    /**
     * Root view kept so noDownload and haveDownload can find the empty panel long after
     * onCreateView returns.
     */
    private View view;
    private ListView chinese_type_listview;
    private GridView chinese_book_gridview;
    /**
     * Entries of the selected category: folder names first, then PDF base names. Book_Adapter
     * reads this field directly, so assigning a new list and calling notifyDataSetChanged is
     * enough to refresh the grid.
     */
    private List<String> list;
    /**
     * Category folder names found directly under path, in listFiles order.
     */
    private ArrayList<String> list_type2;
    private Book_Adapter book_adapter;
    /**
     * Base folder. Category and book names are appended to it with no separator, so it must end
     * with one; the SD-card form built in onCreateView does.
     */
    private String path = SystemUpdate.saveWesternBook;
    /**
     * Name of the selected category, joined with path to build every file path the grid uses.
     */
    private String typeName;
    /**
     * Scratch reference for the listing loops; it carries no state from one call to the next.
     */
    private File fs;
    private String store_type;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.book_chinese_fragment, container, false);

        // The storage root and storage type saved in preferences decide which base folder is
        // listed.
        String stroe_path = String.valueOf(SharePreferenceUtil.getParam(getActivity(), "stroe_path", "", "stroe_path"));
        store_type = String.valueOf(SharePreferenceUtil.getParam(getActivity(), "stroe_name", "", "stroe_path"));
        if (!StringUtil.isEmpty(store_type)) {
            if (store_type.equals("SD卡存储")) {
                getCachePath(getActivity());
            }
        }
        // The base path changes only when a root is saved and the type is the SD-card option; any
        // other type keeps the default. Example: root "/mnt/sd" gives
        // "/mnt/sd/Android/data/<package>/cache/DoctorAideImg/doctor/西医书籍/".
        if (!StringUtil.isEmpty(stroe_path)) {
            if (store_type.equals("SD卡存储")) {
                path = stroe_path + "/Android/data/" + getActivity().getPackageName() + "/cache/DoctorAideImg/doctor/西医书籍/";
            } else {
                path = SystemUpdate.saveWesternBook;
            }
        }
        initiaView(view);
        return view;
    }

    // 获取存储卡路径
    public String getCachePath(Context context) {
        // Uses the external cache when external storage is mounted or is built in; otherwise falls
        // back to the app's internal cache.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            // /storage/emulated/0/Android/data/<application package>/cache
            File file = context.getExternalCacheDir();
            return file.getPath();
        }
        // /data/data/<application package>/cache
        File file = context.getCacheDir();
        return file.getPath();
    }

    private void initiaView(View view) {
        // Must run first, because every visibility choice below depends on list_type2.
        getBookType();
        chinese_type_listview = (ListView) view.findViewById(R.id.chinese_type_listview);
        // The category list stays hidden unless at least one category folder exists.
        chinese_type_listview.setVisibility(View.GONE);
        chinese_book_gridview = (GridView) view.findViewById(R.id.chinese_book_gridview);
        if (list_type2.size() > 0) {
            chinese_type_listview.setVisibility(View.VISIBLE);
            Chinese_type_Adapter adapters = new Chinese_type_Adapter();
            chinese_type_listview.setAdapter(adapters);
            // The first category is highlighted and becomes typeName, so the first grid matches
            // the highlighted row.
            adapters.setDefSelect(0);
            typeName = list_type2.get(0).toString();
            chinese_type_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                    // Stores the new index, then redraws so only the clicked row keeps the
                    // highlight.
                    adapters.setDefSelect(i);
                    adapters.notifyDataSetChanged();
                    // typeName changes even when the folder below turns out to be empty or
                    // unreadable.
                    typeName = list_type2.get(i).toString();
                    File f = new File(path + list_type2.get(i).toString() + "/");
                    File[] index = f.listFiles();
                    list = new ArrayList<>();
                    File[] file = f.listFiles();
                    // A null listing means the category folder could not be read. The handler
                    // shows the empty panel and stops.
                    if (file == null) {
                        noDownload();
                        return;
                    }
                    // Folders are added before getFileName2 appends PDFs. Example: folder
                    // "Surgery" plus "Anatomy.pdf" gives ["Surgery", "Anatomy"].
                    for (int b = 0; b < file.length; b++) {
                        fs = file[b];
                        if (fs.isDirectory()) {
                            list.add(fs.getName());
                        }
                    }
                    getFileName2(index, ".pdf");
                    for (int a = 0; a < list.size(); a++) {
                        Log.i("tag", list.get(a).toString());
                    }
                    if (list.size() > 0) {
                        haveDownload();
                        // A new adapter is set rather than notifying the old one; book_adapter
                        // keeps the latest so the delete handler can notify it.
                        book_adapter = new Book_Adapter();
                        chinese_book_gridview.setAdapter(book_adapter);
                    } else {
                        noDownload();
                    }
                }
            });

            TextView sdCardSize_textView = (TextView) view.findViewById(R.id.sdCardSize_textView);
            sdCardSize_textView.setVisibility(View.GONE);
            // Startup load of the first category, using the same steps as the click handler.
            File f = new File(path + list_type2.get(0).toString() + "/");
            File[] index = f.listFiles();
            list = new ArrayList<>();
            File[] file = f.listFiles();
            // Unlike the click handler, this returns without showing either the grid or the empty
            // panel, so both keep their layout visibility.
            if (file == null) {
                return;
            }
            for (int b = 0; b < file.length; b++) {
                fs = file[b];
                if (fs.isDirectory()) {
                    list.add(fs.getName());
                }
            }
            getFileName2(index, ".pdf");
            for (int a = 0; a < list.size(); a++) {
                Log.i("tag", list.get(a).toString());
            }
            if (list.size() > 0) {
                haveDownload();
                book_adapter = new Book_Adapter();
                chinese_book_gridview.setAdapter(book_adapter);
            } else {
                noDownload();
            }
        } else {
            // No category folders at all, so only the empty panel is shown.
            noDownload();
        }
    }


    /***
     * 获取书籍专辑名称
     */
    private void getBookType() {
        // Rebuilt on each call; it stays empty when path cannot be listed, and initiaView treats
        // that as no books.
        list_type2 = new ArrayList<>();
        File f = new File(path);
        File[] file = f.listFiles();
        if (file == null) {
            return;
        }
        for (int a = 0; a < file.length; a++) {
            fs = file[a];
            // Only folders count as categories; loose files at the base level are skipped.
            if (fs.isDirectory()) {
                Log.i("b", fs.getName());
                list_type2.add(fs.getName());
            }
        }
    }

    //创建适配器
    private class Chinese_type_Adapter extends BaseAdapter {

        /**
         * Only stores the index; the caller must call notifyDataSetChanged for the highlight to
         * move.
         */
        public void setDefSelect(int position) {
            this.defItem = position;
        }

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

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Rows are recycled, so both branches below set the background and text color;
            // otherwise a reused row would keep an old highlight.
            if (view == null) {
                view = View.inflate(getActivity(), R.layout.book_type_item, null);
            }
            TextView book_type_text = (TextView) view.findViewById(R.id.book_type_text);
            book_type_text.setText(list_type2.get(i).toString());
            if (defItem == i) {
                view.setBackgroundResource(R.color.white);
                book_type_text.setTextColor(ContextCompat.getColor(getContext(), R.color.them_color));
            } else {
                view.setBackgroundResource(android.R.color.transparent);
                book_type_text.setTextColor(ContextCompat.getColor(getContext(), R.color.title_font_color));
            }
            return view;
        }
    }

    /***
     * 遍历pdf文件，文件夹
     */
    private String getFileName(File[] files, String extensionName) {
        // Recurses into every subfolder and appends the base name of each matching file, at any
        // depth, to list. The delete handler only checks whether list ends up empty. bookname
        // gathers names from this level only, because the recursive results are not added to it.
        String bookname = "";
        if (files != null) {
            for (File file : files) {
                // 子目录递归读取
                if (file.isDirectory()) {
                    Log.i("zeng", "若是文件目录。继续读1" + file.getName().toString() + file.getPath().toString());
                    getFileName(file.listFiles(), extensionName);
                    Log.i("zeng", "若是文件目录。继续读2" + file.getName().toString() + file.getPath().toString());
                } else {
                    String fileName = file.getName();
                    if (fileName.endsWith(extensionName)) {
                        // Cuts at the last dot, so "a.b.pdf" becomes "a.b".
                        String txt = fileName.substring(0, fileName.lastIndexOf(".")).toString();
                        Log.i("zeng", "文件名txt：：   " + txt);
                        list.add(txt);
                        bookname += fileName.substring(0, fileName.lastIndexOf(".")) + "\n";

                    }
                }
            }
        }
        return bookname;
    }

    /***
     * 遍历pdf文件，文件
     */
    private String getFileName2(File[] files, String extensionName) {
        // Looks at one level only and appends matching base names to list after whatever the
        // caller already added.
        String bookname = "";
        if (files != null) {
            for (File file : files) {
                String fileName = file.getName();
                // The match is a case-sensitive name suffix, so "X.PDF" is not listed.
                if (fileName.endsWith(extensionName)) {
                    String txt = fileName.substring(0, fileName.lastIndexOf(".")).toString();
                    Log.i("zeng", "文件名txt：：   " + txt);
                    list.add(txt);
                    bookname += fileName.substring(0, fileName.lastIndexOf(".")) + "\n";

                }
            }
        }
        return bookname;
    }

    /**
     * Grid cells for list. An entry may name an album folder or a PDF; the two are told apart only
     * on click, by checking the disk.
     */
    private class Book_Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // The holder saves the view lookups, so a recycled cell skips findViewById.
            if (view == null) {
                view = View.inflate(getActivity(), R.layout.book_item, null);
                viewHolder = new ViewHolder();
                viewHolder.is_new = (ImageView) view.findViewById(R.id.sp_new);
                viewHolder.title = (TextView) view.findViewById(com.baidu.ocr.ui.R.id.title);
                viewHolder.image = (ImageView) view.findViewById(R.id.image);
                viewHolder.jingdu = (TextView) view.findViewById(R.id.book_progress_text);
                viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.book_progress_bar);
                view.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) view.getTag();
            // The row's name is captured per cell, while path and typeName are read again when the
            // click happens.
            final String path_name = list.get(i).toString();
            // The cover is expected as a .png with the same base name beside the book; if loading
            // fails, the folder drawable is shown.
            ImageLoader.load(path + typeName + "/" + path_name + ".png").error(R.drawable.bookfolder).into(viewHolder.image);
            viewHolder.title.setText(path_name);
            // The progress text, progress bar and new badge are hidden, since the grid shows only
            // books already on disk.
            viewHolder.jingdu.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.is_new.setVisibility(View.GONE);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = path + typeName + "/" + path_name;
                    File file = new File(url);

                    // When a folder and a PDF share a name, the folder wins and the album list
                    // opens.
                    if (file.isDirectory()) {
                        Intent intent = new Intent(getActivity(), BookReadListActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), ReadBookActivity.class);
                        intent.putExtra("bookpath", path + typeName + "/" + path_name + ".pdf");
                        // The contents file is expected as a .txt with the same base name; its
                        // path is passed whether or not the file exists.
                        intent.putExtra("bookmulu", path + typeName + "/" + path_name + ".txt");
                        intent.putExtra("bookname", path_name);
                        startActivity(intent);
                    }
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true below consumes the long press, so the plain click does not
                    // fire as well.
                    CommonDialogssss commonDialog = new CommonDialogssss(getActivity(), R.style.dialog);
                    commonDialog.setContent("您确定删除该书籍吗？");
                    commonDialog.setRightBtnText("确定");
                    commonDialog.setLeftBtnText("取消");
                    commonDialog.setListener(new CommonDialogssss.DialogClickListener() {
                        @Override
                        public void onLeftBtnClick(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightBtnClick(Dialog dialog) {
                            String url = path + typeName + "/" + path_name;
                            File file = new File(url);
                            // An album folder is deleted only when no PDF remains anywhere beneath
                            // it. list is reused as scratch for that recursive check and rebuilt
                            // afterwards, or restored when the folder is kept.
                            if (file.isDirectory()) {
                                List<String> shown = list;
                                list = new ArrayList<String>();
                                File f = new File(path + typeName + "/" + path_name + "/");
                                File[] index = f.listFiles();
                                getFileName(index, ".pdf");
                                // Empty only when getFileName found no .pdf at any depth under the
                                // album.
                                if (list.isEmpty()) {
                                    FileUtils.delFolder(path + typeName + "/" + path_name);
                                    ToastUtils.showToast(getActivity(), "删除成功");
                                    //发送广播刷新书籍
                                    Intent intent = new Intent("delete");
                                    getActivity().sendBroadcast(intent);

                                    // Relists the category so the removed album disappears;
                                    // book_adapter reads the new list once notified.
                                    File f1 = new File(path + typeName + "/");
                                    File[] index1 = f1.listFiles();
                                    list = new ArrayList<>();
                                    File[] file1 = f1.listFiles();
                                    if (file1 == null) {
                                        return;
                                    }
                                    for (int b = 0; b < file1.length; b++) {
                                        fs = file1[b];
                                        if (fs.isDirectory()) {
                                            list.add(fs.getName());
                                        }
                                    }
                                    getFileName2(index1, ".pdf");
                                    book_adapter.notifyDataSetChanged();
                                } else {
                                    list = shown;
                                    ToastUtils.showToast(getActivity(), "该专辑下还有书籍");
                                }
                            } else {
                                // The entry is not a folder, so it is treated as a PDF: the file
                                // is deleted and the category is relisted.
                                FileUtils.delFile(path + typeName + "/" + path_name + ".pdf");
                                File f = new File(path + typeName + "/");
                                File[] index = f.listFiles();
                                list = new ArrayList<>();
                                File[] file1 = f.listFiles();
                                // Returning here skips the toast and the refresh broadcast.
                                if (file1 == null) {
                                    return;
                                }
                                for (int b = 0; b < file1.length; b++) {
                                    fs = file1[b];
                                    if (fs.isDirectory()) {
                                        list.add(fs.getName());
                                    }
                                }
                                getFileName2(index, ".pdf");
                                book_adapter.notifyDataSetChanged();
                                ToastUtils.showToast(getActivity(), "删除成功");
                                //发送广播刷新书籍
                                Intent intent = new Intent("delete");
                                getActivity().sendBroadcast(intent);
                            }
                        }
                    });
                    commonDialog.show();
                    return true;
                }
            });
            return view;
        }
    }

    class ViewHolder {
        public ImageView image;
        public TextView title, downloading;
        public TextView jingdu;
        public ProgressBar progressBar;
        public ImageView is_new;
        public ImageView new_new;
    }

    /***
     * 无下载
     */
    private void noDownload() {
        // Swaps the grid for the empty panel and wires its download link, which opens the download
        // pop-up window.
        chinese_book_gridview.setVisibility(View.GONE);
        LinearLayout no_download_linnear = (LinearLayout) view.findViewById(R.id.no_download_linnear);
        no_download_linnear.setVisibility(View.VISIBLE);
        TextView no_download_text = (TextView) view.findViewById(R.id.no_download_text);
        no_download_text.setText("暂无下载书籍");
        TextView download_text = (TextView) view.findViewById(R.id.download_text);
        download_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadPopWindow.showPopWindow(12, getActivity());
            }
        });
    }

    /***
     * 有下载
     */
    private void haveDownload() {
        // Reverse of noDownload: shows the grid and hides the empty panel.
        chinese_book_gridview.setVisibility(View.VISIBLE);
        LinearLayout no_download_linnear = (LinearLayout) view.findViewById(R.id.no_download_linnear);
        no_download_linnear.setVisibility(View.GONE);
    }

}
