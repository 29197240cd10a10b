/*
 * Shows one follow-up medical record and lets the doctor share or print it. In onCreate the record
 * is loaded by the "id" extra and the patient comes from the "patientFileBean" extra, and the
 * screen is filled from both. Two bottom sheets are built up front. dialog shares a screenshot of
 * the record plus a generated PDF by email, Bluetooth, WXShare or a messaging app, and dialog2
 * prints either document. createHtml and createPrescriptionHtml build XHTML strings, createPDF
 * renders them with iText's XMLWorker, and queuePdfFileForPrinting hands the PDF to a
 * print-service app, first downloading and installing that app through xUtils if it is missing.
 */
package com.elrivia.ui.homedoctor.westertpatient;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elrivia.adapter.ShowImageAdapter;
import com.elrivia.bean.PatientFileBean;
import com.elrivia.bean.UserBean;
import com.elrivia.comm.DialogHelper;
import com.elrivia.comm.MyFont;
import com.elrivia.comm.URLConfig;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.DragImageActivity;
import com.elrivia.ui.R;
import com.elrivia.ui.SystemUpdate;
import com.elrivia.ui.account.CommonDialogssss;
import com.elrivia.ui.wxapi.MyWXApi;
import com.elrivia.ui.wxapi.WXShare;
import com.elrivia.utils.LayoutToBitmap;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.NoScrollGridView;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.XMLWorkerHelper;

