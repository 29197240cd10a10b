/*
 * Records consumption of one drug. Pressing Done or Enter in the barcode box posts request 4. The
 * first drug returned fills the info views and sets loadedBarcode. The commit button checks the
 * form, then posts request 7, and a successful save shows a toast and closes the screen. The
 * second tab opens the list screen in consumption mode and closes this one.
 */
package com.calvono.publicframework.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvono.publicframework.R;
import com.calvono.publicframework.beans.CallBackObject;
import com.calvono.publicframework.beans.Drug;
import com.calvono.publicframework.requestdata.Request;
import com.calvono.publicframework.tool.ToastUtil;

import java.text.ParseException;
import java.util.HashMap;

public class DrugUserActivity extends BaseTitleActivity {
    private EditText barcode;
    private EditText number;
    private EditText price;
    private EditText remark;

    private TextView name;
    private TextView guige;
    private TextView company;
    private TextView kuchun;
    private ImageView image;
    /**
     * Barcode of the drug whose details are shown; null until a lookup returns a drug, and
     * compared with the barcode box before committing.
     */
    private String loadedBarcode;

    private Button commit;
    private TextView tab1, tab2;

    @Override
    protected void loadData() {
        super.loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drug_use;
    }

    @Override
    protected void initView() {
        super.initView();
        title_text.setText("消费录入");
        barcode = (EditText) findViewById(R.id.et_drug_use_barcode);
        number = (EditText) findViewById(R.id.et_drug_use_number);
        price = (EditText) findViewById(R.id.et_drug_use_price);
        remark = (EditText) findViewById(R.id.et_drug_use_remark);

        name = (TextView) findViewById(R.id.tv_drug_use_name);
        guige = (TextView) findViewById(R.id.tv_drug_use_guige);
        company = (TextView) findViewById(R.id.tv_drug_use_company);
        kuchun = (TextView) findViewById(R.id.tv_drug_use_kuchun);
        image = (ImageView) findViewById(R.id.iv_drug_use_image);

        commit = (Button) findViewById(R.id.btn_drug_use_commit);
        tab1 = (TextView) findViewById(R.id.tv_drupmanager_use);
        tab2 = (TextView) findViewById(R.id.tv_drupmanager_list);
    }

    /**
     * 显示药品的信息
     */
    private void showDrugInfo(Drug drug) {
        // The box and loadedBarcode are set together, so they match until the user edits the
        // barcode.
        barcode.setText(drug.getBarcode());
        loadedBarcode = drug.getBarcode();
        name.setText(drug.getName());
        guige.setText(drug.getStandard());
        company.setText(drug.getCompany());
        // Stock is stored as text here and parsed again by chackInputData for the quantity check.
        kuchun.setText("" + drug.getStock_number());
        // The drug's image path is appended to a fixed base address; if loading fails, the default
        // image is shown.
        Glide.with(this).load("http://www.pharmacy.example" + drug.getImage()).error(R.mipmap.defaultimage).into(image);

    }

    @Override
    protected void initListener() {
        super.initListener();

        // Passing "use" makes the list screen choose consumption mode; finishing keeps only one of
        // the two screens on the stack.
        tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(DrugUserActivity.this, DrugUsePurchaseListActivity.class);
                intent.putExtra("type", "use");
                startActivity(intent);
                finish();
            }
        });

        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chackInputData()) {
                    onCommitDrugUse();
                }
            }
        });

        barcode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionID, KeyEvent event) {
                // Accepts the keyboard's Done action or a hardware Enter key; event is null for
                // keyboard actions, hence the null check, and returning true consumes the event.
                if (actionID == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    getDrugInfoById();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onSuccess(int requestType, CallBackObject callBackObject) throws ParseException {
        super.onSuccess(requestType, callBackObject);
        switch (requestType) {
            case 4://获取药品详情
                // An empty result leaves the previous drug on screen, so loadedBarcode no longer
                // matches the typed barcode and validation rejects it.
                if (callBackObject.getList().size() > 0) {
                    Drug drug = (Drug) callBackObject.getList().get(0);
                    showDrugInfo(drug);
                }
                break;
            case 7: //提交录入
                ToastUtil.showShort(this, "保存成功");
                // Finishing after a save returns to the previous screen instead of leaving the
                // filled form.
                this.finish();
                break;
        }

    }

    @Override
    public void onFailure(int requestType, String msg) {
        super.onFailure(requestType, msg);
        ToastUtil.showShort(this, msg);
    }

    private boolean chackInputData() {
        // An empty name means no drug lookup has succeeded, and a barcode other than the loaded
        // drug's means the stock shown is not its stock.
        // Checks run in order: drug, quantity, price, stock.
        if (TextUtils.isEmpty(barcode.getText().toString()) || TextUtils.isEmpty(name.getText().toString())
                || !barcode.getText().toString().equals(loadedBarcode)) {
            ToastUtil.showShort(this, "请输入有效的药品二维码编号");
            return false;
        } else if (TextUtils.isEmpty(number.getText().toString())) {
            ToastUtil.showShort(this, "请输入消耗数量");
            return false;
        } else if (TextUtils.isEmpty(price.getText().toString())) {
            ToastUtil.showShort(this, "请输入价格");
            return false;
        } else if (Integer.parseInt(number.getText().toString()) > Integer.parseInt(kuchun.getText().toString())) {
            ToastUtil.showShort(this, "库存不足");
            return false;
        } else {
            return true;
        }
    }

    // 提交消耗信息
    private void onCommitDrugUse() {
        // Quantity, price and remark are sent as typed; request code 7 is what onSuccess treats as
        // a completed save.
        HashMap map = new HashMap();
        map.put("barcode", barcode.getText().toString());
        map.put("use_number", number.getText().toString());
        map.put("use_price", price.getText().toString());
        map.put("remark", remark.getText().toString());
        map.put("username", "demo000001");
        Request.getRequestManager().post(this, 7, map, false, this);
    }

    //通过二维码获取药品信息
    private void getDrugInfoById() {
        // The barcode text is sent as typed; a reply under request code 4 fills the info views
        // through showDrugInfo.
        HashMap map = new HashMap();
        map.put("barcode", barcode.getText().toString());
        Request.getRequestManager().post(this, 4, map, false, this);
    }
}
