/*
 * Lists the visit records of a chosen month with a count and a favorable rate, and opens the
 * detail screen for a tapped row. onCreate and the picker both call queryData, which posts action
 * tj with a year-month string on a worker thread, parses the reply with Gson and, on the UI
 * thread, replaces listBeanList and clears the list. It then calls getJKB_hx with a quoted,
 * comma-joined list of patient chat accounts; that second request resolves real names, and an
 * adapter is set only if listBeanList still refers to the same list. listBeanList is the shared
 * state that both requests and the row click read.
 */
package com.elrivia.ui.homedoctor.westertpatient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrivia.adapter.CommonAdapter;
import com.elrivia.bean.PatientTongJiBean;
import com.elrivia.holder.ViewHolder;
import com.elrivia.ui.R;
import com.elrivia.ui.downloaddemo.utils.LogUtils;
import com.elrivia.ui.picker.DatePicker;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientAssessmentActivity extends Activity implements View.OnClickListener {
    private TextView text_time;
    private ListView listView;
    /**
     * Rows of the month currently shown; null or empty means no rows, and positions in it match
     * list positions and the split account array in getJKB_hx.
     */
    private List<PatientTongJiBean.DataListBean.ListBean> listBeanList;
    private TextView guidance_frequency;
    private TextView guidance_favorable_rate;
    /**
     * Rebuilt for each successful name lookup rather than updated in place.
     */
    private CommonAdapter<PatientTongJiBean.DataListBean.ListBean> commonAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_assessment_tongji);
        text_time = findViewById(R.id.text_time);
        TextView textRight = findViewById(R.id.txt_right);
        textRight.setVisibility(View.VISIBLE);
        textRight.setText("筛选");
        textRight.setOnClickListener(this);
        TextView textView = findViewById(com.calvono.publicframework.R.id.txt_title);
        textView.setText("统计评定");
        ImageView img_left = findViewById(com.calvono.publicframework.R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = findViewById(R.id.listview);
        guidance_frequency = findViewById(R.id.guidance_frequency);
        guidance_favorable_rate = findViewById(R.id.guidance_favorable_rate);
        // Row clicks index listBeanList by position, which lines up because the adapter is built
        // from the same list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(PatientAssessmentActivity.this, JiuzhengTongjiXQActivity.class);
                // The detail screen reads the patient chat account under the key
                // "doctor_hx_account".
                intent.putExtra("doctor_hx_account", listBeanList.get(position).getPatient_hx_account());
                intent.putExtra("bean", listBeanList.get(position));
                startActivity(intent);
            }
        });
        // Calendar.MONTH is zero-based, hence the +1; the month is not zero-padded, so March is
        // sent as "3".
        Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH) + 1;
        String year = "" + mYear;
        String mounth = "" + mMonth;
        text_time.setText(year + "年" + mounth + "月");
        String date = year + "-" + mounth;
        queryData(date);
    }

    /**
     * listBeanList is replaced and read inside the UI runnable.
     */
    private void queryData(final String date) {
        // Posts action tj with the date to the query endpoint; with no network it shows a long
        // toast and loads nothing.
        final StringBuilder builder = new StringBuilder();
        builder.append("https://www.medical-query.example/api/Query.php?");
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("action", "tj"));
                params.add(new BasicNameValuePair("date", date));
                MyHttpClient mHttpClient = new MyHttpClient();
                String response = mHttpClient.posts(params, builder.toString(), PatientAssessmentActivity.this);

                try {
                    // Parsing into a JSONObject first makes malformed text raise JSONException and
                    // reach the failure toast before Gson runs.
                    JSONObject jsonObject = new JSONObject(response);
                    LogUtils.e("response===" + response);
                    Gson gson = new Gson();
                    PatientTongJiBean patientTongJiBean = gson.fromJson(response, PatientTongJiBean.class);
                    // Gson yields null for missing fields, so dataList must be present in the
                    // reply.
                    final List<PatientTongJiBean.DataListBean.ListBean> list = patientTongJiBean.getDataList().getList();
                    // String.valueOf turns a null rate into "null", which is not empty and is then
                    // parsed.
                    final String rate = String.valueOf(patientTongJiBean.getDataList().getRate());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listBeanList = list;
                            // Clearing the adapter here means rows stay hidden until the name
                            // lookup succeeds.
                            listView.setAdapter(null);
                            // The count is the number of rows for the month, or 0 when the list is
                            // null.
                            guidance_frequency.setText((listBeanList == null ? 0 : listBeanList.size()) + "");
                            if (!StringUtil.isEmpty(rate)) {
                                Double aDouble = Double.valueOf(rate);
                                // The rate is a fraction shown as a percentage to one decimal:
                                // 0.8567 times 1000 is 856.7, rounded to 857, divided by 10.0
                                // gives 85.7%.
                                guidance_favorable_rate.setText(Math.round(aDouble * 1000) / 10.0 + "%");
                            }
                            String quancheng = "";
                            if (listBeanList != null && listBeanList.size() != 0) {
                                listView.setVisibility(View.VISIBLE);
                                for (int i = 0; i < listBeanList.size(); i++) {
                                    // Each account is wrapped in single quotes and followed by a
                                    // comma; accounts a, b, a give "'a','b','a',".
                                    quancheng = quancheng + "'" + listBeanList.get(i).getPatient_hx_account() + "',";

                                }
                                getJKB_hx(quancheng);
                            } else {
                                listView.setVisibility(View.GONE);
                            }

                        }
                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showLongToast(PatientAssessmentActivity.this, "数据加载失败!");
                        }
                    });
                }

            }
        }).start();
    }

    /**
     * Resolves real names for the accounts in quancheng with one member_info request and builds
     * the list adapter from them.
     */
    private void getJKB_hx(final String quancheng) {
        // split drops the trailing empty string left by the final comma, so "'a','b','a'," gives
        // three entries, one per row, each still quoted.
        final String[] mulu = quancheng.split("\\,");
        // Captures the list this lookup was started for, so the UI runnable can tell whether
        // another month has been loaded since.
        final List<PatientTongJiBean.DataListBean.ListBean> rows = listBeanList;
        // Removes duplicates while keeping first-seen order: the three entries above become "'a'"
        // and "'b'".
        List quconglist = new ArrayList();
        for (int i = 0; i < mulu.length; i++) {
            if (!quconglist.contains(mulu[i])) {
                quconglist.add(mulu[i]);
            }
        }
        final StringBuilder builder = new StringBuilder();
        builder.append("https://www.health-portal.example/api/ysb.php?");
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showToast(this, "请连接网络!");
            return;
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("action", "member_info"));
                    // The full quancheng, including duplicates and the trailing comma, is sent as
                    // uname.
                    params.add(new BasicNameValuePair("uname", quancheng));
                    MyHttpClient mHttpClient = new MyHttpClient();
                    String response = mHttpClient.posts(params, builder.toString(), PatientAssessmentActivity.this);
                    LogUtils.e("response===" + response);

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        final String status = jsonObject.getString("status");
                        final String msg = jsonObject.getString("msg");
                        final JSONArray dataList = jsonObject.getJSONArray("dataList");
                        LogUtils.e("code===" + status + ",message===" + msg);
                        if (status.equals("1")) {
                            final Map<String, String> map = new HashMap<>();
                            if (StringUtil.isJSONArrayNotEmpty(dataList)) {
                                for (int i = 0; i < dataList.length(); i++) {

                                    JSONObject jsonObject1 = dataList.getJSONObject(i);
                                    String name = jsonObject1.getString("realname");
                                    // The i-th reply row is keyed to the i-th distinct account, so
                                    // the reply must list members in that same order and contain
                                    // no more rows than there are distinct accounts.
                                    map.put(quconglist.get(i).toString(), name);


                                }

                                // The adapter is only set once names are resolved. If this lookup
                                // fails, the list stays empty, as loading a month clears the adapter.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Reference comparison; if a newer queryData has replaced
                                        // listBeanList, this result is dropped.
                                        if (rows != listBeanList) {
                                            return;
                                        }

                                        commonAdapter = new CommonAdapter<PatientTongJiBean.DataListBean.ListBean>(
                                                PatientAssessmentActivity.this, rows, R.layout.item_evaluation_sheet) {
                                            @Override
                                            public void convert(ViewHolder helper, PatientTongJiBean.DataListBean.ListBean item, int position) {
                                                // mulu has one quoted entry per row, so the name
                                                // lookup works for repeated accounts; a missing name
                                                // is shown as "null".
                                                helper.setText(R.id.sheet_cell_name, map.get(mulu[position]) + "");
                                                helper.setText(R.id.sheet_time, item.getUpload_time());
                                                helper.setText(R.id.text_zhusu, item.getMain_suit());
                                                String evaluate = item.getEvaluate();
                                                // Evaluate "10" is satisfied, "5" is average, and
                                                // any other value is unsatisfied.
                                                helper.setText(R.id.sheet_cell_evaluation,
                                                        evaluate.equals("10") ? "满意"
                                                                : evaluate.equals("5") ? "一般" : "不满意");
                                            }
                                        };
                                        listView.setAdapter(commonAdapter);
                                    }
                                });
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("aaaaaaaaaaaaaaa===", e.toString());
                    }

                }
            }).start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_right:
                // The picker starts on the current month, and its range ends at December of the
                // current year.
                Calendar calendar = Calendar.getInstance();
                final int mYear = calendar.get(Calendar.YEAR);
                final int mMonth = calendar.get(Calendar.MONTH) + 1;
                // year-month picker mode
                DatePicker picker = new DatePicker(this, 1);
                picker.setCanLoop(false);
                picker.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                picker.setWidth(getWindowManager().getDefaultDisplay().getWidth());
                picker.setTopBackgroundColor(getResources().getColor(R.color.them_color));
                picker.setTopHeight(50);
                picker.setTitleText("选择年月");
                picker.setTitleTextColor(getResources().getColor(R.color.white));
                picker.setTitleTextSize(16);
                picker.setCancelTextColor(getResources().getColor(R.color.white));
                picker.setCancelTextSize(16);
                picker.setSubmitTextColor(getResources().getColor(R.color.white));
                picker.setSubmitTextSize(16);
                // Earliest selectable date is the start of 2000.
                picker.setRangeStart(2000, 1, 1);
                picker.setRangeEnd(mYear, 12, 31);
                picker.setSelectedItem(mYear, mMonth);
                picker.setSelectedTextColor(getResources().getColor(R.color.black));
                picker.setWeightEnable(true);
                picker.setWheelModeEnable(true);
                picker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
                    @Override
                    public void onDatePicked(String year, String month) {
                        // The date sent is built from the picker's own year and month strings, in
                        // the same year-month format that onCreate uses.
                        queryData(year + "-" + month);
                        text_time.setText(year + "年" + month + "月");

                    }
                });
                picker.show();
                break;
        }
    }
}
