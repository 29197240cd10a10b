/*
 * Lets the user rate a purchased item as one of three levels, write a review and post it. The user
 * id comes from the first "dataList" entry of the stored "myInfo" JSON, and goods_id and order_id
 * come from the launching intent. Each rating button sets level and highlights itself. The commit
 * button checks that a rating and some text are present before doComment posts the body under
 * request code 19. A code-19 success shows a toast and closes the screen, and any failure shows
 * the server's message.
 */
package com.calvono.publicframework.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.calvono.publicframework.R;
import com.calvono.publicframework.beans.CallBackObject;
import com.calvono.publicframework.requestdata.Request;
import com.elrivia.comm.SpUtils;
import com.calvono.publicframework.tool.ToastUtil;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCommentActivity extends BaseTitleActivity{
    private RelativeLayout goodBtn,midBtn,badBtn;
    /**
     * -1 means no rating has been picked yet, and the commit listener refuses to submit while
     * level is negative; the buttons set it to 100, 50 or 0.
     */
    private int level = -1;
    private EditText commentContent;
    private Button commit;
    /**
     * Stays null when the profile is missing, has an empty dataList or fails to parse; org.json's
     * put then leaves the key out of the request.
     */
    private String user_id;
    private String goods_id;
    private String order_id;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_comment;
    }

    @Override
    protected void initView() {
        super.initView();
        goodBtn = findViewById(R.id.rl_comment_goodBtn);
        midBtn = findViewById(R.id.rl_comment_midBtn);
        badBtn = findViewById(R.id.rl_comment_badBtn);
        commentContent = findViewById(R.id.et_comment_content);
        commit = findViewById(R.id.btn_comment_commit);
    }

    @Override
    protected void initData() {
        super.initData();
        title_text.setText("评价");
        // The default "" makes new JSONObject throw, and the catch leaves user_id null.
        String myInfo = SpUtils.getStringParam(this,"myInfo","");
        try {
            JSONObject obj = new JSONObject(myInfo);
            JSONArray array = obj.getJSONArray("dataList");
            // Only the first profile entry is used.
            if(array.length() > 0){
                user_id = array.getJSONObject(0).getString("username");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        goods_id = getIntent().getStringExtra("goods_id");
        order_id = getIntent().getStringExtra("order_id");
    }

    @Override
    protected void initListener() {
        super.initListener();
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rating is checked before the text, so with both missing the user sees the
                // rating prompt first.
                if(level<0){
                    ToastUtil.showLong(ShopCommentActivity.this,"请选评分");
                    return;
                }
                // isEmpty only checks length, so text made only of spaces still passes.
                if(TextUtils.isEmpty(commentContent.getText().toString())){
                    ToastUtil.showLong(ShopCommentActivity.this,"请输入评价内容");
                    return;
                }
                doComment();
            }
        });
        goodBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Top rating: this button turns green and the other two turn white, so only the
                // latest choice looks selected.
                level = 100;
                goodBtn.setBackgroundColor(getResources().getColor(R.color.btn_pressed_green_solid));
                midBtn.setBackgroundColor(getResources().getColor(R.color.white));
                badBtn.setBackgroundColor(getResources().getColor(R.color.white));
            }
        });
        midBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                level = 50;
                goodBtn.setBackgroundColor(getResources().getColor(R.color.white));
                midBtn.setBackgroundColor(getResources().getColor(R.color.btn_pressed_green_solid));
                badBtn.setBackgroundColor(getResources().getColor(R.color.white));
            }
        });
        badBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                level = 0;
                goodBtn.setBackgroundColor(getResources().getColor(R.color.white));
                midBtn.setBackgroundColor(getResources().getColor(R.color.white));
                badBtn.setBackgroundColor(getResources().getColor(R.color.btn_pressed_green_solid));
            }
        });
    }

    @Override
    public void onSuccess(int requestCallbackCode, CallBackObject callBackObject) throws ParseException {
        super.onSuccess(requestCallbackCode, callBackObject);
        // 19 is the code doComment passes to shopPost, so only the review reply closes the screen;
        // other codes are left to the base class.
        if(requestCallbackCode == 19){
            ToastUtil.showLong(ShopCommentActivity.this,"评价成功");
            finish();
        }
    }

    @Override
    public void onFailure(int requestCallbackCode, String result) {
        super.onFailure(requestCallbackCode, result);
        // Shown for every request code, after the base class has handled the failure.
        ToastUtil.showLong(ShopCommentActivity.this,result);
    }

    /**
     * Only reached from the commit listener, so level here is 0, 50 or 100 and the content is
     * non-empty.
     */
    private void doComment() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("user_id",user_id);
            obj.put("content",commentContent.getText().toString());
            obj.put("level",level);
            obj.put("goods_id",goods_id);
            obj.put("order_id",order_id);
            // Passing this as the callback routes the reply to onSuccess or onFailure above with
            // code 19.
            Request.getRequestManager().shopPost(this, 19,obj.toString(),false, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
