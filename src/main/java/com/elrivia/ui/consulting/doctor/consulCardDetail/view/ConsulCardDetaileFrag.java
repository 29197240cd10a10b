/*
 * Shows one consultation case read-only. initData and setId take a mid from a Bundle and ask
 * ConsulCardDetailePresenter for that case. The anonymous mView then fills the text fields, sex
 * buttons and image list from the reply. Navigation taps are passed on as codes to the
 * DataChangedListener the host sets. Camera and album results are uploaded with okhttpPostFile,
 * and the returned file names join mImages; saveConsulCard later joins that list into the pic
 * field of an editBox post. The reply, the uploads and setId all share mImages and its adapter,
 * and setId clears them before another case loads.
 */
package com.elrivia.ui.consulting.doctor.consulCardDetail.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elrivia.base.BaseFragment;
import com.elrivia.base.BaseModel;
import com.elrivia.constants.NetConfig;
import com.elrivia.ui.R;
import com.elrivia.ui.consulting.doctor.consulCardDetail.model.CardDetailBeen;
import com.elrivia.ui.consulting.doctor.consulCardDetail.presenter.ConsulCardDetailePresenter;
import com.elrivia.ui.consulting.doctor.model.PostFileBeen;
import com.elrivia.ui.consulting.doctor.view.ConsultationImageContainerAdapter;
import com.elrivia.utils.FileUtils;
import com.elrivia.utils.ImageFactory;
import com.elrivia.utils.callback.DataChangedListener;
import com.elrivia.utils.callback.DownloadCompleteListener;
import com.elrivia.utils.callback.SimpleOnclickLister;
import com.elrivia.utils.network.GetImageUtil;
import com.elrivia.utils.network.HttpManager;
import com.elrivia.utils.popwindow.PopupWindowHelper;
import com.elrivia.utils.storage.StorageHelper;
import com.elrivia.utils.storage.StorageUtil;
import com.elrivia.utils.string.DateFormate;
import com.elrivia.utils.string.SpliteStringUtil;
import com.elrivia.utils.sys.DensityUtil;
import com.elrivia.utils.sys.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 会诊病例详情界面
 */

public class ConsulCardDetaileFrag extends BaseFragment implements View.OnClickListener {


    private TextView mTvConsultation;
    private TextView mTvCardRecord;

    /**
     * Set by the host through setDatachangListener; onClick checks it for null, so navigation taps
     * do nothing until it is set.
     */
    private DataChangedListener mListener;
    private ScrollView mRootview;
    private TextView mTvUserName;
    private TextView mTvAge;
    private TextView mTvAddr;
    private TextView mTvSickenInfo;
    private TextView mTvCheckInfo;
    private TextView mTvRequirment;
    private TextView mTvSignature;
    private TextView mTvSignTime;
    private TextView mTvSave;
    private TextView mTvAddCard;
    /**
     * Image names shown by mImagesAdapter; it is filled from the detail reply and from upload
     * results, and cleared by setId.
     */
    private List<String> mImages;
    private ConsultationImageContainerAdapter mImagesAdapter;
    private RecyclerView mImageContainer;
    /**
     * Compared with StorageHelper.getSDCardAvailableSize() in initData; falling below it only
     * shows a warning toast, and loading goes on.
     */
    private final int FREE_SPACE_NEEDEDTO_CACHE = 20;
    /**
     * Request code used for the camera capture intent in takeCoverPic and matched again in
     * onActivityResult.
     */
    private final int BASIC_PERMISSION_REQUEST_CODE = 110;
    /**
     * Request code for the album picker intent, matched in onActivityResult.
     */
    private final int ALBUM_REQUEST_CODE = 111;
    private TextView mTvUpload;
    private TextView mTvTakePhoto;
    /**
     * Cache directory for camera output, created in initData if it does not exist yet.
     */
    private String mCoverDir;
    private File mCoverFile;
    /**
     * Path of the last captured or picked image; for the camera it is set before the capture
     * starts, so onActivityResult can find the written file.
     */
    private String mCoverFilePath;
    private String coverFileName;
    /**
     * Scaled copy of the last image; it is recycled before the next one replaces it and again in
     * onDestroy.
     */
    private Bitmap bitmap;
    private RadioButton mRbMan;
    private RadioButton mRbWoman;
    /**
     * Id of the case currently shown, sent back as mid when saving.
     */
    private String mMid;
    private ConsulCardDetailePresenter mPresenter;
    private TextView mHong;

