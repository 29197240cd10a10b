/*
 * Settings screen with three check boxes whose states are loaded from and saved to preferences
 * under the keys is_notice, is_voice and is_vibrate. onCreate inflates the layout and sets the
 * title, then initView binds the views, registers this activity as the checked-change listener and
 * restores each box, passing true as the default. Each toggle writes its key at once, and the
 * notice box also shows or hides the layout holding the other two. Tapping the left title image
 * closes the screen.
 */
package com.elrivia.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.elrivia.ui.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.utils.PreferencesUtil;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
	CheckBox act_me_ringo_lite_notice,act_me_ringo_lite_voice,act_me_ringo_lite_vibrate;
	LinearLayout act_me_ringo_lite_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting);
		setTitle();
		mTvForTitle.setText("设置");
		initView();
	}
	private void initView(){
		Click click = new Click();
		mImgvForLeft.setOnClickListener(click);
		act_me_ringo_lite_notice=(CheckBox)findViewById(R.id.act_me_ringo_lite_notice);
		act_me_ringo_lite_voice=(CheckBox)findViewById(R.id.act_me_ringo_lite_voice);
		act_me_ringo_lite_vibrate=(CheckBox)findViewById(R.id.act_me_ringo_lite_vibrate);
		act_me_ringo_lite_layout=(LinearLayout)findViewById(R.id.act_me_ringo_lite_layout);
		// Listeners are registered before the setChecked calls below, so restoring a saved true
		// can fire onCheckedChanged and write the same value back.
		act_me_ringo_lite_notice.setOnCheckedChangeListener(this);
		act_me_ringo_lite_voice.setOnCheckedChangeListener(this);
		act_me_ringo_lite_vibrate.setOnCheckedChangeListener(this);
		
		// The result is cast to Boolean, so the stored value must be a boolean.
		Boolean is_notice=(Boolean) PreferencesUtil.get(SettingActivity.this, "is_notice", true);
		if(is_notice==true){
			act_me_ringo_lite_layout.setVisibility(View.VISIBLE);
		}else{
			act_me_ringo_lite_layout.setVisibility(View.GONE);
		}
		act_me_ringo_lite_notice.setChecked(is_notice);
		
		Boolean is_voice=(Boolean) PreferencesUtil.get(SettingActivity.this, "is_voice", true);
		act_me_ringo_lite_voice.setChecked(is_voice);
		
		Boolean is_vibrate=(Boolean) PreferencesUtil.get(SettingActivity.this, "is_vibrate", true);
		act_me_ringo_lite_vibrate.setChecked(is_vibrate);
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.act_me_ringo_lite_notice:
			// Hiding the layout leaves the voice and vibrate keys at their stored values.
			if(isChecked==true){
				act_me_ringo_lite_layout.setVisibility(View.VISIBLE);
			}else{
				act_me_ringo_lite_layout.setVisibility(View.GONE);
			}
			PreferencesUtil.put(SettingActivity.this, "is_notice", isChecked);
			break;
		case R.id.act_me_ringo_lite_voice:
			PreferencesUtil.put(SettingActivity.this, "is_voice", isChecked);
			break;
		case R.id.act_me_ringo_lite_vibrate:
			PreferencesUtil.put(SettingActivity.this, "is_vibrate", isChecked);
			break;
		default:
			break;
		}
		
	}
	//点击监听
	private class Click implements View.OnClickListener{
		public void onClick(View v) {
			// Compared by reference, so only that exact title image view closes the screen.
			if(v==mImgvForLeft){
				SettingActivity.this.finish();
			}
		}
	}

}
