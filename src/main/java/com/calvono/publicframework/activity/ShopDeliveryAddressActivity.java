/*
 * Lets the user enter one delivery address (name, phone, address), saves it as a single JSON
 * string under the "DeliveryAddress" preference key, and refills the form from that string when
 * the screen opens. Saving overwrites any earlier entry and closes the screen. Fields are stored
 * as typed, so blank fields are saved as empty strings.
 */
package com.calvono.publicframework.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calvono.publicframework.R;
import com.elrivia.comm.SpUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopDeliveryAddressActivity extends BaseTitleActivity {

    private EditText name,tel,address;
    private Button save;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_delivery_address;
    }

    @Override
    protected void initView() {
        super.initView();
        title_text.setText("添加收货地址");
        name=findViewById(R.id.et_delivery_address_name);
        tel=findViewById(R.id.et_delivery_address_tel);
        address=findViewById(R.id.et_delivery_address_address);
        save=findViewById(R.id.btn_delivery_address_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gson writes a flat object with the keys "name", "tel" and "address". The
                // read-back code below looks up exactly these keys, so the two must stay in step.
                Map<String,String> stringStringMap=new HashMap<>();
                stringStringMap.put("name",name.getText().toString());
                stringStringMap.put("tel",tel.getText().toString());
                stringStringMap.put("address",address.getText().toString());
                Gson gson=new Gson();
                String str=gson.toJson(stringStringMap);
                SpUtils.putParam(ShopDeliveryAddressActivity.this,"DeliveryAddress",str);
                finish();
            }
        });
        // Runs after the listener is set up, so the form opens showing the stored values. The
        // empty default means nothing has been saved and the form stays blank. A missing key or a
        // malformed string throws JSONException, which is only printed, and the fields set before
        // the failing key keep their values.
        String str= SpUtils.getStringParam(this,"DeliveryAddress","");
        if (!TextUtils.isEmpty(str)){
            try {
                JSONObject object=new JSONObject(str);
                name.setText(object.getString("name"));
                tel.setText(object.getString("tel"));
                address.setText(object.getString("address"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