    public ConsulCardDetaileFrag() {
    }

    public void setDatachangListener(DataChangedListener listener) {
        this.mListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consul_card_detail_layout;
    }

    /**
     * Binds the widgets and turns the form into a read-only view: the text fields are made
     * non-focusable, the sex buttons can't be clicked or focused, and the save, upload and camera
     * controls are hidden.
     */
    @Override
    protected void initView(View view) {
        mRootview = (ScrollView) view.findViewById(R.id.follow_sheet_refresh);
        mTvCardRecord = (TextView) view.findViewById(R.id.element_tv_card_record);
        mTvAddCard = (TextView) view.findViewById(R.id.element_tv_add_card);
        mImageContainer = (RecyclerView) view.findViewById(R.id.patient_info_rc_image_container);
        mTvConsultation = (TextView) view.findViewById(R.id.element_tv_consultation_menussss);
        mTvSave = (TextView) view.findViewById(R.id.consul_card_detail_tv_save);
        mTvSave.setVisibility(View.GONE);
        // The layout holds EditText views here, but they are kept as TextView because only their
        // text is read and set.
        mTvUserName = (EditText) view.findViewById(R.id.patient_info_tv_user_name);
        mTvUserName.setFocusable(false);
        mRbMan = (RadioButton) view.findViewById(R.id.consultaion_rb_man);
        mRbWoman = (RadioButton) view.findViewById(R.id.consultaion_rb_woman);
        mRbMan.setFocusable(false);
        mRbMan.setClickable(false);
        mRbMan.setFocusableInTouchMode(false);
        mRbWoman.setFocusable(false);
        mRbWoman.setClickable(false);
        mRbWoman.setFocusableInTouchMode(false);
        mHong = (TextView) view.findViewById(R.id.hong);
        mTvAge = (EditText) view.findViewById(R.id.tv_user_old);
        mTvAge.setFocusable(false);
        mTvAddr = (EditText) view.findViewById(R.id.tv_user_addr);
        mTvAddr.setFocusable(false);
        mTvSickenInfo = (EditText) view.findViewById(R.id.tv_user_sicken_infomation);
        mTvSickenInfo.setFocusable(false);
        mTvCheckInfo = (EditText) view.findViewById(R.id.tv_user_check_infomation);
        mTvCheckInfo.setFocusable(false);
        mTvRequirment = (EditText) view.findViewById(R.id.patient_info_tv_requirment);
        mTvRequirment.setFocusable(false);
        mTvSignature = (EditText) view.findViewById(R.id.consul_card_record_tv_signature);
        mTvSignature.setFocusable(false);
        mTvSignTime = (TextView) view.findViewById(R.id.consul_card_record_tv_sign_time);
        mTvUpload = (TextView) view.findViewById(R.id.patient_info_upload);
        mTvUpload.setVisibility(View.GONE);
        mTvTakePhoto = (TextView) view.findViewById(R.id.patient_info_take_photo);
        mTvTakePhoto.setVisibility(View.GONE);
    }

