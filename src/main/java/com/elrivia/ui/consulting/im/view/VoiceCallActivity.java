/*
 * Call screen driven by two intent extras: "username" is shown as the other party, and
 * "isComingCall" chooses the incoming or outgoing status line. The title comes from getCallTitle,
 * which subclasses override, and the hang-up button only finishes the activity.
 */
package com.elrivia.ui.consulting.im.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.elrivia.ui.R;

/**
 * 语音通话界面：显示呼叫的环信账号，挂断后关闭
 */
public class VoiceCallActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        String username = getIntent().getStringExtra("username");
        // Without this extra the flag is false, so the status line reads as an outgoing call.
        boolean isComingCall = getIntent().getBooleanExtra("isComingCall", false);
        ((TextView) findViewById(R.id.call_title)).setText(getCallTitle());
        ((TextView) findViewById(R.id.call_username)).setText(username);
        ((TextView) findViewById(R.id.call_state)).setText(isComingCall ? "对方邀请您通话" : "正在呼叫对方...");
        findViewById(R.id.call_hangup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected String getCallTitle() {
        return "语音通话";
    }
}
