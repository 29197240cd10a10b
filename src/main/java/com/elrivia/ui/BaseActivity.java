/*
 * Abstract AppCompatActivity base that gives subclasses empty getData and initiaView hooks to
 * override, a setTitle that binds the shared header views by id, and helpers that start other
 * activities through explicit Intents, optionally with extras and a request code. On destroy it
 * closes any LoadingTip progress still showing.
 */
package com.elrivia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.comm.LoadingTip;

public abstract class BaseActivity extends AppCompatActivity {

	/**
	 * 头部公告栏左侧图片
	 */
	protected ImageView mImgvForLeft = null;

	/**
	 * 头部公共栏文本信息
	 */
	protected TextView mTvForTitle = null;
	/**
	 * 头部公共栏右侧图片
	 */
	protected ImageButton mImgvForRight = null;

	/**
	 * 子类在需要获取网络数据的时候，复写此方法
	 */
	protected void getData() {
		return;
	}

	/**
	 * 子类复写此方法，完成界面元素
	 */
	protected void initiaView() {
		return;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs on every subclass's destroy, so a LoadingTip progress that a screen opened is not
		// left showing after the screen goes away.
		LoadingTip.dismissProgress();
	}


	/**
	 * Takes no arguments, so it does not override Activity.setTitle; call it after setContentView,
	 * and expect null fields when the layout lacks these ids.
	 */
	protected void setTitle() {
		mImgvForLeft = (ImageView) findViewById(R.id.img_finish);
		mTvForTitle = (TextView) findViewById(R.id.title_text);
		mImgvForRight = (ImageButton) findViewById(R.id.common_title_right);
	}

	public void gotoActivity(Class<? extends Activity> target) {
		Intent intent = new Intent(this, target);
		startActivity(intent);
	}
	public void gotoActivity(Bundle b,Class<? extends Activity> target) {
		Intent intent = new Intent(this, target);
		intent.putExtras(b);
		startActivity(intent);
	}

	/**
	 * flag becomes the request code handed back to onActivityResult, letting the caller tell which
	 * launch produced the result.
	 */
	@SuppressWarnings("rawtypes")
	public void gotoActivityForResult(Bundle b, Class target, int flag) {
		Intent intent = new Intent(this, target);
		intent.putExtras(b);
		startActivityForResult(intent, flag);
	}

	@SuppressWarnings("rawtypes")
	public void gotoActivityForResult(Class target, int flag) {
		Intent intent = new Intent(this, target);
		startActivityForResult(intent, flag);
	}
}
