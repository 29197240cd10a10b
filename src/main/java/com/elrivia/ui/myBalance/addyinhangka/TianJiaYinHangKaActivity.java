/*
 * Screen where the user picks a bank, types a card number twice and submits the card to the
 * server. initData starts a background request that shows the account's real name and stores its
 * username. tianJiaYHK builds the add request from that stored username, the bank id returned by
 * the picker activity and the typed number. Both card fields share the same space-inserting
 * TextWatcher logic from bankCardInput. When the server replies with status 1, the screen closes
 * and posts refresh events, one of them only when the flag passed to start() is true.
 */
package com.elrivia.ui.myBalance.addyinhangka;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrivia.base.BaseActivity;
import com.elrivia.bean.event.RefreshEnterTiXianEvent;
import com.elrivia.bean.event.RefreshTianJiaYhkEvent;
import com.elrivia.ui.R;
import com.elrivia.ui.myBalance.xuanzheyinhangka.XuanZheYHKActivity;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.NoDoubleClickUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.calvono.publicframework.tool.ToastUtil;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加银行卡界面
 *
 */
public class TianJiaYinHangKaActivity extends BaseActivity {
    private static final String TAG = "TianJiaYinHangKa";
    private LinearLayout ll_xuanzhe_yhk;
    private TextView tv_confirm;
    private TextView tv_yinhang_name;
    private TextView tv_user_name;
    private ImageView iv_yhk_logo;
    private EditText et_bank_number;
    private EditText et_queren_bank_number;
    private ImageView img_left;
    private TextView txt_title;
    /**
     * Read back from the "isEnterTiXian" intent extra and false when the extra is absent; it
     * decides whether a successful add also posts RefreshEnterTiXianEvent.
     */
    private boolean isEnterTiXian;


    /**
     * 入口
     *
     * @param activity
     * @param isEnterTiXian 是否从提现入口
     */
    public static void start(Activity activity, boolean isEnterTiXian) {
        Intent intent = new Intent(activity, TianJiaYinHangKaActivity.class);
        // This key must match the one initView passes to getBooleanExtra, or the flag silently
        // falls back to false.
        intent.putExtra("isEnterTiXian", isEnterTiXian);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((R.layout.activity_tian_jia_yin_hang_ka));
    }

