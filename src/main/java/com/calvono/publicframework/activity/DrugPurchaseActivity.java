/*
 * Drives a drug-entry screen: entering a barcode or approval number looks the drug up and fills
 * the form, the user edits it, picks a category from the cached type list and a closing date, may
 * attach a photo, then one tap sends two posts, one with the drug's details and one with the
 * purchase record. Replies come back through onSuccess and onFailure, keyed by request code: 4
 * carries the looked-up drug, 3 confirms the purchase save and closes the screen, and 2 gets no
 * handling here beyond the base class. The photo is uploaded as soon as it is chosen, and the
 * returned path waits in imageUrl for the later drug post, just as the spinner's choice waits in
 * categroy.
 */
package com.calvono.publicframework.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvono.publicframework.R;
import com.calvono.publicframework.beans.CallBackObject;
import com.calvono.publicframework.beans.Drug;
import com.calvono.publicframework.requestdata.CacheData;
import com.calvono.publicframework.requestdata.Request;
import com.calvono.publicframework.tool.DateUtils;
import com.calvono.publicframework.tool.ToastUtil;
import com.calvono.publicframework.widget.data_pick.CustomDatePicker;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DrugPurchaseActivity extends BaseTitleActivity{
    private EditText barcode ;
    private EditText approval_number;//批准文号
    private EditText name;//药品名称
    private EditText brand;//商标
    private EditText dosage_form;//剂型
    private EditText standard;//规格
    private EditText indication;//适应症
    private EditText usage_method;//用法
    private ImageView image;
    private EditText company;
    private EditText alarm_quantity;//报警数量
    private EditText price;//售价
    private Button loadImage;
    private Button commit;
    private Spinner drugType;
    private EditText number;
    private EditText batch_number;
    private EditText purchase_price;
    private TextView closing_date;
    private EditText dealer;
    private EditText dealer_contacts;
    private EditText tel;
    private EditText remark;
    private TextView tab1,tab2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drug_purchase;
    }

    @Override
    protected void initView() {
        super.initView();
        title_text.setText("药品录入");
        // Every other method reads and writes these views directly, so they must be bound before
        // any listener or server reply can touch them.
        barcode = (EditText) findViewById(R.id.et_drug_barcode);
        approval_number = (EditText) findViewById(R.id.et_drug_approval_number);
        name= (EditText) findViewById(R.id.et_drug_name);
        brand= (EditText) findViewById(R.id.et_drug_brand);
        dosage_form= (EditText) findViewById(R.id.et_drug_dosage_form);
        standard= (EditText) findViewById(R.id.et_drug_standard);
        indication= (EditText) findViewById(R.id.et_drug_indication);
        usage_method= (EditText) findViewById(R.id.et_drug_usage_method);
        image = (ImageView) findViewById(R.id.iv_drug_image);
        company= (EditText) findViewById(R.id.et_drug_company);
        alarm_quantity= (EditText) findViewById(R.id.et_drug_alarm_quantity);
        price= (EditText) findViewById(R.id.et_drug_price);
        loadImage = (Button) findViewById(R.id.btn_drug_loadImage);
        commit = (Button) findViewById(R.id.btn_drug_commit);
        drugType = (Spinner) findViewById(R.id.sp_drug_type);
        number = (EditText) findViewById(R.id.et_drug_number);
        batch_number =(EditText) findViewById(R.id.et_drug_batch_number);
        purchase_price = (EditText) findViewById(R.id.et_drug_purchase_price);
        closing_date = (TextView) findViewById(R.id.et_drug_closing_date);
        dealer = (EditText) findViewById(R.id.et_drug_dealer);
        dealer_contacts = (EditText) findViewById(R.id.et_drug_dealer_contacts);
        tel = (EditText) findViewById(R.id.et_drug_tel);
        remark = (EditText) findViewById(R.id.et_drug_remark);
        tab1 = (TextView) findViewById(R.id.tv_drupmanager_purchase);
        tab2 = (TextView) findViewById(R.id.tv_drupmanager_list);
    }

    /**
     * Overwrites the drug fields with a looked-up drug, replacing whatever the user typed; the
     * purchase fields (number, batch, dealer and so on) are left as they are. The drug's image
     * path is appended to a fixed server prefix, and Glide shows the default image if loading
     * fails.
     */
    private void showDrugInfo(Drug drug) {
        barcode.setText(drug.getBarcode());
        approval_number.setText(drug.getApproval_number());
        name.setText(drug.getName());
        brand.setText(drug.getBrand());
        dosage_form.setText(drug.getDosage_form());
        standard.setText(drug.getStandard());
        indication.setText(drug.getIndication());
        usage_method.setText(drug.getUsage_method());
        company.setText(drug.getCompany());
        Glide.with(this)
                .load("http://www.drugstore.example"+drug.getImage()).error(R.mipmap.defaultimage)
                .into(image);
        // Concatenating with an empty string makes setText receive text, whatever type the getter
        // returns.
        alarm_quantity.setText(drug.getAlarm_quantity()+"");
        price.setText(drug.getPrice() );

    }
    /**
     * Today's date in DateUtils.formatter2 form, set in initData; the picker opens on it.
     */
    private String dateStr="";
    private CustomDatePicker startDatePicker;
    /**
     * Builds the closing-date picker once; its range strings use the yyyy-MM-dd HH:mm form, and
     * the time columns are hidden.
     */
    private void initDatePicker() {
        startDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {// 回调接口，获得选中的时间
                // An empty result clears the field; otherwise the first ten characters are kept,
                // which is the yyyy-MM-dd part of the returned string, so a non-empty result
                // shorter than ten characters would make substring throw.
                if(TextUtils.isEmpty(time)){
                    closing_date.setText("");
                }else{
                   String dateText = time.substring(0, 10);
                    closing_date.setText(dateText);
                }

            }
        }, "1980-01-01 00:00", "2050-12-30 00:00"); // 日期格式：yyyy-MM-dd HH:mm
        startDatePicker.showSpecificTime(false); // 不显示时和分
        startDatePicker.setIsLoop(true); // 允许循环滚动
    }

    /**
     * The empty first entry lets the spinner start with no category, and that empty string is what
     * categroy holds until the user picks another row. The list is a new copy of the cache, so
     * later changes to CacheData.drugTypeList do not show here until the screen is rebuilt.
     */
    @Override
    protected void initData() {
        super.initData();
        List<String> typeList = new ArrayList<>();
        typeList.add("");
        typeList.addAll(CacheData.drugTypeList);
        drugType.setAdapter(new ArrayAdapter<String>(this,R.layout.spinner_dropdown_item,typeList));
        dateStr = DateUtils.dateToType(System.currentTimeMillis(), DateUtils.formatter2);
        // The dialog and picker must exist before the photo button or the date field is tapped,
        // since their listeners call show on them.
        initDialog();
        initDatePicker();
    }
    /**
     * An empty path does nothing. Otherwise the local file is previewed at once and uploaded right
     * away; imageUrl changes only when the upload replies.
     */
    @Override
    protected void callBackImage(String  photoPath) {
        if(!TextUtils.isEmpty(photoPath)){
            Glide.with(this)
                    .load(photoPath).error(R.mipmap.defaultimage)
                    .into(image);
            uploadPic(new File(photoPath));
        }
    }

    private Dialog dialog;
    /**
     * Builds the photo-choice sheet: full width, content height, with y set to the display height
     * to push the window toward the bottom, and tapping outside dismisses it. Each button
     * dismisses the sheet before opening the camera or album.
     */
    private void initDialog(){
        View contentView=getLayoutInflater().inflate(
                R.layout.photo_choose_dialog, null);
        dialog=new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(contentView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x =0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        Button paizhaoButton = (Button) contentView
                .findViewById(R.id.mTvPaizhao);
        Button xuanButton = (Button) contentView.findViewById(R.id.mTvXuan);
        Button qxButton = (Button) contentView.findViewById(R.id.mTvmQuxiao);
        paizhaoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openCamera();
            }
        });

        xuanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                openAlbum();
            }
        });

        qxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    @Override
    protected void initListener() {
        super.initListener();
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        closing_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDatePicker.show(dateStr);
            }
        });
        // Both posts go out back to back without waiting for each other. The drug post carries
        // imageUrl as it stands at tap time, so a photo counts only once its upload has replied.
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCommitDrugInfo();
                onCommitDrugPurchase();
            }
        });
        loadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
            }
        });
        barcode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the keyboard's Done action or a hardware Enter; event is null for
                // soft-keyboard actions, hence the check. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || ( event!=null &&event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ) {

                    getDrugInfoById();
                    return true;
                }
                return false;
            }
        });
        drugType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Row 0 yields the empty string, so choosing it clears the category.
                categroy = (String) adapterView.getItemAtPosition(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        approval_number.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Same lookup as the barcode field; both fields are always sent together,
                // whichever one triggered it.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || ( event!=null &&event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ) {

                    getDrugInfoById();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            // This tab is the current screen, so tapping it does nothing.
            case R.id.tv_drupmanager_purchase:
                break;
            case R.id.tv_drupmanager_list:
                Intent intent=new Intent();
                intent.setClass(DrugPurchaseActivity.this,DrugUsePurchaseListActivity.class);
                // Opens the shared list screen in purchase mode and finishes this one, so going
                // back from the list does not return here.
                intent.putExtra("type","purchase");
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(int anInt, CallBackObject object) throws ParseException {
        super.onSuccess(anInt, object);
        switch (anInt){
            //记录
            case 2:
                break;
            case 3:
                ToastUtil.showShort(this,"保存成功");
                finish();
                break;
            case 4:
                // The size check skips an empty result so nothing is overwritten; only the first
                // drug is shown, and the cast expects the list to hold Drug objects.
                if(object.getList().size()>0){
                    showDrugInfo((Drug) object.getList().get(0));
                }
        }
    }
    @Override
    public void onFailure(int anInt, String s) {
        super.onFailure(anInt, s);
        // Every failure, whatever its request code, is shown as a toast with the returned message.
        ToastUtil.showShort(this,s);
    }

    /**
     * Either field may be empty; the reply arrives in onSuccess as code 4.
     */
    private void getDrugInfoById(){
        HashMap<String,String> map = new HashMap<>();
        map.put("barcode",barcode.getText().toString());
        map.put("approval_number",approval_number.getText().toString());
        Request.getRequestManager().post(this, 4, map, false, this);
    }

    private String imageUrl="";
    private String categroy="";
    /**
     * Numeric fields left empty are sent as "0", and the purchase price doubles as
     * last_purchase_price. color_shape, taboo and untoward_effect are always sent empty, and image
     * is the path returned by the last successful upload, or empty if there was none.
     */
    private void onCommitDrugInfo(){
        HashMap<String,String> map = new HashMap<>();
        map.put("barcode",barcode.getText().toString());
        map.put("approval_number",approval_number.getText().toString());
        map.put("name",name.getText().toString());
        map.put("brand",brand.getText().toString());
        map.put("dosage_form",dosage_form.getText().toString());
        map.put("standard",standard.getText().toString());
        map.put("indication",indication.getText().toString());
        map.put("usage_method",usage_method.getText().toString());
        map.put("image",imageUrl);
        map.put("company",company.getText().toString());
        map.put("price",TextUtils.isEmpty(price.getText().toString())?"0":price.getText().toString());
        map.put("alarm_quantity",TextUtils.isEmpty(alarm_quantity.getText().toString())?"0":alarm_quantity.getText().toString());
        map.put("purchase_number",TextUtils.isEmpty(number.getText().toString())?"0":number.getText().toString());
        map.put("last_purchase_price",!TextUtils.isEmpty(purchase_price.getText().toString())?purchase_price.getText().toString():"0");
        map.put("color_shape","");
        map.put("taboo","");
        map.put("untoward_effect","");
        map.put("category",categroy);
        map.put("username",CacheData.username);
        Request.getRequestManager().post(this, 2, map, false, this);
    }
    /**
     * Ties the purchase to the drug by barcode alone. closing_date is empty if no date was picked,
     * and a success reply (code 3) saves and closes the screen.
     */
    private void onCommitDrugPurchase(){
        HashMap<String,String> map = new HashMap<>();
        map.put("barcode",barcode.getText().toString());
        map.put("purchase_number",TextUtils.isEmpty(number.getText().toString())?"0":number.getText().toString());
        map.put("batch_number",batch_number.getText().toString());
        map.put("purchase_price",!TextUtils.isEmpty(purchase_price.getText().toString())?purchase_price.getText().toString():"0");
        map.put("closing_date",closing_date.getText().toString());
        map.put("dealer",dealer.getText().toString());
        map.put("dealer_contacts",dealer_contacts.getText().toString());
        map.put("tel",tel.getText().toString());
        map.put("remark",remark.getText().toString());
        map.put("username",CacheData.username);
        Request.getRequestManager().post(this, 3, map, false, this);
    }
    /**
     * Posts the file as a multipart form field named file, with type 7, and allows 30 seconds for
     * the write. The progress dialog is shown only if the base class created one.
     */
    public void uploadPic(File file) {
        if(mProgressDialog!=null){
            mProgressDialog.show();
        }
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url("http://www.drugstore.example/api/Uploadimg.php");
        postFormBuilder.addFile("file", file.getName(), file);
        postFormBuilder.addParams("type", "7");
        postFormBuilder.addHeader("Connection", "keep-alive");
        RequestCall call = postFormBuilder.build();
        call.writeTimeOut(30 * 1000L);
        call.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // On a network error imageUrl keeps its previous value, so a later drug post sends
                // the earlier path or an empty one.
                ToastUtil.showShort(DrugPurchaseActivity.this, e.getMessage());
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
            @Override
            public void onResponse(String s, int i) {
                // The reply must be JSON holding dataList.pic_path; if parsing fails, the message
                // is toasted and imageUrl is left unchanged. The dismiss after the try runs in
                // both outcomes.
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject dataObject = jsonObject.getJSONObject("dataList");
                   imageUrl = dataObject.getString("pic_path");
                    if (mProgressDialog != null) {
                        mProgressDialog.hide();
                    }
                } catch (JSONException e) {
                    ToastUtil.showShort(DrugPurchaseActivity.this, e.getMessage());
                }
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }
}