    /**
     * Runs after initView. The presenter is built here with mView, whose getMyContext returns the
     * activity, so the fragment must already be attached.
     */
    @Override
    protected void initData() {
        mImages = new ArrayList<>();
        mPresenter = new ConsulCardDetailePresenter(mView);
        Bundle bundle = getArguments();
        // The detail request starts only when arguments exist; without them the form stays empty
        // until setId is called.
        if (bundle != null) {
            mMid = bundle.getString("mid");
            mPresenter.getCardDetailData(mMid);
        }
        if (StorageHelper.getSDCardAvailableSize() < FREE_SPACE_NEEDEDTO_CACHE) {
            ToastUtils.showLongToast(getActivity(), R.string.external_insufficient);
        }
        mCoverDir = StorageUtil.getCoverCacheDirectory();
        File file = new File(mCoverDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        mImages = new ArrayList<>();
        mImagesAdapter = new ConsultationImageContainerAdapter(mImages, getActivity());
        mImagesAdapter.setIsDelete(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Images are laid out in one row that scrolls sideways.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mImageContainer.setLayoutManager(linearLayoutManager);
        mImageContainer.setAdapter(mImagesAdapter);
    }

    @Override
    protected void addListener() {
        mTvConsultation.setOnClickListener(this);
        mTvCardRecord.setOnClickListener(this);
        mTvSave.setOnClickListener(this);
        mTvAddCard.setOnClickListener(this);
        mTvTakePhoto.setOnClickListener(this);
        mTvUpload.setOnClickListener(this);

        // The adapter reports taps as a type and a position; only type 501 opens the image at that
        // position in a popup anchored on the scroll view, and other types are ignored here.
        mImagesAdapter.setOnSimpleOnclickListener(new SimpleOnclickLister() {
            @Override
            public void simpleOnclickListener(int type, int postion) {
                if (type == 501) {
                    PopupWindowHelper helper = new PopupWindowHelper(getActivity(), mRootview);
                    helper.showImageWindow(mImages.get(postion));
                }
            }
        });

    }

    @Override
    protected void setData() {

    }

    /**
     * 传入id
     */
    public void setId(Bundle bundle) {
        // updateDetailData appends pictures with addAll, so the previous case's images are cleared
        // first; otherwise loading case B after case A would show A's pictures followed by B's.
        if (mImages != null && mImages.size() != 0) {
            mImages.clear();
            if (mImagesAdapter != null) {
                mImagesAdapter.notifyDataSetChanged();
            }
        }
        // With a null bundle only the images are cleared, and the old mid and field texts stay.
        if (bundle!=null){
            mMid = bundle.getString("mid");
            mPresenter.getCardDetailData(mMid);
        }
    }

    @Override
    public void onClick(View v) {
        // The three navigation items only report a code (101, 103 or 109) to the host listener;
        // the host decides what each code leads to.
        if (v != null) {
            switch (v.getId()) {
                case R.id.element_tv_consultation_menussss:
                    if (mListener != null) {
                        mListener.dataChanged(101, null);
                    }
                    break;
                case R.id.consul_card_detail_tv_save:
                    saveConsulCard();
                    break;
                case R.id.element_tv_card_record:
                    if (mListener != null) {
                        mListener.dataChanged(103, null);
                    }
                    break;
                case R.id.element_tv_add_card:
                    if (mListener != null) {
                        mListener.dataChanged(109, null);
                    }
                    break;
                case R.id.patient_info_upload:
                    //从相册选择图片
                    getCoverPicFromAlbum();
                    break;
                case R.id.patient_info_take_photo:
                    //拍摄照片
                    takeCoverPic();
                    break;

            }
        }
    }

    /**
     * 保存病例
     */
    private void saveConsulCard() {
        // Collects the trimmed field texts; empty fields are sent as empty strings.
        String name = mTvUserName.getText().toString().trim();
        String age = mTvAge.getText().toString().trim();
        String address = mTvAddr.getText().toString().trim();
        String disinfo = mTvSickenInfo.getText().toString().trim();
        String check = mTvCheckInfo.getText().toString().trim();
        String require = mTvRequirment.getText().toString().trim();
        String sign = mTvSignature.getText().toString().trim();
        StringBuilder builder = new StringBuilder();
        builder.append(NetConfig.BASE_URL)
                .append("action=")
                .append("editBox");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("mid", mMid));
        list.add(new BasicNameValuePair("name", name));
        list.add(new BasicNameValuePair("age", age));
        // Sex goes out as "1" when the man button is checked and "0" otherwise, while the reply
        // read in updateDetailData uses the text "男".
        if (mRbMan.isChecked()) {
            list.add(new BasicNameValuePair("sex", "1"));
        } else {
            list.add(new BasicNameValuePair("sex", "0"));
        }
        // Every entry in mImages, including names added by uploadPic, is joined by
        // SpliteStringUtil into one pic value.
        String pic = SpliteStringUtil.jointImagePath(mImages);
        list.add(new BasicNameValuePair("address", address));
        list.add(new BasicNameValuePair("disinfo", disinfo));
        list.add(new BasicNameValuePair("check", check));
        list.add(new BasicNameValuePair("require", require));
        list.add(new BasicNameValuePair("sign", sign));
        list.add(new BasicNameValuePair("pic", pic));
        // signtime is stamped with the current time at the moment of saving, not with the sign
        // time that was loaded.
        list.add(new BasicNameValuePair("signtime", DateFormate.getStandardTime()));
        // Posts the form as name/value pairs to action=editBox and shows only a toast for either
        // outcome; the fields are not reloaded.
        HttpManager.httpPost(getActivity(), builder.toString(), list, BaseModel.class, new DownloadCompleteListener<BaseModel>() {
            @Override
            public void downLoadSuccess(BaseModel data) {
                mView.showToast(R.string.save_success);
            }

            @Override
            public void downLoadError(int type, String error) {
                mView.showToast(error);
            }
        });
    }

    /**
     * 设置要显示图片
     */
    private void setImageView(File file) {
        if (file != null) {
            ImageView imageView = new ImageView(getActivity());
            //为不同屏幕设置图片大小
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 90), DensityUtil.dip2px(getActivity(), 135));
            layoutParams.setMargins(DensityUtil.dip2px(getActivity(), 5), 0, 0, 0);
            imageView.setLayoutParams(layoutParams);
            GetImageUtil.getImageViewFromFile(getActivity(), file, imageView);
            imageView.setTag(file);
            mImageContainer.addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v != null) {
                        File path = (File) v.getTag();
                        PopupWindowHelper helper = new PopupWindowHelper(getActivity(), mRootview);
                        helper.showImageWindow(path);
                    }
                }
            });
        }

    }


    /**
     * 封面来源摄像头
     */
    private void takeCoverPic() {
        // The name starts with the current time in milliseconds, so each capture gets its own file
        // under mCoverDir.
        coverFileName = System.currentTimeMillis() + "cover.jpg";
        // The path is rebuilt only when external storage is mounted; otherwise the previous
        // mCoverFilePath is used again.
        if (StorageHelper.isSDCardMounted()) {
            mCoverFilePath = mCoverDir + File.separator + coverFileName;
        }
        mCoverFile = new File(mCoverFilePath);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image to this file, and onActivityResult
        // later reads it by path rather than from the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCoverFile));
        startActivityForResult(intent, BASIC_PERMISSION_REQUEST_CODE);
    }


    /**
     * 封面来源相册
     */
    private void getCoverPicFromAlbum() {
        Intent albumIntent = new Intent();
        // Below API level 19 the generic content picker is used, and from 19 on ACTION_PICK; both
        // are limited to image types.
        if (Build.VERSION.SDK_INT < 19) {
            albumIntent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            albumIntent.setAction(Intent.ACTION_PICK);
        }
        albumIntent.setType("image/*");
        startActivityForResult(albumIntent, ALBUM_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled picks and captures change nothing.
        if (-1 == resultCode) {
            // The previous scaled bitmap is recycled before it is replaced, so only one is held at
            // a time.
            if (bitmap != null) {
                bitmap.recycle();
            }
            // Camera result: the image is already at mCoverFilePath, so the intent data is not
            // needed; it is scaled with 200, 200 and uploaded.
            if (requestCode == BASIC_PERMISSION_REQUEST_CODE && mCoverFilePath != null) {
                bitmap = ImageFactory.ratio(mCoverFilePath, 200, 200);
                mCoverFile = new File(mCoverFilePath);
                uploadPic(mCoverFile);
            } else if (requestCode == ALBUM_REQUEST_CODE && data != null) {
                //获取图片路径
                mCoverFilePath = FileUtils.getPickPhotoPath(getActivity(), data);
                // Album result: mCoverFilePath has just been resolved from the returned intent by
                // FileUtils; the file is then scaled and uploaded the same way as a camera shot.
                mCoverFile = new File(mCoverFilePath);
                bitmap = ImageFactory.ratio(mCoverFilePath, 200, 200);
                uploadPic(mCoverFile);
            }
        }
    }

    /**
     * 上传封面
     */
    public void uploadPic(File file) {
        StringBuilder builder = new StringBuilder();
        builder.append("http://upload.example/")
                .append("upImg.php");
        // Sends the file as the multipart field "file". On success the returned file name is
        // appended to mImages and shown, so it becomes part of pic on the next save.
        HttpManager.okhttpPostFile(getActivity(), builder.toString(), "file", file, PostFileBeen.class, new DownloadCompleteListener<PostFileBeen>() {
            @Override
            public void downLoadSuccess(PostFileBeen data) {
                mImages.add(data.getFilename());
                mImagesAdapter.notifyDataSetChanged();
                mView.showToast(getString(R.string.handle_success));
            }

            @Override
            public void downLoadError(int type, String error) {
                mView.showToast(error);
            }
        });
    }

    /**
     * View implementation handed to the presenter; as a field initializer it exists before
     * initData builds the presenter.
     */
    IConsulCardDetailView mView = new IConsulCardDetailView() {
        @Override
        public void updateDetailData(CardDetailBeen data) {
            if (data != null) {
                CardDetailBeen.DataBean dataBean = data.getData();
                if (dataBean != null) {
                    Log.e("医生签字","=="+dataBean.getSign());
                    mTvUserName.setText(dataBean.getName());
                    mTvAge.setText(dataBean.getAge());
                    mTvAddr.setText(dataBean.getAddress());
                    mTvSickenInfo.setText(dataBean.getDisinfo());
                    mTvCheckInfo.setText(dataBean.getCheckinfo());
                    mTvRequirment.setText(dataBean.getRequires());
                    mTvSignature.setText(dataBean.getSign());
                    mTvSignTime.setText(dataBean.getDtime());
                    // Any sex value other than "男", including null, shows only the woman button,
                    // checked.
                    if ("男".equals(dataBean.getSex())){
                        mRbMan.setVisibility(View.VISIBLE);
                        mRbWoman.setChecked(false);
                        mRbMan.setChecked(true);
                        mRbWoman.setVisibility(View.GONE);
                    }else {
                        mRbMan.setVisibility(View.GONE);
                        mRbMan.setChecked(false);
                        mRbWoman.setVisibility(View.VISIBLE);
                        mRbWoman.setChecked(true);
                    }
                    List<String> pic = dataBean.getPic();
                    // Pictures are added only when the list is non-empty and its first entry is
                    // not empty; a reply of [""] leaves the images unchanged.
                    if (pic!=null&&pic.size()!=0){
                        if (!TextUtils.isEmpty(pic.get(0))){
                            mImages.addAll(pic);
                            mImagesAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }

        @Override
        public void updateDetailError(int type, String error) {
            // Errors only show a toast, and the fields keep their previous content.
            showToast(error);
        }

        @Override
        public void showToast(String value) {
            ToastUtils.showLongToast(getActivity(), value);
        }

        @Override
        public void showToast(int resID) {
            // Resolves the resource string and reuses the text toast.
            showToast(getString(resID));
        }

        @Override
        public Context getMyContext() {
            return getActivity();
        }
    };

    /**
     * Frees the last scaled bitmap when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