    @Override
    protected void initView() {
        //设置期望是否为从提现界面入口
        isEnterTiXian = getIntent().getBooleanExtra("isEnterTiXian", false);
        // img_left and txt_title are looked up through the publicframework R class, not the app's
        // own R.
        img_left = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        txt_title = (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);
        ll_xuanzhe_yhk = (LinearLayout) findViewById(R.id.ll_xuanzhe_yhk);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_yinhang_name = (TextView) findViewById(R.id.tv_yinhang_name);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        iv_yhk_logo = (ImageView) findViewById(R.id.iv_yhk_logo);
        et_bank_number = (EditText) findViewById(R.id.et_bank_number);
        et_queren_bank_number = (EditText) findViewById(R.id.et_queren_bank_number);
        //银行卡选择输入 加入间隔符
        bankCardInput(et_bank_number);
        // Each call creates its own watcher, so the counters and buffer inside bankCardInput are
        // kept separately for each of the two fields.
        bankCardInput(et_queren_bank_number);
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void initData() {
        txt_title.setText("添加银行卡");
        // getUserInfo fills username, which tianJiaYHK needs before it will submit; if this fetch
        // fails, the next confirm tap retries it.
        getUserInfo();
    }

    @Override
    protected void setListener() {
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ll_xuanzhe_yhk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TianJiaYinHangKaActivity.this, XuanZheYHKActivity.class);
                // Request code 99 is the one onActivityResult checks; the picker must answer with
                // result code 98 for its choice to be applied.
                startActivityForResult(intent, 99);
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    tianJiaYHK();
                }
            }
        });
    }

    /**
     * Set only from the picker result and null until a bank has been chosen; a later cancelled
     * pick leaves the earlier id in place.
     */
    private String bank_id = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 99) {
            // Any other result, including a cancel, only hides the logo; the bank name shown and
            // bank_id keep their earlier values.
            if (resultCode == 98 && data != null) {
                String name = data.getStringExtra("name");
                String logo = data.getStringExtra("logo");
                bank_id = data.getStringExtra("id");
                iv_yhk_logo.setVisibility(View.VISIBLE);
                Glide.with(TianJiaYinHangKaActivity.this).load(logo).into(iv_yhk_logo);
                tv_yinhang_name.setText(name);
            } else {
                iv_yhk_logo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Written by the worker thread in getUserInfo and read in tianJiaYHK; null means the user info
     * is not loaded yet, which blocks submission.
     */
    private String username = null;


    /**
     * 获取用户信息，显示真实姓名
     */
    private void getUserInfo() {
        final StringBuilder builder = new StringBuilder();
        builder.append("https://www.clinic-api.example/api/Login.php?");
        // Without a connection only a toast is shown, and username stays as it was.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(TianJiaYinHangKaActivity.this, "请连接网络!");
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<NameValuePair> params = new ArrayList<>();
                    // The request sends no parameters; the reply must hold a dataList field whose
                    // value is itself a JSON object string with realname and username.
                    String response = new MyHttpClient().posts(params, builder.toString(), TianJiaYinHangKaActivity.this);
                    Log.d(TAG, "runResponse  : " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String dataList = jsonObject.getString("dataList");
                        JSONObject object = new JSONObject(dataList);
                        final String name = object.getString("realname");
                        username = object.getString("username");
                        // Views may only be touched on the main thread, so the name label is
                        // updated there, while username is assigned directly on the worker thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_user_name.setText(name);
                            }
                        });
                    } catch (JSONException e) {
                        // On a parse error username keeps its previous value and the name label is
                        // left unchanged.
                        e.printStackTrace();
                        Log.e(TAG, e.toString());
                    }
                }
            }).start();
        }
    }

    /**
     * Checks the form in a fixed order and stops at the first failure with a toast: bank chosen,
     * card number entered, confirmation entered, both equal, username loaded; then posts the card
     * on a background thread. The compared and sent numbers are the field texts as formatted,
     * spaces included.
     */
    private void tianJiaYHK() {
        final String yhkName = tv_yinhang_name.getText().toString();
        final String bankNumber = et_bank_number.getText().toString();
        final String conFirmBankNumber = et_queren_bank_number.getText().toString();
        if (TextUtils.isEmpty(yhkName)) {
            ToastUtil.showShort(this, "请选择银行卡所属银行");
            return;
        }
        if (TextUtils.isEmpty(bankNumber)) {
            ToastUtil.showShort(this, "请输入卡号");
            return;
        }
        if (TextUtils.isEmpty(conFirmBankNumber)) {
            ToastUtil.showShort(this, "请再次确认卡号");
            return;
        }
        if (!bankNumber.equals(conFirmBankNumber)) {
            ToastUtil.showShort(this, "两次输入的卡号不一致");
            return;
        }
        // A missing username triggers a fresh getUserInfo so that a later tap can succeed.
        if (username == null) {
            ToastUtil.showShort(this, "添加银行卡失败");
            getUserInfo();
            return;
        }
        final StringBuilder builder = new StringBuilder();
        builder.append("https://www.clinic-api.example/api/Query.php");
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("action", "my_bank"));
                    params.add(new BasicNameValuePair("type", "add"));
                    // The card goes as one JSON string in the data field, next to the action and
                    // type fields; number and number2 both take the first field's text, which was
                    // already matched against the confirmation.
                    Map<String, String> map = new HashMap<>();
                    map.put("username", username);
                    map.put("bank_id", bank_id);
                    map.put("number", bankNumber);
                    map.put("number2", bankNumber);
                    String data = new Gson().toJson(map);
                    Log.d(TAG, "rundata length: " + data.length());
                    params.add(new BasicNameValuePair("data", data));
                    String response = new MyHttpClient().posts(params, builder.toString(), TianJiaYinHangKaActivity.this);
                    Log.d(TAG, "runResponse  : " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // If status is missing, getInt throws, and the catch below shows the
                        // failure toast; any other exception while parsing ends the same way.
                        final int status = jsonObject.getInt("status");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (status == 1) {
                                    // On success RefreshTianJiaYhkEvent is always posted, and
                                    // RefreshEnterTiXianEvent is posted as well only when
                                    // isEnterTiXian is true.
                                    finish();
                                    if (isEnterTiXian) {
                                        EventBus.getDefault().post(new RefreshEnterTiXianEvent());
                                    }
                                    EventBus.getDefault().post(new RefreshTianJiaYhkEvent());
                                } else {
                                    ToastUtil.showShort(TianJiaYinHangKaActivity.this, "添加银行卡失败");
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShort(TianJiaYinHangKaActivity.this, "添加银行卡失败");
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * 用于银行卡格式化输入 4 位添加一个空格
     */
    public void bankCardInput(final EditText et) {
        // 24 characters fit 20 digits plus the 4 spaces the watcher inserts at indexes 4, 9, 14
        // and 19.
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(24)});
        et.addTextChangedListener(new TextWatcher() {
            // State shared by the three callbacks of one edit: beforeTextChanged records the old
            // length and space count, onTextChanged copies the new text into buffer and decides
            // whether to reformat, and afterTextChanged rewrites the field.
            int konggeNumberB = 0;
            char kongge = ' ';

            int beforeTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;

            int location = 0;
            private char[] tempChar;
            private StringBuffer buffer = new StringBuffer();
            private CharSequence beforeChar;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                onTextLength = s.length();
                buffer.append(s.toString());
                // Reformatting is skipped when the length did not change, when the text has 3
                // characters or fewer, or when isChanged is already set; the last case is the
                // nested call caused by et.setText and only clears the flag.
                if (onTextLength == beforeTextLength || onTextLength <= 3
                        || isChanged) {
                    isChanged = false;
                    return;
                }
                isChanged = true;

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                // The old text's spaces are counted so afterTextChanged can tell how many
                // separators were added and push the cursor past them.
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        konggeNumberB++;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isChanged) {
                    location = et.getSelectionEnd();
                    int index = 0;
                    // All spaces are removed first, so the text is rebuilt from the remaining
                    // characters whatever the user typed or deleted.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == kongge) {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }

                    index = 0;
                    int konggeNumberC = 0;
                    // A space goes in at each of indexes 4, 9, 14 and 19 of the growing buffer,
                    // giving groups of four. Example: typing 5 after 1234 gives "12345", a space
                    // is inserted at index 4 to make "1234 5", one more space than before, so the
                    // cursor moves from 5 to 6.
                    while (index < buffer.length()) {
                        if (index == 4 || index == 9 || index == 14
                                || index == 19) {
                            buffer.insert(index, kongge);
                            konggeNumberC++;
                        }
                        index++;
                    }

                    // The cursor shifts only when spaces were added; if spaces drop, the clamp
                    // below handles it. Example: deleting the 5 from "1234 5" leaves "1234 ",
                    // which rebuilds to "1234", and cursor 5 is clamped to 4.
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }

                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }

                    // setText fires this watcher again; isChanged is still true, so the nested
                    // onTextChanged clears it and returns, and the nested afterTextChanged does
                    // nothing, which ends the recursion.
                    et.setText(str);
                    Editable etable = et.getText();
                    Selection.setSelection(etable, location);
                    isChanged = false;
                }

            }

        });
    }


}
