/*
 * Shows and submits an editable doctor profile form. onCreate reads the locally stored user, binds
 * the views, computes a one-time request signature, and then starts background requests. One
 * request fills the form from the server profile, one loads the department, title and position
 * lists, and one loads agreement text; the province, city and county data is loaded locally. Each
 * background thread parses its response off the main thread and hands results to views through
 * runOnUiThread. Picker popups write choices into the views and into the shared fields zhiwu,
 * user_level_id and sheng/shi/xian. setHttp then sends all of these as one JSON payload.
 */
package com.elrivia.ui.new_activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ListPopupWindow;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.elrivia.adapter.CommonAdapter;
import com.elrivia.bean.KsBean;
import com.elrivia.bean.UserBean;
import com.elrivia.bean.YiShengBean;
import com.elrivia.bean.YiYuanBean;
import com.elrivia.comm.App;
import com.elrivia.comm.FileHelper;
import com.elrivia.database.DbOperator;
import com.elrivia.database.UserManager;
import com.elrivia.holder.ViewHolder;
import com.elrivia.ui.R;
import com.elrivia.ui.account.CommonDialog;
import com.elrivia.ui.dialog.AnySelectorDialog;
import com.elrivia.ui.pickerviewdemo.JsonBean;
import com.elrivia.ui.pickerviewdemo.JsonFileReader;
import com.elrivia.ui.referrer.utils.AccountVerifier;
import com.elrivia.ui.referrer.utils.ReferrerConnector;
import com.elrivia.ui.timeselector.TimeSelector;
import com.elrivia.utils.DateUtils;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.logutils.LogUtils;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.string.Professional;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.CommonDialogtwo;
import com.google.gson.Gson;

