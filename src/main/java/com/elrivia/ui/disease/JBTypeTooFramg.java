/*
 * A form screen for entering a patient's details, choosing a province and city and then a service
 * organization in that city, and attaching up to nine uploaded pictures. The province picker sets
 * sheng and shi, and choosing a new city clears name and pvOptions2 so the organization list is
 * fetched again for that city. Saved records are fetched once into list, and picking one copies
 * its fields into the form. Camera shots come back through onActivityResult, are re-saved, rotated
 * and uploaded. Gallery picks arrive as a GroupMatissePicEvent and are uploaded one after another;
 * each server path goes into mImages, which feeds the grid adapter. initViews registers the
 * fragment on EventBus and onDestroy unregisters it, and initData runs only after the views exist
 * because it uses the fields they fill.
 */
package com.elrivia.ui.disease;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elrivia.base.better.MineException;
import com.elrivia.base.better.RawResponse;
import com.elrivia.base.better.http.core.OkCallback;
import com.elrivia.base.better.http.core.OkFaker;
import com.elrivia.base.better.http.core.OkFunction;
import com.elrivia.base.better.http.core.OkGenericCallback;
import com.elrivia.base.better.http.core.OkSimpleGenericCallback;
import com.elrivia.base.better.http.core.OkSource;
import com.elrivia.base.better.kotlin.helper.GlobalKt;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.bean.BuyUnreadNumber;
import com.elrivia.bean.TiZhiBean;
import com.elrivia.bean.event.GroupMatissePicEvent;
import com.elrivia.bean.kentity.HomeIconText;
import com.elrivia.comm.LoadingTip;
import com.elrivia.data.repository.HomeIconTextRepository;
import com.elrivia.database.UserManager;
import com.elrivia.net.NetUtil;
import com.elrivia.ui.BaseFragment;
import com.elrivia.ui.R;
import com.elrivia.ui.dialog.AnySelectorDialog;
import com.elrivia.ui.informationandservice.ServiceSingleActivity;
import com.elrivia.ui.pickerviewdemo.JsonBean;
import com.elrivia.ui.pickerviewdemo.JsonFileReader;
import com.elrivia.ui.timeselector.Utils.ScreenUtil;
import com.elrivia.utils.AccountUtils;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.FileUtils;
import com.elrivia.utils.HttpUtils;
import com.elrivia.utils.JsonUtils;
import com.elrivia.utils.PhotoBitmapUtils;
import com.elrivia.utils.RecyclerViewSpacesItemDecoration;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.TimeUtils;
import com.elrivia.utils.byme.DialogUtils;
import com.elrivia.utils.byme.KeyboardUtils;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.byme.Toaster;
import com.elrivia.utils.callback.SimpleCallback;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.BadgeActionProvider;
import com.elrivia.view.TitleBar;
import com.calvono.publicframework.tool.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import dao.RecordFileBean;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Fragment holding the form; the pickers, the picture grid and the upload callbacks all read and
 * write the fields declared below, so their values depend on which callbacks have already run.
 */
public class JBTypeTooFramg extends BaseFragment {
    private TextView but1;
    private TextView but2;
    private TextView but3;
    private LinearLayout linear_btn1;
    private LinearLayout linear_btn2;
    private EditText jv_to_name;
    private EditText jv_to_sex;
    private EditText jv_to_age;
    private EditText jv_to_phone;
    private EditText jv_to_address;
    private EditText jv_to_tizhi;

    private EditText jv_to_xuexing;

    private EditText jv_to_guoming;

    private EditText jv_to_getren;

    private TextView tv_get_record_menu;
    /**
     * pvOptions picks province and city, pvOptions2 picks an organization (null until a fetch
     * succeeds and reset when the city changes), pvOptions3 picks a saved record, and pvOptions4
     * picks sex.
     */
    private OptionsPickerView pvOptions;
    private OptionsPickerView pvOptions2;
    private OptionsPickerView pvOptions3;
    private OptionsPickerView pvOptions4;
    private RecyclerView mRecyclerView;
    private JBTypeToAdapter adapter;
    /**
     * Server paths of uploaded pictures, in upload order. Nine is the cap: the add button is
     * hidden at nine, and gallery selection is limited to what is left.
     */
    private List<String> mImages;
    private ImageView consultation_upload_img;
    /**
     * Province text chosen in pvOptions. Once it or shi is non-null, initAddress no longer applies
     * the saved address.
     */
    private String sheng;
    /**
     * Province entries, the city names for each province, and the areas for each city, all by
     * matching index; only the first two levels reach the picker.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * City text chosen in pvOptions; required before submit, and sent as the search keyword when
     * fetching organizations.
     */
    private String shi;
    /**
     * Organization title chosen in pvOptions2; cleared whenever a new city is picked, so it always
     * belongs to the current shi.
     */
    private String name;

