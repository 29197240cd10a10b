/*
 * Lists book files stored locally, grouped by category subfolders under a base directory.
 * onCreateView picks the base path from shared preferences. initiaView collects the subfolder
 * names into list_type2 for the left list, then fills list for the selected category with its
 * subfolder names followed by its PDF base names, and shows them in a grid through Book_Adapter.
 * Tapping a grid item opens a folder list or a reader. A long press asks for confirmation, deletes
 * the item from disk and rescans the category. path, typeName and list are shared by all of these
 * steps. Book_Adapter reads list live, so list must be rebuilt before notifyDataSetChanged.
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

public class LchineseBookFragment extends Fragment {


   private View view;
   private GridView chinese_book_gridview;
   private ListView chinese_type_listview;
   /**
    * Category names, which are the directories directly under path, in listFiles order.
    */
   private ArrayList<String> list_type2;
   private File fs;
   /**
    * Grid contents for the current category: subfolder names first, then PDF file names without
    * their ".pdf" extension.
    */
   private List<String> list;
   /**
    * Default base path. onCreateView replaces it only when a storage root is saved in preferences.
    * It must end with "/" because category names are appended to it directly.
    */
   private String path= SystemUpdate.saveChineseBook;
   private Book_Adapter book_adapter;
   /**
    * The selected category, used by Book_Adapter to build every cover, book and folder path.
    */
   private String typeName;
    private String store_type;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.book_chinese_fragment, container, false);
        // Storage root and storage label saved in preferences; both are turned into strings with
        // String.valueOf.
        String  stroe_path =  String.valueOf( SharePreferenceUtil.getParam(getActivity(),"stroe_path","","stroe_path"));
        store_type =  String.valueOf( SharePreferenceUtil.getParam(getActivity(),"stroe_name","", "stroe_path"));
        if(!StringUtil.isEmpty(store_type)&&store_type.equals("SD卡存储")){
            getCachePath(getActivity());
        }
        // With a saved root and the SD card label, the path is rooted under the app's own cache
        // folder on that volume. For example, root "/storage/X" becomes
        // "/storage/X/Android/data/<package>/cache/DoctorAideImg/doctor/中医书籍/". Any other label
        // falls back to SystemUpdate.saveChineseBook.
        if(!StringUtil.isEmpty(stroe_path)){

            if(store_type.equals("SD卡存储")){
                path = stroe_path+"/Android/data/"+getActivity().getPackageName()+"/cache/DoctorAideImg/doctor/中医书籍/";
            }else{
                path = SystemUpdate.saveChineseBook;
            }
        }
        initiaView(view);
        return view;
    }

    /**
     * Returns the external cache directory when external storage is mounted or not removable, and
     * the internal cache directory otherwise.
     */
    public String getCachePath(Context context) {
        String cachePath = null;
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            // 外部存储可用
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            // 外部存储不可用
            cachePath = context.getCacheDir().getPath();
        }

        return cachePath;
    }


    private void initiaView(View view) {

        // Must run before the size check below, because it creates list_type2. It assigns an empty
        // list before any early return, so list_type2 is never null afterwards.
        getBookType();



        //左边类型
        chinese_type_listview = (ListView)view.findViewById(R.id.chinese_type_listview);
        chinese_type_listview.setVisibility(View.GONE);



        //中间书籍
        chinese_book_gridview = (GridView)view.findViewById(R.id.chinese_book_gridview);


        if(list_type2.size()>0){
            chinese_type_listview.setVisibility(View.VISIBLE);
            final Chinese_type_Adapter type_Adapter = new Chinese_type_Adapter();
            chinese_type_listview.setAdapter(type_Adapter);
            // Highlights the first row. typeName is set to match, so the first grid load builds
            // paths in the first category.
            type_Adapter.setDefSelect(0);
            typeName = list_type2.get(0).toString();
            chinese_type_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Repeats the initial grid load below for the tapped category.
                    type_Adapter.setDefSelect(position);
                    typeName = list_type2.get(position).toString();

                    /**
                     * 点左边  通过左边类型的位置 取出右边的内容
                     * */
                    File f = new File(path+list_type2.get(position).toString()+"/");
                    // listFiles returns null when the folder is missing or unreadable. In that
                    // case the handler returns and the grid keeps its previous contents.
                    File[] files = f.listFiles();

                    list = new ArrayList<>();
                    File[] files_folder = f.listFiles();
                    if (files_folder == null) {
                        return;
                    }
                    // Directories are added before files so that folders appear first in the grid.
                    for (int i = 0; i< files_folder.length; i++) {
                        fs = files_folder[i];
                        if (fs.isDirectory()) {
                            list.add(fs.getName());
                        }
                    }
                    // Appends to list as a side effect, so it must run after list has been
                    // replaced with the new ArrayList.
                    getFileName2(files,".pdf");
                    for (int i = 0; i < list.size() ; i++) {
                        Log.i("tag",list.get(i).toString());
                    }


                    // A new adapter is set for each load; noDownload hides the grid and
                    // haveDownload shows it again.
                    if(list.size()>0){

                        haveDownload();
                        book_adapter = new Book_Adapter();
                        chinese_book_gridview.setAdapter(book_adapter);
                    }else {

                        noDownload();
                    }


                }
            });
            TextView textView = (TextView)view.findViewById(R.id.sdCardSize_textView);
            textView.setVisibility(View.GONE);

            File f = new File(path+list_type2.get(0).toString()+"/");
            File[] files = f.listFiles();

            list = new ArrayList<>();
            File[] files_folder = f.listFiles();
            // Returning here skips both haveDownload and noDownload, so the grid is left unset and
            // no empty panel is shown.
            if (files_folder == null) {
                return;
            }
            for (int i = 0; i< files_folder.length; i++) {
                fs = files_folder[i];
                if (fs.isDirectory()) {
                    list.add(fs.getName());
                }
            }
            getFileName2(files,".pdf");
            for (int i = 0; i < list.size() ; i++) {
                Log.i("tag",list.get(i).toString());
            }

            if(list.size()>0){
                haveDownload();
                book_adapter = new Book_Adapter();
                chinese_book_gridview.setAdapter(book_adapter);
            }else {
                noDownload();
            }


        }else {


            // No category folders were found, including when path itself cannot be listed.
            noDownload();
        }


    }

    /**
     * Fills list_type2 with the names of directories directly under path; plain files are skipped.
     */
    private void getBookType() {
        list_type2 = new ArrayList<>() ;
        File f = new File(path);
        File[] files = f.listFiles();
        if (files == null) {
            return;
        }



        for (int i = 0; i< files.length; i++) {
            fs = files[i];
            if (fs.isDirectory()) {
                Log.i("b", fs.getName());
                list_type2.add(fs.getName());
            }
        }
    }

    // 递归获取本地pdf文件---删除书籍
    private String getFileName(File[] files,String zhui) {

        String filename = "";

        if (files != null) {// 先判断目录是否为空，否则会报空指针
            for (File file : files) {
                if (file.isDirectory()) {
                    Log.i("zeng",
                            "若是文件目录。继续读1" + file.getName().toString() + file.getPath().toString());
                    getFileName(file.listFiles(),zhui);
                    Log.i("zeng",
                            "若是文件目录。继续读2" + file.getName().toString() + file.getPath().toString());
                } else {
                    String filename1 = file.getName();
                    if (filename1.endsWith(zhui)) {// 只取指定后缀的文件
                        String filename2 = filename1.substring(0, filename1.lastIndexOf("."))
                                .toString();
                        Log.i("zeng", "文件名txt：："+"   " + filename2 );

                        list.add(filename2);
                        filename += filename1.substring(0, filename1.lastIndexOf(".")) + "\n";
                    }
                }

            }
        }

        return filename;
    }

    // 获取当前目录下的本地pdf文件（不递归）
    private String getFileName2(File[] files,String  zhui) {

        String filename = "";

        if (files != null) {// 先判断目录是否为空，否则会报空指针
            for (File file : files) {

                String filename1 = file.getName();
                if (filename1.endsWith(zhui)) {// 只取指定后缀的文件
                    String filename2 = filename1.substring(0, filename1.lastIndexOf("."))
                            .toString();
                    Log.i("zeng", "文件名txt：："+"   " + filename2 );

                    list.add(filename2);
                    filename += filename1.substring(0, filename1.lastIndexOf(".")) + "\n";
                }



            }
        }

        return filename;
    }

   /**
    * 中间Adapter
    * */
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
            ViewHolder holder ;
            if(convertView==null) {
                // Views are inflated and looked up once per recycled row and cached in ViewHolder
                // through the tag.
                convertView = View.inflate(getActivity(), R.layout.book_item, null);
                holder = new ViewHolder();
                holder.is_new =(ImageView) convertView.findViewById(R.id.sp_new);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.image =(ImageView) convertView.findViewById(R.id.image);  //概署图
                holder.jingdu =(TextView) convertView.findViewById(R.id.book_progress_text);
                holder.progressBar = (ProgressBar)convertView.findViewById(R.id.book_progress_bar);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }


            final  String path_name = list.get(position).toString();



            // The cover is expected as a .png with the same base name in the category folder. When
            // it cannot be loaded, the bookfolder drawable is shown instead.
            ImageLoader.load(path+typeName+"/"+path_name+".png").error(R.drawable.bookfolder).into(holder.image);

            holder.title.setText(path_name);
            holder.jingdu.setVisibility(View.GONE);  //进度
            holder.progressBar.setVisibility(View.GONE); //进度条
            holder.is_new.setVisibility(View.GONE);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String bookpath = path+typeName+"/"+path_name;
                    //如果是文件夹
                    if(new File(bookpath).isDirectory()){
                        Intent intent = new Intent(getActivity(), BookReadListActivity.class);
                        intent.putExtra("url",bookpath);
                        startActivity(intent);

                    }else {
                        Intent intent = new Intent(getActivity(), ReadBookActivity.class);
                        intent.putExtra("bookpath", path + typeName + "/" + path_name + ".pdf");
                        intent.putExtra("bookmulu", path + typeName + "/" + path_name + ".txt");
                        intent.putExtra("bookname", path_name);
                        startActivity(intent);
                    }
                }
            });

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    CommonDialogssss dialog= new CommonDialogssss(getActivity(), R.style.dialog);

                    dialog.setContent("您确定删除该书籍吗？");
                    dialog.setRightBtnText("确定");
                    dialog.setLeftBtnText("取消");
                    dialog.setListener(new CommonDialogssss.DialogClickListener() {
                        @Override
                        public void onLeftBtnClick(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightBtnClick(Dialog dialog) {

                            String bookpath = path+typeName+"/"+path_name;

                            // The folder branch reuses list as the accumulator for the recursive
                            // scan. The shown list is saved first so that it can be restored if
                            // the folder is kept.
                            if(new File(bookpath).isDirectory()){
                                //如果是文件夹下
                                List<String> shown = list;
                                list = new ArrayList<>();

                                File f = new File(path+typeName+"/"+path_name+"/");
                                File[] files_pdf = f.listFiles();
                                getFileName(files_pdf,".pdf");
                                // The folder is deleted only when it holds no PDF at any depth.
                                // Otherwise list is restored, so the grid stays unchanged.
                                if(list.isEmpty()){

                                    FileUtils.delFolder(path+typeName+"/"+path_name);
                                    ToastUtils.showToast(getActivity(),"删除成功");

                                    // After a deletion, an intent with the action "delete" is
                                    // broadcast.
                                    Intent intent = new Intent("delete");
                                    getActivity().sendBroadcast(intent);

                                    File f2 = new File(path+typeName+"/");
                                    File[] files = f2.listFiles();

                                    list = new ArrayList<>();
                                    File[] files_folder = f2.listFiles();
                                    // On a null listing, the method returns before
                                    // notifyDataSetChanged, so the grid still shows the data from
                                    // before the deletion.
                                    if (files_folder == null) {
                                        return;
                                    }
                                    for (int i = 0; i< files_folder.length; i++) {
                                        fs = files_folder[i];
                                        if (fs.isDirectory()) {
                                            list.add(fs.getName());
                                        }
                                    }
                                    // The refresh uses the non-recursive scan, so only PDFs
                                    // directly inside the category are listed, like the initial load.
                                    getFileName2(files,".pdf");
                                    book_adapter.notifyDataSetChanged();
                                    if(list.isEmpty()){
                                        noDownload();
                                    }


                                }else{
                                    list = shown;
                                    ToastUtils.showToast(getActivity(),"该专辑下还有书籍");

                                }



                            }else {   //文件

                                // Only the PDF path is deleted in this branch. The category is
                                // then rescanned the same way as the initial load.
                                FileUtils.delFile(path + typeName + "/" + path_name + ".pdf");

                                File f = new File(path+typeName+"/");
                                File[] files = f.listFiles();

                                list = new ArrayList<>();
                                File[] files_folder = f.listFiles();
                                if (files_folder == null) {
                                    return;
                                }
                                for (int i = 0; i< files_folder.length; i++) {
                                    fs = files_folder[i];
                                    if (fs.isDirectory()) {
                                        list.add(fs.getName());
                                    }
                                }
                                getFileName2(files,".pdf");
                                // list has already been rebuilt at this point, so the existing
                                // adapter redraws from the new contents.
                                book_adapter.notifyDataSetChanged();
                                if(list.isEmpty()){
                                    noDownload();
                                }


                                ToastUtils.showToast(getActivity(),"删除成功");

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




    /**
     * 左边Adapter
     * */
    private class Chinese_type_Adapter extends BaseAdapter{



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
         * Index of the highlighted category row; it starts at 0.
         */
        private int defItem;


        /**
         * notifyDataSetChanged makes the list redraw, so the highlight moves to the new row.
         */
        public void setDefSelect(int position){
            this.defItem = position;
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // No holder is used here, so findViewById runs on every bind.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.book_type_item, null);

            }

            TextView  text = (TextView)convertView.findViewById(R.id.book_type_text);

            String yes =  list_type2.get(position).toString();

            text.setText(yes);



            // The selected row gets a white background and the theme text color. Every other row
            // is reset explicitly, because recycled views keep the styling from their last
            // position.
            if(defItem == position ){
                convertView.setBackgroundResource(R.color.white);
                text.setTextColor(ContextCompat.getColor(getContext(), R.color.them_color));
            }else{
                convertView.setBackgroundResource(android.R.color.transparent);
                text.setTextColor(ContextCompat.getColor(getContext(), R.color.title_font_color));
            }


            return convertView;
        }
    }

    /**
     * Row view cache for Book_Adapter, stored in each row's tag.
     */
    class ViewHolder {
        public ProgressBar  progressBar;
        public TextView title;
        public TextView downloading;
        public ImageView image;

        public TextView  jingdu;
        public ImageView is_new;
        public ImageView new_new;
    }

    /**
     * Shows the empty panel in place of the grid, and makes the download text open
     * DownloadPopWindow. Each call sets a new click listener that replaces the previous one.
     */
    private void noDownload() {
        chinese_book_gridview.setVisibility(View.GONE);
        LinearLayout no_download_linnear =(LinearLayout) view.findViewById(R.id.no_download_linnear);
        no_download_linnear.setVisibility(View.VISIBLE);
        TextView text =(TextView) view.findViewById(R.id.no_download_text);
        text.setText("暂无下载书籍");

        TextView download_text = (TextView) view.findViewById(R.id.download_text);
        download_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadPopWindow.showPopWindow(12,getActivity());
            }
        });

    }

    /**
     * Reverses noDownload's visibility changes. The empty panel's text and listener are left as
     * they were.
     */
    private void haveDownload() {
        chinese_book_gridview.setVisibility(View.VISIBLE);
        LinearLayout no_download_linnear =(LinearLayout) view.findViewById(R.id.no_download_linnear);
        no_download_linnear.setVisibility(View.GONE);

    }





}
