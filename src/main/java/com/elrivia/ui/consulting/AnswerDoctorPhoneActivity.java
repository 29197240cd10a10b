/*
 * Shows a doctor's profile from the DoctorBean passed as the "bean" intent extra, with one text
 * view per field. The exit and login buttons work only when the locally stored user's id parses to
 * a negative number: exit closes the screen, and enter opens LoginActivityV2 and then closes it.
 */
package com.elrivia.ui.consulting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elrivia.bean.DoctorBean;
import com.elrivia.bean.UserBean;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.BaseActivity;
import com.elrivia.ui.LoginActivityV2;
import com.elrivia.ui.R;

public class AnswerDoctorPhoneActivity extends BaseActivity{
	private TextView exitBtn, enterBtn;
	private DoctorBean bean;
	private UserBean userBean;

	/**
	 * One listener serves both buttons and tells them apart by view identity.
	 */
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == exitBtn) {
				finish();
			} else if (v == enterBtn) {
				Intent intent = new Intent(AnswerDoctorPhoneActivity.this,
						LoginActivityV2.class);
				startActivity(intent);
				AnswerDoctorPhoneActivity.this.finish();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer_phone_doctor_detail);
		// The stored user is read before initiaView because its id decides whether the buttons are
		// usable.
		userBean = DbOperator.getInstance().selectUserInfo();
		Intent bn = getIntent();
		bean = (DoctorBean) bn.getSerializableExtra("bean");
		initiaView();
	}


	@Override
	protected void initiaView() {
		TextView nameTv = (TextView) findViewById(com.calvono.publicframework.R.id.name);
		nameTv.setText(bean.getRealname());
		TextView sexTv = (TextView) findViewById(R.id.sex);
		String sex = bean.getSex();
		// Only the two recognised values set the sex text; anything else leaves the layout's
		// default.
		if ("男".equals(sex)) {
			sexTv.setText("男");
		} else if ("女".equals(sex)) {
			sexTv.setText("女");
		}

		TextView hospitalTv = (TextView) findViewById(R.id.hospital);
		hospitalTv.setText(bean.getHospital());

		TextView postTitle = (TextView) findViewById(R.id.postTitle);
		postTitle.setText(bean.getZc());

		TextView partmentTv = (TextView) findViewById(R.id.partment);
		partmentTv.setText(bean.getKs());

		TextView postTv = (TextView) findViewById(R.id.post);
		postTv.setText(bean.getZw());

		TextView advantgeTV = (TextView) findViewById(R.id.advantage);
		String purpose = bean.getExpertise();
		// Expertise is an id looked up in table "advantage" for its "_name"; a null id becomes the
		// text "null" through the + "" concatenation, and the view is set only when the lookup
		// returns non-null.
		String goodin = DbOperator.getInstance().getFieldById("advantage",
				purpose + "", "_name");
		if (goodin != null) {
			advantgeTV.setText(goodin);
		}

		TextView diagTimeTv = (TextView) findViewById(R.id.diagTime);
		diagTimeTv.setText(bean.getCztime());

		TextView liveTv = (TextView) findViewById(R.id.live);
		liveTv.setText(bean.getAddress());

		TextView phoneTv = (TextView) findViewById(R.id.phone);
		phoneTv.setText(bean.getTel());

		TextView mobileTv = (TextView) findViewById(R.id.mobile);
		mobileTv.setText(bean.getMobile());

		TextView specialTv = (TextView) findViewById(R.id.specialNum);
		specialTv.setText(bean.getZh());

		TextView emailTv = (TextView) findViewById(R.id.email);
		emailTv.setText(bean.getEmail());

		TextView qqTv = (TextView) findViewById(R.id.qq);
		qqTv.setText(bean.getQq());

		TextView blogTv = (TextView) findViewById(R.id.blog);
		blogTv.setText(bean.getBlog());

		TextView fetionTv = (TextView) findViewById(R.id.fetion);
		fetionTv.setText(bean.getFx());

		TextView webChartTv = (TextView) findViewById(R.id.webChart);
		webChartTv.setText(bean.getWx());

		TextView webSiteTv = (TextView) findViewById(R.id.webSite);
		webSiteTv.setText(bean.getWebsite());

		TextView otherTv = (TextView) findViewById(R.id.other);
		otherTv.setText(bean.getRemark());

		TextView birthTv = (TextView) findViewById(R.id.birth);
		birthTv.setText(bean.getBrith());

		exitBtn = (TextView) findViewById(R.id.exitBtn);
		enterBtn = (TextView) findViewById(R.id.enterBtn);

		// The user id must be numeric text or parseInt throws; 0 or above hides and disables both
		// buttons, while "-1", for example, wires them up.
		int flag = Integer.parseInt(userBean.getId());
		if (flag >= 0) {
			exitBtn.setEnabled(false);
			enterBtn.setEnabled(false);
			exitBtn.setVisibility(View.INVISIBLE);
			enterBtn.setVisibility(View.INVISIBLE);
		} else {
			exitBtn.setOnClickListener(click);
			enterBtn.setOnClickListener(click);
		}
	}

}