    /**
     * Saved records shared with pvOptions3's listener, which reads from this same instance. It is
     * filled in place after a fetch, so it is final and never replaced.
     */
    private final List<RecordFileBean> list = new ArrayList<>();

    private static final String TAG = "JBTypeTooFramg";
    /**
     * 拍照获取图片url路径
     */
    private File tempFile = new File(Environment.getExternalStorageDirectory(),
            getPhotoFileName());
    /**
     * Path returned by the most recent successful upload, before it is appended to mImages.
     */
    private String mPicPath;
    /**
     * 加载动画
     */
    private DialogProgress mProgressDialog;
    /**
     * Path of the re-saved JPEG copy of the last camera shot, or null if saving failed.
     */
    private String userimg;
    /**
     * Request codes for the gallery picker and the camera; TAKE_PHOTO is the only code
     * onActivityResult acts on.
     */
    private static int REQUEST_CODE_CHOOSE = 666;
    private static int TAKE_PHOTO = 777;
    /**
     * Title-bar item leading to service records. It stays hidden until account info with a
     * non-empty category arrives, and its action provider shows the unread badge.
     */
    private MenuItem recordItem;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so full-size layout params are set here rather
        // than taken from a container.
        View view = initView();
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Deferred to this point because initData needs getActivity() for reading the region JSON
        // and building the pickers.
        initData();
    }

    public View initView() {
        // Inflated with a null parent, which is why onCreateView sets layout params itself.
        View inflate = View.inflate(getActivity(), R.layout.jbtype_too_framg, null);
        initViews(inflate);
        return inflate;
    }

    private void initViews(View inflate) {
        // Must stay paired with the unregister in onDestroy; without the registration,
        // onGroupMatissePicEvent never receives gallery picks.
        EventBus.getDefault().register(this);
        TextView txt_title = inflate.findViewById(com.calvono.publicframework.R.id.txt_title);
        TitleBar util = inflate.findViewById(com.calvono.publicframework.R.id.title_bar);
        // Uses the repository title when the entry for this id exists, and otherwise falls back to
        // a fixed title.
        HomeIconText bean1 = HomeIconTextRepository.INSTANCE.getById(32);
        if (bean1 != null) {
            util.setTitle(bean1.getTitle2());
        } else {
            util.setTitle("医疗信息" + "  " + "行医服务");
        }
        // The back arrow closes the whole host activity, not just this fragment.
        util.setNavigationOnClickListener(view -> {
            GlobalKt.finishActivity(JBTypeTooFramg.this);
        });
        // Added hidden; it becomes visible only in the account callback below, and only when the
        // category is non-empty.
        recordItem = util.addMenu("服务记录").setVisible(false);
        recordItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // The badge provider is later looked up through MenuItemCompat.getActionProvider and cast
        // back, both in getBuyUnreadNumber and in the click listener.
        MenuItemCompat.setActionProvider(recordItem, new BadgeActionProvider(requireContext()));
        consultation_upload_img = (ImageView) inflate.findViewById(R.id.consultation_upload_img);
        mRecyclerView = (RecyclerView) inflate.findViewById(R.id.rview);
        but1 = (TextView) inflate.findViewById(R.id.but1);
        but2 = (TextView) inflate.findViewById(R.id.but2);
        but3 = (TextView) inflate.findViewById(R.id.but3);
        linear_btn1 = (LinearLayout) inflate.findViewById(R.id.linear_btn1);
        linear_btn2 = (LinearLayout) inflate.findViewById(R.id.linear_btn2);
        jv_to_name = (EditText) inflate.findViewById(R.id.jv_to_name);
        jv_to_sex = (EditText) inflate.findViewById(R.id.jv_to_sex);
        jv_to_age = (EditText) inflate.findViewById(R.id.jv_to_age);
        jv_to_phone = (EditText) inflate.findViewById(R.id.jv_to_phone);
        jv_to_address = (EditText) inflate.findViewById(R.id.jv_to_address);
        jv_to_tizhi = (EditText) inflate.findViewById(R.id.jv_to_tizhi);

        jv_to_xuexing = (EditText) inflate.findViewById(R.id.jv_to_xuexing);

        jv_to_guoming = (EditText) inflate.findViewById(R.id.jv_to_guoming);

        jv_to_getren = (EditText) inflate.findViewById(R.id.jv_to_getren);
        tv_get_record_menu = (TextView) inflate.findViewById(R.id.tv_get_record_menu);

        // The item gets an Intent to ServiceSingleActivity that carries userInfo. Returning false
        // from the click listener leaves the click unhandled, so Android's default handling starts
        // that Intent after the badge is hidden.
        new AccountUtils().init(getActivity(), userInfo -> {
            if (recordItem != null && userInfo != null && !TextUtils.isEmpty(userInfo.category)) {
                Intent intent = new Intent(getContext(), ServiceSingleActivity.class);
                intent.putExtra("userInfo", userInfo);
                recordItem.setVisible(true);
                recordItem.setIntent(intent);
                recordItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        BadgeActionProvider badgeActionProvider = (BadgeActionProvider) MenuItemCompat.getActionProvider(item);
                        badgeActionProvider.hideBadge();
                        return false;
                    }
                });
            }
        });
    }

    public void initData() {
        // Created before any upload can run; uploadPic and morePicUpload skip the dialog when it
        // is null.
        mProgressDialog = new DialogProgress(getActivity());

        // Load the region data: provinces, then the city lists per province, then the area lists
        // per city, all aligned by index.
        options1Items = JsonFileReader.initJsonData(getActivity());
        options2Items = JsonFileReader.getOptions2Items(options1Items);
        options3Items = JsonFileReader.getOptions3Items(options1Items, getActivity());

        // Builds the province picker, which also starts initAddress. showPickerView2(false) is a
        // silent prefetch that returns at once while no city is chosen. pvOptions3 is built over
        // the still-empty shared list.
        showPickerView();
        showPickerView2(false);
        showPickerView3(list);
        showPickerView4();
        // Starts each initData call with an empty picture list; the adapter receives it through
        // setNewData after the first upload.
        mImages = new ArrayList<>();

        adapter = new JBTypeToAdapter();
        // Spacing for each grid cell, keyed by side: 5 on top, left and right, and 0 at the
        // bottom.
        HashMap<String, Integer> hashMap = new HashMap<>();
        hashMap.put("top_decoration", 5);
        hashMap.put("bottom_decoration", 0);
        hashMap.put("left_decoration", 5);
        hashMap.put("right_decoration", 5);
        mRecyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(hashMap));
        // Four columns on tablets and three otherwise, so nine pictures fill three rows on a
        // phone.
        if (ScreenUtil.isPad(getActivity())) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        } else {
            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        }
        mRecyclerView.setAdapter(adapter);
        // Deleting the only picture clears mImages and refreshes the whole adapter; any other
        // delete removes one position through the adapter.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.consul_image_container_delete:
                        if (mImages.size() == 1) {
                            mImages.clear();
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.remove(position);
                        }
                        // After any delete the count is below nine, so the add button shows again.
                        // For example, deleting one of nine leaves eight and the button reappears.
                        if (mImages.size() != 9) {
                            consultation_upload_img.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        });
        // The add button opens the camera/gallery chooser; it is hidden once nine pictures are
        // attached.
        consultation_upload_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectorDialog();
            }
        });
        /*性别*/
        jv_to_sex.setOnClickListener(new View.OnClickListener() {
            // Sex is chosen only through pvOptions4. The keyboard is hidden first so it does not
            // cover the picker.
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(view);
                pvOptions4.show();
            }
        });
        /*体质*/
        jv_to_tizhi.setOnClickListener(new View.OnClickListener() {
            // Constitution is chosen from a popup list built on each tap; see selecttizhi.
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(view);
                selecttizhi(view);

            }
        });
        /*省市*/
        linear_btn1.setOnClickListener(new View.OnClickListener() {
            // pvOptions always exists after initData, so this can show it directly.
            @Override
            public void onClick(View view) {
                pvOptions.show();
            }
        });
        /*机构*/
        linear_btn2.setOnClickListener(new View.OnClickListener() {
            // Passing true shows an already fetched organization picker, or fetches one for the
            // current city and shows it when the fetch succeeds.
            @Override
            public void onClick(View view) {
                showPickerView2(true);
            }
        });
        // Opens the saved-record picker, fetching the records on first use.
        tv_get_record_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoSelector();
            }
        });

        but3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks in order name, sex, phone, city and organization, and shows a toast for
                // the first empty one only; age and address are optional.
                if (StringUtil.isEmptys(jv_to_name.getText().toString().trim())) {
                    ToastUtils.showToast(getContext(), "姓名不能为空");
                } else if (StringUtil.isEmptys(jv_to_sex.getText().toString().trim())) {
                    ToastUtils.showToast(getContext(), "性别不能为空");
                } else if (StringUtil.isEmptys(jv_to_phone.getText().toString().trim())) {
                    ToastUtils.showToast(getContext(), "电话不能为空");
                } else if (StringUtil.isEmptys(shi)) {
                    ToastUtils.showToast(getContext(), "选择城市不能为空");
                } else if (StringUtil.isEmptys(name)) {
                    ToastUtils.showToast(getContext(), "选择城市机构不能为空");
                } else {

                    String to_age = jv_to_age.getText().toString().trim();
                    String to_address = jv_to_address.getText().toString().trim();
                }
            }
        });
        // Fills the record item's badge with the unread count.
        getBuyUnreadNumber();
    }

    private void getBuyUnreadNumber() {
        // OkHttp runs this callback on a background thread, which is why the badge update below
        // goes through runOnUiThread.
        new AccountUtils().getBuyUnreadNumber(getActivity(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.v("3Http3", "e.toString() : " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.v("3Http3", "onResponse()");
                // The body can be read only once, so it is kept in respText for both the log line
                // and the parsing.
                String respText = response.body().string();
                Log.v("3Http3", respText + "");
                BuyUnreadNumber buyUnreadNumber = null;
                try {
                    // Malformed JSON leaves buyUnreadNumber null, and the badge is then left
                    // untouched.
                    buyUnreadNumber = new Gson().fromJson(respText, BuyUnreadNumber.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (buyUnreadNumber != null && recordItem != null) {
                    final BuyUnreadNumber unreadNumber = buyUnreadNumber;
                    getActivity().runOnUiThread(() -> {
                        BadgeActionProvider badgeActionProvider = (BadgeActionProvider) MenuItemCompat.getActionProvider(recordItem);
                        // The count comes from the response's data field, parsed to an int before
                        // it is shown.
                        badgeActionProvider.showBadge(StringUtils.parseInt(unreadNumber.getData()));
                    });

                }
            }
        });
    }

    private void showSelectorDialog() {
        // Choice 0 opens the camera and choice 1 opens the gallery. Returning false is passed back
        // to the dialog's selection callback.
        DialogUtils.showPhotoSelectorDialog(this, new AnySelectorDialog.OnSelectListener() {
            @Override
            public boolean onSelected(AnySelectorDialog dialog, int which) {
                switch (which) {
                    case 0:
                        // Code 10 serves both as the permission request code and as the only code
                        // for which requestCarema launches the camera.
                        requestCarema(10);
                        break;
                    case 1:
                        Matisse.from(getActivity())
                                .choose(MimeType.ofImage(), false)
                                .countable(true)
                                .captureStrategy(
                                        new CaptureStrategy(true, "PhotoPicker"))
                                .maxSelectable(9 - mImages.size())
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .thumbnailScale(0.85f)
                                .imageEngine(new GlideEngine())
                                .forResult(REQUEST_CODE_CHOOSE);
                        break;
                }
                return false;
            }
        });
    }

    private void requestCarema(int code) {
        // Runtime permission checks apply only above API 22. Older versions go straight to the
        // camera in the else branch.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int permisson = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            if (permisson != PackageManager.PERMISSION_GRANTED) {
                // 没有照相机权限，申请照相机权限
                requestPermissions(new String[]{Manifest.permission.CAMERA}, code);
            } else {
                //有照相机权限，跳转照相机
                if (code == 10) {
                    Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // EXTRA_OUTPUT makes the camera write the full-size image into tempFile, which
                    // onActivityResult then reads back from disk.
                    intent2.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(tempFile));
                    startActivityForResult(intent2, TAKE_PHOTO);
                }
            }
        } else {
            if (code == 10) {
                Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent2.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(tempFile));
                startActivityForResult(intent2, TAKE_PHOTO);
            }
        }
    }

    /**
     * 根据系统时间、前缀、后缀产生一个文件名
     */
    @SuppressLint("SimpleDateFormat")
    private String getPhotoFileName() {
        // Gives a name made of the literal IMG, an underscore, and the date and time to the
        // second, followed by .jpg. Two calls within the same second return the same name.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    private void showInfoSelector() {
        // Records already loaded are reused. Otherwise the first page, with up to 1000 records for
        // the current user, is requested once.
        if (list.size() > 0) {
            pvOptions3.show();
        } else {
            OkFaker.Parameters parameters = new OkFaker.Parameters();
            parameters.add("ysb_username", UserManager.INSTANCE.getUsername());
            parameters.add("page", 1);
            parameters.add("pagesize", 1000);
            OkFaker.newPost("http://www.medical-service.example/api/archives.php")
                    .addFormParameter("action", "operation_fils")
                    .addFormParameter("type", "sel")
                    .addEncodedFormParameter("data", parameters)
                    .mapResponse(new OkFunction<Response, OkSource<List<RecordFileBean>>>() {
                        @NonNull
                        @Override
                        public OkSource<List<RecordFileBean>> apply(@NonNull Response response) throws Exception {
                            // A non-ok server status becomes a MineException carrying the server
                            // message, which ends up in onError below.
                            RawResponse rawResponse = RawResponse.from(response.body().string());
                            if (rawResponse.isOk()) {
                                return OkSource.just(JsonUtils.fromJson(rawResponse.getDataAsString(), new TypeToken<List<RecordFileBean>>() {
                                }));
                            } else {
                                return OkSource.error(new MineException(rawResponse.getMsg()));
                            }
                        }
                    })
                    .enqueue(new OkCallback<List<RecordFileBean>>() {
                        @Override
                        public void onSuccess(@NonNull List<RecordFileBean> items) {
                            // Replaces the contents in place so pvOptions3's listener sees them.
                            // An empty result opens no picker and leaves list empty, so the next
                            // tap fetches again.
                            list.clear();
                            list.addAll(items);
                            if (list.size() > 0) {
                                pvOptions3.show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Network errors and server-side errors alike show the same generic
                            // toast.
                            Toaster.toast(getContext(), "获取失败");
                        }
                    });
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 结果码不等于取消时候
        if (requestCode == TAKE_PHOTO && resultCode == getActivity().RESULT_OK) {
            FileInputStream imageStream = null;
            try {
                imageStream = new FileInputStream(tempFile.getPath());
                // Decodes the captured image, then re-saves it as a JPEG under a new timestamped
                // name, fixes its rotation and uploads the corrected file.
                Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
                //  将bitmap转换为String类型的图片路径
                userimg = saveFile(bitmap, getPhotoFileName());
                // saveFile returns null when writing fails, and then nothing is uploaded.
                if (userimg == null) {
                    return;
                }
                // Returns the path of a rotation-corrected copy, and that path is what gets
                // uploaded.
                final String amendRotatePhoto = PhotoBitmapUtils.amendRotatePhoto(userimg, getActivity());
                Log.d(TAG, "onActivityResult   : "+amendRotatePhoto );
                File compressFile=new File(amendRotatePhoto);
                uploadPic(compressFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (imageStream != null) {
                        imageStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * 保存图片数据并返回其路径
     *
     * @param bitmap
     */
    public String saveFile(Bitmap bitmap, String fileName) {
        // 图片文件夹路径
        String url = "";
        BufferedOutputStream bos = null;
        try {
            // Creates the target folder on external storage if it is missing, then writes the
            // bitmap into it under fileName.
            url = Environment.getExternalStorageDirectory() + "/DoctorAideImg/revoeye/";
            File file = new File(url);
            if (!file.exists()) {
                file.mkdirs();
            }
            File fileDate = new File(url + fileName);
            bos = new BufferedOutputStream(new FileOutputStream(fileDate));
            // JPEG at quality 80. Any exception while writing makes the method return null instead
            // of a path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return url + fileName;
    }


    public void uploadPic(File file) {
        // The dialog is shown before the network check, so the no-network branch has to dismiss it
        // again.
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
        if (!NetUtil.hasNetwork(getActivity())) {
            ToastUtils.showToast(getActivity(), "请连接网络！");
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            return;
        }
        PostFormBuilder postBuilder = OkHttpUtils.post();
        // Sent as a multipart form with the file under the field "file" and a fixed type
        // parameter.
        postBuilder.addFile("file", file.getName(), file);
        postBuilder.addParams("type", "6");
        HttpUtils.posts(postBuilder, "http://www.medical-service.example/api/Uploadimg.php", new SimpleCallback() {
            @Override
            public void onResult(boolean isSuc, Object o) {
                if (isSuc) {
                    try {
                        // A successful reply carries the stored path in dataList.pic_path. It is
                        // appended to mImages, and the adapter is refreshed with the full list.
                        JSONObject jsonObject = new JSONObject(String.valueOf(o));
                        JSONObject dataList = jsonObject.optJSONObject("dataList");
                        mPicPath = dataList.getString("pic_path");
                        mImages.add(mPicPath);
                        adapter.setNewData(mImages);
                        if (mProgressDialog != null) {
                            mProgressDialog.hide();
                        }
                        // At nine or more pictures the add button is hidden, so no further upload
                        // can be started from the grid.
                        if (mImages.size() >= 9) {
                            consultation_upload_img.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        ToastUtils.showToast(getActivity(), "上传失败");
                    }
                } else {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * 省市
     */
    private void showPickerView() {
        // Only the first two picker levels are used. For example, province "A" with city "B" shows
        // "A-B", while equal texts "A" and "A" show just "A".
        pvOptions = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // 返回的分别是三个级别的选中位置
                sheng = options1Items.get(options1).getPickerViewText();
                //不添加区域选择,只获取市
                shi = options2Items.get(options1).get(option2);
                if (sheng.equals(shi)) {
                    but1.setText(shi);
                } else {
                    but1.setText(sheng + "-" + shi);
                }
                // A new city invalidates the organization, so the label and name are cleared and
                // pvOptions2 is dropped; the next tap on the organization row fetches again for
                // this city.
                but2.setText(null);
                name = null;
                pvOptions2 = null;
            }
        })
                .setTitleText("")
                .setDividerColor(Color.WHITE)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(22)
                .setOutSideCancelable(true)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .build();


        // Two-level picker: provinces, plus the city list for each province by index.
        pvOptions.setPicker(options1Items, options2Items);//二级选择器

        //获取之前的城市
        initAddress();
    }

    private void initAddress() {
        // A reply with status 1 holds the saved province and city in dataList.sheng and
        // dataList.shi.
        new BaseModel().newPost("http://www.medical-service.example/api/Login.php?")
                .enqueue(new OkSimpleGenericCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String s) {
                        JsonObject element = JsonUtils.fromJson(s, JsonObject.class);
                        // The request is asynchronous. If the user has already picked a place, the
                        // saved address is ignored so their choice is not overwritten.
                        if (sheng != null || shi != null) {
                            return;
                        }
                        if (element.get("status").getAsInt() == 1) {
                            JsonObject dataList = element.getAsJsonObject("dataList");
                            String dbSheng = dataList.get("sheng").getAsString();
                            String dbShi = dataList.get("shi").getAsString();
                            int sIndex = 0;
                            // Linear search where a later match overwrites an earlier one, and no
                            // match keeps index 0. For example, a saved province at index 3 with
                            // its city at index 2 preselects (3, 2).
                            for (int i = 0; i < options1Items.size(); ++i) {
                                if (options1Items.get(i).getPickerViewText().equals(dbSheng)) {
                                    sIndex = i;
                                }
                            }
                            int shiIndex = 0;
                            for (int i = 0; i < options2Items.get(sIndex).size(); ++i) {
                                if (options2Items.get(sIndex).get(i).equals(dbShi)) {
                                    shiIndex = i;
                                }
                            }
                            // Only moves the wheel positions; sheng and shi stay null until the
                            // user confirms a choice.
                            if (pvOptions != null) {
                                pvOptions.setSelectOptions(sIndex, shiIndex);
                            }
                        }
                    }
                });
    }

    /**
     * 机构
     */
    private void showPickerView2(List<String> list) {
        // With no organizations no picker is built, and pvOptions2 keeps its current value.
        if (list == null || list.isEmpty()) {
            return;
        }
        pvOptions2 = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // 返回的分别是三个级别的选中位置
                name = list.get(options1);
                but2.setText(name);
            }
        })
                .setTitleText("请选择机构")
                .setDividerColor(Color.WHITE)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(22)
                .setOutSideCancelable(true)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .build();

        pvOptions2.setPicker(list);//一级选择器
    }

    /**
     * With click true, a row tap shows the cached picker or fetches and then shows it. With click
     * false, the call only prefetches and shows neither toasts nor a spinner.
     */
    private void showPickerView2(boolean click) {
        if (pvOptions2 != null && click) {
            pvOptions2.show();
            return;
        }
        // Organizations are looked up by city, so nothing is sent before shi is set.
        if (TextUtils.isEmpty(shi)) {
            if (click) {
                ToastUtil.showShort(requireContext(), "请先选择城市");
            }
            return;
        }
        if (click) {
            LoadingTip.showProgress(requireContext());
        }
        // Searches organizations by the current city text through the action form parameter.
        new BaseModel().newPost()
                .addFormParameter("action", "service_organization")
                .addFormParameter("keywords", shi)
                .enqueue(new OkGenericCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String s) {
                        // Called on every success, even for silent prefetches where no spinner was
                        // shown.
                        LoadingTip.dismissProgress();
                        JsonObject object = JsonUtils.fromJson(s, JsonObject.class);
                        if (object.get("status").getAsInt() == 1) {
                            List<String> organizations = new ArrayList<>();
                            JsonArray array = object.getAsJsonArray("dataList");
                            for (int i = 0, size = array.size(); i < size; ++i) {
                                // Only each entry's title is kept; the picker shows these strings
                                // and name stores the chosen one.
                                organizations.add(array.get(i).getAsJsonObject().get("title").getAsString());
                            }
                            // An empty result builds no picker, so after a city change pvOptions2
                            // stays null and the next tap asks the server again.
                            if (organizations.isEmpty()) {
                                if (click) {
                                    ToastUtil.showShort(requireContext(), "当前城市没有服务机构");
                                }
                                return;
                            }
                            showPickerView2(organizations);
                            if (click) {
                                // A silent prefetch stops after building the picker; only a tap
                                // opens it.
                                pvOptions2.show();
                            }
                        } else {
                            // A server-side failure shows the server's own message, and only for
                            // taps.
                            if (click) {
                                ToastUtil.showShort(requireContext(), object.get("msg").getAsString());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The spinner is shown only for taps, so it is dismissed only in that
                        // case.
                        if (click) {
                            LoadingTip.dismissProgress();
                            ToastUtil.showShort(requireContext(), "服务机构获取失败");
                        }
                    }
                });
    }

    /**
     * Picking a record overwrites every form field with that record's values. Age is derived from
     * the stored birthday rather than read from a field.
     */
    public void showPickerView3(List<RecordFileBean> list) {
        pvOptions3 = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // 返回的分别是三个级别的选中位置
                RecordFileBean bean = list.get(options1);
                jv_to_name.setText(StringUtil.isNull(bean.getPatient_name()));
                jv_to_sex.setText(StringUtil.isNull(bean.getSex()));
                jv_to_age.setText(TimeUtils.getAgeDescription(bean.getBirthday()));
                jv_to_phone.setText(StringUtil.isNull(bean.getMobile()));
                jv_to_address.setText(StringUtil.isNull(bean.getAddress()));
                jv_to_tizhi.setText(StringUtil.isNull(bean.getConstitution()));
                jv_to_xuexing.setText(StringUtil.isNull(bean.getBlood_type()));
                jv_to_guoming.setText(StringUtil.isNull(bean.getDrug_allergy_history()));
                jv_to_getren.setText(StringUtil.isNull(bean.getPersonal_history()));
            }
        })
                .setTitleText("请选择")//标题
                .setDividerColor(Color.WHITE)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(22)
                .setOutSideCancelable(true)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .build();
        pvOptions3.setPicker(list);//一级选择器
    }

    public void showPickerView4() {
        // Position 0 is male and position 1 is female; the listener maps the picked index back
        // into this list.
        final List list = new ArrayList();
        list.add("男");
        list.add("女");
        //条件选择器
        pvOptions4 = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = (String) list.get(options1);
                jv_to_sex.setText(tx);
            }
        })
                .setTitleText("请选择性别")//标题
                .setDividerColor(Color.WHITE)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(22)
                .setOutSideCancelable(true)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .build();
        pvOptions4.setPicker(list);//一级选择器
    }

    /**
     * 体质的选择
     *
     * @param v
     */
    private void selecttizhi(View v) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_doctor_listview, null);
        TextView tv_title = (TextView) contentView.findViewById(R.id.item_doctor_name);
        tv_title.setText("请选择体质");

        final List<TiZhiBean> list = TiZhiBean.getListTiZhiBean();

        /*体质列表适配器*/
        BaseAdapter adapter = new BaseAdapter() {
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
            public View getView(int position, View v, ViewGroup parent) {
                MyViewHolder viewHode = null;
                // Rows are inflated once and their holder is stored as the tag, so recycled rows
                // skip the findViewById lookups.
                if (v == null) {
                    v = LayoutInflater.from(getActivity()).inflate(R.layout.act_transaction_item_is, null);
                    viewHode = new MyViewHolder();
                    viewHode.name = (TextView) v.findViewById(R.id.spinner_item);
                    viewHode.spinner_item_s = (TextView) v.findViewById(R.id.spinner_item_s);
                    v.setTag(viewHode);
                } else {
                    viewHode = (MyViewHolder) v.getTag();
                }

                final TiZhiBean bean = list.get(position);
                viewHode.name.setText(bean.getTitle());

                viewHode.spinner_item_s.setText(bean.getMsg());

                return v;
            }
        };
        ListView listView_jibing = (ListView) contentView.findViewById(R.id.list_doctor);
        listView_jibing.setAdapter(adapter);
        // 创建一个PopuWidow对象
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 使其聚集
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // 设置背景半透明
        final WindowManager.LayoutParams wlBackground = getActivity().getWindow().getAttributes();
        // Dims the activity window to 0.7 while the popup is open. Both the item click and the
        // dismiss listener set alpha back to 1, so every way of closing it undims the screen.
        wlBackground.alpha = 0.7f;
        wlBackground.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlBackground.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getActivity().getWindow().setAttributes(wlBackground);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // 添加分类监听
        listView_jibing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing here also fires onDismiss below, which restores the alpha a second
                // time.
                popupWindow.dismiss();
                WindowManager.LayoutParams wlBackground = getActivity().getWindow().getAttributes();
                wlBackground.alpha = 1f;
                getActivity().getWindow().setAttributes(wlBackground);
                // The title is stored in the field; the description shown in the row is not kept.
                String type = list.get(position).getTitle();
                jv_to_tizhi.setText(type);
            }
        });
        //添加pop窗口关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                wlBackground.alpha = 1f;
                getActivity().getWindow().setAttributes(wlBackground);
                popupWindow.dismiss();
            }
        });
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Shown centered over the whole window; the view passed in only supplies the window token.
        popupWindow.showAtLocation(v, Gravity.CENTER, -1, -1);

    }


    @Override
    public void onDestroy() {
        // Balances the register call in initViews, so EventBus no longer delivers events to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * File paths of the current gallery batch, and how many of them have uploaded so far;
     * morePicUpload uses the count as the index of the next path.
     */
    private List<String> imageEventList;
    private int uploadImageCount = 0;

    /**
     * Delivered on the main thread because the handler touches the adapter and the progress
     * dialog.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onGroupMatissePicEvent(GroupMatissePicEvent event) {
        if (event != null) {
            List<Uri> imagesListUri = event.getUris();
            // Converts the picked Uris to file paths and starts a new batch with the counter at
            // zero.
            imageEventList = FileUtils.getListStringPathForListUri(getActivity(), imagesListUri);
            uploadImageCount = 0;
            String path = imageEventList.get(uploadImageCount);
            File file = new File(path);
            Log.d(TAG, "onGroupMatissePicEvent: " + uploadImageCount + " *** " + imageEventList.size());
            if (uploadImageCount != imageEventList.size()) {
                // Only the first picture goes through compressionPic. Its success callback starts
                // morePicUpload, which uploads the remaining paths as they are.
                compressionPic(file);
            } else {
                if (mProgressDialog != null) {
                    mProgressDialog.hide();
                }
                adapter.setNewData(mImages);
            }
        }

    }

    /**
     * 压缩图片
     */
    private void compressionPic(File file) {
        // Files under 200 are left uncompressed, as are empty paths and paths ending in .gif in
        // any letter case.
        Luban.with(getActivity())
                .load(file)
                .ignoreBy(200)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        Log.i("wlb", "newfile ---> " + file.getAbsolutePath());
                        // Starts the sequential upload chain with the compressed copy of the first
                        // picture.
                        morePicUpload(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A compression failure shows a toast on the UI thread, and nothing from
                        // this batch is uploaded.
                        Log.i("wlb", "error ---> " + e.toString());

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), "未知错误，请稍后重试。", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                })
                .launch();
    }

    public void morePicUpload(File file) {
        // The network is checked before the dialog is shown, so no dialog is left open when there
        // is no connection.
        if (!NetUtil.hasNetwork(getActivity())) {
            ToastUtils.showToast(getActivity(), "请连接网络！");
            return;
        }
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
        PostFormBuilder postBuilder = OkHttpUtils.post();
        postBuilder.addFile("file", file.getName(), file);
        postBuilder.addParams("type", "6");
        HttpUtils.posts(postBuilder, "http://www.medical-service.example/api/Uploadimg.php", new SimpleCallback() {
            @Override
            public void onResult(boolean isSuc, Object o) {
                if (isSuc) {
                    try {
                        JSONObject jsonObject = new JSONObject(String.valueOf(o));
                        JSONObject dataList = jsonObject.optJSONObject("dataList");
                        mPicPath = dataList.getString("pic_path");
                        // Each success appends the path and advances the counter. For example,
                        // with three picks: path 0, then count 1 and upload of path 1, then count
                        // 2 and upload of path 2, then count 3 equals the batch size and the grid
                        // refreshes.
                        mImages.add(mPicPath);
                        uploadImageCount++;
                        Log.d(TAG, "onResult: " + mPicPath + " ** " + uploadImageCount);
                        if (uploadImageCount == imageEventList.size()) {
                            adapter.setNewData(mImages);
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            // Hidden only at exactly nine; the gallery limit set in
                            // showSelectorDialog keeps the total from going past nine.
                            if (mImages.size() == 9) {
                                consultation_upload_img.setVisibility(View.GONE);
                            }
                        } else {
                            String path = imageEventList.get(uploadImageCount);
                            File file = new File(path);
                            // The next upload starts only from this callback, so the batch goes
                            // one file at a time and mImages keeps the order of the selection.
                            morePicUpload(file);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        adapter.setNewData(mImages);
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        ToastUtils.showToast(getActivity(), "上传失败");
                    }
                } else {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Holder for one constitution row: name shows the title and spinner_item_s shows the
     * description.
     */
    private static class MyViewHolder {
        private TextView name;
        private TextView spinner_item_s;
    }
}
