/*
 * A dialog with six text fields for a delivery address. setReceiveInfo fills them, and the save
 * button builds a ReceiveInfo from the trimmed texts. That info is stored as JSON under
 * "DeliveryAddress" and then handed to the SaveReceive callback.
 */
package com.calvono.publicframework.dialog.address_select;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.calvono.publicframework.R;
import com.calvono.publicframework.beans.ReceiveInfo;
import com.elrivia.comm.SpUtils;
import com.google.gson.Gson;

/**
 * 编辑收货地址：收货人、电话、省、市、区县和详细地址。保存时把地址记为最近一次的收货地址
 * （"DeliveryAddress"，ReceiveInfo 的 JSON），再交给 SaveReceive。
 */
public class Edit_Address_Dialog extends Dialog implements View.OnClickListener {

    private final SaveReceive saveReceive;
    private final EditText name, phone, province, city, county, address;

    public interface SaveReceive {
        void saveReceive(ReceiveInfo receiveInfo);
    }

    public Edit_Address_Dialog(Context context, SaveReceive saveReceive) {
        super(context, R.style.dialogStyle);
        this.saveReceive = saveReceive;
        setContentView(R.layout.dialog_edit_address);
        name = findViewById(R.id.et_address_name);
        phone = findViewById(R.id.et_address_phone);
        province = findViewById(R.id.et_address_province);
        city = findViewById(R.id.et_address_city);
        county = findViewById(R.id.et_address_county);
        address = findViewById(R.id.et_address_detail);
        findViewById(R.id.tv_address_save).setOnClickListener(this);
        findViewById(R.id.tv_address_cancel).setOnClickListener(this);
    }

    /**
     * Every getter is called on info, so info must not be null. Nothing else is changed here; only
     * the fields are filled.
     */
    public void setReceiveInfo(ReceiveInfo info) {
        name.setText(info.getName());
        phone.setText(info.getPhone());
        province.setText(info.getProvince());
        city.setText(info.getCity());
        county.setText(info.getCounty());
        address.setText(info.getAddress());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_address_save) {
            // Each field is trimmed, so a field holding only spaces is saved as an empty string.
            ReceiveInfo info = new ReceiveInfo(text(name), text(phone), text(province), text(city), text(county), text(address));
            // The JSON is stored before the callback runs, so the address is saved even when
            // saveReceive is null.
            SpUtils.putParam(getContext(), "DeliveryAddress", new Gson().toJson(info));
            if (saveReceive != null) saveReceive.saveReceive(info);
        }
        // Both save and cancel reach this line, so the dialog closes after either button.
        dismiss();
    }

    private static String text(EditText editText) {
        return editText.getText().toString().trim();
    }
}
