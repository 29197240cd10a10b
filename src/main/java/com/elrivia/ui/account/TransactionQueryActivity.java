/*
 * Shows the user's money transaction log in a list and offers a popup for picking a transaction
 * kind. On create it reads the stored user and wires the views. initHttp then posts
 * action=money_log on a worker thread, parses the dataList array into TransactionBeam rows and
 * hands them to the list adapter back on the UI thread. The filter popup is a modal
 * ListPopupWindow that dims the window while open, and choosing an entry only rewrites the filter
 * label. While the popup is up, dispatchTouchEvent keeps touches away from the activity's views.
 */
package com.elrivia.ui.account;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.ListPopupWindow;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrivia.adapter.CommonAdapter;
import com.elrivia.bean.NewBean;
import com.elrivia.bean.TransactionBeam;
import com.elrivia.bean.UserBean;
import com.elrivia.database.DbOperator;
import com.elrivia.holder.ViewHolder;
import com.elrivia.pullrefresh.PullableListView;
import com.elrivia.ui.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.logutils.LogUtils;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionQueryActivity extends BaseActivity {
    /**
     * Rows shown by commonAdapter. initHttp swaps in a new list on page 1 and fills it from the
     * worker thread, and the adapter's convert reads this field directly.
     */
    private List<TransactionBeam> mData;
    private List<NewBean> mDatas;
    private CommonAdapter<TransactionBeam> commonAdapter;
    private PullableListView mPullableListView;
    private CommonAdapter<NewBean> adapter;
    private TextView shaixuan;
    private ListPopupWindow mPopup;
    private UserBean userBean;
    private int mPage = 1;
    private int mPageSize = 10;
    private boolean isRefresh;
    private boolean isLoadMore;
    private int number;
    /**
     * Filter labels. initSpinner turns each into a NewBean, and the popup's item click copies the
     * chosen one into shaixuan, so the order here is the popup order.
     */
    private String[] str = {"收款", "付款", "充值", "提现","退款"};
    private int updataDate;
    /**
     * Together with dateAndTime this yields the current day as an eight-digit yyyyMMdd string,
     * which initHttp parses into updataDate.
     */
    DateFormat fmtDate = new SimpleDateFormat("yyyyMMdd");
    Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_transac_query);
        setTitle();
        mTvForTitle.setText("消费明细");

        //1.初始化自己的数据
        userBean = DbOperator.getInstance().selectUserInfo();

        //2.初始化控件
        initView();


    }

    private void initView() {

        Click click = new Click();
        mImgvForLeft.setOnClickListener(click);

        mPullableListView = (PullableListView) findViewById(R.id.mListView);
        shaixuan = (TextView) findViewById(R.id.shaixuan);

        mData = new ArrayList<>();
        mDatas = new ArrayList<>();
        // convert ignores its o argument and indexes mData by position, so a row reflects
        // whichever list the field points to at bind time.
        commonAdapter = new CommonAdapter<TransactionBeam>(this, mData, R.layout.act_transac_query_item) {
            @Override
            public void convert(ViewHolder holder, TransactionBeam o, int position) {

                holder.setText(R.id.shop_name, mData.get(position).getName());
                holder.setText(R.id.consumption_time, mData.get(position).getTime());
                // getMoneys() must hold a decimal string, because parseDouble throws
                // NumberFormatException otherwise and the bind fails.
                double money = Double.parseDouble(mData.get(position).getMoneys());
                // Positive amounts get a full-width minus prefix and the rest print as-is, using
                // Double.toString form: "12.5" shows as "－12.5", "-3" as "-3.0" and "0" as "0.0".
                if (money > 0) {
                    holder.setText(R.id.real_pay, "－" + money);
                }else{
                    holder.setText(R.id.real_pay, "" + money);
                }
            }
        };
        mPullableListView.setAdapter(commonAdapter);



        initHttp();

        initSpinner();

        shaixuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dims the whole window to 70% opacity while the popup is open. onDismiss and the
                // item click set it back to 1.0.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.7f;
                getWindow().setAttributes(lp);
                // Anchoring right before show places the popup under the label on every open.
                mPopup.setAnchorView(shaixuan);
                mPopup.show();
            }
        });


    }

    private void initSpinner() {
        for (int i = 0; i < str.length; i++) {
            NewBean newBean = new NewBean(str[i]);
            mDatas.add(newBean);
        }

        adapter = new CommonAdapter<NewBean>(this, mDatas, R.layout.shaixuan) {
            @Override
            public void convert(ViewHolder holder, NewBean o, int position) {
                holder.setText(R.id.s, str[position]);
            }
        };
        mPopup = new ListPopupWindow(this);
        mPopup.setPromptPosition(mPopup.POSITION_PROMPT_BELOW);
        mPopup.setForceIgnoreOutsideTouch(false);
        mPopup.setBackgroundDrawable(new BitmapDrawable());
        // A modal popup takes focus and is dismissed by an outside tap, which runs the dismiss
        // listener that restores the window alpha.
        mPopup.setModal(true);
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
                mPopup.dismiss();
            }
        });
        mPopup.setAdapter(adapter);
        mPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mPopup.dismiss();

                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);

                // Index i maps straight into str because the popup adapter was built from str in
                // the same order.
                shaixuan.setText(str[i]);

            }
        });
    }

    /**
     * While the filter popup is showing, returning false drops every touch before it reaches the
     * activity's views. The popup has its own window and still receives its touches.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mPopup != null && mPopup.isShowing()) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    private void initHttp() {

        // An eight-digit yyyyMMdd value stays far below Integer.MAX_VALUE, so parseInt cannot
        // overflow here.
        updataDate = Integer.parseInt(fmtDate.format(dateAndTime.getTime()));

        // The progress dialog is shown before the network check and is dismissed on both the
        // offline path and the response path.
        final DialogProgress progressDialog = new DialogProgress(this);
        progressDialog.show();
        // On the first page the list is replaced rather than cleared, so parsing below starts from
        // an empty list.
        if (mPage == 1) {
            mData = new ArrayList<TransactionBeam>();
        }
        final StringBuilder builder = new StringBuilder().append("http://www.ledger-service.example/api/Query.php?");
        // Without a network connection nothing is requested: the dialog closes and a long toast
        // asks the user to connect.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            progressDialog.dismiss();
            ToastUtils.showLongToast(TransactionQueryActivity.this, "请连接网络!");
        } else {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    List<NameValuePair> params = new ArrayList<>();
                    // Only the action field is added to the form here, and it selects the money
                    // log query on the endpoint.
                    params.add(new BasicNameValuePair("action", "money_log"));

                    String response = new MyHttpClient().posts(params, builder.toString(), TransactionQueryActivity.this);
                    LogUtils.e("response===" + response);
                    progressDialog.dismiss();
                    try {
                        // A non-JSON body, or a missing dataList or row field, throws
                        // JSONException and jumps to the failure toast. Rows added before the
                        // throw stay in mData.
                        JSONObject obj = new JSONObject(response);
                        JSONArray dataList = obj.getJSONArray("dataList");
                        // When the helper reports the array empty, nothing is posted to the UI, so
                        // the previous rows remain and no toast appears.
                        if (StringUtil.isJSONArrayNotEmpty(dataList)) {
                            for (int i = 0; i < dataList.length(); i++) {
                                JSONObject jsonObject = dataList.getJSONObject(i);
                                String id = jsonObject.getString("id");
                                String remark = jsonObject.getString("remark");
                                String addTime = jsonObject.getString("addtime");
                                String money = jsonObject.getString("money");


                                // Constructor order is id, remark, addtime, money. The adapter
                                // reads the values back through getName, getTime and getMoneys.
                                TransactionBeam jkbOrder = new TransactionBeam(id, remark, addTime, money);
                                mData.add(jkbOrder);
                            }

                            // Adapter updates must run on the UI thread, hence the hop back from
                            // the worker thread.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (null != mData && mData.size() > 0) {
                                        commonAdapter.update(mData);

                                    } else {
                                        ToastUtils.showToast(TransactionQueryActivity.this, "没有更多数据");
                                    }

                                }
                            });
                        }
                    } catch (JSONException e) {
                        Log.e("11111===", e.toString());
                        // Toasts also need the UI thread, so the failure message is posted there
                        // too.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showLongToast(TransactionQueryActivity.this, "数据加载失败");
                            }
                        });

                    }

                }
            }).start();

        }

    }


    /**
     * 页面监听
     *
     */
    private class Click implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Only the left title icon is handled, and it closes the screen.
            if (view == mImgvForLeft) {
                finish();
            }
        }
    }
}
