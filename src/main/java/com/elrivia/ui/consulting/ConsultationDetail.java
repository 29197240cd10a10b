/*
 * Shows one consultation or referral record, keyed by the "cid" extra and an optional "rid", and
 * lets the user reply, evaluate, chat with or call the assigned expert, or delete a refused
 * record. onCreate reads the extras, then initView binds views and builds both adapters, then
 * getConsultationData starts the load; that order matters because the loader uses progressDialog,
 * mData and pImages, which initView creates. The loader posts a query on a worker thread and fills
 * the patient fields, images, expert card and reply list on the UI thread. Fields such as sendid
 * and sign are written by the loader and read later by the reply adapter and click handlers. Child
 * screens are started with request code 0, and every return reloads the whole record.
 */
package com.elrivia.ui.consulting;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrivia.adapter.CommonAdapter;
import com.elrivia.holder.ViewHolder;
import com.elrivia.ui.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.ui.account.CommonDialog;
import com.elrivia.ui.consulting.doctor.followSheet.presenter.FollowSheetPresenter;
import com.elrivia.ui.consulting.doctor.view.ConsultationImageContainerAdapter;
import com.elrivia.ui.consulting.im.view.HxChatActivity;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.TimeUtils;
import com.elrivia.utils.callback.SimpleOnclickLister;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.popwindow.PopupWindowHelper;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.CustomListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsultationDetail extends BaseActivity {

	/**
	 * Log tag for this screen; the methods shown here log under other literal tags instead.
	 */
	private static final String TAG = "CONSULTATION DETAIL";
	private Intent intent;
	/**
	 * Consultation key; it is sent with the detail query, the delete request and the reply and
	 * evaluation screens.
	 */
	private String cid;
	/**
	 * Null when the extra is absent; only when it is non-null does the query send it and the
	 * loader parse doctor_info and fill the expert card.
	 */
	private String rid;
	//会诊单
	private TextView detail_id;
	private TextView detail_name;

	private TextView detail_gender;
	private TextView detail_age;
	private TextView detail_address;
	private TextView detail_patient_disease;
	private TextView detail_support_check;
	private TextView detail_requirement;
	private TextView detail_keyword;
	private TextView state,time;
	private Button stateButton;
	private ImageView detail_signature;
	private TextView satisfy;
	private RecyclerView detail_photo_container;
	private ScrollView scrollView;
	private CommonAdapter<ReplyInfoBean> mCommonAdapter;
	private List<ReplyInfoBean> mData;
	private CustomListView mListview;
	/**
	 * The "0" default is overwritten in onCreate by the "Is_del" extra, which can be null; each
	 * check uses StringUtil.isEmpty or "1".equals, so a null value reads as not refused.
	 */
	private String is_del = "0";
	//添加回复
	private Button addReply;
	private Button finishConsultation;
	//专家
	private RelativeLayout expert_layout;
	private ImageView expert_image;
	private TextView expert_name,expert_gender;
	private TextView expert_age;
	private TextView expert_hospital;
	private TextView expert_job;
	private TextView expert_ks;
	private TextView expert_level;
	private TextView expert_sc;
	private TextView expert_tv_money,expert_money,expert_yuan;
	private Button expert_ysb,expert_phone;
	
	/**
	 * Raw "state" of consultation_info; only "0" changes the display in the loader.
	 */
	private String type;

	private String mPicPath;

	private List<String> pImages;
	private DialogProgress progressDialog;
	
	private TextView replyTitle;
	/**
	 * Doctor and expert reply counters shared by all rows; convert resets them when row 0 is
	 * bound, so each title number depends on rows being bound in order from position 0.
	 */
	private int doctorReplyCount;
	private int expertReplyCount;
	
	private String serviceFee;
	private String doctorBeanId;
	private FollowSheetPresenter mPrentner;
	private LinearLayout finishLayout;
	/**
	 * Signature image path from consultation_info; it stays empty until the first load succeeds
	 * and is then passed to AddReplyActivity.
	 */
	private String sign = "";
	
	/**
	 * Sender id of the consultation; a reply whose mid equals it is drawn as a doctor reply, and
	 * any other reply as expert guidance.
	 */
	private String sendid;
	private ConsultationImageContainerAdapter mImagesAdapter;
	final private int ALBUM_REQUEST_CODE = 111;
	/**
	 * Request code passed when asking for CALL_PHONE permission from the call dialog.
	 */
	final private int BASIC_PERMISSION_REQUEST_CODE = 110;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consultation_detail);
		// 获取意图对象
		intent = this.getIntent();
		// Assumes the intent carries extras; getString returns null for a missing key, so cid, rid
		// or is_del may be null.
		cid = intent.getExtras().getString("cid");
		rid = intent.getExtras().getString("rid");
		is_del = intent.getExtras().getString("Is_del");
		// initView has to run before getConsultationData, which shows progressDialog and clears
		// mData and pImages.
		initView();
		getConsultationData();
	}
	
	private void initView() {
		progressDialog = new DialogProgress(this);
		// The title bar and back button come from the shared framework layout, so their ids are
		// resolved through that library's R rather than this app's R.
		TextView titleTextView = (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);
		titleTextView.setText("会诊/转诊单详情");
		ImageView backButton = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		state = (TextView) findViewById(R.id.detail_state);
		stateButton = (Button)findViewById(R.id.detail_state_button);
		time = (TextView)findViewById(R.id.detail_time);
		detail_id = (TextView) findViewById(R.id.detail_id);
		detail_name = (TextView) findViewById(R.id.detail_name);

		detail_gender = (TextView) findViewById(R.id.detail_gender);
		detail_age = (TextView) findViewById(R.id.detail_age);
		detail_address = (TextView) findViewById(R.id.detail_address);
		detail_patient_disease = (TextView) findViewById(R.id.detail_patient_disease);
		detail_support_check = (TextView) findViewById(R.id.detail_support_check);
		detail_requirement = (TextView) findViewById(R.id.detail_requirement);
		detail_keyword = (TextView)findViewById(R.id.detail_keyword);
		detail_signature = (ImageView)findViewById(R.id.detail_signature1);
		scrollView = (ScrollView)findViewById(R.id.mScrollView);
		detail_photo_container = (RecyclerView)findViewById(R.id.detail_photo_container);
		satisfy = (TextView)findViewById(R.id.detail_satisfy);
		
		expert_layout = (RelativeLayout)findViewById(R.id.detail_expert_layout);
		expert_image = (ImageView)findViewById(R.id.detail_expert_image);
		expert_name = (TextView)findViewById(R.id.detail_expert_name);
		expert_gender  = (TextView)findViewById(R.id.detail_expert_gender);
		expert_age = (TextView)findViewById(R.id.detail_expert_age);
		expert_hospital = (TextView)findViewById(R.id.detail_expert_hospital);
		expert_ks = (TextView)findViewById(R.id.detail_expert_ks);
		expert_job = (TextView)findViewById(R.id.detail_expert_job);
		expert_level = (TextView)findViewById(R.id.detail_expert_level);
		expert_sc = (TextView)findViewById(R.id.detail_expert_goodat);
		expert_tv_money = (TextView)findViewById(R.id.detail_tv_expert_money);
		expert_money = (TextView)findViewById(R.id.detail_expert_money);
		expert_yuan = (TextView)findViewById(R.id.detail_expert_yuan);
		expert_ysb = (Button)findViewById(R.id.detail_expert_ysb);
		expert_phone = (Button)findViewById(R.id.detail_expert_phone);
		
		mListview = (CustomListView)findViewById(R.id.detail_reply_list);
		
		mData = new ArrayList<>();
		
		// A refused record gets its status text and the delete prompt right away, before any data
		// is loaded.
		if (!StringUtil.isEmpty(is_del) && is_del.equals("1")) {
			state.setText("该会诊单已被专家拒绝");
			initDelete();
		}
		
		// The adapter is built over mData, the same list the loader clears and refills, so rows
		// change only after the loader calls update and notifyDataSetChanged.
		mCommonAdapter = new CommonAdapter<ReplyInfoBean>(ConsultationDetail.this,mData,R.layout.reply_info_cell) {
			
			@Override
			public void convert(ViewHolder helper, ReplyInfoBean item, final int position) {
				//发送方的回复计为医生咨询，其余计为专家指导
				if (position == 0) {
					doctorReplyCount = 1;
					expertReplyCount = 0;
				}
				LinearLayout layout = (LinearLayout)helper.getView(R.id.reply_info_cell_layout);
				// A doctor reply gets a white background and an expert reply a green one; the
				// title number comes from the shared counter of that kind.
				if (mData.get(position).getMid().equals(sendid)) {
					doctorReplyCount++;
					helper.setText(R.id.reply_info_cell_title, "医生咨询 "+doctorReplyCount);
					helper.setText(R.id.reply_info_cell_sign_tv, "医生签字：");
					layout.setBackgroundColor(getResources().getColor(R.color.white));
				}else {
					expertReplyCount++;
					helper.setText(R.id.reply_info_cell_title, "专家指导 "+expertReplyCount);
					helper.setText(R.id.reply_info_cell_sign_tv, "专家签字：");
					layout.setBackgroundColor(getResources().getColor(R.color.background_green));
				}
				
				String addtime = "回复时间："+mData.get(position).getAddtime();
				TextView isnew = (TextView)helper.getView(R.id.reply_info_cell_isnew);
				// Only an is_new value of "1" shows the "new" badge; any other value hides it,
				// which matters because row views are reused.
				if (mData.get(position).getIs_new().equals("1")) {
					isnew.setVisibility(View.VISIBLE);
				}else {
					isnew.setVisibility(View.GONE);
				}
				helper.setText(R.id.reply_info_cell_addtime, addtime);
				helper.setText(R.id.reply_info_cell_remark, mData.get(position).getRemark());
				RecyclerView recyclerView = (RecyclerView)helper.getView(R.id.reply_info_cell_recyclerview);
				ImageView sign = (ImageView)helper.getView(R.id.reply_info_cell_sign);
				// The signature path from the server is relative, so the host prefix is added
				// before loading it.
				Glide.with(ConsultationDetail.this)
					.load("http://www.clinic-service.example"+mData.get(position).getSign())
					.into(sign);
				
				final List<String> Images = new ArrayList<>();
				// Splits the comma list and drops empty pieces; for example "a.jpg,,b.jpg" gives
				// [a.jpg, b.jpg], and "" gives nothing, so the image strip is hidden.
				String[] images = mData.get(position).getPic().split(",");
				for (int i = 0; i < images.length; i++) {
					if (!StringUtil.isEmpty(images[i])) {
						Images.add(images[i]);
					}
				}
				if (Images.size() > 0) {
					recyclerView.setVisibility(View.VISIBLE);
					// A new horizontal adapter is set on each bind, because a reused row view
					// would otherwise keep the previous reply's images.
					ConsultationImageContainerAdapter adapter = new ConsultationImageContainerAdapter(Images, ConsultationDetail.this);
					LinearLayoutManager manager = new LinearLayoutManager(ConsultationDetail.this);
					manager.setOrientation(LinearLayoutManager.HORIZONTAL);
					adapter.setOnSimpleOnclickListener(new SimpleOnclickLister() {
						
						@Override
						public void simpleOnclickListener(int label, int position) {
							// Label 501 opens a large preview anchored to the scroll view; reply
							// images offer no delete, so other labels do nothing.
							switch (label) {
							case 501:
								Log.e("position2", "=="+position);
								PopupWindowHelper helper = new PopupWindowHelper(ConsultationDetail.this, scrollView);
								helper.showImageWindow(Images.get(position));
								break;

							default:
								break;
							}
						}
					});
					recyclerView.setLayoutManager(manager);
					recyclerView.setAdapter(adapter);
					System.out.println("runned test 2");
				} else {
					recyclerView.setVisibility(View.GONE);
				}
			}
		};
		mListview.setAdapter(mCommonAdapter);
		replyTitle = (TextView)findViewById(R.id.detail_reply_title);
		finishLayout = (LinearLayout)findViewById(R.id.detail_reply_finish_layout);
		

		//添加回复
		addReply = (Button)findViewById(R.id.detail_reply_add);
		// Opens AddReplyActivity as the non-expert side, with the consultation's signature path;
		// its result triggers a reload through onActivityResult.
		addReply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//添加回复回话
				Intent addReplyIntent = new Intent(ConsultationDetail.this,AddReplyActivity.class);
				addReplyIntent.putExtra("cid", cid);
				addReplyIntent.putExtra("rid", rid);
				addReplyIntent.putExtra("is_expert", "0");
				addReplyIntent.putExtra("sign", sign);
				startActivityForResult(addReplyIntent, 0);
			}
		});
		
		
		// The finish button sits inside finishLayout, which the loader shows only when the
		// referral state is "2".
		finishConsultation = (Button)findViewById(R.id.detail_reply_finish);
		finishConsultation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//结束会诊
				completeConsultation();
			}
		});
		// List of the consultation's own images; the loader refills it and then notifies
		// mImagesAdapter.
		pImages = new ArrayList<String>();
		mImagesAdapter = new ConsultationImageContainerAdapter(pImages, ConsultationDetail.this);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mImagesAdapter.setOnSimpleOnclickListener(new SimpleOnclickLister() {

			@Override
			public void simpleOnclickListener(int label, int position) {
				switch (label) {
				case 501:
					Log.e("position2", "=="+position);
					PopupWindowHelper helper = new PopupWindowHelper(ConsultationDetail.this, scrollView);
					helper.showImageWindow(pImages.get(position));
					break;
				// Label 502 removes the image from the local list and redraws it; no request is
				// sent to the server here.
				case 502:
					pImages.remove(position);
					mImagesAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		});
		detail_photo_container.setLayoutManager(manager);
		detail_photo_container.setAdapter(mImagesAdapter);
	
	}
	
	//删除
	private void initDelete() {
		// Asks whether to delete the refused record; "yes" starts deleteConsultation, and "no"
		// only dismisses the dialog.
		CommonDialog dialog = new CommonDialog(this, R.style.dialog);
		dialog.setContent("该会诊单已被专家拒绝，是否要删除该会诊单？");
		dialog.setRightBtnText("是");
		dialog.setLeftBtnText("否");

		dialog.setListener(new CommonDialog.DialogClickListener() {

			@Override
			public void onRightBtnClick(Dialog dialog) {
				deleteConsultation();
			}

			@Override
			public void onLeftBtnClick(Dialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	private void deleteConsultation(){
		final String delString = "http://www.clinic-service.example/api/Submit.php?";
		// The request runs on a worker thread because MyHttpClient.posts returns the response
		// synchronously.
		Thread queryDataTast = new Thread(new Runnable() {
			
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("action", "consultation_del"));
				// The server expects the id as a JSON object in the "data" field, for example
				// {"cid":"12"}.
				Map<String, String> datas = new HashMap<>();
				datas.put("cid", cid);
				Gson gson = new Gson();
				String data = gson.toJson(datas);
				params.add(new BasicNameValuePair("data", data));
				MyHttpClient httpClient = new MyHttpClient();
				String response = httpClient.posts(params, delString.toString(), ConsultationDetail.this);
				String status;
				// A body that cannot be parsed sets status to "", so it is handled as a failed
				// delete.
				try {
					status = new JSONObject(response).optString("status");
				} catch (JSONException e) {
					status = "";
				}
				// Only a status of exactly "1" counts as success.
				final boolean deleted = "1".equals(status);
				// The toast and finish must run on the UI thread; on success the screen closes
				// because its record no longer exists.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!deleted) {
							ToastUtils.showShortToast(ConsultationDetail.this, "会诊单删除失败");
							return;
						}
						ToastUtils.showShortToast(ConsultationDetail.this, "会诊单删除成功");
						ConsultationDetail.this.finish();
					}
				});
			}
		});
		queryDataTast.start();
		
	}

	private void getConsultationData(){
		// The progress dialog is hidden again on both the success and the failure path, each on
		// the UI thread.
		progressDialog.show();
		final String path = "https://www.clinic-service.example/api/Query.php?";
		
		// Clearing both lists before each load keeps a reload after onActivityResult from adding
		// duplicate replies or images.
		mData.clear();
		pImages.clear();
		Thread querytThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<>();
				params.add(new BasicNameValuePair("action", "meetDetail"));
				params.add(new BasicNameValuePair("cid", cid));
				// The rid parameter is sent only for referrals; without it the loader skips
				// doctor_info.
				if (rid!= null) {
					params.add(new BasicNameValuePair("rid", rid));
				}
				MyHttpClient httpClient = new MyHttpClient();
				final String response = httpClient.posts(params, path.toString(), ConsultationDetail.this);
				Log.e("response===", "=="+response);
				System.out.println("detail list is "+response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// A missing dataList or consultation_info throws, and the outer catch hides
					// the progress dialog and shows a load-failure toast.
					final JSONObject jsonData = jsonObject.getJSONObject("dataList");
					final JSONObject consultation = jsonData.getJSONObject("consultation_info");
					System.out.println("consultation info is "+consultation);
					// Views may only be touched on the UI thread, so all filling is posted there.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							progressDialog.hide();
							// Any missing key stops the filling at that point; fields already set
							// stay on screen and a load-failure toast is shown.
							try {
								detail_id.setText(consultation.getString("id"));
								detail_name.setText(consultation.getString("name"));
								detail_age.setText(consultation.getString("age"));
								detail_address.setText(consultation.getString("address"));
								detail_gender.setText(consultation.getString("sex"));
								detail_patient_disease.setText(consultation.getString("disinfo"));
								detail_support_check.setText(consultation.getString("checkinfo"));
								detail_requirement.setText(consultation.getString("requires"));
								time.setText(consultation.getString("addtime"));
								// Saved in the field so a later reply screen receives the
								// signature path.
								sign = consultation.getString("sign");
								Glide.with(ConsultationDetail.this)
								.load("http://www.clinic-service.example"+sign)
								.into(detail_signature);
								detail_keyword.setText(consultation.getString("keyword"));
								type = consultation.getString("state");
								sendid = consultation.getString("sendid");
								serviceFee = consultation.getString("service_fee");
								// Unlike reply images, empty pieces are kept here, so a pic value
								// of "" adds one empty entry to pImages.
								String[] images = consultation.getString("pic").split(",");
								for (int i = 0; i < images.length; i++) {
									pImages.add(images[i]);
								}
								System.out.println("pimage is "+pImages.size());
								mImagesAdapter.notifyDataSetChanged();
								// Only the waiting state "0" is handled here; it hides the action
								// button and the finish layout.
								switch (type) {
								case "0":
									if ("1".equals(is_del)) {
										state.setText("该会诊单已被专家拒绝");
									}else {
										state.setText("等待专家接诊");
									}
									stateButton.setVisibility(View.INVISIBLE);
									finishLayout.setVisibility(View.GONE);
									break;
								default:
									break;
								}
								//转诊
								if (rid != null) {
									JSONObject doctorInfo = jsonData.getJSONObject("doctor_info");
									System.out.println("doctor info is "+doctorInfo);
									//判断专家的状态
									String stateString = doctorInfo.getString("state");
									// State "0" is waiting, "1" accepted and offers
									// ExpertListActivity, "2" in progress and shows the finish
									// layout, "3" done but not yet evaluated and offers
									// EvaluationActivity, and "4" done with the rating shown.
									switch (stateString) {
									case "0":
										if ("1".equals(is_del)) {
											state.setText("该会诊单已被专家拒绝");
										}else {
											state.setText("等待专家接诊");
										}
										stateButton.setVisibility(View.INVISIBLE);
										finishLayout.setVisibility(View.GONE);
										break;
									case "1":
										finishLayout.setVisibility(View.GONE);
										state.setText("专家已接诊");
										stateButton.setVisibility(View.VISIBLE);
										stateButton.setText("选择接诊专家");
										stateButton.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												Intent intent = new Intent(ConsultationDetail.this,ExpertListActivity.class);
												intent.putExtra("cid", cid);
												startActivity(intent);
											}
										});
										break;
									case "2":
										state.setText("会诊中");
										stateButton.setVisibility(View.INVISIBLE);
										finishLayout.setVisibility(View.VISIBLE);
										break;
									case "3":
										state.setText("会诊完成，待评定");
										finishLayout.setVisibility(View.GONE);
										stateButton.setVisibility(View.VISIBLE);
										stateButton.setText("去评定");
										stateButton.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												Intent intent = new Intent(ConsultationDetail.this,EvaluationActivity.class);
												intent.putExtra("cid", cid);
												intent.putExtra("rid", rid);
												startActivityForResult(intent, 0);
											}
										});
										break;
									case "4":
										state.setText("会诊完成");
										stateButton.setVisibility(View.INVISIBLE);
										finishLayout.setVisibility(View.GONE);
										satisfy.setVisibility(View.VISIBLE);
										// Rating "10" shows satisfied and "5" shows average; any
										// other value, including a missing one that throws, shows
										// not satisfied or stops the filling.
										if (doctorInfo.getString("satisfied").equals("10")) {
											satisfy.setText("评定结果：满意");
										}else if (doctorInfo.getString("satisfied").equals("5")) {
											satisfy.setText("评定结果：一般");
										}else {
											satisfy.setText("评定结果：不满意");
										}
										break;
									default:
										break;
									}
									//专家信息
									String doctorName = doctorInfo.getString("realname");
									String is_free = doctorInfo.getString("is_free");
									String contact_way = doctorInfo.getString("contact_way");
									String expertMoney = doctorInfo.getString("money");
									String birth = doctorInfo.getString("birth");
									// An empty birth value gives an empty age instead of calling
									// TimeUtils.getAge.
									String age = StringUtil.isEmpty(birth) ? "" : TimeUtils.getAge(birth);
									String sex = doctorInfo.getString("sex");
									String pic = doctorInfo.getString("head");
									String hospital = doctorInfo.getString("dwname");
									String ks = doctorInfo.getString("ks");
									String job = doctorInfo.getString("position");
									String sc = doctorInfo.getString("sc");
									String hx_account = doctorInfo.getString("hx_account");
									String phone = doctorInfo.getString("mobile");
									String weChat = doctorInfo.getString("wechat_code");
									String zfbAccount = doctorInfo.getString("alipay_code");
									String snumber = doctorInfo.getString("state");
									//专家级别
									String level = doctorInfo.getString("level");
									// The DoctorInfo fields are positional, so argument order must
									// match its constructor; the string literals are passed as
									// they stand.
									DoctorInfo info = new DoctorInfo(rid, pic, doctorName, sex, age, hospital, ks, job, sc, is_free, expertMoney, hx_account, phone, weChat, zfbAccount, contact_way, "1", snumber, "0", serviceFee, level);
									setExpertData(info);
									System.out.println("runned test 3");
								}
								System.out.println("reply info test");
								// Replies are parsed for both consultations and referrals; a
								// missing reply_info array goes to the inner catch.
								JSONArray replyArray = jsonData.getJSONArray("reply_info");
								System.out.println("reply info is "+replyArray);
								for (int i = 0; i < replyArray.length(); i++) {
									JSONObject replyJO = replyArray.getJSONObject(i);
									String id = replyJO.getString("id");
									String roid = replyJO.getString("rid");
									String mid = replyJO.getString("mid");
									String pic = replyJO.getString("pic");
									String remark = replyJO.getString("remark");
									String sign = replyJO.getString("sign");
									String addtime = replyJO.getString("addtime");
									String isnew = replyJO.getString("isnew");
									Log.e("is new", "is new is "+isnew);
									ReplyInfoBean bean = new ReplyInfoBean(id, roid, mid, pic, remark, sign, addtime, isnew);
									mData.add(bean);
								}
								System.out.println("runned test size is "+mData.size());
								// The reply header is shown once any reply exists; this method
								// never hides it again.
								if (mData.size() > 0) {
									replyTitle.setVisibility(View.VISIBLE);
								}
								mCommonAdapter.update(mData);
								mCommonAdapter.notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtils.showShortToast(ConsultationDetail.this, "数据加载失败");
							}
					}});
				} catch (JSONException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressDialog.hide();
							ToastUtils.showShortToast(ConsultationDetail.this, "数据加载失败");
						}
					});
				}
		}});
		querytThread.start();
	}
	//设置医生信息
	private void setExpertData(DoctorInfo doctorInfo) {

		expert_layout.setVisibility(View.VISIBLE);
		// The head path is relative like the other images; a failed load shows the placeholder
		// photo.
		String url = "http://www.clinic-service.example"+doctorInfo.getHead();
		Glide.with(this)
				.load(url)
				.error(R.drawable.user_photo_placeholder)
				.into(expert_image);
		expert_name.setText(doctorInfo.getName());
		expert_gender.setText(doctorInfo.getSex());
		expert_age.setText(doctorInfo.getAge());
		expert_hospital.setText(doctorInfo.getHospital());
		expert_ks.setText(doctorInfo.getKs());
		expert_job.setText(doctorInfo.getPosition());
		// Position codes "A" to "F" are mapped to title text; any other value keeps the raw text
		// set on the line before.
		switch (doctorInfo.getPosition()) {
		case "A":
			expert_job.setText("主任医师");
			break;
		case "B":
			expert_job.setText("副主任医师");
			break;
		case "C":
			expert_job.setText("主治医师");
			break;
		case "D":
			expert_job.setText("医师");
			break;
		case "E":
			expert_job.setText("助理医师");
			break;
		case "F":
			expert_job.setText("医生");
			break;
		default:
			break;
		}
		// Level "1" to "4" shows a county, city, province or national label; "0" and unknown
		// values hide the label.
		switch (doctorInfo.getLevel()) {
		case "0":
			expert_level.setText("");
			expert_level.setVisibility(View.GONE);
			break;
		case "1":
			expert_level.setText("县级");
			expert_level.setVisibility(View.VISIBLE);
			break;
		case "2":
			expert_level.setText("市级");
			expert_level.setVisibility(View.VISIBLE);
			break;
		case "3":
			expert_level.setText("省级");
			expert_level.setVisibility(View.VISIBLE);
			break;
		case "4":
			expert_level.setText("国家级");
			expert_level.setVisibility(View.VISIBLE);
			break;
		default:
			expert_level.setText("");
			expert_level.setVisibility(View.GONE);
			break;
		}
		expert_sc.setText("擅长："+doctorInfo.getSc());
		final String hxId = doctorInfo.getHx_account();
		final String phone = doctorInfo.getMobile();
		
		// Both branches hide the three fee views, so no fee is shown whatever is_free holds.
		if (doctorInfo.getIs_free().equals("1")) {
			expert_money.setVisibility(View.GONE);
			expert_tv_money.setVisibility(View.GONE);
			expert_yuan.setVisibility(View.GONE);
		} else {
			expert_money.setVisibility(View.GONE);
			expert_tv_money.setVisibility(View.GONE);
			expert_yuan.setVisibility(View.GONE);
		}
		// Opens the instant-messaging chat with the expert's hx account; the value 1 is passed to
		// HxChatActivity.launch as it stands.
		expert_ysb.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						HxChatActivity.launch(ConsultationDetail.this, hxId, 1);
					}
				});

		final String mobile = doctorInfo.getMobile();
		String pc = doctorInfo.getContact_way();
		// A contact_way of "1" makes the phone button only show a toast; any other value opens a
		// dialog to call the expert's mobile number.
		if (pc.equals("1")) {
			expert_phone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ToastUtils.showLongToast(ConsultationDetail.this, "该专家不支持电话会诊");
				}
			});
		} else {
			expert_phone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CommonDialog dialog = new CommonDialog(
							ConsultationDetail.this, R.style.dialog);
					dialog.setContent(mobile);
					dialog.setRightBtnText("呼叫");
					dialog.setLeftBtnText("取消");

					dialog.setListener(new CommonDialog.DialogClickListener() {

						@Override
						public void onRightBtnClick(Dialog dialog) {
							dialog.dismiss();
							Intent intent = new Intent(Intent.ACTION_CALL);
							Uri data = Uri.parse("tel:" + phone);
							intent.setData(data);
							// CALL_PHONE is checked at click time; if it is not granted,
							// permission is requested with code 110 and this click returns without
							// calling.
							if (ActivityCompat.checkSelfPermission(ConsultationDetail.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
								ActivityCompat.requestPermissions(ConsultationDetail.this, new String[]{Manifest.permission.CALL_PHONE}, BASIC_PERMISSION_REQUEST_CODE);
								return;
							}
							startActivity(intent);
						}

						@Override
						public void onLeftBtnClick(Dialog dialog) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			});
		}
}
	//转诊完成会诊
	public void completeConsultation() {
		// Opens EvaluationActivity with cid and rid under request code 0, so the record reloads on
		// return.
		Intent intent = new Intent(ConsultationDetail.this,EvaluationActivity.class);
		intent.putExtra("cid", cid);
		intent.putExtra("rid", rid);
		startActivityForResult(intent, 0);
	}
	
	//完成会诊提示
	public void initFinish() {
		// Confirmation dialog whose "yes" runs completeConsultation and whose "no" only dismisses
		// it.
		CommonDialog dialog = new CommonDialog(this, R.style.dialog);
		dialog.setContent("是否完成本次会诊？");
		dialog.setRightBtnText("是");
		dialog.setLeftBtnText("否");

		dialog.setListener(new CommonDialog.DialogClickListener() {

			@Override
			public void onRightBtnClick(Dialog dialog) {
				completeConsultation();
			}

			@Override
			public void onLeftBtnClick(Dialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result triggers a full reload, whatever the request code, and a cancelled result
		// as well.
		super.onActivityResult(requestCode, resultCode, data);
		getConsultationData();
	}
}