import dao.Xy_medical_record_return_Bean;
import dao.Xy_medical_record_return_Dao;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LookPatientFuzhenXiangqinActivity extends Activity {

	/**
	 * Share sheet built by intoDialog; Click shows it only after saving the record screenshot.
	 */
	private Dialog dialog;
	private LinearLayout addBtn;
	/**
	 * Print sheet built by intoDialog2 and opened from the dayincufang button.
	 */
	private Dialog dialog2;

	private ImageView weixin_img;
	private ImageView zhifubao_img;

	private TextView tvTime;
	private TextView tvComplain;
	private TextView tvPhysicalCheck;
	private TextView tvAuxiliaryCheck;

	private List<String> beanList;
	private ShowImageAdapter adapter;
	private NoScrollGridView gridView;

	private String email_txt;
	private TextView ed_ks;
	private TextView tv_lxr;
	private TextView tv_qq;

	private TextView tv_name;
	private TextView tv_sex;
	private TextView tv_birthday;

	private TextView tv_marry;
	private TextView tv_adress;
	private TextView tv_tel;
	private TextView edit_qm;
	private TextView tv_weixin;
	private LinearLayout disease_layout;
	/**
	 * Base file names for the record screenshot (.jpg) and the generated PDF; save_name is also
	 * used as the email subject and share text. Both are built from the patient name and
	 * diagnosis, so every file path below depends on them.
	 */
	private String save_name;
	private String save_name_cf;
	private TextView tv_zhiye;
	private Click click;
	private LinearLayout binglichufang;
	private LinearLayout dayincufang;
	private LinearLayout healthManagerBtn;
	/**
	 * Record loaded in onCreate and read by every HTML builder and share action; it is assigned
	 * once and never reloaded.
	 */
	private Xy_medical_record_return_Bean bean;
	private TextView et_guahao;
	private TextView et_yaofei;
	private TextView et_zhiliao;
	private TextView et_jiancha;
	private TextView et_qita;
	private TextView et_heji;
	private UserBean user;
	private PatientFileBean patientBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.look_disease_record);
		// The user row is read here but is not referred to again anywhere in this class.
		user = DbOperator.getInstance().selectUserInfo();
		Intent intent = getIntent();
		String idString = intent.getStringExtra("id");
		List<Xy_medical_record_return_Bean> bean1 = Xy_medical_record_return_Dao
				.queryLoveBYID(this,idString);
		// Takes the first match. If no record has the id, the list is empty and get(0) throws, so
		// the activity cannot open.
		bean = bean1.get(0);
		// The patient is passed in serialized form. It must be set before save_name is built and
		// before intoDialog runs, because both read it.
		patientBean = (PatientFileBean) intent.getSerializableExtra("patientFileBean");
		click = new Click();
		save_name = patientBean.getPatient_name()+"-"+bean.getWestern_medicine_diagnosis()+"的电子病历--来自医师宝";
		save_name_cf = patientBean.getPatient_name()+"-"+bean.getWestern_medicine_diagnosis()+"的电子处方--来自医师宝";
		disease_layout = (LinearLayout) findViewById(R.id.disease_layout);
		edit_qm = (TextView) findViewById(R.id.edit_qm);
		edit_qm.setText(bean.getSign());

		weixin_img = (ImageView) findViewById(R.id.weixin_img);
		zhifubao_img = (ImageView) findViewById(R.id.zhifubao_img);
		// Each of these two images is shown only if its file exists at the configured path;
		// otherwise the view is collapsed with GONE so it takes no space.
		String weixin_loc = URLConfig.Weixin_loc_jpg;
		File imgFile = new File(weixin_loc);
		if(imgFile.exists()){
			Glide.with(this).load(imgFile).into(weixin_img);

		}else{
			weixin_img.setVisibility(View.GONE);
		}
		String zhifubao_loc = URLConfig.Zhifubao_loc_jpg;
		File imgFile1 = new File(zhifubao_loc);
		if(imgFile1.exists()){
			Glide.with(this).load(imgFile1).into(zhifubao_img);

		}else{
			zhifubao_img.setVisibility(View.GONE);
		}
		// Order matters here. intoDialog immediately generates the PDF from createHtml, which
		// needs bean, patientBean and save_name_cf, so these calls must stay after those fields
		// are set.
		intoDialog();
		intoDialog2();

		dayincufang = (LinearLayout) findViewById(R.id.dayincufang);
		binglichufang = (LinearLayout) findViewById(R.id.binglichufang);
		dayincufang.setOnClickListener(click);
		binglichufang.setOnClickListener(click);

		healthManagerBtn = (LinearLayout) findViewById(R.id.healthManagerBtn);
		healthManagerBtn.setOnClickListener(click);

		addBtn = (LinearLayout)findViewById(R.id.addBtn);
		addBtn.setVisibility(View.GONE);
		TextView title = (TextView)findViewById(com.calvono.publicframework.R.id.txt_title);
		title.setText("复诊病历详情");
		TextView zhenduan = (TextView) findViewById(R.id.zhenduan);
		TextView chulii = (TextView) findViewById(R.id.chulii);
		TextView zhongyiliao = (TextView) findViewById(R.id.zhongyiliao);
		zhenduan.setText(bean.getWestern_medicine_diagnosis());
		chulii.setText(bean.getWestern_medicine_treatment());
		zhongyiliao.setText(bean.getChinese_therapy());

		LinearLayout linnear_zhusu = (LinearLayout) findViewById(R.id.linnear_zhusu);
		LinearLayout linnear_xbs = (LinearLayout) findViewById(R.id.linnear_xbs);
		LinearLayout linnear_jws = (LinearLayout) findViewById(R.id.linnear_jws);
		TextView t1 = (TextView) findViewById(R.id.t1);
		TextView t2 = (TextView) findViewById(R.id.t2);
		TextView t3 = (TextView) findViewById(R.id.t3);
		// This follow-up view hides the chief-complaint and history sections and their labels; the
		// complaint text is shown through tv_complain instead.
		linnear_zhusu.setVisibility(View.GONE);
		linnear_xbs.setVisibility(View.GONE);
		linnear_jws.setVisibility(View.GONE);
		t1.setVisibility(View.GONE);
		t2.setVisibility(View.GONE);
		t3.setVisibility(View.GONE);

		ImageView leftImg = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
		leftImg.setVisibility(View.VISIBLE);
		leftImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ed_ks = (TextView) findViewById(R.id.ed_ks);
		ed_ks.setText(bean.getDepartment());
		tv_lxr = (TextView) findViewById(R.id.tv_lxr);
		tv_qq = (TextView) findViewById(R.id.tv_qq);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_zhiye = (TextView) findViewById(R.id.tv_zhiye);
		tv_marry= (TextView) findViewById(R.id.tv_marry);
		tv_adress= (TextView) findViewById(R.id.tv_adress);
		tv_tel= (TextView) findViewById(R.id.tv_tel);
		tv_weixin= (TextView) findViewById(R.id.tv_weixin);
		tv_name.setText(patientBean.getPatient_name());
		tv_sex.setText(patientBean.getSex());
		// Age is the current year minus the year taken from the first four characters of birthday,
		// so month and day are ignored. If birthday is empty, the age label keeps its layout text.
		String birthday = patientBean.getBirthday();
		int age = 0 ;
		if(!StringUtil.isEmpty(birthday)) {
			int parseInt = Integer.parseInt(birthday.substring(0, 4));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			Calendar nowCal = Calendar.getInstance(Locale.CHINA);
			String nowTime = sdf.format(nowCal.getTime());
			int parseInt2 = Integer.parseInt(String.valueOf(nowTime).substring(0,4));
			age = parseInt2-parseInt;
			tv_birthday.setText(age+"岁");
		}
		tv_zhiye.setText(patientBean.getZhiye());
		tv_marry.setText(patientBean.getMarriage());
		tv_lxr.setText(patientBean.getContacts());
		tv_adress.setText(patientBean.getAddress());
		tv_tel.setText(patientBean.getMobile());
		tv_weixin.setText(patientBean.getWeixin());
		tv_qq.setText(patientBean.getQq());
		TextView jiuzhen_name = (TextView) findViewById(R.id.jiuzhen_name);
		jiuzhen_name.setText("复诊时间：");

		tvTime = (TextView)this.findViewById(R.id.tv_time);
		tvTime.setText(bean.getUpload_time());

		tvComplain = (TextView)this.findViewById(R.id.tv_complain);
		tvComplain.setText(bean.getMain_suit());

		tvPhysicalCheck = (TextView)this.findViewById(R.id.tv_physical_check);
		tvPhysicalCheck.setText(bean.getPhysical_check());

		tvAuxiliaryCheck = (TextView)this.findViewById(R.id.tv_auxiliary_check);
		tvAuxiliaryCheck.setText(bean.getAssist_check());

		et_guahao  = (TextView) findViewById(R.id.et_guahao);
		et_yaofei  = (TextView) findViewById(R.id.et_yaofei);
		et_zhiliao  = (TextView) findViewById(R.id.et_zhiliao);
		et_jiancha  = (TextView) findViewById(R.id.et_jiancha);
		et_qita  = (TextView) findViewById(R.id.et_qita);
		et_heji  = (TextView) findViewById(R.id.et_heji);
		et_guahao.setText(bean.getRegistration_fee());
		et_yaofei.setText(bean.getMedicine_fee());
		et_zhiliao.setText(bean.getTreatment_fee());
		et_jiancha.setText(bean.getInspection_fee());
		et_qita.setText(bean.getOther_fee());
		// The fees are read back from the views and not from the bean, so a null fee becomes an
		// empty string and is then replaced by "0".
		String registrationFee = et_guahao.getText().toString();
		String medicineFee = et_yaofei.getText().toString();
		String treatmentFee = et_zhiliao.getText().toString();
		String inspectionFee = et_jiancha.getText().toString();
		String otherFee = et_qita.getText().toString();

		if (StringUtil.isEmpty(registrationFee)){
			registrationFee = "0";
		}
		if (StringUtil.isEmpty(medicineFee)){
			medicineFee = "0";
		}
		if (StringUtil.isEmpty(treatmentFee)){
			treatmentFee = "0";
		}
		if (StringUtil.isEmpty(inspectionFee)){
			inspectionFee = "0";
		}
		if (StringUtil.isEmpty(otherFee)){
			otherFee = "0";
		}
		// Sum of the five fees as doubles. For example, registration "10" and medicine "5.5" with
		// the others empty give 15.5, which is shown as "15.5" because Double's toString is used
		// and no rounding is applied.
		et_heji.setText(Double.valueOf(registrationFee)+Double.valueOf(medicineFee)+Double.valueOf(treatmentFee)
				+Double.valueOf(inspectionFee)+Double.valueOf(otherFee)+"");
		gridView = (NoScrollGridView) findViewById(R.id.gridView);
		beanList = new ArrayList<>();
		// The adapter shares beanList, so the picture paths later added by getImageFromDb appear
		// after notifyDataSetChanged.
		adapter = new ShowImageAdapter(LookPatientFuzhenXiangqinActivity.this, beanList);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
									long arg3) {
				// Each grid cell carries its picture path in the bean_tag tag; the path is passed
				// to DragImageActivity under the key held in R.string.uri.
				String bean = (String)v.getTag(R.id.bean_tag);
				Intent intent = new Intent(LookPatientFuzhenXiangqinActivity.this, DragImageActivity.class);
				intent.putExtra(getString(R.string.uri), bean);
				startActivity(intent);
			}
		});
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View v, int arg2,
										   long arg3) {
				// A long press shares one picture through WXShare. When MyWXApi.canUseWX fails,
				// only a toast is shown, and true is still returned so no normal click follows.
				if(!MyWXApi.canUseWX()) {
					ToastUtils.showToast(LookPatientFuzhenXiangqinActivity.this, getString(R.string.wx_unuseful));
					return true;
				}
				final String picPath = (String)v.getTag(R.id.bean_tag);
				DialogHelper.showConfirmCancelDialog(LookPatientFuzhenXiangqinActivity.this, "微信发送病历图片", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						WXShare.sharePic(picPath);
					}
				});
				return true;
			}
		});

		getImageFromDb();
	}

	/**
	 * Loads the record's pictures on a worker thread. pic is a comma-separated list of paths. A
	 * null or empty value adds nothing, while "a.jpg,b.jpg" adds two grid items.
	 */
	private void getImageFromDb(){
		new Thread(){
			public void run(){
				try {
					// One-second delay before reading pic; an interrupt only cuts the wait short.
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				String pic = bean.getPic();
				if(pic!=null&&!"".equals(pic)){
					final String[] split = pic.split(",");
					// beanList is changed only on the UI thread, where the adapter reads it, and
					// the adapter is then notified once for the whole batch.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							for (String name : split) {
								beanList.add(name);
							}
							adapter.notifyDataSetChanged();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Builds the share sheet. The prescription PDF is rendered once here, at creation time, and
	 * finalTmp keeps that file for the email and messaging actions; later changes to the record
	 * are not reflected until the activity is recreated.
	 */
	private void intoDialog() {
		String html = createHtml();
		File file = null;
		try {
			// An IOException leaves file null. saveHtmlToTempFile also returns null when the temp
			// folder cannot be created.
			file = saveHtmlToTempFile(html);
		} catch (IOException e) {
			e.printStackTrace();
		}
		View inflate = getLayoutInflater().inflate(R.layout.bingli_choose_dialog, null);
		dialog = new Dialog(LookPatientFuzhenXiangqinActivity.this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(inflate, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		//让对话框显示于底部
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LinearLayout.LayoutParams.MATCH_PARENT;
		wl.height =  LinearLayout.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		// The bingli_choose_dialog layout's buttons are reused and relabelled: email, Bluetooth,
		// WXShare, messaging app, and a fifth button that only shows a "功能开发中！" toast.
		Button button = (Button) inflate.findViewById(R.id.mTvPaizhao);
		button.setText("邮件发送到客户邮箱");
		Button button2 = (Button) inflate.findViewById(R.id.mTvXuan);
		button2.setText("蓝牙发送到客户手机");
		Button button3 = (Button) inflate.findViewById(R.id.mTvmQuxiao);
		button3.setText("发送到客户微信");
		Button faQQ = (Button) inflate.findViewById(R.id.four);
		faQQ.setText("发送到客户QQ");
		Button faZalbeDex = (Button) inflate.findViewById(R.id.five);
		faZalbeDex.setText("发送到客户健康宝");
		faZalbeDex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtils.showToast(LookPatientFuzhenXiangqinActivity.this,"功能开发中！");
			}
		});

		// A final copy is needed so the anonymous listeners below can capture the PDF file.
		final File finalTmp = file;
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Sends two attachments, the record screenshot saved by Click and the PDF from
					// intoDialog, as a multiple-send intent.
					Intent imageIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
					String filePath = Environment.getExternalStorageDirectory() + "/DoctorAideImg/CameraImg/" + save_name + ".jpg";
					if (filePath == null) {
					} else {
						imageIntent.setType("image/jpeg");
						Uri u =Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/DoctorAideImg/CameraImg/" + save_name + ".jpg"));
						Uri u2 = Uri.fromFile(finalTmp);
						ArrayList<Uri> uris = new ArrayList<>();
						uris.add(u);
						uris.add(u2);
						imageIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,uris);
					}
					String email = patientBean.getEmail();
					// Several recipients may be stored in one field separated by ";"; for example,
					// "a@x;b@y" becomes two EXTRA_EMAIL addresses.
					if(!StringUtil.isEmpty(email)) {
						imageIntent.putExtra(android.content.Intent.EXTRA_EMAIL,email.split(";"));
					}
					// This type replaces the "image/jpeg" type set above, so the intent goes out
					// as "plain/text" with both attachments.
					imageIntent.setType("plain/text");
					imageIntent.putExtra(Intent.EXTRA_SUBJECT,save_name);
					startActivity(imageIntent);
				} catch (Exception e) {
					ToastUtils.showToast(LookPatientFuzhenXiangqinActivity.this,"未安装邮箱");
				}
				// The sheet is dismissed whether or not the send succeeded.
				dialog.dismiss();
			}
		});

		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Bluetooth sends the screenshot and the PDF at /temp/<save_name_cf>.pdf, the same
				// path saveHtmlToTempFile writes, so the file from intoDialog is reused.
				List<String> msg = new ArrayList<>();
				msg.add(Environment.getExternalStorageDirectory() + "/DoctorAideImg/CameraImg/" + save_name + ".jpg");
				msg.add(Environment.getExternalStorageDirectory()+"/temp/" + save_name_cf + ".pdf");
				ArrayList<Uri> uris = new ArrayList<>(msg.size());
				for (String path : msg) {
					Uri u = Uri.fromFile(new File(path));
					uris.add(u);
				}
				Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
				intent.putExtra(Intent.EXTRA_EMAIL, "蓝牙发送");
				intent.putExtra(Intent.EXTRA_SUBJECT, "蓝牙发送");
				intent.putExtra(Intent.EXTRA_TEXT, save_name);
				intent.setType("text/plain");
				//发送图片
				intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Request code 3 is passed with the chooser; the system shows it so the user can
				// pick a target.
				startActivityForResult(Intent.createChooser(intent, "选择蓝牙发送:"), 3);
				dialog.dismiss();
			}
		});

		button3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same availability check as the long press. Without it, neither WXShare call is
				// attempted.
				if (!MyWXApi.canUseWX()) {
					ToastUtils.showToast(LookPatientFuzhenXiangqinActivity.this, getString(R.string.wx_unuseful));
					return;
				}
				CommonDialogssss commonDialogssss = new CommonDialogssss(LookPatientFuzhenXiangqinActivity.this,R.style.dialog);
				commonDialogssss.setContent("微信发送处方病历");
				commonDialogssss.setRightBtnText("发送病历");
				commonDialogssss.setLeftBtnText("发送处方");
				// The left button sends the PDF as a file and the right button sends the
				// screenshot as a picture; each closes the inner dialog, and the outer sheet is
				// closed right after show.
				commonDialogssss.setListener(new CommonDialogssss.DialogClickListener() {
					@Override
					public void onLeftBtnClick(Dialog dialog) {
						String file = Environment.getExternalStorageDirectory() + "/temp/" + save_name_cf + ".pdf";
						WXShare.ShareFileToWeiXin(file, save_name_cf);
						dialog.dismiss();
					}
					@Override
					public void onRightBtnClick(Dialog dialog) {
						String bingliPath = Environment.getExternalStorageDirectory() + "/DoctorAideImg/CameraImg/" + save_name + ".jpg";
						WXShare.sharePic(bingliPath);
						dialog.dismiss();
					}
				});
				commonDialogssss.show();

				dialog.dismiss();
			}
		});

		faQQ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonDialogssss commonDialogssss = new CommonDialogssss(LookPatientFuzhenXiangqinActivity.this,R.style.dialog);
				commonDialogssss.setContent("QQ发送处方病历");
				commonDialogssss.setRightBtnText("发送病历");
				commonDialogssss.setLeftBtnText("发送处方");
				commonDialogssss.setListener(new CommonDialogssss.DialogClickListener() {
					@Override
					public void onLeftBtnClick(Dialog dialog) {
						Intent intent = new Intent(Intent.ACTION_SEND);
						ComponentName cnn = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
						intent.setComponent(cnn);
						intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(finalTmp));
						intent.setType("*/*");
						startActivity(Intent.createChooser(intent, "发送"));
						dialog.dismiss();
					}

					@Override
					public void onRightBtnClick(Dialog dialog) {
						// The screenshot is rebuilt from the same path the email and Bluetooth
						// actions use.
						File mfile = new File(Environment.getExternalStorageDirectory()+"/DoctorAideImg/CameraImg/" + save_name+".jpg");
						Intent intent = new Intent(Intent.ACTION_SEND);
						ComponentName cnn = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
						intent.setComponent(cnn);
						intent.putExtra(Intent.EXTRA_STREAM,  Uri.fromFile(mfile));
						intent.setType("*/*");
						startActivity(Intent.createChooser(intent, "发送"));
						dialog.dismiss();
					}
				});
				commonDialogssss.show();

				dialog.dismiss();

			}
		});

	}

	/**
	 * Builds the print sheet from photo_choose_dialog. Only two buttons stay visible, and both
	 * regenerate their PDF on every click, so printed output reflects the current time in the
	 * header.
	 */
	private void intoDialog2(){
		View inflate = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
		dialog2 = new Dialog(LookPatientFuzhenXiangqinActivity.this, R.style.transparentFrameWindowStyle);
		dialog2.setContentView(inflate, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog2.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		//让对话框显示于底部
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LinearLayout.LayoutParams.MATCH_PARENT;
		wl.height =  LinearLayout.LayoutParams.WRAP_CONTENT;
		dialog2.onWindowAttributesChanged(wl);
		dialog2.setCanceledOnTouchOutside(true);
		Button button = (Button) inflate.findViewById(R.id.mTvPaizhao);
		button.setText("预览打印处方");
		Button button2 = (Button) inflate.findViewById(R.id.mTvXuan);
		button2.setText("预览打印病历");
		Button button3 = (Button) inflate.findViewById(R.id.mTvmQuxiao);
		button3.setVisibility(View.GONE);
		// Prints the createHtml document, rewritten to the fixed /temp path by saveHtmlToTempFile.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String html = createHtml();
					File tmpFile = saveHtmlToTempFile(html);
					queuePdfFileForPrinting(LookPatientFuzhenXiangqinActivity.this, tmpFile);
				} catch (IOException e) {
					e.printStackTrace();
				}
				dialog2.dismiss();
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String prescription = createPrescriptionHtml();
					// Prints the createPrescriptionHtml document into a new uniquely named temp
					// file in the same folder, so repeated prints do not overwrite each other.
					File tmpFile = createPDF(prescription, File.createTempFile("pdf", ".pdf", getTempDir()).getAbsolutePath());
					queuePdfFileForPrinting(LookPatientFuzhenXiangqinActivity.this, tmpFile);
				} catch (IOException e) {
					e.printStackTrace();
				}
				dialog2.dismiss();
			}
		});
		button3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
	}

	/**
	 * Returns the PDF at /temp/<save_name_cf>.pdf rendered from result. It returns null if the
	 * temp folder cannot be created or if createPDF fails. The createTempFile result is replaced
	 * by createPDF's file and is not returned.
	 */
	public File saveHtmlToTempFile(String result) throws IOException {
		File tmpFile = null;
		File mTmpImageDir = getTempDir();
		if (mTmpImageDir != null) {
			tmpFile = File.createTempFile("pdf", ".pdf", mTmpImageDir);
			tmpFile = createPDF(result, Environment.getExternalStorageDirectory()+"/temp/" + save_name_cf + ".pdf");
		}
		return tmpFile;
	}

	/**
	 * Renders an XHTML string into a PDF at path and returns that file, or null if the file cannot
	 * be opened or parsing fails. It is static and reads no activity state.
	 */
	public static File createPDF(String html,String path) {
		File pdfFile = new File(path);
		try {

			// step 1  创建一个Document对象，设置 Size
			Rectangle pagesize = new Rectangle(380f, 600f);
			// Custom page of 380 by 600 points with 1-point margins, so the HTML tables fill
			// almost the whole page.
			Document document = new Document(pagesize);
			document.setMargins(1, 1, 1, 1);
			// step 2 创建PdfWriter
			PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(pdfFile));
			document.open();
			String html1= html;
			// The string is encoded with the platform default charset, and the same
			// Charset.defaultCharset is passed to parseXHtml, so encoding and decoding match.
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(html1.getBytes());

			XMLWorkerHelper instance = XMLWorkerHelper.getInstance();
			// MyFont is supplied as the font provider that the HTML's my_font CSS family refers
			// to.
			instance.parseXHtml(writer,document,byteArrayInputStream,null,Charset.defaultCharset(), MyFont.getInstance());
			document.close();
			return pdfFile;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}


		return null;
	}

	/**
	 * Reports whether a package is installed: getPackageInfo throws NameNotFoundException for an
	 * unknown name, which turns the result to false.
	 */
	public static boolean isAppInstalled(Context c, String uri) {
		PackageManager pm = c.getPackageManager();
		boolean installed = true;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * Hands a PDF to the print-service app, or offers to install that app when it is missing. The
	 * return value is true on both paths.
	 */
	public boolean queuePdfFileForPrinting(final Context context, File tmpFile) {
		if (!isAppInstalled(context,"com.hp.android.printservice")) {
			CommonDialogssss commonDialogssss = new CommonDialogssss(context, R.style.dialog);
			commonDialogssss.setContent("该服务需要安装HP打印服务插件");
			commonDialogssss.setRightBtnText("确定");
			commonDialogssss.setLeftBtnText("取消");
			commonDialogssss.setListener(new CommonDialogssss.DialogClickListener() {
				@Override
				public void onLeftBtnClick(Dialog dialog) {
					dialog.dismiss();
				}

				@Override
				public void onRightBtnClick(Dialog dialog) {
					// A previously downloaded installer is reused if present; otherwise it is
					// downloaded first and installed from onSuccess.
					String fileName = SystemUpdate.DoctorAideImg +"com.hp.android.printservice.apk";
					if(new File(fileName).exists()){
						File file = new File(SystemUpdate.DoctorAideImg+"com.hp.android.printservice.apk");
						SystemUpdate.installAPK(context, Uri.fromFile(file), file);
					}else {
						requestLoad("https://downloads.example/download/apk/com.hp.android.printservice.apk", SystemUpdate.DoctorAideImg + "com.hp.android.printservice.apk");

					}

				}
			});
			commonDialogssss.show();
		} else {
			// The file goes to the print app as ACTION_SEND data with the "application/pdf" type.
			Uri uri = Uri.fromFile(tmpFile);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setPackage("com.hp.android.printservice");
			intent.setDataAndType(uri, "application/pdf");
			// Extra flag read by the receiving print app; this class does not delete the file
			// itself.
			intent.putExtra("deleteAfterPrint", true);
			context.startActivity(intent);
		}
		return true;
	}
	private ProgressDialog progressDialog;

	/**
	 * Downloads a file to path with xUtils and installs it when done. The progress dialog is
	 * created here but shown only from onLoading.
	 */
	private void requestLoad(String url,final  String path) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		RequestParams entity = new RequestParams(url);
		// The response is saved straight to path, which onSuccess then installs from.
		entity.setSaveFilePath(path);
		entity.setCancelFast(true);
		// Three-second connect timeout.
		entity.setConnectTimeout(1000 * 3);
		cancelable = x.http().get(entity, new Callback.ProgressCallback<File>() {
			@Override
			public void onSuccess(File file) {
				// Installation uses path rather than the callback's file, so it relies on the
				// download having been saved to setSaveFilePath.
				Toast.makeText(LookPatientFuzhenXiangqinActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				File file1 = new File(path);
				SystemUpdate.installAPK(LookPatientFuzhenXiangqinActivity.this, Uri.fromFile(file1), file1);

			}

			// Errors, cancellation, waiting, start and finish change no UI.
			@Override
			public void onError(Throwable throwable, boolean b) {
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {

			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onWaiting() {
			}

			@Override
			public void onStarted() {

			}
			@Override
			public void onLoading(long total, long current, boolean idDownloading) {
				// Byte counts are turned into whole megabytes by integer division. For example,
				// total 5,242,880 gives 5 and current 1,048,575 gives 0, so the bar moves in 1 MB
				// steps.
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setMessage("正在下载打印服务插件...");
				int totalMb = Integer.parseInt(String.valueOf(total/1024/1024));
				int currentMb = Integer.parseInt(String.valueOf(current/1024/1024));
				// Max, progress and format are reset on every callback, and show is called each
				// time; show on an already visible dialog keeps it up.
				progressDialog.setMax(totalMb);
				progressDialog.setProgress(currentMb);
				progressDialog.setCancelable(true);
				progressDialog.setProgressNumberFormat("%1d MB/%2d MB");
				progressDialog.show();
			}
		});
	}


	/**
	 * Returns the "temp" folder on external storage, creating it if needed, or null when it is
	 * absent and mkdirs fails.
	 */
	public File getTempDir(){
		File externalPicDir = new File(Environment.getExternalStorageDirectory(), "temp");
		if (!externalPicDir.exists()) {
			if (!externalPicDir.mkdirs()) {
				return null;
			}
		}
		return externalPicDir;
	}

	/**
	 * Holds the handle returned by x.http().get in requestLoad.
	 */
	private Callback.Cancelable cancelable;

	/**
	 * Builds the prescription sheet used both for the shared PDF and for the first print button.
	 * It is an XHTML table with patient details, diagnosis, treatment text and the five fees with
	 * their total.
	 */
	public String createHtml(){
		int age = 0;
		try {
			String birthday = patientBean.getBirthday();
			// Expects birthday as "yyyy-MM". Both getYear values are offset by 1900, so their
			// difference is the age in whole years. A parse failure is swallowed and the age stays
			// 0.
			if (birthday != null) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
				Date parse = format.parse(birthday);
				Date currentDate=new Date();
				int year = currentDate.getYear();
				int year1 = parse.getYear();
				age = year - year1;
			}
		}catch (Exception e){

		}
		// An empty or null fee counts as 0, and the sum is rounded to two decimals. For example,
		// 10 + 5.555 gives "15.56", which is parsed back to the double 15.56 for display.
		DecimalFormat format = new DecimalFormat("######0.00");
		String guahao = bean.getRegistration_fee();
		String jiancha = bean.getInspection_fee();
		String yaofei = bean.getMedicine_fee();
		String qita = bean.getOther_fee();
		String zhiliao = bean.getTreatment_fee();
		Double g = 0D;
		Double jc = 0D;
		Double yf = 0D;
		Double qt = 0D;
		Double zl = 0D;
		if(!StringUtil.isEmpty(guahao)){
			g = Double.valueOf(guahao);
		}
		if(!StringUtil.isEmpty(jiancha)){
			jc = Double.valueOf(jiancha);
		}
		if(!StringUtil.isEmpty(yaofei)){
			yf = Double.valueOf(yaofei);
		}
		if(!StringUtil.isEmpty(qita)){
			qt = Double.valueOf(qita);
		}
		if(!StringUtil.isEmpty(zhiliao)){
			zl = Double.valueOf(zhiliao);
		}
		String heji = format.format(g + jc + yf + qt + zl);
		double heji1 = Double.valueOf(heji);
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//可以方便地修改日期格式
		String time = sdf.format(date);
		// Line breaks in the treatment and therapy texts become <br/> so they survive the HTML
		// rendering.
		String treatment = bean.getWestern_medicine_treatment().replace("\n", "<br/>");
		String chinese_therapy = bean.getChinese_therapy().replace("\n", "<br/>");
		String table = "<html> <head><style>*{ font-family:my_font; font-size:14px;} body{ margin:0; } .tb{ border-spacing: 1px;background: #000;width:100%; margin:auto; } .tb td {background:#fff; padding:10px 0;  } .w1 { \twidth:20%; } .w4 { \twidth:30%; }.w5 { \twidth:50%; }.w9 { \twidth:80%; } </style></head> <body><table class='tb' style='border-spacing:0;background:#fff;margin-top:20px;'><tr><td style='font-size:26px;font-weight:bold;text-align:center;height:40px;'>处方笺</td></tr></table><table class='tb'> <tr> <td class='w1'>编号</td> <td colspan='2' class='w3'>" + patientBean.getNumber() + " </td><td colspan='3' class='w5'>时间："+time+"</td> </tr> <tr> <td class='w1'>姓名</td> <td>" + patientBean.getPatient_name() + " </td><td>性别</td><td>"+patientBean.getSex()+"</td> <td>年龄</td><td>" + age+ "</td> </tr> <tr> <td class='w1'>地址</td> <td colspan='5' class='w9'>" + patientBean.getAddress() + " </td> </tr> <tr><td class='w1'>西医诊断</td> <td colspan='5' class='w9'>" + bean.getWestern_medicine_diagnosis()+ "</td> </tr> </table><table style='border-bottom:1px solid #000;'><tr><td colspan='6' rowspan='6' style='height:380px;' valign='top'><p style='font-size:24px;font-weight:bold;margin:20px 0;'>R</p> <div style='width:500px;'>"+ treatment +"</div><div style='width:500px;'>"+ chinese_therapy +"</div></td> </tr></table> <table style='border-bottom:1px solid #000;width:100%;height:40px;'><tr><td style='padding:10px 0;'align='left' >医师签名：</td><td></td><td style='padding:10px 0;'align='left'align='left'>调配：</td><td></td><td style='padding:10px 0;'align='left'>复核：</td><td></td></tr><tr style='background:#000;'><td colspan='6'></td></tr><tr> <td style='padding:10px 0;'align='left'>挂号/诊疗费：￥</td> <td align='left'>"+bean.getRegistration_fee()+"</td><td style='padding:10px 0;'align='left'>药费：￥</td><td style='padding:10px 0;'align='left'>"+ bean.getMedicine_fee()+"</td> <td style='padding:10px 0;'align='left'>治疗费：￥</td><td style='padding:10px 0;'align='left'>" + bean.getTreatment_fee() + "</td> </tr> <tr style='background:#000;'><td colspan='6'></td></tr><tr><td colspan='6'></td></tr><tr> <td style='padding:10px 0;'align='left'>检查费：￥</td> <td style='padding:10px 0;'align='left'>" + bean.getInspection_fee() + "</td><td style='padding:10px 0;'align='left'>其他：￥</td><td style='padding:10px 0;'align='left'>"+bean.getOther_fee()+"</td> <td style='padding:10px 0;'align='left'>合计：￥</td><td>"+heji1+"</td> </tr><tr style='background:#000;'><td colspan='6'></td></tr> </table></body> </html>";
		table = table+"";
		// Any null field concatenated into the string appears as the text "null", and this removes
		// every occurrence so the PDF shows a blank instead.
		table = table.replace("null", "");
		return table;
	}

	/**
	 * Builds the full electronic medical record as XHTML. It contains patient identity and history
	 * plus every section of this visit, with treatment line breaks converted to <br/>, and it is
	 * printed by the second print button.
	 */
	public String createPrescriptionHtml(){
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//可以方便地修改日期格式
		String time = sdf.format(date);
		String treatment = bean.getWestern_medicine_treatment().replace("\n", "<br/>");
		String chinese_therapy = bean.getChinese_therapy().replace("\n", "<br/>");
		String table = "<html> <head><style>*{ font-family:my_font;font-size:14px; }div{margin:5px 0; line-height:25px;} body{ margin:0; } .tb{ border-spacing: 1px;background: #000;width:100%; margin:auto; } .tb td {background:#fff; padding:10px 0;  } .w1 { \twidth:20%; } .w4 { \twidth:30%; }.w5 { \twidth:50%; }.w9 { \twidth:80%; } </style></head> <body><table class='tb' style='border-spacing:0;background:#fff;'><tr><td style='font-size:26px;font-weight:bold;text-align:center;height:40px;'>电子病历</td></tr></table><table class='tb'> <tr> <td class='w1'>编号</td> <td colspan='2' class='w3'>" + patientBean.getNumber() + " </td><td colspan='3' class='w5'>时间："+time+"</td> </tr> <tr> <td class='w1'>姓名</td> <td>" + patientBean.getPatient_name() + " </td><td>性别</td><td>"+patientBean.getSex()+"</td> <td>出生年月</td><td>" + patientBean.getBirthday()+ "</td> </tr> <tr> <td class='w1'>体质</td> <td>" + patientBean.getConstitution() + " </td><td>血型</td><td>" + patientBean.getBlood_type()+ "</td> <td>婚否</td><td>" + patientBean.getMarriage()+ "</td> </tr> <tr> <td class='w1'>地址</td> <td colspan='5' class='w9'>" + patientBean.getAddress() + " </td> </tr> <tr> <td class='w1'>过敏史</td> <td colspan='5' class='w9'>" + patientBean.getAllergy()+ " </td> </tr> <tr> <td class='w1'>家族史</td> <td colspan='5' class='w9'>" + patientBean.getFamily_history()+ " </td> </tr> <tr> <td class='w1'>个人史</td> <td colspan='5' class='w9'>" + patientBean.getPersonalHistory()+ " </td> </tr> <tr> <td class='w1'>疾病史</td> <td colspan='5' class='w9'>" + patientBean.getDiseaseHistory()+ " </td> </tr> <tr><td colspan='6' style='height:370px;' valign='top'><div style='width:500px;'>就诊时间："+ bean.getUpload_time() +"</div><div style='width:500px;'>主诉："+ bean.getMain_suit() +"</div><div style='width:500px;'>现病史："+ bean.getNow_disease_history()+"</div><div style='width:500px;'>既往史："+ bean.getPast_history()+"</div><div style='width:500px;'>体格检查："+ bean.getPhysical_check()+"</div><div style='width:500px;'>辅助检查："+ bean.getAssist_check()+"</div><div style='width:500px;'>西医诊断："+ bean.getWestern_medicine_diagnosis()+"</div><div style='width:500px;'>西医治疗：<br/>"+ treatment +"</div><div style='width:500px;'>其他疗法：<br/>"+ chinese_therapy +"</div></td> </tr><tr><td colspan='4'></td><td colspan='2'>医师签名：</td></tr> </table> </body> </html>";
		table = table+"";
		// Same null blanking as in createHtml.
		table = table.replace("null", "");
		return table;
	}

	/**
	 * Shared listener for the three action buttons, which are told apart by comparing the clicked
	 * view with each field.
	 */
	private class Click implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if(v==dayincufang){
				dialog2.show();

			}else if(v==binglichufang){
				// Renders the record layout to a bitmap and saves it under save_name before the
				// share sheet opens; the share actions look the image up by that same name.
				Bitmap bitmap = LayoutToBitmap.getBitmap(disease_layout);
				LayoutToBitmap.saveCroppedImage(bitmap, save_name+"");
				dialog.show();

			}else if(v==healthManagerBtn){
				// Opens HealthManagerActivity for this record, passing the record id as a string,
				// the patient, and type "2".
				Intent intent = new Intent(LookPatientFuzhenXiangqinActivity.this, HealthManagerActivity.class);
				intent.putExtra("id",bean.getId()+"");
				intent.putExtra("patientBean", patientBean);
				intent.putExtra("type","2");
				startActivity(intent);
			}
		}
	}
}
