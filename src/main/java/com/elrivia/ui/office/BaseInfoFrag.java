/*
 * Provides a form for a record with a title, detail text, reminder date and time, and attached
 * images, saved into the table named by the "table" argument. onCreate reads the table name.
 * initiaView binds the widgets and sends every button click to one shared Onclick listener.
 * Gallery picks and camera shots come back through onActivityResult and are added to the grid
 * adapter. Saving builds ContentValues from the form and passes them to addRecord and then
 * modifyRecord, which are empty here so that subclasses decide how rows are written.
 * getAlarmNextIdByTable gives subclasses a separate id sequence for each table.
 */
package com.elrivia.ui.office;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrivia.adapter.ShowImageAdapter;
import com.elrivia.comm.DialogHelper;
import com.elrivia.comm.FileHelper;
import com.elrivia.comm.ImageHelper;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.BaseFragment;
import com.elrivia.ui.DragImageActivity;
import com.elrivia.ui.R;
import com.elrivia.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BaseInfoFrag extends BaseFragment {
    protected TextView uploadBtn;
    protected TextView takePhotoBtn;
    protected NoScrollGridView gridView;
    protected List<String> beanList;
    protected ShowImageAdapter adapter;
    protected TextView dateBtn;
    protected TextView timeBtn;
    protected LinearLayout saveBtn;
    protected LinearLayout cancelBtn;
    protected Context context;
    protected EditText title;
    protected EditText content;
    /**
     * Read once in onCreate; every save for this fragment's lifetime writes to this table name.
     */
    protected String table;
    /**
     * Camera output URI that ImageHelper reports before the camera returns; onActivityResult uses
     * it for request code 2 and then resets it to null.
     */
    protected Uri imageUri;
    protected Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        table = getArguments().getString("table");
        activity = getActivity();
    }

    @Override
    protected void initiaView(View view) {
        Onclick onclick = new Onclick();
        gridView = (NoScrollGridView) view.findViewById(R.id.girdView);
        // A new list is made on each view creation, so images from an earlier view are not carried
        // over.
        beanList = new ArrayList<>();
        adapter = new ShowImageAdapter(context, beanList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each grid cell carries its image path as a tag under R.id.bean_tag, and that
                // path goes to DragImageActivity under the key from R.string.uri.
                String imageUrl = (String) view.getTag(R.id.bean_tag);
                Intent intent = new Intent(getActivity(), DragImageActivity.class);
                intent.putExtra(getResources().getString(R.string.uri), imageUrl);
                startActivity(intent);
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                // A long press asks for confirmation; the image at that position is removed only
                // when which is 1, and any other choice leaves the grid unchanged.
                DialogHelper.noticeDialog(context, null, new DialogHelper.NoticeDialogCallback() {
                    @Override
                    public void onClicked(int which) {
                        if (which == 1) {
                            String imgUrlList = (String) view.getTag(R.id.bean_tag);
                            adapter.removeImage(position);
                        }
                    }
                });
                // Returning true consumes the long press, so the item click that opens the image
                // does not fire as well.
                return true;
            }
        });

        title = (EditText)view.findViewById(com.baidu.ocr.ui.R.id.title);
        content = (EditText) view.findViewById(R.id.content);
        uploadBtn =(TextView) view.findViewById(R.id.upload);
        uploadBtn.setOnClickListener(onclick);
        takePhotoBtn = (TextView) view.findViewById(R.id.take_photo);
        takePhotoBtn.setOnClickListener(onclick);
        saveBtn = (LinearLayout) view.findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(onclick);
        cancelBtn = (LinearLayout) view.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(onclick);
        dateBtn = (TextView) view.findViewById(R.id.remind_date);
        dateBtn.setOnClickListener(onclick);
        timeBtn = (TextView) view.findViewById(R.id.remind_time);
        timeBtn.setOnClickListener(onclick);
    }

    /**
     * Opens the camera with request code 2. Above API level 22 the CAMERA permission is granted at
     * run time, so it is checked first. If it is missing, the request is sent with code 10 and
     * answered in onRequestPermissionsResult, which opens the camera once the permission is
     * approved.
     */
    private void requestCarema() {
        int versionCode = android.os.Build.VERSION.SDK_INT;
        if (versionCode > 22) {
           /*
            sdk版本大于22
            */
            int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 10);
            } else {
                /*打开相机*/
                ImageHelper.selectPicture(this, 2, new ImageHelper.TakePictureCallback() {
                    @Override
                    public void onGetImageName(Uri uri) {
                        // The URI arrives before the photo exists; it is kept so onActivityResult
                        // can find the file after the camera returns.
                        imageUri = uri;
                    }
                });
            }

        } else {
            /*
            sdk版本不大于22，直接打开相机
            */
            ImageHelper.selectPicture(this, 2, new ImageHelper.TakePictureCallback() {
                @Override
                public void onGetImageName(Uri uri) {
                    imageUri = uri;
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 10) {
            // An empty results array counts as a denial, and the toast then asks the user to
            // enable the camera permission manually.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ImageHelper.selectPicture(this, 2, new ImageHelper.TakePictureCallback() {
                    @Override
                    public void onGetImageName(Uri uri) {
                        imageUri = uri;
                    }
                });
            } else {
                Toast.makeText(context, "请手动打开相机权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // Cancelled results are ignored, so imageUri stays set until the next camera request
        // overwrites it.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = null;
            switch (requestCode) {
                // Code 1 is the upload button's gallery pick, whose chosen image is in the result
                // intent's data.
                case 1:
                    if (result != null) {
                        uri = result.getData();
                    }
                    break;
                // Code 2 is the camera shot. The URI saved earlier is used instead of the intent,
                // and it is cleared so a later result cannot reuse it.
                case 2:
                    uri = imageUri;
                    imageUri = null;
                    break;

            }
            if (uri != null) {
                // The URI is turned into a file path, and a null or empty path adds nothing to the
                // grid.
                String imagePath = FileHelper.uri2Path(activity, uri);
                if (imagePath != null && imagePath.length() > 0) {
                    adapter.addImage(imagePath);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Returns the next reminder id for a table. Each known table has its own base, spaced
     * 30,000,000 apart, and an unknown name uses base 0. With no stored id (maximum <= 0) the
     * result is base + 1, so schedule_time gives 30000001. Otherwise the result is the stored
     * maximum + 1, so 30000005 becomes 30000006. The maximum is read from the database on each
     * call, so two calls before a save return the same id.
     */
    protected int getAlarmNextIdByTable(String table){
        int id = 0;
        if ("today_event".equals(table)){
            id = 0;
        }else if ("schedule_time".equals(table)){
            id = 30000000;
        }else if ("medical_info".equals(table)){
            id = 60000000;
        }else if ("drugs_info".equals(table)){
            id = 90000000;
        }else if ("immediate_notes".equals(table)){
            id = 120000000;
        }else if ("file_storage".equals(table)){
            id = 150000000;
        }else if ("account_book".equals(table)){
            id = 180000000;
        }else if ("buy_drugs".equals(table)){
            id = 210000000;
        }else if ("other".equals(table)){
            id = 240000000;
        }
        int maxId = DbOperator.getInstance().getAlarmMaxId(table);
        if (maxId <= 0){
            id = id+1;
        }else{
            id = maxId + 1;
        }

        return id;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // adapter is still null if the view was destroyed before initiaView ran.
        if (adapter != null){
            adapter.clear();
        }
    }

    /**
     * One listener serves all six buttons and tells them apart by comparing the clicked view with
     * the stored fields.
     */
    protected final class Onclick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view == cancelBtn) {
                // Cancel pops the back stack, and unsaved input is discarded.
                getActivity().getSupportFragmentManager().popBackStack();
            } else if (view == dateBtn) {
                //选择日期
                Calendar ca = Calendar.getInstance();
                // The picker receives dateBtn itself; save later reads the chosen date back from
                // this view's text.
                DialogHelper.showDatePickerDialog(context, dateBtn, ca, true);
            } else if (view == timeBtn) {
                Calendar ca = Calendar.getInstance();
                DialogHelper.showTimePickerDialog(context, timeBtn, ca, false);
            } else if (view == uploadBtn) {
                //上传图片
                ImageHelper.selectPicture(BaseInfoFrag.this, 1, null);
            } else if (view == takePhotoBtn) {
                //拍照
                requestCarema();
            } else if (view == saveBtn) {
                String title1 = title.getText().toString().trim();
                // The title is the only required field; an empty or whitespace-only title stops
                // the save with a toast asking for a title.
                if (title1 == null || "".equals(title1)) {
                    Toast.makeText(context, "请填写标题！", Toast.LENGTH_SHORT).show();
                    return;
                }
                String content1 = content.getText().toString().trim();
                String date = dateBtn.getText().toString();
                String time = timeBtn.getText().toString();

                // The first set holds only non-empty fields, so blank inputs are left out of the
                // row passed to addRecord.
                ContentValues contentValues = new ContentValues();
                contentValues.put("_title", title1);
                if (date != null && !"".equals(date)) {
                    contentValues.put("_remind_date", date);
                    // The date text must have at least three parts separated by '-'. The second
                    // and third parts become the display form, with 月 and 日 appended.
                    String[] sp = date.split("-");
                    contentValues.put("_date", sp[1] + "月" + sp[2] + "日");
                }
                if (time != null && !"".equals(time)) {
                    contentValues.put("_remind_time", time);
                }
                if (content1 != null && !"".equals(content1)) {
                    contentValues.put("_detail", content1);
                }
                if (adapter.getAll() != null && !"".equals(adapter.getAll())) {
                    contentValues.put("_image", adapter.getAll());
                }
                addRecord(table, contentValues);

                // The second set carries every field, blank ones included, and _date becomes an
                // empty string when no date is chosen.
                ContentValues values2 = new ContentValues();
                values2.put("_title", title1);
                values2.put("_remind_date", date);
                if (date != null && !"".equals(date)) {
                    String[] sp = date.split("-");
                    values2.put("_date", sp[1] + "月" + sp[2] + "日");
                } else {
                    values2.put("_date", "");
                }
                values2.put("_remind_time", time);
                values2.put("_detail", content1);
                values2.put("_image", adapter.getAll());

                modifyRecord(table, values2);
            }
        }
    }

    /**
     * These hooks are empty here; a subclass overrides them. A save first calls addRecord with
     * only the filled fields, then modifyRecord with all fields.
     */
    protected void addRecord(String table, ContentValues values){}

    protected void modifyRecord(String table, ContentValues values){}

}
