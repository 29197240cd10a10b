/*
 * Opens either MyjianyiListActivity or XuqiuYijianActivity, depending on which text is tapped, and
 * closes itself after starting either one, so back does not return here.
 */
package com.elrivia.ui.new_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elrivia.ui.R;

public class JianyiswitchActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jianyiswitch);
        TextView my_jianyi = (TextView) findViewById(R.id.my_jianyi);
        TextView jixu_jianyi=  (TextView) findViewById(R.id.jixu_jianyi);

        // One Intent serves both buttons; setClass retargets it on each click, and it carries no
        // extras.
        final Intent intent = new Intent();

        my_jianyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(JianyiswitchActivity.this,MyjianyiListActivity.class);
                startActivity(intent);
                finish();
            }
        });

        jixu_jianyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(JianyiswitchActivity.this, XuqiuYijianActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