import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplypersonalActivity extends AppCompatActivity implements View.OnClickListener
{
	private DialogProgress progressDialog;

	private TextView	registration_yiyuanjibie;
	private EditText	registration_name;                                //医生姓名
	private TextView	registration_sex;                                    //性别
	private TextView	registration_year;                                //出生年月
	private TextView	registration_phone;                                //联系电话
	private TextView	registration_address;                            //所在地区
	private EditText	registration_shanchang;
	private EditText	registration_wezhen;
	private EditText	registration_zuozhentime;
	private EditText	registration_wenzhentime;
	private TextView	registration_yishizigezhenghao;

	private TextView	registration_yishengjibie;
	private TextView	registration_ks;
	private EditText	registration_danwei;
	private EditText	expert_weixinhao;                                //微信号
	private EditText expert_dizhi;
	private TextView	determine_recharge;
	private TextView    expert_zhiye;                                //职业
	/**
	 * Calendar for the moment the activity was constructed; onCreate formats it through fmtDate
	 * into updataDate.
	 */
	Calendar    dateAndTime     = Calendar.getInstance(Locale.CHINA);
	/**
	 * One-based index into madatas_zhiwu, kept as a string because it is sent to and read from the
	 * server as "zw". "0" selects nothing in showZhiwu.
	 */
	private String      zhiwu           = "0";
	/**
	 * Title code sent as "position". It is set from the profile response (letters A to F map to
	 * names in initUserData) or from the number of the YiShengBean picked in the title popup.
	 */
	private String user_level_id;
	private String is_pay;
	private List<YiYuanBean>     mdatass;
	private List<KsBean>         mdatas;
	private List<YiShengBean>    mdatasss;
	private ListPopupWindow      mPopup;
	private ListPopupWindow      mPopup1;
	private CommonAdapter<YiYuanBean>        commonAdapter;
	private CommonAdapter<YiShengBean>        commonAdapter1;
	private CommonDialogtwo mDialogTime;
	private TextView      txt_pop;
	/**
	 * Date as an eight-digit yyyyMMdd integer. It is sent as "timestamp" and is part of the signed
	 * string built in initView.
	 */
	private int           updataDate;
	/**
	 * Eight-character random string made once in initView. It is sent as "randomstr" and is part
	 * of the signature, so every request from this activity carries the same value.
	 */
	private String        random;
	private UserBean      userBean;
	private String        user_id;
	private TimeSelector  timeSelector;
	/**
	 * Province, city and county names. They are written by the profile thread and by the address
	 * picker, and are read by showPickerView and setHttp. They stay null until one of those sets
	 * them.
	 */
	private String        sheng;
	private String        shi;
	private String        xian;
	/**
	 * Address text captured in initView before the profile loads. setHttp compares it with the
	 * current address to decide whether to clear the "newgroup" preferences.
	 */
	private String        ago_shengshi;
	private String        md5;
	private List<String>  madatas_zhiwu = null;
	/**
	 * Three parallel picker levels. Entry i of options2Items holds the cities of province i, and
	 * options3Items.get(i).get(j) holds the counties of city j in province i.
	 */
	private ArrayList<JsonBean>        options1Items        = new ArrayList<>();
	private ArrayList<ArrayList<String>> options2Items        = new ArrayList<>();
	private ArrayList<ArrayList<ArrayList<String>>> options3Items        = new ArrayList<>();
	/**
	 * Bound to the referrer input in initView. It supplies the referrer account info that setHttp
	 * sends, and it is locked when the profile already names a referrer.
	 */
	private final AccountVerifier verifier = new AccountVerifier();

	/**
	 * Countdown seconds for the agreement dialog. It is decremented once per handlerMes message.
	 */
	private int LookTime = 30;

	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if(id == android.R.id.home)
		{
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_apply_personal);
		// Field initializers, including fmtDate, run before onCreate, so fmtDate is ready here.
		// updataDate must be set before initView because initView folds it into md5.
		updataDate = Integer.parseInt(fmtDate.format(dateAndTime.getTime()));
		mdatas = new ArrayList<>();
		mdatass = new ArrayList<>();
		mdatasss = new ArrayList<>();
		madatas_zhiwu = new ArrayList<>();
		// The profile request and the submit both depend on a stored user. This call returns that
		// row, and getId is called on it straight away.
		userBean = DbOperator.getInstance().selectUserInfo();
		user_id = userBean.getId();
		// initView must come first: every later step either posts callbacks that write to the
		// views it binds, or reads random and md5, which it creates.
		initView();
		initUserData();
		initTime();
		initData();
		// initSpinner1 wraps mdatasss, which was created above. The title popup therefore shows
		// whatever initData later appends to that same list.
		initSpinner1();
		initJsonData();
		setNewXia();
	}

	/**
	 * Countdown driver, created on the main thread and so bound to its looper. Each message
	 * decrements LookTime. While time remains it reschedules itself one second later and shows the
	 * remaining seconds on the left button. At zero it shows the agree label and calls
	 * setEnabled(2). For example, the first message after showPop leaves 29 and shows "29秒".
	 */
	Handler    handlerMes      = new Handler()
	{
		@Override
		public void dispatchMessage(Message msg)
		{
			LookTime--;
			if(LookTime>0)
			{
				mDialogTime.setEnabled(1);
				handlerMes.sendEmptyMessageDelayed(0,1000);
				((TextView)mDialogTime.findViewById(R.id.common_dialog_cancle)).setText(LookTime+"秒");
			}else
			{
				((TextView)mDialogTime.findViewById(R.id.common_dialog_cancle)).setText("同意");
				mDialogTime.setEnabled(2);
			}

		}
	};
	/**
	 * Builds the agreement dialog with the given text; both buttons only dismiss it. The first
	 * handlerMes message is queued one second after show, and that message starts the countdown.
	 * LookTime is not reset here.
	 */
	private void showPop(String agreement){
		mDialogTime = new CommonDialogtwo(this, R.style.dialog);
		mDialogTime.setContent(agreement);
		mDialogTime.setLeftBtnText("30秒");
		mDialogTime.setListener(new CommonDialog.DialogClickListener()
		{
			@Override
			public void onLeftBtnClick(Dialog dialog)
			{
				dialog.dismiss();
			}
			@Override
			public void onRightBtnClick(Dialog dialog)
			{
				 dialog.dismiss();
			}
		});
		mDialogTime.show();
		handlerMes.sendEmptyMessageDelayed(0,1000);
	}

	//查询协议内容
	private void setNewXia()
	{
		// Posts action get_config and shows the returned "agreement" text in txt_pop. "dataList"
		// is read as text and parsed again as an object. If any key is missing, a JSONException is
		// thrown and only printed, so txt_pop keeps its layout text.
		final StringBuilder builder  = new StringBuilder()
				.append("https://www.clinicportal.example/api/Query.php?");
		if(!NetWorkReceiverUtils.getInstance().getNetwork()){
			ToastUtils.showToast(this,"请连接网络!");
			return;
		}
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				List<NameValuePair> parames = new ArrayList<>();
				parames.add(new BasicNameValuePair("action","get_config"));
				MyHttpClient myHttpClient = new MyHttpClient();
				String response = myHttpClient.posts(parames, builder.toString(), ApplypersonalActivity.this);
				LogUtils.e("response==="+response);
				try
				{
					JSONObject o     = new JSONObject(response);
					String     list  = o.getString("dataList");
					JSONObject array = new JSONObject(list);
					final String agreement = array.getString("agreement");
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							txt_pop.setText(agreement);
						}
					});
				}catch(JSONException e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}

	//个人资料的查询
	private void initUserData()
	{
		// Posts to the login endpoint with no parameters and copies the returned profile into the
		// form. optString returns "" for missing keys, so absent fields show as empty text. If the
		// response cannot be parsed, the submit button is disabled instead.
		final StringBuilder builder  = new StringBuilder()
				.append("https://www.clinicportal.example/api/Login.php?");
		if(!NetWorkReceiverUtils.getInstance().getNetwork()){
			ToastUtils.showLongToast(this,"请连接网络!");
			return;
		}
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				ArrayList<NameValuePair> parames = new ArrayList<>();
				MyHttpClient myHttpClient = new MyHttpClient();
				String response = myHttpClient.posts(parames, builder.toString(), ApplypersonalActivity.this);
				try
				{
					JSONObject o     = new JSONObject(response);
					String     list  = o.optString("dataList");
					JSONObject array = new JSONObject(list);
					final String name      = array.optString("realname");
					final String sex       = array.optString("sex");
					final String year      = array.optString("birth");
					final String phone     = array.optString("mobile");
					final String address   = array.optString("address");
					final String weixinhao = array.optString("weixin");
					final String level_id  = array.optString("position");
					final String shanchang = array.optString("sc");

					final String certificate_number = array.optString("certificate_number");
					// These three fields are assigned on the worker thread but read on the UI
					// thread, both in the callback below and later in showPickerView and setHttp.
					sheng = array.optString("sheng");
					shi = array.optString("shi");
					xian = array.optString("xian");
					final String danwei    = array.optString("dwname");
					final String ks        = array.optString("ks");
					final String zw = array.optString("zw");
					final String zhiye = array.optString("zhiye");
					final String wezhen = array.optString("price");
					final String zuozhen = array.optString("consultation_time");
					final String wenzhen = array.optString("wz_time");
					final String ref = array.optString("ref");
					final String ref_name = array.optString("ref_name");

					if(!StringUtil.isEmpty(zhiye))
					{
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								expert_zhiye.setText(zhiye);
							}
						});
					}

					// View writes happen here because Android views may only be touched on the
					// main thread.
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							registration_name.setText(name);
							registration_sex.setText(sex);
							registration_year.setText(year);
							user_level_id = level_id;
							expert_dizhi.setText(address);
							expert_weixinhao.setText(weixinhao);
							registration_phone.setText(phone);
							String level_name = null;
							// Maps letter codes to title names, for example "C" to "主治医师". Any
							// other code leaves level_name null, which clears the title view,
							// while user_level_id still keeps the raw code.
							if(level_id.equals("A"))level_name = "主任医师";
							else if(level_id.equals("B"))level_name = "副主任医师";
							else if(level_id.equals("C"))level_name = "主治医师";
							else if(level_id.equals("D"))level_name = "医师";
							else if(level_id.equals("E"))level_name = "助理医师";
							else if(level_id.equals("F"))level_name = "医生";
							registration_wezhen.setText(wezhen);
							registration_yishengjibie.setText(level_name);
							registration_zuozhentime.setText(zuozhen);
							registration_wenzhentime.setText(wenzhen);

							if(!StringUtil.isEmpty(shanchang))
							{
								registration_shanchang.setText(shanchang);
							}

							if(!StringUtil.isEmpty(certificate_number))
							{
								registration_yishizigezhenghao.setText(certificate_number);
							}

							if(!StringUtil.isEmpty(sheng))
							{
								// The address is shown only when a province exists, as three names
								// joined by "-". If shi or xian is missing, optString gives "", so
								// the text shows empty parts.
								registration_address.setText(sheng + "-" + shi + "-" + xian);
							}

							registration_danwei.setText(danwei);
							zhiwu = zw;
							// initData and this callback can finish in either order. Both call
							// showZhiwu, so the position name appears once both the index and the
							// name list are present.
							showZhiwu();

							if(!StringUtil.isEmpty(ks))
							{
								registration_ks.setText(ks);
							}
							// A referrer already on the profile is shown as realname plus account
							// and locked. Without one, the input stays editable so the user can
							// add a referrer.
							if(StringUtils.isNotNullOrBlank(ref)){
								verifier.setEnabled(false);
								verifier.setText(ref_name +" "+ ref);
							}else {
								verifier.setEnabled(true);
							}
						}
					});
				}catch(JSONException e)
				{
					e.printStackTrace();
					Log.e("aaaaaaaaaaaaaaa===", e.toString());
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							// With no profile loaded, submitting would overwrite the server record
							// with a mostly empty form, so the submit button is turned off.
							determine_recharge.setEnabled(false);
							ToastUtils.showLongToast(ApplypersonalActivity.this, "数据加载失败");
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 获取科室、职称、职务列表
	 */
	private void initData()
	{
		// Sends a signed inti_info request and fills the department, title and position lists used
		// by the pickers.
		final StringBuilder builder  = new StringBuilder()
				.append("https://www.clinicportal.example/api/Query.php?");
		if(!NetWorkReceiverUtils.getInstance().getNetwork()){
			ToastUtils.showLongToast(this,"请连接网络!");
			return;
		}
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Login credentials come from the local login row at indexes 1 and 2.
				List<String> userinfo = DbOperator.getInstance().selectLoginInfo();
				String       username = userinfo.get(1);
				String       pwd      = userinfo.get(2);
				String       serial   = FileHelper.getImieStatus(ApplypersonalActivity.this);
				List<NameValuePair> parames = new ArrayList<>();
				parames.add(new BasicNameValuePair("action", "inti_info"));
				parames.add(new BasicNameValuePair("timestamp", String.valueOf(updataDate)));
				parames.add(new BasicNameValuePair("randomstr", random));
				parames.add(new BasicNameValuePair("username", username));
				parames.add(new BasicNameValuePair("pwd", pwd));
				parames.add(new BasicNameValuePair("serial_number", serial));
				parames.add(new BasicNameValuePair("signature", md5));
				MyHttpClient myHttpClient = new MyHttpClient();
				String response = myHttpClient.posts(parames, builder.toString());
				try
				{
					JSONObject o     = new JSONObject(response);
					String     list  = o.getString("dataList");
					JSONObject array = new JSONObject(list);
					String department = array.getString("ks");
					String title = array.getString("title");
					String job = array.getString("zw");


					// The three lists arrive as arrays inside dataList. Department entries are
					// read as strings and parsed again, while title and position entries are read
					// directly as objects. One bad entry throws, which abandons all three lists.
					JSONArray list_new_bg = new JSONArray(department);
					JSONArray list_title_new_bg = new JSONArray(title);
					JSONArray list_zhiwu = new JSONArray(job);
					final List<KsBean> ksList = new ArrayList<>();
					final List<YiShengBean> titleList = new ArrayList<>();
					final List<String> jobList = new ArrayList<>();

					for(int i = 0;i < list_new_bg.length();i++){ //科室
						String object = list_new_bg.getString(i);
						JSONObject object1 = new JSONObject(object);
						String dname = object1.getString("dname");
						KsBean k1 = new KsBean(dname);
						ksList.add(k1);
						Log.i("tag",dname);
					}

					for(int i = 0;i < list_title_new_bg.length();i++){ //职称
						JSONObject jsonObject_new_bg = list_title_new_bg.getJSONObject(i);
						String id = jsonObject_new_bg.getString("id");
						String name = jsonObject_new_bg.getString("name");
						String number = jsonObject_new_bg.getString("number");
						YiShengBean y1 = new YiShengBean(id,name,number);
						titleList.add(y1);
					}

					for(int i = 0;i < list_zhiwu.length();i++){  //职务
						JSONObject jsonObject_new_bg = list_zhiwu.getJSONObject(i);
						String strJob = jsonObject_new_bg.getString("name");
						jobList.add(strJob);
					}

					// The lists are built on the worker thread and appended only here. The
					// adapters and the onClick size checks always see them on the main thread, and
					// never half-filled.
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							mdatas.addAll(ksList);
							mdatasss.addAll(titleList);
							madatas_zhiwu.addAll(jobList);
							showZhiwu();
						}
					});
				}catch(JSONException e)
				{
					e.printStackTrace();
					Log.e("aaaaaaaaaaaaaaa===", e.toString());
				}
			}
		}).start();

	}

	private      TextView registration_zhiwu;

	/**
	 * Turns the one-based zhiwu into a name. For example, "3" gives index 2 and shows the third
	 * position name. "0", an index past the list end, or an empty list leaves the view unchanged.
	 * A non-numeric value is caught and only printed.
	 */
	private void showZhiwu()
	{
		try
		{
			int index = Integer.parseInt(zhiwu) - 1;
			if(index >= 0 && index < madatas_zhiwu.size())
			{
				registration_zhiwu.setText(madatas_zhiwu.get(index));
			}
		}catch(NumberFormatException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Binds the form views and click targets. It also creates the random string and signature that
	 * every request in this activity reuses.
	 */
	private void initView()
	{
		//弹框
		txt_pop = (TextView) findViewById(R.id.txt_pop);
		//随机字符串
		random = getRandomString(8);
		// Signature input is the date stamp and random string, separated by "|" and wrapped in
		// fixed key segments, then hashed by toMD5 to 32 lowercase hex characters.
		md5 = toMD5("#YOUR_SIGN_KEY|" + updataDate + "|" + random + "|YOUR_SIGN_KEY#");
		registration_name = (EditText) findViewById(R.id.expert_name);
		registration_sex = (TextView) findViewById(R.id.expert_sex);
		registration_sex.setOnClickListener(this);
		registration_year = (TextView) findViewById(R.id.expert_year);
		registration_year.setOnClickListener(this);
		registration_phone = (TextView) findViewById(R.id.registration_phone);
		expert_dizhi = (EditText) findViewById(R.id.expert_dizhi);
		registration_yishengjibie = (TextView) findViewById(R.id.expert_yishengjibie);
		registration_yishengjibie.setOnClickListener(this);
		registration_zhiwu = (TextView) findViewById(R.id.registration_zhiwu);
		registration_zhiwu.setOnClickListener(this);
		registration_shanchang = (EditText) findViewById(R.id.expert_shanchang);
		registration_wezhen = (EditText) findViewById(R.id.expert_wenzhen_fee);
		registration_zuozhentime = (EditText) findViewById(R.id.expert_zuozhen_time);
		registration_wenzhentime = (EditText) findViewById(R.id.expert_wenzhen_time);
		registration_yishizigezhenghao = (TextView) findViewById(R.id.expert_yishizigezhenghao);
		registration_address = (TextView) findViewById(R.id.expert_address);
		registration_address.setOnClickListener(this);
		// Read here, before the profile arrives, so this holds the address view's layout text
		// rather than the server value.
		ago_shengshi = registration_address.getText().toString();
		registration_danwei = (EditText) findViewById(R.id.expert_danwei);
		registration_yiyuanjibie = (TextView) findViewById(R.id.expert_yiyuanjibie);
		registration_yiyuanjibie.setOnClickListener(this);
		registration_ks = (TextView) findViewById(R.id.expert_ks);
		registration_ks.setOnClickListener(this);
		expert_weixinhao = (EditText) findViewById(R.id.expert_weixinhao);
		expert_zhiye = (TextView) findViewById(R.id.expert_zhiye);
		expert_zhiye.setOnClickListener(this);
		determine_recharge = (TextView) findViewById(R.id.expert_submit);
		determine_recharge.setOnClickListener(this);

		EditText expert_tuijianren = (EditText) findViewById(R.id.expert_tuijianren);
		// The referrer EditText is local because only the verifier uses it.
		verifier.bind(expert_tuijianren);
	}
	/**
	 * 计算字符串的MD5值并转换为十六进制字符串
	 *
	 * @param myinfo 需要计算的字符串
	 */
	public static String toMD5(String myinfo)
	{
		// Returns 32 lowercase hex characters, or an empty string if hashing throws. getBytes uses
		// the platform default charset, so non-ASCII input hashes according to that charset.
		StringBuffer resultSb = new StringBuffer("");
		try
		{
			MessageDigest alg = MessageDigest.getInstance("MD5");
			alg.update(myinfo.getBytes());
			// 获得摘要结果
			byte[] bt        = alg.digest();
			int    iuCharNum = 0;
			// 将每个字节转换为两位十六进制,结果放到StringBuffer容器中
			for(int i = 0;i < bt.length;i++)
			{
				iuCharNum = bt[i];
				// Java bytes are signed. A byte of -1 becomes 255 and is written "ff".
				if(iuCharNum<0) iuCharNum = 256+iuCharNum;
				// Pads single-digit values. For example, 10 becomes "0a" rather than "a", which
				// keeps every byte at two characters.
				if(iuCharNum<16) resultSb.append("0");
				resultSb.append(Integer.toHexString(iuCharNum));
			}
			System.out.println("32位: " + resultSb.toString());
			// Characters 8 to 23 of the hex string are only printed; the full 32-character form is
			// returned.
			System.out.println("16位: " + resultSb.toString().substring(8, 24));
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return resultSb.toString();
	}

	/**
	 * Builds a string by drawing from 62 letters and digits; nextInt returns 0 to 61, so every
	 * draw is a valid index. A length of 0 returns "".
	 */
	public static String getRandomString(int length)
	{
		String base = "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		Random     random = new Random();
		StringBuffer sb     = new StringBuffer();
		for(int i = 0;i < length;i++)
		{
			int number = random.nextInt(base.length());
			sb.append(base.charAt(number));
		}
		return sb.toString();
	}


	/**
	 * Shows a centered two-choice popup and writes the chosen sex into registration_sex. The
	 * window is dimmed to alpha 0.7 while the popup is open; both item click and dismiss restore
	 * full alpha, so closing by either route leaves the screen undimmed.
	 */
	private void selectSex(View view)
	{
		final View popView = LayoutInflater.from(this).inflate(R.layout.pop_doctor_listview, null);
		TextView   title   = (TextView) popView.findViewById(R.id.item_doctor_name);//标题
		title.setText("请选择性别");
		final List<String> datas = new ArrayList<String>();
		datas.add("男");
		datas.add("女");
		BaseAdapter adapter = new BaseAdapter()
		{
			@Override
			public int getCount()
			{
				return datas.size();
			}

			@Override
			public Object getItem(int position)
			{
				return datas.get(position);
			}

			@Override
			public long getItemId(int position)
			{
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				// Rows are recycled. The holder cached in the view tag avoids a findViewById call
				// on each bind.
				MyViewHolder holder;
				if(convertView == null)
				{
					convertView = LayoutInflater.from(ApplypersonalActivity.this).inflate(R.layout.act_transaction_item, null);
					holder = new MyViewHolder();
					holder.name = (TextView) convertView.findViewById(R.id.spinner_item);
					convertView.setTag(holder);
				}else
				{
					holder = (MyViewHolder) convertView.getTag();
				}
				holder.name.setText(datas.get(position));
				return convertView;
			}
		};
		ListView listView = (ListView) popView.findViewById(R.id.list_doctor);
		listView.setAdapter(adapter);
		final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so that the popup takes touch and back-key input while it is showing.
		popupWindow.setFocusable(true);
		final WindowManager.LayoutParams wlBackground = getWindow().getAttributes();
		wlBackground.alpha = 0.7f;// 透明度
		getWindow().setAttributes(wlBackground);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				popupWindow.dismiss();
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1;
				getWindow().setAttributes(lp);
				registration_sex.setText(datas.get(position));
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				wlBackground.alpha = 1.0f; //0.0-1.0
				getWindow().setAttributes(wlBackground);
				popupWindow.dismiss();
			}
		});
		int width = this.getWindowManager().getDefaultDisplay().getWidth();
		if(popupWindow.isShowing())
		{
			popupWindow.dismiss();
		}
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	private void setDismiss(View v)
	{
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(v
								.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Routes clicks by comparing the view with the stored view references.
	 */
	@Override
	public void onClick(View v)
	{
		if(v == registration_sex)
		{
			setDismiss(v);
			selectSex(registration_sex);
		}else if(v == registration_year)
		{
			setDismiss(v);
			if(timeSelector != null)
			{
				timeSelector.show();
			}
		}else if(v == expert_zhiye)
		{
			selectDoctor_zhiye();
		}else if(v == registration_yishengjibie)
		{
			// Returns early while the title list is empty, which is the case until initData
			// succeeds.
			setDismiss(registration_yishengjibie);
			if(mdatasss.size() == 0)
			{
				return;
			}
			selectDoctor_zc(registration_yishengjibie);
		}else if(v == registration_zhiwu)
		{
			setDismiss(registration_zhiwu);
			selectDoctor_zhiwu(registration_zhiwu);
		}else if(v == registration_address)
		{
			setDismiss(registration_address);
			showPickerView();
		}else if(v == registration_yiyuanjibie)
		{
			setDismiss(registration_yiyuanjibie);
			// Returns early while the hospital-level list is empty.
			if(mdatass.size() == 0)
			{
				return;
			}
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.7f;
			getWindow().setAttributes(lp);
			mPopup.setAnchorView(registration_yiyuanjibie);
			mPopup.show();
		}else if(v == registration_ks)
		{
			setDismiss(registration_ks);
			getKs(v);
		}
		else if(v == determine_recharge)
		{
			// The name is the only field checked before submitting. The progress dialog is created
			// first because setHttp dismisses it on every path.
			if(StringUtil.isEmpty(registration_name.getText().toString())){
				ToastUtils.showLongToast(this,"请填写姓名");
				return;
			}
			progressDialog = new DialogProgress(this);
			progressDialog.show();
			setHttp();
		}
	}
	/**
	 * Sends the whole form as JSON with action updateinformation and the same signature fields as
	 * initData. It dismisses the progress dialog on every outcome.
	 */
	private void setHttp()
	{
		final StringBuilder builder  = new StringBuilder()
				.append("https://www.clinicportal.example/api/Submit.php?");
		if(!NetWorkReceiverUtils.getInstance().getNetwork()){
			progressDialog.dismiss();
			ToastUtils.showLongToast(this,"请连接网络!");
			return;
		}
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				List<String> userinfo = DbOperator.getInstance().selectLoginInfo();
				String       username = userinfo.get(1);
				String       pwd      = userinfo.get(2);
				String       serial   = FileHelper.getImieStatus(ApplypersonalActivity.this);
				List<NameValuePair> parames = new ArrayList<>();
				// If the address text has changed since initView, the "newgroup" preferences are
				// wiped. commit writes synchronously, which is acceptable here because this runs
				// on the worker thread.
				if(!ago_shengshi.equals(registration_address.getText().toString()))
				{
					getSharedPreferences("newgroup", Context.MODE_PRIVATE).edit().clear().commit();
				}
				parames.add(new BasicNameValuePair("action", "updateinformation"));
				parames.add(new BasicNameValuePair("username", username));
				parames.add(new BasicNameValuePair("pwd", pwd));
				parames.add(new BasicNameValuePair("serial_number", serial));
				parames.add(new BasicNameValuePair("timestamp", String.valueOf(updataDate)));
				parames.add(new BasicNameValuePair("randomstr", random));
				parames.add(new BasicNameValuePair("signature", md5));
				String name          = registration_name.getText().toString();
				String sex           = registration_sex.getText().toString();
				String year          = registration_year.getText().toString();
				String shanchang     = registration_shanchang.getText().toString();
				String yizigezhenghao= registration_yishizigezhenghao.getText().toString();
				String danwei        = registration_danwei.getText().toString();
				String ks            = registration_ks.getText().toString();
				String wezhenfei     = registration_wezhen.getText().toString();
				String zuozhentime   = registration_zuozhentime.getText().toString();
				String wenzhentime   = registration_wenzhentime.getText().toString();
				String zhiye = expert_zhiye.getText().toString();
				AccountVerifier.Info currentInfo = verifier.getCurrentInfo();
				// HashMap gives no key order. Gson omits null values by default, so sheng, shi,
				// xian or position are left out entirely when they were never set.
				Map<String,Object> map_list = new HashMap<>();
				map_list.put("realname", name);
				map_list.put("sex", sex);
				map_list.put("birth", year);
				map_list.put("position", user_level_id);
				map_list.put("sc", shanchang);
				map_list.put("certificate_number", yizigezhenghao);
				map_list.put("sheng", sheng);
				map_list.put("shi", shi);
				map_list.put("xian", xian);
				map_list.put("dwname", danwei);
				map_list.put("ks", ks);
				map_list.put("address", expert_dizhi.getText().toString());
				map_list.put("weixin", expert_weixinhao.getText().toString());
				map_list.put("zw", zhiwu);
				map_list.put("zhiye", zhiye);
				map_list.put("price", wezhenfei);
				map_list.put("consultation_time", zuozhentime);
				map_list.put("wz_time", wenzhentime);
				// The referrer is sent only when the verifier currently holds account info.
				if(currentInfo!=null){
					map_list.put("ref", currentInfo.username);
					map_list.put("ref_name", currentInfo.realname);
				}
				String     jsons      = new Gson().toJson(map_list);
				parames.add(new BasicNameValuePair("data", jsons));
				MyHttpClient myHttpClient = new MyHttpClient();
				String response = myHttpClient.posts(parames, builder.toString());
				try
				{
					JSONObject object = new JSONObject(response);
					String     status = object.getString("status");

					// Only status "1" counts as success. The saved profile values are then copied
					// into UserManager, the referrer connection is made, and the activity closes.
					if(status.equals("1"))
					{
						UserManager manager = UserManager.INSTANCE;
						manager.setRealname(name);
						manager.setUnit(danwei);
						manager.setProvince(sheng);
						manager.setCity(shi);
						manager.setCounty(xian);
						manager.setUnit(danwei);
						manager.setJob(zhiye);
						manager.setFee(wezhenfei);
						if(currentInfo!=null){
							manager.setReferrer(currentInfo.username);
							manager.setReferrerName(currentInfo.realname);
							ReferrerConnector.connect(currentInfo.username);
						}
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								progressDialog.dismiss();
								finish();
								ToastUtils.showToast(ApplypersonalActivity.this,"资料修改成功");
							}
						});
					}else
					{
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{

								progressDialog.dismiss();
								ToastUtils.showToast(ApplypersonalActivity.this,"资料修改失败");
							}
						});
					}

				}catch(final Exception e)
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							progressDialog.dismiss();
							ToastUtils.showLongToast(ApplypersonalActivity.this, e.toString());
						}
					});
					e.printStackTrace();
					Log.e("aaaaaaaaaaaaaaa===", e.toString());
				}
			}
		}).start();
	}
	/**
	 * yyyyMMdd output is eight digits and fits in an int when parsed at onCreate.
	 */
	DateFormat fmtDate     = new SimpleDateFormat("yyyyMMdd");
	/**
	 * Sets up a year-and-month selector that runs from the first day of 1949 to today.
	 */
	private void initTime()
	{
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date             curDate   = new Date(System.currentTimeMillis());
		String           now       = formatter.format(curDate);
		timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler()
		{
			@Override
			public void handle(String time)
			{
				// The result is parsed and re-formatted as yyyy-MM-dd, and only the first seven
				// characters, yyyy-MM, are kept for the birth field.
				Date   selectStart = DateUtils.parse(time, "yyyy-MM-dd");
				String end         = formatter.format(selectStart);
				registration_year.setText(""+end.substring(0, 7));
			}
		}, "1949-01-01", now);
		timeSelector.setMode(TimeSelector.MODE.YM);
		timeSelector.setIsLoop(false);
	}

	/**
	 * Opens the three-level region picker preset to the current province, city and county. For
	 * each level, the loops keep the index of the last matching name and fall back to 0 when
	 * nothing matches.
	 */
	private void showPickerView()
	{// 弹出选择器

		int option1=0,option2=0,option3=0;
		for(int i=0;i<options1Items.size();i++){
			if(options1Items.get(i).getPickerViewText().equals(sheng)){
				option1=i;
			}
		}
		// The city and county loops index into the lists at option1 and option2, so they rely on
		// initJsonData having filled all three levels in step.
		for(int i=0;i<options2Items.get(option1).size();i++){
			if(options2Items.get(option1).get(i).equals(shi)){
				option2=i;
			}
		}
		for(int i=0;i<options3Items.get(option1).get(option2).size();i++){
			if(options3Items.get(option1).get(option2).get(i).equals(xian)){
				option3=i;
			}
		}
		OptionsPickerView pvOptions = new OptionsPickerView.Builder(ApplypersonalActivity.this, new OptionsPickerView.OnOptionsSelectListener()
		{
			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v)
			{
				//返回的分别是三个级别的选中位置
				sheng = options1Items.get(options1).getPickerViewText();
				shi = options2Items.get(options1).get(options2);
				xian = options3Items.get(options1).get(options2).get(options3);
				registration_address.setText(sheng + "-" + shi + "-" + xian);
			}
		}).setTitleText("")
				.setDividerColor(Color.WHITE)
				.setTextColorCenter(Color.BLACK)
				.setContentTextSize(22)
				.setOutSideCancelable(false)
				.setSubmitColor(Color.BLACK)
				.setCancelColor(Color.BLACK)
				.setSelectOptions(option1, option2,option3)
				.build();

		pvOptions.setPicker(options1Items, options2Items, options3Items);
		pvOptions.show();
	}

	/**
	 * Row cache for the sex and position popups; it holds the single TextView of
	 * act_transaction_item.
	 */
	private static class MyViewHolder
	{
		private TextView name;
	}


	/**
	 * 选择职业
	 */
	private void selectDoctor_zhiye()
	{

		Professional professional = new Professional();
		AnySelectorDialog selector = AnySelectorDialog.newInstance(this);
		selector.addItem(selector.newItem().title(professional.getP1()));
		selector.addItem(selector.newItem().title(professional.getP2()));
		selector.addItem(selector.newItem().title(professional.getP3()));
		selector.addItem(selector.newItem().title(professional.getP4()));
		selector.addItem(selector.newItem().title(professional.getP5()));
		selector.addItem(selector.newItem().title(professional.getP6()));
		selector.addItem(selector.newItem().title(professional.getP7()));
		selector.addItem(selector.newItem().title(professional.getP8()));
		selector.setOnSelectListener(new AnySelectorDialog.OnSelectListener()
		{
			@Override
			public boolean onSelected(AnySelectorDialog dialog, int position)
			{
				expert_zhiye.setText(dialog.getItem(position).getTitle());
				return false;
			}
		}).show();
	}


	/**
	 * Loads the region lists synchronously from the application context. The second and third
	 * levels are derived from the first, so this order is required.
	 */
	private      void initJsonData()
	{//解析数据
		/**
		 * 添加省份数据
		 */
		options1Items.addAll(JsonFileReader.initJsonData(App.getInstance()));

       /**
        * 添加城市数据
        */
		options2Items.addAll(JsonFileReader.getOptions2Items(options1Items));

       /**
        * 添加地区数据
        */
		options3Items.addAll(JsonFileReader.getOptions3Items(options1Items,App.getInstance()));
	}

	/**
	 * Parses a JSON array into JsonBean objects one element at a time. On error it returns the
	 * entries already parsed.
	 */
	public ArrayList<JsonBean> parseData(String result)
	{//Gson 解析
		ArrayList<JsonBean> detail = new ArrayList<>();
		try
		{
			JSONArray     data = new JSONArray(result);
			Gson          gson = new Gson();
			for(int i = 0;i < data.length();i++)
			{
				JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
				detail.add(entity);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return detail;
	}

	/**
	 * 初始化 Spinner
	 */
	private void initSpinner1(){
		// The adapter reads names straight from mdatasss by position, so it shows whatever
		// initData has appended to that list.
		commonAdapter1 = new CommonAdapter<YiShengBean>(ApplypersonalActivity.this, mdatasss, R.layout.act_transaction_item) {
			@Override
			public void convert(ViewHolder helper, YiShengBean item, int position) {
				helper.setText(R.id.spinner_item, mdatasss.get(position).getName());
			}
		};
		//PopupWindow
		mPopup1 = new ListPopupWindow(this);
		// A value of 1 is POSITION_PROMPT_BELOW.
		mPopup1.setPromptPosition(1);
		mPopup1.setModal(true);//模式为true，点击外部取消
		// A background drawable is set alongside modal mode so that the popup can be closed by
		// touching outside it.
		mPopup1.setBackgroundDrawable(new BitmapDrawable());
		mPopup1.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
				mPopup1.dismiss();
			}
		});
		mPopup1.setAdapter(commonAdapter1);

		mPopup1.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				mPopup1.dismiss();
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
				// A title pick sets both the shown name and the code sent as "position".
				registration_yishengjibie.setText(mdatasss.get(position).getName());
				user_level_id = mdatasss.get(position).getNumber();
			}
		});
	}

	/**
	 * Opens a multi-choice department dialog and writes the checked names, joined by "|", into
	 * registration_ks. It does nothing while the list is empty.
	 */
	private void getKs(View v){
		((InputMethodManager)getSystemService(ApplypersonalActivity.this.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		if(mdatas.size() == 0)
		{
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.app_icon);
		builder.setTitle("请选择科室");
		// Builds a new buffer for each dialog, so a reopened dialog starts with empty text; the
		// capacity argument has no effect on content.
		final StringBuffer sb = new StringBuffer(mdatas.size());
		final String[] hobbies = new String[mdatas.size()];
		for(int i = 0;i< mdatas.size();i++){
			hobbies[i]=mdatas.get(i).getZcname();
		}
		// The starting checks come from the beans, so earlier choices show as checked again when
		// the dialog reopens.
		final boolean[] boo = new boolean[mdatas.size()];
		for(int i=0;i<mdatas.size();i++){
			boo[i]=mdatas.get(i).is_checked();
		}
		builder.setMultiChoiceItems(hobbies, boo, new DialogInterface.OnMultiChoiceClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				boo[which] = isChecked;
				// The bean is updated as soon as the box is toggled. Pressing cancel therefore
				// still keeps these toggles for the next opening, although the text is not
				// changed.
				mdatas.get(which).setIs_checked(isChecked);
			}
		});

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Joins the checked names in list order. For example, with departments [A, B, C]
				// and A and C checked, the text becomes "A|C".
				for(int i=0;i<boo.length;i++){
					if(boo[i]==true){
						if(!sb.toString().isEmpty()){
							sb.append("|");
						}
						mdatas.get(i).setIs_checked(true);
						sb.append(hobbies[i]);}
				}
				registration_ks.setText(sb.toString());
			}
		});

		builder.setNegativeButton("取消", null);
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * 选择医生职务
	 */
	private void selectDoctor_zhiwu(View view){
		View popView = LayoutInflater.from(this).inflate(R.layout.pop_doctor_listview,null);
		TextView title = (TextView) popView.findViewById(R.id.item_doctor_name);//标题
		title.setText("请选择职务");

		BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return madatas_zhiwu.size();
			}

			@Override
			public Object getItem(int position) {
				return madatas_zhiwu.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				MyViewHolder holder;
				if(convertView==null){
					convertView = LayoutInflater.from(ApplypersonalActivity.this).inflate(R.layout.act_transaction_item,null);
					holder = new MyViewHolder();
					holder.name = (TextView) convertView.findViewById(R.id.spinner_item);
					convertView.setTag(holder);
				}else {
					holder = (MyViewHolder) convertView.getTag();
				}
				holder.name.setText(madatas_zhiwu.get(position));
				return convertView;
			}


		};

		ListView listView = (ListView) popView.findViewById(R.id.list_doctor);
		listView.setAdapter((ListAdapter) adapter);

		final PopupWindow popupWindow = new PopupWindow(popView,WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		// A background plus outside touch lets a tap outside the popup dismiss it, which runs the
		// dismiss listener and restores alpha.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		//设置窗口属性
		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popupWindow.dismiss();
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
				registration_zhiwu.setText(madatas_zhiwu.get(position));
				// Stores the pick in the one-based form that showZhiwu and the "zw" field use. For
				// example, row 0 becomes "1".
				zhiwu = String.valueOf(position+1);
			}
		});

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
				popupWindow.dismiss();
			}
		});
		int width = this.getWindowManager().getDefaultDisplay().getWidth();
		if(popupWindow.isShowing())
		{
			popupWindow.dismiss();
		}
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/**
	 * Title popup that reuses commonAdapter1 from initSpinner1. A pick sets the shown title and
	 * user_level_id together, in the same way as mPopup1.
	 */
	private void selectDoctor_zc(View view)
	{
		//职称选择
		View popView = LayoutInflater.from(this).inflate(R.layout.pop_doctor_listview, null);
		ListView listView = (ListView) popView.findViewById(R.id.list_doctor);
		listView.setAdapter(commonAdapter1);
		final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		// Holds the window attributes so that the dismiss listener can set alpha back to 1 on that
		// object.
		final WindowManager.LayoutParams wlBackground = getWindow().getAttributes();
		wlBackground.alpha = 0.7f;// 透明度
		getWindow().setAttributes(wlBackground);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				popupWindow.dismiss();
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1;
				getWindow().setAttributes(lp);
				registration_yishengjibie.setText(mdatasss.get(position).getName());
				user_level_id = mdatasss.get(position).getNumber();
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				wlBackground.alpha = 1.0f; //0.0-1.0
				getWindow().setAttributes(wlBackground);
				popupWindow.dismiss();
			}
		});
		int width = this.getWindowManager().getDefaultDisplay().getWidth();
		if(popupWindow.isShowing())
		{
			popupWindow.dismiss();
		}
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
}
