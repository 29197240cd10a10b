/*
 * Hosts a single chat screen. It reads the peer account, display name and chat type either from a
 * deep-link URI or from intent extras, then adds one of two chat fragments to the container with
 * the same three arguments. A static reference to the live instance is kept between onCreate and
 * onDestroy. The screen finishes with result 2 when a child screen started with request code 1
 * returns result 2.
 */
package com.elrivia.ui.consulting.im.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.elrivia.base.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.utils.DeepLink;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.byme.StringUtils;

public class HxChatActivity extends BaseActivity {

    /**
     * Set in onCreate and cleared in onDestroy. With several instances open, it holds the most
     * recently created one until any of them is destroyed.
     */
    public static HxChatActivity activityInstance = null;

    /**
     * Starts the chat without a display name, so the fragment receives a null name. Neither launch
     * overload puts the jiankang extra.
     */
    public static void launch(Context context, String hx_account, int chatType) {
        Intent intent = new Intent(context, HxChatActivity.class);
        intent.putExtra("hx_account", hx_account);
        intent.putExtra("chatType", chatType);
        context.startActivity(intent);

    }

    public static void launch(Context context, String hx_account, String patien, int chatType) {
        Intent intent = new Intent(context, HxChatActivity.class);
        intent.putExtra("hx_account", hx_account);
        intent.putExtra("chatType", chatType);
        intent.putExtra("name", patien);
        context.startActivity(intent);

    }


    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {

        Intent intent = getIntent();
        if (intent != null) {
            String name, hx_account;

            int chatType;
            String jiankang;
            // Deep-link launches ignore any jiankang extra, so the fragment choice below depends
            // on that extra only for in-app launches.
            boolean isFromDeepLink = DeepLink.isFromDeepLink(intent);
            if (isFromDeepLink) {
                jiankang = null;
            } else {
                jiankang = intent.getStringExtra("jiankang");
            }

            if (isFromDeepLink) {
                Uri uri = intent.getData();
                name = uri.getQueryParameter("name");
                hx_account = uri.getQueryParameter("account");
                // A missing or unparsable type gets 1 as the fallback, the same default used for
                // the extra below.
                chatType = StringUtils.parseInt(uri.getQueryParameter("type"), 1);
            } else {
                name = intent.getStringExtra("name");
                hx_account = intent.getStringExtra("hx_account");
                chatType = intent.getIntExtra("chatType", 1);
            }

            // Both branches pass identical arguments (chatType, userId, name); only the fragment
            // class differs. commitAllowingStateLoss lets the add go through even if the activity
            // state was already saved.
            if (StringUtil.isEmpty(jiankang)) {
                ChatFragment chatFragment = new ChatFragment();
                Bundle std = new Bundle();
                std.putInt("chatType", chatType);
                std.putString("userId", hx_account);
                std.putString("name", name);
                chatFragment.setArguments(std);
                getSupportFragmentManager().beginTransaction().add(R.id.hx_chat_container, chatFragment).commitAllowingStateLoss();

            } else {
                ChatJianKangFragment chatJianKangFragment = new ChatJianKangFragment();
                Bundle std = new Bundle();
                std.putInt("chatType", chatType);
                std.putString("userId", hx_account);
                std.putString("name", name);
                chatJianKangFragment.setArguments(std);
                getSupportFragmentManager().beginTransaction().add(R.id.hx_chat_container, chatJianKangFragment).commitAllowingStateLoss();

            }

        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void setData() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hx_chat);
        activityInstance = this;


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityInstance = null;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes result 2 back to this screen's caller and closes the chat when the screen started
        // with request code 1 reports result 2.
        if (requestCode == 1 && resultCode == 2) {
            setResult(2);
            finish();
        }
    }

}
