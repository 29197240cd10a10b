/*
 * Lists the PDF books in a directory passed in the "url" intent extra and shows them in a grid by
 * file name without the extension. Each cell loads a cover image from a PNG with the same base
 * name. A tap opens ReadBookActivity with the matching .pdf and .txt paths. A long press asks for
 * confirmation, deletes the PDF and rescans the directory. The list field is the shared state:
 * getFileName appends to it, and the adapter reads it on every call.
 */
package com.elrivia.ui.new_activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrivia.ui.R;
import com.elrivia.ui.account.CommonDialogssss;
import com.elrivia.utils.FileUtils;
import com.elrivia.utils.sys.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BookReadListActivity extends Activity {
    private GridView chinese_type_listview;
    private List<String> list;
    private Book_Adapter book_adapter;// GridView的适配器
    private Context context;
    private String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_list);
        TextView t=(TextView)findViewById(com.calvono.publicframework.R.id.txt_title);
        t.setText("医学电子书");
        ImageView img_left=(ImageView)findViewById(com.calvono.publicframework.R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView textView=(TextView)findViewById(R.id.sdCardSize_textView);
        textView.setVisibility(View.GONE);
        context = this;
        chinese_type_listview = (GridView) findViewById(R.id.listview);
        // The extra must be present; it is the directory path that every file path below is built
        // from.
        url = getIntent().getStringExtra("url").toString();
        list = new ArrayList<>();
        // listFiles returns null when the path is missing or is not a directory. getFileName skips
        // null, so the grid is then empty.
        File files[] = new File(url + "/").listFiles();
        getFileName(files, ".pdf");// 电子读物
        book_adapter = new Book_Adapter();
        chinese_type_listview.setAdapter(book_adapter);
    }

    /**
     * 收集指定后缀的文件名（不含后缀）到列表
     * @param filepath	要遍历的文件
     * @param type	文件后缀
     */
    private String getFileName(File filepath[], String type) {
        // Keeps only names that end with type, which is a case-sensitive match, so "A.PDF" is
        // skipped. The part from the last dot on is cut off: "Heart.pdf" becomes "Heart". That
        // base name is appended to list. The return value is the same names joined by newlines.
        String filename = "";
        if (filepath != null) {
            for (File file : filepath) {
                String txtname = file.getName();
                if (txtname.endsWith(type)) {
                    txtname = txtname.substring(0, txtname.lastIndexOf("."));
                    Log.i("zeng", "文件名txt：：   "+txtname);
                    list.add(txtname);
                    filename += txtname + "\n";
                }
            }
        }
        return filename;
    }
    /**
     * Holds the cell's child views in the convertView tag, so recycled cells skip the findViewById
     * lookups.
     */
    class ViewHolder {
        public TextView title,jingdu;
        public ImageView image,is_new;
        public ProgressBar progressBar;
    }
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the holder stored on a recycled view; a fresh inflation creates and tags one.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.book_item, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(com.baidu.ocr.ui.R.id.title);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.jingdu = (TextView) convertView.findViewById(R.id.book_progress_text);
                holder.is_new = (ImageView) convertView.findViewById(R.id.sp_new);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.book_progress_bar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final String path_name = list.get(position).toString();
            // The cover is expected at "<dir>/<name>.png", with a placeholder drawable shown when
            // it fails to load.
            Glide.with(context).load(url + "/" + path_name + ".png").error(R.drawable.user_photo_placeholder).into(holder.image);
            holder.title.setText(path_name);
            // Progress text, progress bar and "new" badge are hidden on every bind, so recycled
            // cells never show them.
            holder.jingdu.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.is_new.setVisibility(View.GONE);
            // The listener is set again on every bind so that it captures this position's
            // path_name, not one from a previous use of the recycled view.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        //进入阅读页面
                        Intent intent = new Intent(context, ReadBookActivity.class);
                        // All three extras come from the same base name: for "Heart" the reader
                        // gets "<dir>/Heart.pdf", "<dir>/Heart.txt" and "Heart".
                        intent.putExtra("bookpath", url + "/" + path_name + ".pdf");
                        intent.putExtra("bookmulu", url + "/" + path_name+".txt");
                        intent.putExtra("bookname", path_name);
                        startActivity(intent);
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // 删除确认对话框
                    CommonDialogssss isExit = new CommonDialogssss(context, R.style.dialog);
                    isExit.setContent("您确定删除该书籍吗？");
                    isExit.setRightBtnText("确定");
                    isExit.setLeftBtnText("取消");
                    isExit.setListener(new CommonDialogssss.DialogClickListener() {
                        @Override
                        public void onLeftBtnClick(Dialog alterDialog) {
                            alterDialog.dismiss();
                        }
                        @Override
                        public void onRightBtnClick(Dialog alterDialog) {
                            // Only the .pdf file is passed for deletion; the same-named .png and
                            // .txt are not.
                            FileUtils.delFile(url + "/" + path_name+".pdf");
                            // getFileName appends to list, so a new list is needed first;
                            // rescanning into the old one would repeat every remaining book.
                            list = new ArrayList<>();
                            File files[] = new File(url + "/").listFiles();
                            getFileName(files, ".pdf");
                            // The adapter reads the list field on each call, so this refresh shows
                            // the newly assigned list.
                            book_adapter.notifyDataSetChanged();
                            ToastUtils.showToast(context, "删除成功");
                        }
                    });
                    isExit.show();
                    // Returning true consumes the long press, so the tap's click handler does not
                    // also open the book.
                    return true;
                }
            });
            return convertView;
        }
    }
}
