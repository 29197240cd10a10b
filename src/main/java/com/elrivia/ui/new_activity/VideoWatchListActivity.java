/*
 * Lists the .mp4 videos found in the directory passed as the "url" intent extra and shows each one
 * in a grid cell with a thumbnail. Tapping a cell plays the video, and a long press deletes it
 * after confirmation. onCreate scans the directory once into the shared list of base names. The
 * adapter reads that list for its count and its cells. The delete handler rebuilds the list from a
 * fresh scan before notifying the adapter. Each cell builds its thumbnail and video paths by
 * adding ".png" or ".mp4" to the directory plus the base name.
 */
package com.elrivia.ui.new_activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrivia.pullrefresh.PullableGridView;
import com.elrivia.ui.R;
import com.elrivia.ui.account.CommonDialogssss;
import com.elrivia.utils.FileUtils;
import com.elrivia.utils.sys.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoWatchListActivity extends Activity {

    private Context context;
    private com.elrivia.pullrefresh.PullableGridView chinese_type_listview;
    private String url;
    /**
     * Holds the base names of the .mp4 files, without the extension. The adapter reads this field
     * on every call, so after notifyDataSetChanged it picks up a replacement list too.
     */
    private List<String> list;
    private Book_Adapter book_adapter;
    /**
     * Caches a cell's child views in the cell's tag, so recycled cells skip the findViewById
     * lookups.
     */
    class ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView jingdu;
        public ProgressBar progressBar;
        public ImageView is_new;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        ((TextView) findViewById(com.calvono.publicframework.R.id.txt_title)).setText("精点视频");
        final ImageView leftImage = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.sdCardSize_textView)).setVisibility(View.GONE);
        context = this;
        chinese_type_listview=(PullableGridView)findViewById(R.id.listview);
        // The extra is a directory path; all file paths below are built as url + "/" + name.
        url=getIntent().getStringExtra("url").toString();
        list=new ArrayList<>();
        // listFiles returns null when the path is not a readable directory; getFileName then adds
        // nothing and the grid stays empty.
        File[] lists1 = new File(url+"/").listFiles();
        getFileName(lists1,".mp4");
        book_adapter=new Book_Adapter();
        chinese_type_listview.setAdapter(book_adapter);

    }


    /**
     * For each file whose name ends with type, appends to list the part before the last dot, so
     * "clip.v2.mp4" adds "clip.v2". Order follows listFiles, which is unsorted. It also returns
     * these names joined with trailing newlines, but both calls here discard that result.
     */
    private String getFileName(File[] lists, String type) {
        String path = "";
        if (lists != null) {
            for (File f : lists) {
                String name = f.getName();
                if (name.endsWith(type)) {
                    String path_name=name.substring(0, name.lastIndexOf(".")).toString();
                    Log.i("zeng","文件名txt：：   "+path_name);
                    list.add(name.substring(0, name.lastIndexOf(".")));
                    path = path + name.substring(0, name.lastIndexOf(".")) + "\n";

                }
            }
        }
        return path;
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

        public View getView(int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;

            // Only a freshly inflated view looks up its children; a recycled view reuses the
            // holder stored in its tag.
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.video_download_item, null);
                holder.is_new=(ImageView)convertView.findViewById(R.id.sp_new);
                holder.title = (TextView) convertView.findViewById(R.id.tv_file_name);
                holder.image = (ImageView) convertView.findViewById(R.id.pic);
                holder.jingdu = (TextView) convertView.findViewById(R.id.baifenhao);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_progress_bar);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            final String path_name=list.get(position).toString();
            // The thumbnail is expected beside the video, with the same base name and a .png
            // extension; Glide shows the placeholder drawable if it fails to load.
            Glide.with(context).load(url+"/"+path_name+".png")
                    .error(R.drawable.user_photo_placeholder).into(holder.image);
            holder.title.setText(path_name);
            // This screen uses none of the item layout's percentage, progress or new-marker views.
            // They are hidden on every bind so recycled cells never show them.
            holder.jingdu.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.is_new.setVisibility(View.GONE);

                // Listeners are set again on every bind, so a recycled view captures the path_name
                // of its current position.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IjkPlayerVideoActivity.start(VideoWatchListActivity.this,url+"/"+path_name+".mp4",path_name);
                    }
                });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Asks for confirmation first; the left button only dismisses the dialog and
                    // leaves the file alone.
                    CommonDialogssss commonDialog = new CommonDialogssss(context, R.style.dialog);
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
                            // After deleting, the directory is rescanned into a new list instead
                            // of one entry being removed, so the grid matches what is on disk.
                            FileUtils.delFile(url+"/"+path_name+".mp4");
                            list=new ArrayList<>();

                            File[]lits=new File(url+"/").listFiles();
                            getFileName(lits,".mp4");

                            book_adapter.notifyDataSetChanged();
                            ToastUtils.showToast(context,"删除成功");


                        }
                    });
                    commonDialog.show();



                    // Returning true consumes the long press, so the tap listener does not also
                    // fire and start playback.
                    return true;
                }
            });
            return convertView;
        }
    }


}
