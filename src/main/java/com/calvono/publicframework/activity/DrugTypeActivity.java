/*
 * Manages drug categories: the list shows the cached type names, and submitting a non-empty name
 * posts it with the username under request code 0. A success reply replaces both the on-screen
 * list and the shared CacheData.drugTypeList, so screens that read the cache later, such as the
 * purchase spinner, see the new set; a failure for code 0 is toasted.
 */
package com.calvono.publicframework.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.calvono.publicframework.R;
import com.calvono.publicframework.beans.CallBackObject;
import com.calvono.publicframework.requestdata.CacheData;
import com.calvono.publicframework.requestdata.Request;
import com.calvono.publicframework.tool.ToastUtil;
import com.calvono.publicframework.widget.WListView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DrugTypeActivity extends BaseTitleActivity{
    private EditText typeName;
    private WListView listView;
    private Button commit;
    /**
     * The adapter is built on this exact list, so it is changed in place rather than reassigned,
     * or the view would stop tracking it.
     */
    private List<String> list = new ArrayList<>();
    private ArrayAdapter<String>  arrayAdapter;

    @Override
    protected void loadData() {
        super.loadData();
        list.addAll(CacheData.drugTypeList);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drug_type;
    }

    @Override
    protected void initView() {
        super.initView();
        title_text.setText("药品分类管理");
        typeName = (EditText) findViewById(R.id.et_drug_type_name);
        listView = (WListView) findViewById(R.id.wlv_drug_type);
        commit = (Button) findViewById(R.id.btn_drug_type_commit);
    }

    @Override
    protected void initData() {
        super.initData();
        arrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1,
                list);
        listView.setAdapter(arrayAdapter);
    }

    @Override
    protected void initListener() {
        super.initListener();
        commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.btn_drug_type_commit:
                // An empty name is ignored without any message.
                if(!TextUtils.isEmpty(typeName.getText().toString())){
                    onCommit();
                }
                break;
        }
    }
    @Override
    public void onSuccess(int anInt, CallBackObject object) throws ParseException {
        super.onSuccess(anInt, object);
        switch (anInt){
            //提交药品分类
            case 0:
                // Clearing and refilling in place keeps the adapter's list reference valid before
                // notifying it; the reply's list is expected to hold the type names as strings.
                list.clear();
                list.addAll(object.getList());
                CacheData.drugTypeList.clear();
                CacheData.drugTypeList.addAll(object.getList());
                if(arrayAdapter!=null){
                    arrayAdapter.notifyDataSetChanged();
                }
                break;

        }
    }
    @Override
    public void onFailure(int anInt, String s) {
        super.onFailure(anInt, s);
        switch (anInt){
            //提交药品分类
            case 0:
                ToastUtil.showShort(this,s);
                break;
        }
    }

    private void onCommit(){
        HashMap<String,String> map = new HashMap<>();
        map.put("name",typeName.getText().toString());
        map.put("username",CacheData.username);
        Request.getRequestManager().post(this, 0, map, false, this);
    }
}
