/*
 * Lets the signed-in user bind a new mobile number in two server rounds. The code button validates
 * the entered number and opens VeriftyActivity; when that returns result 1001, requestDataCode
 * calls initCode, which posts the number on a worker thread, stores the returned number and SMS
 * code in mobile and duanxing, and starts a 60-second countdown through handler. Submitting
 * compares the typed number and code with those stored fields locally, and only on a match does
 * setHttp post a signed update. Both rounds share progressDialog and must dismiss it.
 */
package com.elrivia.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.bean.UserBean;
import com.elrivia.comm.FileHelper;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.R;
import com.elrivia.ui.new_activity.VeriftyActivity;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.logutils.LogUtils;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so the get-code and submit views share one onClick that branches
 * on view id.
 */
public class UpdataPhoneActivity extends Activity implements View.OnClickListener{
	private TextView nowphone;
	private EditText updataphone;
	private TextView expert_submit;
	private TextView mTvGetCode;
	/**
	 * With dateAndTime, formats the current moment as eight digits of year, month and day, which
	 * initView parses into updataDate.
	 */
	DateFormat fmtDate = new SimpleDateFormat("yyyyMMdd");
	Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
	private EditText yzm_editText;
	private int updataDate;
	/**
	 * Created anew in requestDataCode and setHttp before each request; initCode only dismisses it,
	 * so it must already exist when initCode runs.
	 */
	private DialogProgress progressDialog;
	private UserBean userBean;
	private String user_id;
	/**服务器端的手机号*/
	private String mobile = "";//此处应将服务器端所返回的手机号保存起来以便后续操作
	
