/*
 * Lets the user rate a consultation and send a written comment. onCreate reads the cid and rid
 * extras, then initView wires the back button, a three-way satisfaction radio group and the submit
 * button. The radio group keeps satisfied at "10", "5" or "0". submit posts these values with the
 * comment text from a background thread, then switches to the UI thread to show a toast, closing
 * the screen only when the server answers with status "1".
 */
package com.elrivia.ui.consulting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elrivia.ui.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.sys.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationActivity extends BaseActivity {
	private Intent intent;
	private String cid;
	private String rid;
	/**
	 * Starts at "10", so submitting without touching the radio group sends the top rating.
	 */
	private String satisfied = "10";// 满意度
	private TextView content;// 评语
	private RadioGroup radioGroup;// 满意度单选组
	private Button submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation);
		intent = getIntent();
		// The starting Intent must carry extras holding cid and rid; with no extras at all mBundle
		// is null and the next line throws.
		Bundle mBundle = intent.getExtras();
		cid = mBundle.getString("cid");
		rid = mBundle.getString("rid");
		initView();
	}

	private void initView() {
		TextView txt_title = (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);
		txt_title.setText("会诊评定");
		ImageView img_left = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
		img_left.setVisibility(View.VISIBLE);
		img_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// The view is cast to EditText but kept in a TextView field, which is enough because only
		// getText is read later.
		content = (EditText) findViewById(R.id.evaluation_content);
		radioGroup = (RadioGroup) findViewById(R.id.evaluation_radio_group);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other id, such as -1 when the check is cleared, leaves satisfied at its last
				// value.
				switch (checkedId) {
				case R.id.evaluation_satisfied:
					satisfied = "10";
					break;
				case R.id.evaluation_normber:
					satisfied = "5";
					break;
				case R.id.evaluation_unsatisfied:
					satisfied = "0";
					break;

				default:
					break;
				}
			}
		});
		submit = (Button) findViewById(R.id.evaluation_submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				submit();
			}

		});
	}

	public void submit() {
		final StringBuilder builder = new StringBuilder("https://www.medical-service.example/api/Submit.php?");
		// The request runs off the main thread because Android refuses network access there; UI
		// work is handed back through runOnUiThread.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("action", "evaluate_consultation"));
				// All four values are packed into one JSON object, sent as the data parameter next
				// to action.
				Map<String, String> m = new HashMap<String, String>();
				m.put("rid", rid);
				m.put("cid", cid);
				m.put("satisfied", satisfied);
				m.put("content", content.getText().toString());
				String json = new Gson().toJson(m);
				nameValuePairs.add(new BasicNameValuePair("data", json));
				String response = new MyHttpClient().posts(nameValuePairs, builder.toString(),
						EvaluationActivity.this);
				Log.e("response===", "==" + response);
				System.out.println("complete list is " + response);
				String msg;
				try {
					JSONObject answer = new JSONObject(response);
					// Status "1" means success and leaves msg null; any other status shows the
					// server's msg, for example {"status":"0","msg":"x"} toasts x and keeps the
					// screen open.
					msg = "1".equals(answer.optString("status")) ? null : answer.optString("msg");
				} catch (JSONException e) {
					// A response that is not valid JSON gets a fixed failure text.
					msg = "评定失败";
				}
				// Copied into a final local so the anonymous Runnable can capture it.
				final String failure = msg;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A null failure signals success; failures return early so the screen
						// stays open for another attempt.
						if (failure != null) {
							ToastUtils.showShortToast(EvaluationActivity.this, failure);
							return;
						}
						ToastUtils.showShortToast(EvaluationActivity.this, "评定成功");
						finish();
					}
				});
			}
		});
		thread.start();
	}
}
