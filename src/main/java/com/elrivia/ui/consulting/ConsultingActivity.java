/*
 * Hosts the alliance list screen. onCreate wires the shared title bar and its back button, then
 * shows the first title. It adds a NewGroupFragment into the container only on a fresh start.
 * updateTitle swaps the title text by a 1-based category number and needs tvTitle to be bound
 * first.
 */
package com.elrivia.ui.consulting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.ui.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.ui.group.NewGroupFragment;

/**
 * 联盟（环信群组）首页：登录环信后进入，内容为联盟列表，标题随所选联盟类别变化
 */
public class ConsultingActivity extends BaseActivity {
    /**
     * Indexed by category minus one: category 1 is TITLES[0] and category 6 is TITLES[5].
     */
    private static final String[] TITLES = {"县医共体乡医联盟", "省市专病专科联盟", "医院医疗集团",
            "远程医疗协作网", "药房药店药师联盟", "健康联盟"};

    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consulting);
        // tvTitle must be bound here, before the updateTitle(1) call below, or that call would
        // dereference null.
        tvTitle = (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);
        ImageView left = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        updateTitle(1);
        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.consulting_container, new NewGroupFragment())
                    .commit();
        }
    }

    /**
     * 联盟类别（1-6）选中后更新标题
     */
    public void updateTitle(int type) {
        // Out-of-range values leave the current title unchanged: updateTitle(3) shows TITLES[2],
        // while 0 or 7 does nothing.
        if (type >= 1 && type <= TITLES.length) {
            tvTitle.setText(TITLES[type - 1]);
        }
    }
}