	/**服务器端的短信验证码*/
	private String duanxing = "";//此处应将服务器端所返回的短信验证码保存起来以便后续操作
	/**倒计时60秒*/
	private int mCount = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_un_phone);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Drops pending countdown messages so the handler stops rescheduling itself and touching
		// mTvGetCode after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	private void initView() {
		((TextView) findViewById(com.calvono.publicframework.R.id.txt_title)).setText("绑定手机号");
		ImageView imageView = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
		imageView.setVisibility(View.VISIBLE);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UpdataPhoneActivity.this.finish();
			}
		});
		nowphone=(TextView) findViewById(R.id.now_phone);
		updataphone=(EditText) findViewById(R.id.updata_phone);
		yzm_editText=(EditText) findViewById(R.id.yzm_editText);
		mTvGetCode=(TextView) findViewById(R.id.mTvGetCode);
		mTvGetCode.setOnClickListener(this);
		expert_submit=(TextView) findViewById(R.id.expert_submit);
		expert_submit.setOnClickListener(this);
		String string = fmtDate.format(dateAndTime.getTime());
		updataDate = Integer.parseInt(string);
		userBean=DbOperator.getInstance().selectUserInfo();
		user_id=userBean.getId();
		// This local shadows the mobile field, so the intent's number only fills the label and
		// does not preset the server-returned number.
		String mobile=getIntent().getStringExtra("mobile");
		nowphone.setText(mobile);
	}
	/**
	 * 获取验证码校验跟手机号是否绑定过
	 * @param phone
	 */
	private void initCode(final String phone) {		
		final StringBuilder builder=new StringBuilder("https://www.api-host.example/api/Senddx.php?");
		// Without network, closes the dialog that requestDataCode showed and returns before any
		// thread starts.
		if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
			ToastUtils.showLongToast(this, "请连接网络!");
			progressDialog.dismiss();
			return;
		} 
		new Thread(new Runnable() {
			public void run() {
				List<NameValuePair> postParams = new ArrayList<NameValuePair>();
				postParams.add(new BasicNameValuePair("mobile",""+phone+""));
				// Runs on the worker thread because the post blocks until the server answers; the
				// reply is parsed as JSON with status, msg and dataList.
				String responseText=new MyHttpClient().posts(postParams,builder.toString(),UpdataPhoneActivity.this);
				LogUtils.e("response==="+responseText);
				try {
					JSONObject job = new JSONObject(responseText);
					final String code= job.getString("status");
					final String message= job.getString("msg");
					// Status 110 only adds a toast; parsing continues, so the stored values below
					// still depend on dataList being present.
					if(code.equals("110")){//手机号已经绑定过
						ToastUtils.showLongToast(UpdataPhoneActivity.this, "手机号已绑定医师宝账号");
					}
					// dataList is a JSON string parsed a second time; both fields are written from
					// the worker thread before any UI-thread work is posted.
					String dataList= job.getString("dataList");
					JSONObject json=new JSONObject(dataList);
					mobile = json.getString("mobile");//此处应将服务器端所返回的手机号保存起来以便后续操作
					duanxing=json.getString("code");//此处应将服务器端所返回的短信验证码保存起来以便后续操作
					LogUtils.e("code==="+code+",message==="+message);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Only status "1" starts the countdown; any other status, or a JSON
							// error, just closes the dialog and leaves the button enabled.
							if(code.equals("1")){
								
									// The first tick arrives one second later, and each tick
									// schedules the next.
									handler.sendEmptyMessageDelayed(0, 1000);
								
								progressDialog.dismiss();
								Log.e("获取验证码", "ok");
							}else {
								Log.e("获取验证码", "不ok");
								progressDialog.dismiss();
							}
						
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							progressDialog.dismiss();
						}
					});
					Log.e("aaaaaaaaaaaaaaa===", e.toString());
				}
			}
		}).start();
	}
	/**
	 * 60倒计时
	 */
	Handler handler=new Handler(){
		// Overriding dispatchMessage rather than handleMessage makes every message this handler
		// receives, whatever its what value, count as one tick.
		@Override
		public void dispatchMessage(Message msg) {
			// Example: from 60, the first tick shows "59秒" with the button disabled; the 60th tick
			// reaches 0, restores the label, re-enables the button and resets mCount to 60 for the
			// next request.
			mCount--;
			if(mCount>0){
				mTvGetCode.setEnabled(false);
				
				handler.sendEmptyMessageDelayed(0, 1000);
				mTvGetCode.setText(mCount+"秒");
			}else{
				mTvGetCode.setText("获取验证码");
				mCount=60;
				mTvGetCode.setEnabled(true);
			}
		}

	
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1001 serves both as request code and as the result code VeriftyActivity must set; any
		// other result, such as backing out, requests no code.
		if (requestCode == 1001 && resultCode == 1001) {
			String phone = updataphone.getText().toString().trim();
			requestDataCode();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mTvGetCode:
			String phone = updataphone.getText().toString().trim();
			
			String mobile = nowphone.getText().toString().trim();
		    // isNotMobileNO is negated here, so a true result counts as a well-formed number;
		    // requestDataCode repeats these checks after the verification screen returns.
		    if (StringUtil.isEmptys(phone)) {
		    	ToastUtils.showLongToast(this, "请输入手机号");
			} else if (!StringUtil.isNotMobileNO(phone)) {
				ToastUtils.showLongToast(this, "手机号格式错误");
			}  else {
				// Compares against the label text, the number shown as currently bound, not the
				// mobile field.
				if(phone.equals(mobile)){
					ToastUtils.showToast(this,"您已经绑定该手机号");	
				}else{
					Intent _intent = new Intent(this, VeriftyActivity.class);
					startActivityForResult(_intent, 1001);
				}
			}
			break;
		case R.id.expert_submit:
			String upphone = updataphone.getText().toString();
			String num = yzm_editText.getText().toString();
			// Besides empty input, the literal text "null" is rejected for both fields.
			if(upphone!=null&&!"".equals(upphone)&&!"null".equals(upphone)){
				if(num!=null&&!"".equals(num)&&!"null".equals(num)){
					setHttp();	
				}else{
					ToastUtils.showToast(this, "请输入验证码");
				}			
			}else{
				ToastUtils.showToast(this, "请输入手机号");
			}	
			break;
		}
	}
	/**
	 * 1.将所填的信息发送给服务器端
	 */
	private void setHttp() {
		progressDialog = new DialogProgress(this);
		progressDialog.show();
		final String tel = updataphone.getText().toString();
		final String code = yzm_editText.getText().toString();
		// Both checks run locally against the values initCode saved; the server is contacted only
		// when the untrimmed number and code equal them exactly.
		if(mobile.equals(tel)){//验证手机号是否正确
			if(duanxing.equals(code)){//验证验证码是否正确
				final StringBuilder builder=new StringBuilder("https://www.api-host.example/api/Submit.php?");
				if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
					ToastUtils.showLongToast(this, "请连接网络!");
					progressDialog.dismiss();
					return;
				} 
				new Thread(new Runnable() {
					public void run() {
						// An 8-character random string and a timestamp are joined with "|" between
						// fixed prefix and suffix strings, and the MD5 of that becomes signature;
						// timestamp and randomstr are sent beside it.
						String timestampstr=FileHelper.getRandomString(8);
						String timestamp=FileHelper.getTimestamp(UpdataPhoneActivity.this);
						String prestr="#YOUR_SIGN_KEY|";
						String laststr="|YOUR_SIGN_KEY#";
						String signature=FileHelper.toMD5(prestr+timestamp+"|"+timestampstr+laststr);
						// Expects the stored login list to hold the username at index 1 and the
						// password at index 2.
						List<String> list= DbOperator.getInstance().selectLoginInfo();
						String username=list.get(1);
						String password=list.get(2);
						String imie = FileHelper.getImieStatus(UpdataPhoneActivity.this);
						List<NameValuePair> partms=new ArrayList<NameValuePair>();
						partms.add(new BasicNameValuePair("action", "updateinformation"));
						partms.add(new BasicNameValuePair("username", username));
						partms.add(new BasicNameValuePair("pwd",password));
						partms.add(new BasicNameValuePair("serial_number",imie));
						partms.add(new BasicNameValuePair("timestamp",String.valueOf(timestamp)));
						partms.add(new BasicNameValuePair("randomstr",timestampstr));
						partms.add(new BasicNameValuePair("signature",signature));
						// The new number travels as a one-entry JSON object in the data parameter,
						// for example {"mobile":"<typed number>"}.
						Map<String, Object> map=new HashMap<String, Object>();
						map.put("mobile", tel);
						String json=new Gson().toJson(map);
						partms.add(new BasicNameValuePair("data", json));
						String response=new MyHttpClient().posts(partms,builder.toString());
						progressDialog.dismiss();
						try {
							JSONObject jsonObject=new JSONObject(response);
							String status=jsonObject.getString("status");
							// Success closes the screen on the UI thread; any other status shows a
							// failure toast and the screen stays open.
							if(status.equals("1")){
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										UpdataPhoneActivity.this.finish();
										ToastUtils.showToast(UpdataPhoneActivity.this, "手机号绑定成功");
									}
								});
							}else {
								ToastUtils.showToast(UpdataPhoneActivity.this, "手机号绑定失败");
							}
						} catch (JSONException e) {
							ToastUtils.showLongToast(UpdataPhoneActivity.this,e.toString());
							e.printStackTrace();
							Log.e("aaaaaaaaaaaaaaa===", e.toString());
						}
					}
				}).start();
			}else {
				ToastUtils.showToast(UpdataPhoneActivity.this, "验证码错误");
				progressDialog.dismiss();
			}
		}else {
			ToastUtils.showToast(UpdataPhoneActivity.this, "手机号与验证码不匹配");
			progressDialog.dismiss();
		}
	}

	/**
	 * Re-reads both fields after the verification screen returns, so the checks and initCode use
	 * the number as it stands then.
	 */
	private void requestDataCode() {
		String phone = updataphone.getText().toString().trim();
		String nowphoen = nowphone.getText().toString().trim();
	    if (StringUtil.isEmptys(phone)) {
	    	ToastUtils.showLongToast(this, "请输入手机号");
		} else if (!StringUtil.isNotMobileNO(phone)) {
			ToastUtils.showLongToast(this, "手机号格式错误");
		}  else {
			if(phone.equals(nowphoen)){//是否与当前绑定的手机号相同
				ToastUtils.showToast(this,"您已经绑定该手机号");	
			}else{
				progressDialog = new DialogProgress(this);
				progressDialog.show();
				initCode(phone);
			}
		}
	
	}
	/**收起键盘**/ 
	private void setDismiss(View v) {
        //拿到InputMethodManager  
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
        //表示软键盘窗口总是隐藏，除非开始时以SHOW_FORCED显示。  
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
	}
}
