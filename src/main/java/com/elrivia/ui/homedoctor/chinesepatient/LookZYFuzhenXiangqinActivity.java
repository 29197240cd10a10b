/*
 * Shows one follow-up visit record and lets the user share it or print it. The record is the first
 * row that Zy_medical_record_return_Dao returns for the "fz_id" extra, and the patient comes from
 * the serialized "patientFileBean" extra. onCreate loads both beans and builds the two base file
 * names. initiView then fills the views, computes the fee total, and builds two bottom dialogs.
 * The share dialog renders the createHtml PDF once at setup, and the print dialog renders a fresh
 * PDF on each tap. PDFs come from HTML strings that createPDF passes through iText XMLWorker, and
 * printing goes through queuePdfFileForPrinting, which may download and install the print-service
 * APK with xUtils.
 */
package com.elrivia.ui.homedoctor.chinesepatient;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elrivia.adapter.ShowImageAdapter;
import com.elrivia.bean.PatientFileBean;
import com.elrivia.comm.MyFont;
import com.elrivia.comm.URLConfig;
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

import dao.Zy_medical_record_return_Bean;
import dao.Zy_medical_record_return_Dao;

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
import org.xutils.common.Callback.Cancelable;
import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LookZYFuzhenXiangqinActivity extends AppCompatActivity implements OnClickListener {
	/**
	 * The activity itself, assigned in onCreate before initiView runs; Glide, the dialogs, the
	 * toasts and the download code all use it.
	 */
	private Context context;
	/**
	 * Share sheet built by intoDialog and shown from the binglichufang button; several share
	 * handlers dismiss it after opening a follow-up dialog.
	 */
	private Dialog dialog;
	/**
	 * Print sheet built by intoDialog2 and shown from the dayincufang button; inside the share
	 * handlers a local variable of the same name hides this field.
	 */
	private Dialog dialog2;

	/**
	 * Read from the "patientFileBean" extra with no null check, so the activity requires that
	 * extra; its getters feed the views, both HTML builders and the file names.
	 */
	private PatientFileBean patientBean;
	/**
	 * First record returned for the "fz_id" extra; every view, fee and HTML field reads from it.
	 */
	private Zy_medical_record_return_Bean bean;
	private TextView tv_time; // 就诊时间
	private TextView edit_qm;
	private TextView tv_name; // 患者名字
	private TextView tv_sex; //性别
	private TextView tv_present; // 中医四诊情况
	private TextView tv_zhiye; // 职业
	private TextView tv_auxiliary_check;
	private TextView tv_marry; // 婚否
	private TextView tv_initial_diagnosis;
	private TextView tv_lxr; // 联系人
	private TextView tv_prescription;
	private TextView tv_birthday;
	private TextView tv_adress; // 住址
	private TextView tv_tel; // 紧急联系电话
	private TextView tv_weixin; // 微信
	private TextView tv_qq; // QQ
	private TextView et_zhufang; // 主方
	private TextView et_zhifa; // 治法
	private TextView et_yongyao; // 用药
	private TextView et_jiajian; // 加减
	private TextView et_zcy; // 中成药
	private TextView et_qita; // 其他疗法
	private TextView et_xy_zhiliao; // 西医治疗
	private TextView ed_ks; // 科室
	private TextView tv_physical_check;
	private TextView tv_complain; // 主诉
	private TextView et_zy_zd; // 中医诊断
	private TextView et_xy_zd; // 西医诊断
	private LinearLayout disease_layout;

	private TextView et_zy_lunzhi; // 中医论治
	private TextView et_guahao;	//挂号/诊疗费
	private TextView et_yaofei;	//药费
	private TextView et_zhiliao;	//治疗费
	private TextView et_jiancha;	//检查费费
	private TextView et_qita_money;	//其他费用
	private TextView et_heji;	//合计
	/**
	 * Grid of attachment thumbnails; the grid, adapter and beanList share one list that
	 * getImageFromDb fills later.
	 */
	private NoScrollGridView gridView;
	private ShowImageAdapter adapter;
	private List<String> beanList;
	/**
	 * Raw birthday string; initiView parses only its first four characters as the birth year.
	 */
	private String birthday;
	/**
	 * Handle returned by the xUtils get in requestLoad; it is only assigned in this class.
	 */
	private Cancelable cancelable;
	/**
	 * Recreated on each requestLoad call; it stays non-cancelable until the first onLoading
	 * callback makes it cancelable.
	 */
	private ProgressDialog progressDialog;
	private ImageView weixin_img;
	private ImageView zhifubao_img;
	/**
	 * Base name used for the snapshot saved from disease_layout, for the .jpg path the share
	 * handlers attach, and for the email subject.
	 */
	private String save_name;
	/**
	 * Base name of the PDF written under the external-storage "temp" folder; the share, Bluetooth,
	 * WX and print paths all reuse this fixed name.
	 */
	private String save_name_cf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_zy_fuzhen_xq);
		((TextView) findViewById(com.calvono.publicframework.R.id.txt_title)).setText("中医复诊病历详情");
		ImageView back = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		context = this;
		
		Intent intent = this.getIntent();
		// The DAO result is not checked, so an empty list makes get(0) throw
		// IndexOutOfBoundsException and the id must match a stored record.
		List<Zy_medical_record_return_Bean> list = Zy_medical_record_return_Dao.queryLoveBYID(this, intent.getStringExtra("fz_id"));
		bean = list.get(0);
		patientBean = (PatientFileBean) intent.getSerializableExtra("patientFileBean");
		// Names are built by plain concatenation, so patient "A" with diagnosis "B" yields "A-B"
		// plus the suffix, and a null diagnosis becomes the text "null" inside the file name.
		save_name = patientBean.getPatient_name() + "-" + bean.getChinese_medicine_diagnosis() + "的电子病历--来自医师宝";
		save_name_cf = patientBean.getPatient_name() + "-" + bean.getChinese_medicine_diagnosis() + "的处方--来自医师宝";
		// Must run after bean, patientBean and both names are set, because initiView builds the
		// share dialog, and that dialog renders a PDF from these fields at once.
		initiView();
	}

	/**
	 * Binds views and fills them from bean and patientBean. It also computes the fee total, builds
	 * both dialogs and starts loading the attachment thumbnails.
	 */
	private void initiView() {
		weixin_img = (ImageView) findViewById(R.id.weixin_img);
		zhifubao_img = (ImageView) findViewById(R.id.zhifubao_img);
		// Each image at a URLConfig path is loaded with Glide only if the file already exists;
		// otherwise its ImageView is hidden so no empty box remains.
		File Weixin = new File(URLConfig.Weixin_loc_jpg);
		if (Weixin.exists()) {
			Glide.with(context)
					.load(Weixin)
					.into(weixin_img);
		} else {
			weixin_img.setVisibility(View.GONE);
		}
		File Zhifubao = new File(URLConfig.Zhifubao_loc_jpg);
		if (Zhifubao.exists()) {
			Glide.with(context)
					.load(Zhifubao)
					.into(zhifubao_img);
		} else {
			zhifubao_img.setVisibility(View.GONE);
		}

		disease_layout=(LinearLayout)findViewById(R.id.disease_layout);
		et_guahao = (TextView)findViewById(R.id.et_guahao);
		et_yaofei = (TextView)findViewById(R.id.et_yaofei);
		et_zhiliao = (TextView)findViewById(R.id.et_zhiliao);
		et_jiancha = (TextView)findViewById(R.id.et_jiancha);
		et_qita_money = (TextView)findViewById(R.id.et_qita_money);
		et_heji = (TextView)findViewById(R.id.et_heji);
		// intoDialog generates the share PDF here, during setup, so the file reflects the data and
		// timestamp at creation time and exists before any share button is pressed.
		intoDialog();
		intoDialog2();
		gridView = (NoScrollGridView)findViewById( R.id.gridview);
		beanList = new ArrayList<>();
		// The adapter keeps the same beanList instance, so items appended later appear after
		// notifyDataSetChanged without replacing the adapter.
		adapter = new ShowImageAdapter(context, beanList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// The image path comes from the tag stored under R.id.bean_tag on the tapped cell;
				// a cell without that tag passes null to DragImageActivity.
				final String pic_path = (String) view.getTag(R.id.bean_tag);
				Intent intent = new Intent(context,DragImageActivity.class);
				intent.putExtra(getString(R.string.uri), pic_path);
				startActivity(intent);
			}
		});

		// Started only after the adapter is attached, because the background thread appends to
		// beanList and notifies this adapter.
		getImageFromDb();

		// Clicks on these four containers all go to the activity's onClick switch; only ids with a
		// case there do anything.
		LinearLayout healthManagerBtn=(LinearLayout)findViewById(R.id.healthManagerBtn);
		healthManagerBtn.setOnClickListener(this);
		LinearLayout App_back=(LinearLayout)findViewById(R.id.App_back);
		App_back.setOnClickListener(this);
		LinearLayout dayincufang = (LinearLayout)findViewById(R.id.dayincufang);
		dayincufang.setOnClickListener(this);
		LinearLayout binglichufang = (LinearLayout)findViewById(R.id.binglichufang);
		binglichufang.setOnClickListener(this);
		// 赋值
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_qq = (TextView) findViewById(R.id.tv_qq);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_complain = (TextView) findViewById(R.id.tv_complain);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_present = (TextView) findViewById(R.id.tv_present);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_physical_check = (TextView) findViewById(R.id.tv_physical_check);
		tv_zhiye = (TextView) findViewById(R.id.tv_zhiye);
		tv_auxiliary_check = (TextView) findViewById(R.id.tv_auxiliary_check);
		tv_marry = (TextView) findViewById(R.id.tv_marry);
		tv_initial_diagnosis = (TextView) findViewById(R.id.tv_initial_diagnosis);
		tv_lxr = (TextView) findViewById(R.id.tv_lxr);
		tv_prescription = (TextView) findViewById(R.id.tv_prescription);
		tv_adress = (TextView) findViewById(R.id.tv_adress);
		et_zy_zd = (TextView) findViewById(R.id.et_zy_zd);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		et_xy_zd = (TextView) findViewById(R.id.et_xy_zd);
		tv_weixin = (TextView) findViewById(R.id.tv_weixin);
		et_zhifa = (TextView) findViewById(R.id.et_zhifa);
		et_zhufang = (TextView) findViewById(R.id.et_zhufang);
		et_yongyao = (TextView) findViewById(R.id.et_yongyao);
		et_jiajian = (TextView) findViewById(R.id.et_jiajian);
		et_zcy = (TextView) findViewById(R.id.et_zcy);
		et_qita = (TextView) findViewById(R.id.et_qita);
		et_xy_zhiliao = (TextView) findViewById(R.id.et_xy_zhiliao);
		ed_ks = (TextView) findViewById(R.id.ed_ks);
		edit_qm = (TextView) findViewById(R.id.edit_qm);

		edit_qm.setText(bean.getSign());
		tv_time.setText(bean.getUpload_time());
		tv_auxiliary_check.setText(bean.getSymptom());
		tv_name.setText(patientBean.getPatient_name());
		tv_sex.setText(patientBean.getSex());
		//生日
		birthday = patientBean.getBirthday();
		// Only the year parts are compared, so months and days are ignored. A birthday whose first
		// four characters are not digits throws NumberFormatException from parseInt.
		if (!StringUtil.isEmpty(birthday)) {
			String yy = birthday.substring(0,4);
			int year = Integer.parseInt(yy);
			// Today is formatted as yyyyMMdd only so its first four characters give the current
			// year; subtracting the birth year gives the age shown with the 岁 suffix.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			Calendar rightNow = Calendar.getInstance(Locale.CHINA);
			// 获取当前日期
			Date date = rightNow.getTime();

			String xtime = sdf.format(date);
			String newYy = String.valueOf(xtime).substring(0,4);
			int year_birth = Integer.parseInt(newYy);
			int age = year_birth - year;
			tv_birthday.setText(age + "岁");
		}
		tv_zhiye.setText(patientBean.getZhiye());
		tv_marry.setText(patientBean.getMarriage());
		tv_lxr.setText(patientBean.getContacts());
		tv_adress.setText(patientBean.getAddress());
		tv_tel.setText(patientBean.getMobile());
		tv_weixin.setText(patientBean.getWeixin());
		tv_qq.setText(patientBean.getQq());
		tv_initial_diagnosis.setText(bean.getPhysical_check());
		tv_prescription.setText(bean.getAssist_check());
		et_zy_zd.setText(bean.getChinese_medicine_diagnosis());
		et_xy_zd.setText(bean.getWestern_medicine_diagnosis());
		et_zhufang.setText(bean.getMain_party());
		et_zhifa.setText(bean.getTreatment_method());
		et_yongyao.setText(bean.getPharmacy());
		et_qita.setText(bean.getChinese_therapy());
		et_zcy.setText(bean.getMedicine());
		et_xy_zhiliao.setText(bean.getWestern_medicine_treatment());
		ed_ks.setText(bean.getDepartment());
		et_guahao.setText(bean.getRegistration_fee());	//挂号/诊疗费
		et_yaofei.setText(bean.getMedicine_fee());	//药费
		et_zhiliao.setText(bean.getTreatment_fee());	//治疗费
		et_jiancha.setText(bean.getInspection_fee());	//检查费费
		et_qita_money.setText(bean.getOther_fee());	//其他费用
		//计算合计
		String guahao = et_guahao.getText().toString();
		String yaofei = et_yaofei.getText().toString();
		String zhiliao = et_zhiliao.getText().toString();
		String jiancha = et_jiancha.getText().toString();
		String qita = et_qita_money.getText().toString();
		// Each empty fee falls back to "0" before parsing. For example, texts "10", "", "25.5", ""
		// and "" give 35.5, while any non-numeric fee text throws NumberFormatException.
		if (StringUtil.isEmpty(guahao)) {
			guahao = "0";
		}
		if (StringUtil.isEmpty(yaofei)) {
			yaofei = "0";
		}
		if (StringUtil.isEmpty(zhiliao)) {
			zhiliao = "0";
		}
		if (StringUtil.isEmpty(jiancha)) {
			jiancha = "0";
		}
		if (StringUtil.isEmpty(qita)) {
			qita = "0";
		}
		// The sum is a Double, so concatenating it with "" prints Double.toString, and a whole
		// total such as 30 displays as "30.0".
		Double heji = Double.valueOf(guahao)+Double.valueOf(yaofei)+Double.valueOf(zhiliao)+Double.valueOf(jiancha)+Double.valueOf(qita);
		et_heji.setText(heji+"");

	}

	@Override
	public void onClick(View v) {
		// Dispatches the three handled container ids; any other id that reaches here falls through
		// the switch and does nothing.
		switch (v.getId()) {
			case R.id.healthManagerBtn:
				Intent i = new Intent(context, JkZhidaoZYActivity.class);
				i.putExtra("patientBean", patientBean);
				// The record id goes over as a String, along with the three health texts already
				// stored on the record, so the next screen gets them without reloading.
				i.putExtra("id", String.valueOf(bean.getId()));
				i.putExtra("health_analysis", bean.getHealth_analysis());
				i.putExtra("health_guid", bean.getHealth_guid());
				i.putExtra("health_tip", bean.getHealth_tip());
				startActivity(i);
				break;
			case R.id.binglichufang:
				// The snapshot of disease_layout is retaken on every tap, before the sheet opens,
				// so the saved image shows the layout as currently drawn.
				LayoutToBitmap.saveCroppedImage(LayoutToBitmap.getBitmap(disease_layout), save_name);
				dialog.show();
				break;
			case R.id.dayincufang:
				dialog2.show();
				break;
		}

	}

	/**
	 * Builds the share sheet. Its PDF comes from createHtml via saveHtmlToTempFile, produced once
	 * here; tmp is null when generation failed, and some handlers check for that.
	 */
	private void intoDialog() {

		String content = createHtml();
		File pdf = null;
		try {
			pdf = saveHtmlToTempFile(content);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A final copy is needed so the anonymous listeners below can capture the PDF reference.
		final File tmp = pdf;
		final View layout = getLayoutInflater().inflate(R.layout.bingli_choose_dialog, null);
		dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
		dialog.setContentView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		// The window attributes are edited in place and applied with onWindowAttributesChanged;
		// full width and a y offset of the display height push the sheet toward the bottom of the
		// screen.
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;

		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog

		// These buttons reuse the ids of a generic dialog layout, so each one's label is replaced
		// here, and the ids do not describe the actions.
		Button Send_to_email = (Button) layout.findViewById(R.id.mTvPaizhao);
		Send_to_email.setText("邮件发送到客户邮箱");
		Button Send_to_Bluetooth = (Button) layout.findViewById(R.id.mTvXuan);
		Send_to_Bluetooth.setText("蓝牙发送到客户手机");
		Button Send_to_Weixin = (Button) layout.findViewById(R.id.mTvmQuxiao);
		Send_to_Weixin.setText("发送到客户微信");
		Button Send_to_qq = (Button) layout.findViewById(R.id.four);
		Send_to_qq.setText("发送到客户QQ");
		Button Send_to_Health = (Button) layout.findViewById(R.id.five);
		Send_to_Health.setText("发送到客户健康宝");
		// This button only shows an in-development toast.
		Send_to_Health.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtils.showToast(context,"功能开发中！");
			}
		});

		/**
		 * 邮件发送到客户邮箱
		 */
		Send_to_email.setOnClickListener(new OnClickListener() {

			// Sends the snapshot .jpg and the share PDF as a two-item EXTRA_STREAM list. It
			// returns early with a toast if the PDF could not be generated.
			public void onClick(View v) {
				if (tmp == null) {
					ToastUtils.showToast(context, "PDF生成失败");
					return;
				}
				// Building the snapshot path does not check whether that file exists, so the
				// attachment URI can point to a file that was never written.
				final Intent intentemail = new Intent(Intent.ACTION_SEND_MULTIPLE);

				String imgPath_1 = Environment.getExternalStorageDirectory() + "/DoctorAideImg/CameraImg/" + save_name + ".jpg";
				if (imgPath_1 != null) {
					intentemail.setType("image/jpeg");

					Uri uri_1 = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/DoctorAideImg/CameraImg/" + save_name + ".jpg"));
					Uri uri_2 = Uri.fromFile(tmp);

					ArrayList<Uri> imageUris = new ArrayList<>();
					imageUris.add(uri_1);
					imageUris.add(uri_2);
					intentemail.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
				}
				// The patient's email field may hold several recipients separated by ';'. For
				// example, two addresses joined by ';' split into a two-element EXTRA_EMAIL array.
				String email = patientBean.getEmail();
				if(!StringUtil.isEmpty(email))
					intentemail.putExtra(Intent.EXTRA_EMAIL, email.split(";"));
				// This later setType call replaces the earlier image/jpeg type, so the intent
				// leaves typed plain/text with the attachments still in EXTRA_STREAM.
				intentemail.setType("plain/text");
				intentemail.putExtra(Intent.EXTRA_SUBJECT, save_name);
				context.startActivity(intentemail);
				dialog.dismiss();
			}
		});

		/**
		 * 蓝牙发送到客户手机
		 */
		Send_to_Bluetooth.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Both paths are rebuilt from the save names rather than taken from tmp, so this
				// handler has no null check and shares whatever files exist at those paths.
				List<String> filePaths = new ArrayList<>();
				filePaths.add(Environment.getExternalStorageDirectory() + "/DoctorAideImg/CameraImg/"
						+ save_name + ".jpg");
				filePaths.add(Environment.getExternalStorageDirectory() + "/temp/" + save_name_cf + ".pdf");

				// 生成Uri集合
				ArrayList<Uri> uris = new ArrayList<>(filePaths.size());
				for (String filePath : filePaths) {
					uris.add(Uri.fromFile(new File(filePath)));
				}

				// 图片分享Intent
				Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
				intent.putExtra(Intent.EXTRA_EMAIL, "蓝牙发送");
				intent.putExtra(Intent.EXTRA_SUBJECT, "蓝牙发送");
				intent.putExtra(Intent.EXTRA_TEXT, save_name);
				intent.setType("text/plain");
				// 填充集合
				intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
				// The chooser is started with request code 3, and the dialog is dismissed right
				// after.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// 调用系统的分享（选择分享应用）
				startActivityForResult(Intent.createChooser(intent, "选择蓝牙发送:"), 3);
				dialog.dismiss();
			}
		});
		/**
		 * 发送到客户微信
		 */
		Send_to_Weixin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only offered when MyWXApi.canUseWX allows it. A second dialog then chooses
				// between the PDF (left button) and the snapshot image (right button).
				if (MyWXApi.canUseWX()) {
					CommonDialogssss dialog2 = new CommonDialogssss(context,R.style.dialog);
					dialog2.setContent("微信发送处方病历");
					dialog2.setRightBtnText("发送病历");
					dialog2.setLeftBtnText("发送处方");
					// Inside these callbacks the name dialog is the callback's parameter, so
					// dismiss closes the choice dialog; the share sheet is closed separately right
					// after dialog2.show.
					dialog2.setListener(new CommonDialogssss.DialogClickListener() {
						@Override
						public void onLeftBtnClick(Dialog dialog) {
							WXShare.ShareFileToWeiXin(Environment.getExternalStorageDirectory()+"/temp/"+save_name_cf+".pdf",save_name_cf);
							dialog.dismiss();
						}

						@Override
						public void onRightBtnClick(Dialog dialog) {
							WXShare.sharePic(Environment.getExternalStorageDirectory() + "/DoctorAideImg/CameraImg/"
									+ save_name + ".jpg");
							dialog.dismiss();
						}
					});
					dialog2.show();
					dialog.dismiss();
				} else {
					ToastUtils.showToast(context, getString(R.string.wx_unuseful));
				}
			}
		});
		/**
		 * 发送到客户QQ
		 */
		Send_to_qq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same two-choice flow as the WX button, but each choice sends an ACTION_SEND to a
				// fixed JumpActivity component of another app and wraps it in a chooser.
				CommonDialogssss dialog2 = new CommonDialogssss(context, R.style.dialog);
				dialog2.setContent("QQ发送处方病历");
				dialog2.setRightBtnText("发送病历");
				dialog2.setLeftBtnText("发送处方");
				dialog2.setListener(new CommonDialogssss.DialogClickListener() {
					@Override
					public void onLeftBtnClick(Dialog dialog) {
						if (tmp == null) {
							ToastUtils.showToast(context, "PDF生成失败");
							return;
						}
						// Only the PDF branch checks tmp for null; the image branch builds its
						// file URI from save_name without checking that the file exists.
						final Intent intent = new Intent(Intent.ACTION_SEND);
						ComponentName comp = new ComponentName("com.tencent.mobileqq",
								"com.tencent.mobileqq.activity.JumpActivity");
						intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(tmp));
						intent.setComponent(comp);
						intent.setType("*/*");
						startActivity(Intent.createChooser(intent, "发送"));
						dialog.dismiss();
					}

					@Override
					public void onRightBtnClick(Dialog dialog) {
						final Intent intent = new Intent(Intent.ACTION_SEND);
						ComponentName comp = new ComponentName("com.tencent.mobileqq",
								"com.tencent.mobileqq.activity.JumpActivity");
						intent.putExtra(Intent.EXTRA_STREAM,
								Uri.fromFile(new File(Environment.getExternalStorageDirectory()
										+ "/DoctorAideImg/CameraImg/" + save_name + ".jpg")));
						intent.setComponent(comp);
						intent.setType("*/*");
						startActivity(Intent.createChooser(intent, "发送"));
						dialog.dismiss();
					}
				});
				dialog2.show();
				dialog.dismiss();
			}
		});
	}

	/**
	 * Builds the print sheet. Unlike the share sheet, it renders a new PDF on every tap, so each
	 * printout carries a fresh generation timestamp.
	 */
	private void intoDialog2() {
		final View layout = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
		dialog2 = new Dialog(context, R.style.transparentFrameWindowStyle);
		dialog2.setContentView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = dialog2.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		dialog2.onWindowAttributesChanged(wl);
		dialog2.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog

		Button yulan = (Button) layout.findViewById(R.id.mTvPaizhao);
		yulan.setText("预览打印处方");
		Button yulanbingli = (Button) layout.findViewById(R.id.mTvXuan);
		yulanbingli.setText("预览打印病历");
		Button quxiao = (Button) layout.findViewById(R.id.mTvmQuxiao);
		// The third button is hidden, although it still gets a dismiss listener below.
		quxiao.setVisibility(View.GONE);

		yulan.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					// Writes createHtml output to the same fixed temp/save_name_cf.pdf path the
					// share sheet uses, overwriting that file; a null result is reported by
					// queuePdfFileForPrinting.
					String content = createHtml();
					File printTmp = saveHtmlToTempFile(content);
					queuePdfFileForPrinting(context, printTmp);
				} catch (IOException e) {
					e.printStackTrace();
				}
				dialog2.dismiss();
			}
		});

		yulanbingli.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					String content = createPrescriptionHtml();
					// Renders createPrescriptionHtml into a new uniquely named pdf*.pdf file. If
					// getTempDir returns null, File.createTempFile falls back to the system
					// temporary directory.
					File printTmp = createPDF(content, File.createTempFile("pdf", ".pdf", getTempDir()).getAbsolutePath());
					queuePdfFileForPrinting(context, printTmp);
				} catch (IOException e) {
					e.printStackTrace();
				}
				dialog2.dismiss();
			}
		});

		quxiao.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});

	}
	/**
	 * 生成处方
	 */
	public String createHtml() {
		//获取年龄
		int age = 0;
		// The birthday is parsed with pattern yyyy-MM, and any parse error leaves age at 0. Only
		// Date.getYear values are subtracted, so the result is the difference in calendar years.
		try {
			if (patientBean.getBirthday() != null ){
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
				Date date;
				date = sdf.parse(patientBean.getBirthday());
				age = (new Date()).getYear() - date.getYear();
			}
		} catch (Exception e) {

		}
		// Rounds the total to two decimals before it is turned back into a Double; for example, 10
		// + 25.456 formats as "35.46" and becomes 35.46.
		DecimalFormat df = new DecimalFormat("######0.00");

		String guahaoStr = bean.getRegistration_fee();
		String jianchaStr = bean.getInspection_fee();
		String yaofeiStr = bean.getMedicine_fee();
		String qitaStr = bean.getOther_fee();
		String zhiliaoStr = bean.getTreatment_fee();
		// Each fee defaults to 0.00 when its string is empty, but a non-empty non-numeric fee
		// throws NumberFormatException out of createHtml.
		Double guahao =0.00;
		Double jiancha =0.00;
		Double yaofei =0.00;
		Double qita =0.00;
		Double zhiliao =0.00;
		if (!StringUtil.isEmpty(guahaoStr)) {
			guahao = Double.valueOf(guahaoStr);
		}
		if (!StringUtil.isEmpty(jianchaStr)) {
			jiancha = Double.valueOf(jianchaStr);
		}
		if (!StringUtil.isEmpty(yaofeiStr)) {
			yaofei = Double.valueOf(yaofeiStr);
		}
		if (!StringUtil.isEmpty(qitaStr)) {
			qita = Double.valueOf(qitaStr);
		}
		if (!StringUtil.isEmpty(zhiliaoStr)) {
			zhiliao = Double.valueOf(zhiliaoStr);
		}
		// Because heji is a Double that is concatenated into the HTML, a whole total like 30
		// appears as "30.0", while the individual fee cells print the raw stored strings.
		Double heji = Double.valueOf(df.format(guahao+jiancha+yaofei+qita+zhiliao));
		// The header timestamp is the moment the HTML is generated, not the visit time stored on
		// the record.
		Date time = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String timesss = format.format(time);

		// Inline CSS sets the family my_font, which the font provider that createPDF passes to
		// XMLWorker has to resolve; tables carry the header, diagnosis, prescription body,
		// signature lines and fee rows.
		String content = "<html> <head>"
				+ "<style>*{ font-family:my_font; font-size:14px;} body{ margin:0; } .tb{ border-spacing: 1px;background: #000;width:100%; margin:auto; } .tb td {background:#fff; padding:10px 0;  } .w1 { \twidth:20%; } .w4 { \twidth:30%; }.w5 { \twidth:50%; }.w9 { \twidth:80%; } </style></head>"
				+ " <body>" + "<table class='tb' style='border-spacing:0;background:#fff;margin-top:20px;'><tr><td style='font-size:26px;font-weight:bold;text-align:center;height:40px;'>处方笺</td></tr></table>"
				+ "<table class='tb'> <tr> <td class='w1'>编号</td> <td colspan='2' class='w3'>"
				+ patientBean.getNumber()
				+ " </td><td colspan='3' class='w5'>时间："+timesss+"</td> </tr> <tr> <td class='w1'>姓名</td> <td>"
				+ patientBean.getPatient_name() + " </td><td>性别</td><td>"
				+ patientBean.getSex()
				+ "</td> <td>年龄</td><td>"
				+ age
				+ "</td> </tr> <tr> <td class='w1'>地址</td> <td colspan='5' class='w9'>" + patientBean.getAddress()
				+ " </td> </tr> <tr> <td class='w1'>中医诊断</td> <td colspan='2' class='w3'>"
				+ bean.getChinese_medicine_diagnosis()
				+ " </td><td class='w1'>西医诊断</td> <td colspan='2' class='w3'>"
				+ bean.getWestern_medicine_diagnosis()
				+ "</td> </tr> <tr> <td class='w1'>中医治疗原则</td> <td colspan='2' class='w3'>"
				+ bean.getTreatment_method()
				+ " </td><td class='w1'>方剂</td> <td colspan='2' class='w3'>"
				+ bean.getMain_party()
				+ "</td> </tr> "
				+ "</table>" +

				"<table style='border-bottom:1px solid #000;'><tr><td colspan='6' rowspan='6' style='height:400px;' valign='top'><p style='font-size:24px;font-weight:bold;margin:20px 0;'>R</p> "
				+ "<div style='width:500px;'>中医用药，用量与用法："+ bean.getPharmacy() + "</div>"
				+ "<div style='width:500px;'></div>"
				+ "<div style='width:500px;'>"+ bean.getMedicine() + "</div>"
				+ "<div style='width:500px;'></div>"
				+ "<div style='width:500px;'>西医治疗："+ bean.getWestern_medicine_treatment() + "</div>"
				+ "</td> </tr></table>"+

				" <table style='border-bottom:1px solid #000;width:100%;height:40px;'>"
				+ "<tr><td style='padding:10px 0;'align='left' >医师签名：</td><td></td>"
				+ "<td style='padding:10px 0;'align='left'align='left'>调配：</td><td></td>"
				+ "<td style='padding:10px 0;'align='left'>复核：</td><td></td></tr>"
				+ "<tr style='background:#000;'><td colspan='6'></td></tr>"
				+ "<tr> <td style='padding:10px 0;'align='left'>挂号/诊疗费：￥</td> <td align='left'>"+ bean.getRegistration_fee() + "</td>"
				+ "<td style='padding:10px 0;'align='left'>药费：￥</td><td style='padding:10px 0;'align='left'>"+ bean.getMedicine_fee() +"</td> "
				+ "<td style='padding:10px 0;'align='left'>治疗费：￥</td><td style='padding:10px 0;'align='left'>"+ bean.getTreatment_fee() +"</td> </tr> "
				+ "<tr style='background:#000;'><td colspan='6'></td></tr>"
				+ "<tr><td colspan='6'></td></tr>"
				+ "<tr> <td style='padding:10px 0;'align='left'>检查费：￥</td> <td style='padding:10px 0;'align='left'>"+ bean.getInspection_fee() +"</td>"
				+ "<td style='padding:10px 0;'align='left'>其他：￥</td><td style='padding:10px 0;'align='left'>"+ bean.getOther_fee() +"</td> "
				+ "<td style='padding:10px 0;'align='left'>合计：￥</td><td>"+ heji +"</td> </tr>"
				+ "<tr style='background:#000;'><td colspan='6'></td></tr>"
				+ " </table>"

				+ "</body> </html>";
		// Null getters concatenate as the text "null", and this removes them; it also removes any
		// literal "null" inside real field text.
		content = content.replace("null", "");
		return content;
	}

	/**
	 * 生成病历
	 */
	public String createPrescriptionHtml() {

		// Builds the medical-record HTML with patient history fields and this visit's findings,
		// diagnoses and treatment, stamped with the current time.
		Date time = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String timesss = format.format(time);

		// Unlike createHtml, this layout prints the raw birthday string instead of a computed age,
		// and it has no fee section.
		String content = "<html> <head>"
						+ "<style>*{ font-family:my_font;font-size:14px; }div{margin:5px 0; line-height:25px;} body{ margin:0; } .tb{ border-spacing: 1px;background: #000;width:100%; margin:auto; } .tb td {background:#fff; padding:10px 0;  } .w1 { \twidth:20%; } .w4 { \twidth:30%; }.w5 { \twidth:50%; }.w9 { \twidth:80%; } </style></head>"
						+ " <body>"

						+ "<table class='tb' style='border-spacing:0;background:#fff;'><tr><td style='font-size:26px;font-weight:bold;text-align:center;height:40px;'>电子病历</td></tr></table>"
						+ "<table class='tb'> <tr> <td class='w1'>编号</td> <td colspan='2' class='w3'>"+patientBean.getNumber()+" </td><td colspan='3' class='w5'>时间："+timesss+"</td> </tr> <tr> <td class='w1'>姓名</td> <td>"+patientBean.getPatient_name()+" </td><td>性别</td><td>"+patientBean.getSex()+"</td> <td>出生年月</td><td>"+patientBean.getBirthday()+"</td> </tr> <tr> <td class='w1'>体质</td> <td>"+patientBean.getConstitution()+" </td><td>血型</td><td>"+patientBean.getBlood_type()+"</td> <td>婚否</td><td>"+patientBean.getMarriage()+"</td> </tr> <tr> <td class='w1'>地址</td> <td colspan='5' class='w9'>"+patientBean.getAddress()+" </td> </tr> <tr> <td class='w1'>过敏史</td> <td colspan='5' class='w9'>"+patientBean.getAllergy()+" </td> </tr> <tr> <td class='w1'>家族史</td> <td colspan='5' class='w9'>"+patientBean.getFamily_history()+" </td> </tr> <tr> <td class='w1'>个人史</td> <td colspan='5' class='w9'>"+patientBean.getPersonalHistory()+" </td> </tr> <tr> <td class='w1'>疾病史</td> <td colspan='5' class='w9'>"+patientBean.getDiseaseHistory()+" </td> </tr> "
		+
				//复诊
		  "<tr><td colspan='6' style='height:370px;' valign='top'>"+
		"<div style='width:500px;'>就诊时间："+bean.getUpload_time()+"</div><div style='width:500px;'>中医四诊情况："+bean.getSymptom()+"</div>"
			  + "<div style='width:500px;'>体格检查："+bean.getPhysical_check()+"</div><div style='width:500px;'>辅助检查："+bean.getAssist_check()+"</div>"
				+ "<div style='width:500px;'>中医诊断："+bean.getChinese_medicine_diagnosis()+"</div><div style='width:500px;'>西医诊断："+bean.getWestern_medicine_diagnosis()+"</div>"
				+ "<div style='width:500px;'>中医论治：</div><div style='width:500px;'>治法："+bean.getTreatment_method()+"</div><div style='width:500px;'>主方："+bean.getMain_party()+"</div>"
				+ "<div style='width:500px;'>用药："+bean.getPharmacy()+"</div><div style='width:500px;'>中成药："+bean.getMedicine()+"</div><div style='width:500px;'>中医其他疗法："+bean.getChinese_therapy()+"</div><div style='width:500px;'>西医治疗："+bean.getWestern_medicine_treatment()+"</div>"
		+ "</td>"
		+ " </tr><tr><td colspan='4'></td><td colspan='2'>医师签名：</td></tr> </table>"


		+ " </body> </html>";
		// Same "null" stripping as createHtml, with the same effect on any field text containing
		// that word.
		content = content.replace("null", "");
		return content;
	}

	/**
	 * Returns null when the temp folder cannot be created. Otherwise it returns whatever createPDF
	 * produces at the fixed save_name_cf path, which is also null on failure.
	 */
	public File saveHtmlToTempFile(String html) throws IOException {
		File pdf = null;
		File tmpDir = this.getTempDir();
		if (tmpDir != null) {
			// createTempFile leaves an empty pdf*.pdf file in the folder, and the next line
			// reassigns pdf to the fixed-name file that createPDF returns.
			pdf = File.createTempFile("pdf", ".pdf", tmpDir);
			pdf = createPDF(html,Environment.getExternalStorageDirectory()+ "/temp/" + save_name_cf + ".pdf");
		}
		return pdf;
	}

	/**
	 * @return temp directory on external storage, or null if it can't be created
	 */
	public File getTempDir() {
		// Uses the "temp" folder at the root of external storage and creates it with any missing
		// parents on first use.
		File tmpDir = new File(Environment.getExternalStorageDirectory(), "temp");
		if(!tmpDir.exists()) {
			if(!tmpDir.mkdirs()) {
				return null;
			}
		}
		return tmpDir;
	}

	/**
	 * Renders the HTML string into a PDF at savePath and returns that File. It returns null if
	 * FileNotFoundException, DocumentException or IOException is caught.
	 */
	public static File createPDF(String content, String savePath) {
		String text = content;
		File pdfFile = new File(savePath);
		Document doc = null;
		FileOutputStream fos = null;
		try {
			// The page measures 380 by 600 PDF points, with 1-point margins on every side.
			Rectangle pagesize = new Rectangle(380, 600);
			doc = new Document(pagesize);
			doc.setMargins(1, 1, 1, 1);
			fos = new FileOutputStream(pdfFile);
			PdfWriter writer = PdfWriter.getInstance(doc, fos);
			doc.open();

			//写数据
			ByteArrayInputStream baInput = new ByteArrayInputStream(text.getBytes());
			// getBytes uses the platform default charset and the parser is told
			// Charset.defaultCharset, so encoding and decoding agree; MyFont supplies the fonts.
			XMLWorkerHelper.getInstance().parseXHtml(writer, doc,baInput,null, Charset.defaultCharset(), MyFont.getInstance());
			doc.close();
			return pdfFile;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed in finally on both the success path and the error paths;
			// doc.close runs only when rendering succeeded.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	/**
	 * Sends a PDF file to the HP print service, or offers to install the
	 * print plugin if it is missing.
	 * @param activity
	 * @param pdf
	 * @return always true
	 */
	public boolean queuePdfFileForPrinting(Context activity, File pdf) {
		// Checks for the print-service package first. If it is missing, the pdf argument is
		// ignored and an install prompt is shown; if it is present, a null pdf only produces a
		// toast.
		if (!isAppInstalled(activity, "com.hp.android.printservice")) {
			CommonDialogssss dialog = new CommonDialogssss(activity, R.style.dialog);
			dialog.setContent("该服务需要安装HP打印服务插件");
			dialog.setRightBtnText("确定");
			dialog.setLeftBtnText("取消");
			dialog.setListener(new CommonDialogssss.DialogClickListener() {
				@Override
				public void onLeftBtnClick(Dialog dialog) {
					dialog.dismiss();
				}

				@Override
				public void onRightBtnClick(Dialog dialog) {
					// Installs from a previously downloaded APK under SystemUpdate.DoctorAideImg
					// when that file exists, and otherwise downloads to that same path so the next
					// attempt can reuse it.
					if (new File(SystemUpdate.DoctorAideImg+"com.hp.android.printservice.apk").exists()) {
						File file = new File(SystemUpdate.DoctorAideImg+"com.hp.android.printservice.apk");
						SystemUpdate.installAPK(activity,Uri.fromFile(file),file);
					} else {
						String url = "https://www.downloads.example/download/apk/com.hp.android.printservice.apk";
						String filename = SystemUpdate.DoctorAideImg+"com.hp.android.printservice.apk";
						requestLoad(url, filename);
					}
				}
			});
			dialog.show();
		} else {
			if (pdf == null) {
				ToastUtils.showToast(activity, "PDF生成失败");
				return true;
			}
			Uri uri = Uri.fromFile(pdf);
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setPackage("com.hp.android.printservice");
			i.setDataAndType(uri, "application/pdf");
			// The extra deleteAfterPrint=true is passed for the receiving app to read.
			i.putExtra("deleteAfterPrint", true);
			activity.startActivity(i);
		}

		return true;
	}

	/**
	 * Reports whether the named package is installed: true when getPackageInfo succeeds, false
	 * when it throws NameNotFoundException.
	 */
	public static boolean isAppInstalled(Context activity ,String String) {
		PackageManager pm = activity.getPackageManager();
		boolean installed;
		try {
			pm.getPackageInfo(String, PackageManager.GET_ACTIVITIES);
			installed = true;
		}
		catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}
	/**
	 * Downloads the file at url to filename with xUtils, shows progress in megabytes and installs
	 * the APK on success.
	 */
	private void requestLoad(final String url, final String filename) {

		// A new dialog per download; it is not cancelable and not shown until onLoading first
		// runs.
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		RequestParams params = new RequestParams(url);
		params.setSaveFilePath(filename);
		// Connection attempts time out after 3 * 1000 ms, that is, 3 seconds.
		params.setCancelFast(true);
		//设置超时时间
		params.setConnectTimeout(3 * 1000);
		// The callbacks run on the main thread, which is why they can update the dialog and show
		// toasts directly.
		cancelable = x.http().get(params, new Callback.ProgressCallback<File>() {
			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setMessage("正在下载打印服务插件...");
				// Byte counts are shifted to whole MiB by integer division. For example, 5,500,000
				// bytes gives 5371 then 5, and 2,000,000 gives 1, so files under 1 MiB show 0 of
				// 0.
				String total2 = String.valueOf(total/1024/1024);
				String current2 = String.valueOf(current/1024/1024);
				int totals = Integer.parseInt(total2);
				int cuerrent = Integer.parseInt(current2);
				progressDialog.setMax(totals);
				progressDialog.setProgress(cuerrent);
				progressDialog.setCancelable(true);
				progressDialog.setProgressNumberFormat("%1d MB/%2d MB");
				if (progressDialog != null) {
					progressDialog.show();
				}
			}

			@Override
			public void onSuccess(File file) {
				Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();

				//下载完成安装apk
				File apk = new File(filename);
				// Installs from the same filename given to setSaveFilePath, rather than from the
				// File passed to onSuccess.
				SystemUpdate.installAPK(context,Uri.fromFile(apk),apk);

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// On failure the dialog is closed and a toast shown; the partial file stays at
				// filename, where the next install attempt checks for it.
				progressDialog.dismiss();
				Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onCancelled(CancelledException cex) {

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
		});
	}

	/**
	 * Fills the thumbnail grid from the record's comma-separated pic field on a background thread.
	 */
	private void getImageFromDb() {
		new Thread() {
			@Override
			public void run() {
				try {
					// Waits one second before reading the field; an interrupt only prints the
					// stack trace, and the method then continues.
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// A null or empty pic field adds nothing, and the grid stays empty.
				String picPath = bean.getPic();
				if(picPath != null && !"".equals(picPath)) {
					// For example, "a.jpg,b.jpg" splits into two paths, which become two grid
					// items.
					final String[] pics = picPath.split(",");
					// beanList and the adapter are touched only on the UI thread, because the
					// adapter must be notified there.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							for (int i = 0; i < pics.length; i++) {
								beanList.add(pics[i]);
							}
							adapter.notifyDataSetChanged();
						}
					});
				}
			}
		}.start();
	}

}
