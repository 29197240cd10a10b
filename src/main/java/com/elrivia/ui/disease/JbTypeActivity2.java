/*
 * Switches one container between three fragments from three tab bars. Each fragment is created and
 * added on its first selection, and after that it is only hidden or shown. Every switch opens a
 * fresh transaction in the shared transaction field, hides all existing fragments through
 * hideFragment, then adds or shows the chosen one and recolors the tabs. The selected tab gets the
 * highlight color and white text. Image-picker results with request code 666 are forwarded as a
 * GroupMatissePicEvent on the default EventBus.
 */
package com.elrivia.ui.disease;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.ImageViewCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrivia.base.BaseActivity;
import com.elrivia.bean.event.GroupMatissePicEvent;
import com.elrivia.ui.R;
import com.elrivia.ui.selectdisease.fragment.SelectConsultingDiseaseFragment;
import com.zhihu.matisse.Matisse;

import de.greenrobot.event.EventBus;

import java.util.List;

public class JbTypeActivity2 extends BaseActivity {

    private LinearLayout llJkxx;
    private ImageView ivJkxx;
    private TextView tvJkxx;
    private LinearLayout llZkzj;
    private ImageView ivZkzj;
    private TextView tvZkzj;
    private LinearLayout llJkfw;
    private ImageView ivJkfw;
    private TextView tvJkfw;
    /**
     * Shared with hideFragment, which adds its hide operations to whatever transaction is stored
     * here, so it must be reassigned before each hideFragment call.
     */
    private FragmentTransaction transaction;
    /**
     * Fragment fields stay null until their tab is first chosen and are reused afterwards.
     */
    private JBTypeFramg jbTypeFramg1;
    private JBTypeTooFramg jbTypeFramg2;
    private SelectConsultingDiseaseFragment diseaseFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks its views up with
        // findViewById.
        setContentView(intiLayout());
        initView();
        initData();
    }


    @Override
    protected void setData() {

    }

    @Override
    protected void setListener() {
    }

    public int intiLayout() {
        // Called for its side effect: the window pans rather than resizes when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return R.layout.act_jb_type_to;
    }

    @Override
    public void initView() {
        llJkxx = findViewById(R.id.ll_jkxx);
        ivJkxx = findViewById(R.id.iv_jkxx);
        tvJkxx = findViewById(R.id.tv_jkxx);
        llZkzj = findViewById(R.id.ll_zkzj);
        ivZkzj = findViewById(R.id.iv_zkzj);
        tvZkzj = findViewById(R.id.tv_zkzj);
        llJkfw = findViewById(R.id.ll_jkfw);
        ivJkfw = findViewById(R.id.iv_jkfw);
        tvJkfw = findViewById(R.id.tv_jkfw);

        llJkxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(1);
            }
        });
        llZkzj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(2);
            }
        });
        llJkfw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(3);
            }
        });
    }

    @Override
    public void initData() {
        // Shows the first fragment without recoloring the tabs, so the starting tab colors come
        // from the layout.
        transaction = getSupportFragmentManager().beginTransaction();
        hideFragment();
        if (jbTypeFramg1 == null) {
            jbTypeFramg1 = new JBTypeFramg();
            transaction.add(R.id.frameLayout, jbTypeFramg1);

        }
        transaction.show(jbTypeFramg1);
        transaction.commit();
    }

    /**
     * Indexes 1, 2 and 3 map to the three tabs. Any other value only hides every fragment and
     * commits.
     */
    private void showFragment(int index) {
        transaction = getSupportFragmentManager().beginTransaction();
        hideFragment();
        switch (index) {
            case 1:
                if (jbTypeFramg1 == null) {
                    jbTypeFramg1 = new JBTypeFramg();
                    transaction.add(R.id.frameLayout, jbTypeFramg1);
                }

                transaction.show(jbTypeFramg1);
                llJkxx.setBackgroundColor(getResources().getColor(R.color.color_00b192));
                tvJkxx.setTextColor(getResources().getColor(R.color.white));
                ivJkxx.setImageResource(R.drawable.ico_jkxi_select);

                llZkzj.setBackgroundColor(getResources().getColor(R.color.color_cfe5e1));
                tvZkzj.setTextColor(getResources().getColor(R.color.color222626));
                // This tab's icon is tinted, while the other two tabs swap drawables.
                ImageViewCompat.setImageTintList(ivZkzj, ColorStateList.valueOf(getResources().getColor(R.color.color222626)));

                llJkfw.setBackgroundColor(getResources().getColor(R.color.color_cfe5e1));
                tvJkfw.setTextColor(getResources().getColor(R.color.color222626));
                ivJkfw.setImageResource(R.drawable.ico_jkfw);
                break;  
            case 2:
                if (diseaseFragment == null) {
                    diseaseFragment = new SelectConsultingDiseaseFragment();
                    transaction.add(R.id.frameLayout, diseaseFragment);
                }
                transaction.show(diseaseFragment);
                llJkxx.setBackgroundColor(getResources().getColor(R.color.color_cfe5e1));
                tvJkxx.setTextColor(getResources().getColor(R.color.color222626));
                ivJkxx.setImageResource(R.drawable.ico_jkxi);

                llZkzj.setBackgroundColor(getResources().getColor(R.color.color_00b192));
                tvZkzj.setTextColor(getResources().getColor(R.color.white));
                ImageViewCompat.setImageTintList(ivZkzj, ColorStateList.valueOf(getResources().getColor(R.color.white)));

                llJkfw.setBackgroundColor(getResources().getColor(R.color.color_cfe5e1));
                tvJkfw.setTextColor(getResources().getColor(R.color.color222626));
                ivJkfw.setImageResource(R.drawable.ico_jkfw);
                break;
            case 3:
                if (jbTypeFramg2 == null) {
                    jbTypeFramg2 = new JBTypeTooFramg();
                    transaction.add(R.id.frameLayout, jbTypeFramg2);
                }
                transaction.show(jbTypeFramg2);
                // The statements are ordered differently from the other cases, but each tab ends
                // with the same settings pattern, with this tab selected.
                llJkfw.setBackgroundColor(getResources().getColor(R.color.color_00b192));
                tvJkfw.setTextColor(getResources().getColor(R.color.white));
                ivJkxx.setImageResource(R.drawable.ico_jkxi);

                llZkzj.setBackgroundColor(getResources().getColor(R.color.color_cfe5e1));
                tvZkzj.setTextColor(getResources().getColor(R.color.color222626));
                ImageViewCompat.setImageTintList(ivZkzj, ColorStateList.valueOf(getResources().getColor(R.color.color222626)));

                llJkxx.setBackgroundColor(getResources().getColor(R.color.color_cfe5e1));
                tvJkxx.setTextColor(getResources().getColor(R.color.color222626));
                ivJkfw.setImageResource(R.drawable.ico_jkfw_select);
                break;
        }
        transaction.commit();
    }

    /**
     * Adds a hide operation for every fragment created so far, to the transaction currently in the
     * field.
     */
    private void hideFragment() {
        if (jbTypeFramg1 != null) {
            transaction.hide(jbTypeFramg1);
        }
        if (jbTypeFramg2 != null) {
            transaction.hide(jbTypeFramg2);
        }
        if (diseaseFragment != null) {
            transaction.hide(diseaseFragment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("666666", "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        // Only a successful result with request code 666 is treated as a picker result.
        // Matisse.obtainResult reads the chosen image Uris from it.
        if (requestCode == 666 && resultCode == RESULT_OK) {
            List<Uri> mSelected = Matisse.obtainResult(data);
            GroupMatissePicEvent matisse = new GroupMatissePicEvent(mSelected);
            EventBus.getDefault().post(matisse);
        }
        // super is called for every result, including the 666 case handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
