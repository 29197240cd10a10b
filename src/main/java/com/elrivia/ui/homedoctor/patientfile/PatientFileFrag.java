/*
 * Shows the patient files stored on the device as a list, and handles local search, editing,
 * deleting and syncing those files with the server. freshData reads rows from DbOperator on a
 * background thread and, back on the UI thread, installs a new adapter over them. Search, delete,
 * a finished upload and a finished patient download all end by reloading the list through it.
 * Upload and download both start in getNewStatus, which asks the server for the account status
 * and, on status "1", opens the password popup in inputPwd. A matching local password then either
 * sends each changed record through uploadPatientFileNew, or clears local data and starts three
 * parallel downloads: patients, western-medicine records and Chinese-medicine records.
 */
package com.elrivia.ui.homedoctor.patientfile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elrivia.bean.PatientFileBean;
import com.elrivia.bean.UserBean;
import com.elrivia.bean.XYDisseaseRecordBean;
import com.elrivia.bean.ZYDisseaseRecordBean;
import com.elrivia.bean.downLoadPatientFileNew;
import com.elrivia.comm.App;
import com.elrivia.comm.DialogHelper;
import com.elrivia.comm.FileHelper;
import com.elrivia.comm.FragmentHelper;
import com.elrivia.comm.LoadingTip;
import com.elrivia.comm.TextUtil;
import com.elrivia.database.DbOperator;
import com.elrivia.net.NetUtil;
import com.elrivia.ui.BaseFragment;
import com.elrivia.ui.R;
import com.elrivia.ui.SystemUpdate;
import com.elrivia.ui.account.CommonDialog;
import com.elrivia.ui.account.CommonDialogssss;
import com.elrivia.ui.homedoctor.MedicalTreatmentActivity;
import com.elrivia.ui.new_activity.ToRenewActivity;
import com.elrivia.utils.GuangGaoUtils;
import com.elrivia.utils.ImageDownLoad;
import com.elrivia.utils.PreferencesUtil;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.logutils.LogUtil;
import com.elrivia.utils.logutils.LogUtils;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.NoDoubleClickUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.Activation_Activity;
import com.elrivia.view.GiveMoney;
import com.calvono.publicframework.tool.ToastUtil;
import com.google.gson.Gson;

import dao.Xy_medical_record_Bean;
import dao.Xy_medical_record_Dao;
import dao.Xy_medical_record_return_Bean;
import dao.Xy_medical_record_return_Dao;
import dao.Zy_medical_record_Bean;
import dao.Zy_medical_record_Dao;
import dao.Zy_medical_record_return_Bean;
import dao.Zy_medical_record_return_Dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment hosted in an activity that has a frag_container, which it replaces when adding or
 * editing a file, and a patient_file_layout view, which anchors the password popup. Most server
 * calls run on plain threads and hand their results back through getActivity().runOnUiThread.
 */
public class PatientFileFrag extends BaseFragment {
    private Context context;
    private View listFoot;
    private TextView footMore;
    private ProgressBar footProgress;
    private ListView listView;
    private PatientFileAdapter adapter;
    /**
     * Paging offset for freshData. It is reset to 0 whenever a full reload clears the list, and
     * nothing in this class moves it past 0.
     */
    private int fromRow = 0;
    /**
     * Rows shown by the current adapter. freshData replaces this reference with the list it loads,
     * and the search handler clears it and appends to it before notifying the adapter.
     */
    private List<PatientFileBean> beanList = new ArrayList<PatientFileBean>();
    private AddPatientFileFrag addPatientFileFrag;
    private ModifyPatientFileFrag modifyPatientFileFrag;
    private UserBean userBean;
    private String username;
    /**
     * Password popup opened by inputPwd. It is kept in a field so dissmiss_popwindow can close it
     * from the cancel and confirm handlers.
     */
    private PopupWindow mPopup;

    private EditText searchEditText;
    private TextView searchBtn;
    /**
     * Message text from the latest status reply. getNewStatus writes it on its worker thread
     * before posting to the UI thread, where showMessage and showMessages read it.
     */
    private String messages;
    private TextView tv_unread_num;
    /**
     * Set to an empty string in onCreate and passed under the key "qi" to the membership and
     * renewal screens.
     */
    private String etime;
    private String realname;
    /**
     * Western-medicine records parsed from the latest download. The field is set to null when
     * parsing fails, which ends that download's loop early.
     */
    List<XYDisseaseRecordBean.DataListBean> listBeen2;
    private String user_id;
    List<ZYDisseaseRecordBean.DataListBean> listBeen;
    /**
     * Accumulates the local file names of images saved for the record being processed, as a
     * comma-terminated list. It is reset to "" once the record is stored. img_pith2 does the same
     * for Chinese-medicine records.
     */
    private String img_pith;
    private String img_pith2;
    /**
     * One Bundle shared by both account dialogs. Each right-button click overwrites the same three
     * keys before starting the next activity.
     */
    private Bundle bundle=new Bundle();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the host activity as the context used by the adapters, toasts and dialogs below.
        context = getActivity();
        // Reads the signed-in user from the local database. The username and id are copied out
        // here, so a user row must already exist when the fragment is created.
        userBean = DbOperator.getInstance().selectUserInfo();
        username = userBean.getUsername();
        etime = "";
        user_id=userBean.getId()+"";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.patient_file, container, false);
        // Binds the views and starts the first list load. See initiaView.
        initiaView(v);
        return v;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Asks the server for the unread count again each time the fragment becomes visible.
        getUnreadNum();
    }
    /**
     * Single click handler shared by the search button and the four action buttons. It chooses the
     * branch by view id.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.coomit_seach:
                  // Snapshot of the search box text. An empty string means "show everything"
                  // rather than "match nothing".
                  final String st_searchEditText = searchEditText.getText().toString();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Toggles the soft keyboard so it closes after the search button is tapped.
                    if (imm.isActive()) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // Clears the current rows first, so the list never mixes the previous results
                    // with the new ones.
                    beanList.clear();
                    adapter.notifyDataSetChanged();
                    // An empty query falls back to a full reload from offset 0 instead of a
                    // database search.
                    if (st_searchEditText==null||"".equals(st_searchEditText)){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                freshData(0);
                            }
                        });
                        return;
                    }
                    LoadingTip.showProgress(getActivity(), "正在搜索，请稍等...");
                    // The search query runs synchronously on the UI thread. The runnable below
                    // only appends the matches and hides the progress and footer.
                    final List<PatientFileBean> list = DbOperator.getInstance().selectPatientFile(st_searchEditText);
                    if (getActivity()==null){
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null or empty result leaves the list empty, and the progress
                            // indicator is still dismissed.
                            if (list!=null&&list.size()>0){
                                LogUtil.e("666List",list.toString()+"");
                                for (PatientFileBean bean:list) {
                                    beanList.add(bean);
                                }
                                adapter.notifyDataSetChanged();

                            }
                            LoadingTip.dismissProgress();
                            footMore.setVisibility(View.GONE);
                            footProgress.setVisibility(View.GONE);
                        }
                    });
                    break;
                case R.id.btn_add_patient_file:
                    addPatientFileFrag = null;
                    // A fresh add-file fragment replaces this one and is put on the back stack, so
                    // Back returns to the list.
                    addPatientFileFrag = new AddPatientFileFrag();
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frag_container, addPatientFileFrag)
                            .addToBackStack(null).commit();
                    break;
                case R.id.btn_med_treat :
                    Intent intent =new Intent(getActivity(),MedicalTreatmentActivity.class);
                    getActivity().startActivity(intent);
                    break;

                // The up button passes 11, which stateOk turns into the download path. The down
                // button passes 10, which becomes the upload path. Double clicks inside
                // NoDoubleClickUtils' window are ignored so that only one status request is
                // started.
                case R.id.btn_up:
                    if (NoDoubleClickUtils.isDoubleClick()) break;
                    getNewStatus(11);
                break;
                case R.id.btn_down:
                    if (NoDoubleClickUtils.isDoubleClick()) break;
                    getNewStatus(10);
                    break;
            }
        }
    };

    /**
     * Shows a centred popup menu for one long-pressed patient row, offering modify (修改), delete
     * (删除) and cancel (取消). It dims the activity window while the popup is open.
     */
    private void showCaozuo(View parent, final PatientFileBean bean, int position) {
        List<String> list = new ArrayList<String>();
        list.add("修改");
        list.add("删除");
        list.add("取消");
        // A row with cid 0 keeps all three options. Any other cid drops the first entry, so rows
        // with a server id can only be deleted or cancelled.
        if (bean.getCid()==0){
            Log.i("tag","没上传的");
        }else{
            Log.i("tag","上传了的");
            list.remove(0);
        }
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_doctor_listview, null);
        TextView name = (TextView) popView.findViewById(R.id.item_doctor_name);
        name.setText("操作");
        BaseAdapter adapter = new FrAdapter(list);
        ListView doctorListView = (ListView) popView.findViewById(R.id.list_doctor);
        doctorListView.setAdapter(adapter);

        // Focusable and outside-touchable with a background drawable set, so a tap outside or Back
        // closes the popup and fires the dismiss listener below.
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Dims the whole activity window to 70% opacity behind the popup. Both the item click and
        // the dismiss listener set it back to 1.
        final WindowManager.LayoutParams wlBackground = getActivity().getWindow().getAttributes();
        wlBackground.alpha = 0.7f;
        getActivity().getWindow().setAttributes(wlBackground);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        doctorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                WindowManager.LayoutParams wlBackground = getActivity().getWindow().getAttributes();
                wlBackground.alpha = 1f;
                getActivity().getWindow().setAttributes(wlBackground);
                // Options are matched by their label text, not by position, because the modify
                // entry may have been removed from the list.
                if (list.get(position).toString().equals("修改")) {
                    modifyPatientFileFrag = null;
                    modifyPatientFileFrag = new ModifyPatientFileFrag();
                    // The patient bean travels to the edit fragment as a Serializable argument
                    // under the key "bean".
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", bean);
                    modifyPatientFileFrag.setArguments(bundle);
                    FragmentTransaction trasection = getActivity().getSupportFragmentManager().beginTransaction();
                    FragmentHelper.setFragSwitchAnimation(trasection);
                    trasection.replace(R.id.frag_container, modifyPatientFileFrag)
                            .addToBackStack(null).commit();
                } else if (list.get(position).toString().equals("删除")) {

                    // Deletion is refused while the patient still has disease records. Only a
                    // count of 0 reaches the confirm dialog.
                    int count = DbOperator.getInstance().selectDiseaseCount(bean.getJkb_patient_id());
                    if (count > 0) {
                        DialogHelper.showConfirmDialog(context, bean.getPatient_name() + "有" + count + "条病历资料，请先删除相关的病历记录！");
                        return;
                    }
                    final  CommonDialogssss commonDialog = new  CommonDialogssss(getActivity(), R.style.dialog);
                    commonDialog.setContent("删除后不可恢复，确定要删除？");
                    commonDialog.setRightBtnText("确定");
                    commonDialog.setLeftBtnText("取消");
                    commonDialog.setListener(new  CommonDialogssss.DialogClickListener() {
                        @Override
                        public void onLeftBtnClick(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightBtnClick(Dialog dialog) {
                            // Deletes the patient_file row matched on _jkb_patient_id. A positive
                            // row count shows a success toast and reloads the list from the start;
                            // 0 shows a failure toast.
                            int result = DbOperator.getInstance().deleteData("patient_file", "_jkb_patient_id", bean.getJkb_patient_id());
                            String resultStr = result > 0 ? "成功！" : "失败！";
                            Toast.makeText(context, "删除" + resultStr, Toast.LENGTH_SHORT).show();
                            if (result > 0) {
                                freshData(0);
                            }
                        }
                    });
                    commonDialog.show();
                }
            }
        });
        // Restores the full window opacity however the popup is closed, including outside taps and
        // Back.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                wlBackground.alpha = 1.0f;
                getActivity().getWindow().setAttributes(wlBackground);
                popupWindow.dismiss();
            }
        });
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Always shown centred on the window that holds the pressed row, not next to the row
        // itself.
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void initiaView(View v) {
        // Expects the fragment to have been given arguments. The "key" value chooses what
        // GuangGaoUtils loads into the banner image.
        Bundle bundle = getArguments();
        String key = bundle.getString("key");
        final ArrayList<String> imaList =new ArrayList<>();
        ImageView imageView =(ImageView)v.findViewById(R.id.img);
       GuangGaoUtils.initGuanggao(getActivity(), key,imageView,imaList);

        ImageView btn_back = (ImageView) v.findViewById(com.calvono.publicframework.R.id.img_left);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back arrow finishes the whole host activity instead of popping a fragment.
                getActivity().finish();
            }
        });
        searchBtn = (TextView) v.findViewById(R.id.coomit_seach);
        searchBtn.setOnClickListener(onClick);
        searchEditText = (EditText) v.findViewById(R.id.serach_patient);
        // Bound to the shared handler together with the search button, so all list actions go
        // through one switch.
        fromRow = 0;

        v.findViewById(R.id.btn_up).setOnClickListener(onClick);
        v.findViewById(R.id.btn_down).setOnClickListener(onClick);
        v.findViewById(R.id.btn_add_patient_file).setOnClickListener(onClick);
        v.findViewById(R.id.btn_med_treat).setOnClickListener(onClick);


        listView = (ListView) v.findViewById(R.id.listView);
        // Footer view whose more-text and progress bar are hidden again after every load or
        // search.
        listFoot = View.inflate(getActivity(), R.layout.listview_footer, null);
        footMore = (TextView) listFoot.findViewById(R.id.listview_foot_more);
        footProgress = (ProgressBar) listFoot.findViewById(R.id.listview_foot_progress);
        // First adapter over the still empty beanList. freshData later swaps in a new adapter once
        // rows arrive.
        adapter = new PatientFileAdapter(beanList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row view carries its bean under the bean_tag key, set in getView. That bean
                // is passed to the detail activity as the "bean" extra.
                PatientFileBean bean = (PatientFileBean) view.getTag(R.id.bean_tag);
                if (bean != null) {
                    // Skips starting the activity once the fragment is detached.
                    if (getActivity()==null){
                        return;
                    }
                    Intent intent = new Intent(getActivity(), LookPatientFileActivity.class);
                    intent.putExtra("bean", bean);
                    startActivity(intent);
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press on the footer is consumed without opening the menu.
                if (view == listFoot) {
                    return true;
                }
                // Reads the row's bean from its tag and opens the modify/delete menu for it.
                PatientFileBean bean = (PatientFileBean) view.getTag(R.id.bean_tag);
                showCaozuo(view, bean, (position - 1));
                return true;
            }
        });
        // Initial load from offset 0, which also clears any rows left from an earlier view.
        freshData(0);
    }

    /**
     * Loads patient files starting at the given offset. Any value of 0 or below first clears the
     * list and resets the field offset, e.g. freshData(0) empties the screen at once and then
     * refills it when the query returns.
     */
    private void freshData(int fromRow) {
        if (fromRow <= 0) {
            beanList.clear();
            this.fromRow = (0);
            adapter.notifyDataSetChanged();
        }
        // The database read runs off the UI thread. Only the list swap and footer changes are
        // posted back.
        new Thread() {
            public void run() {
                final List<PatientFileBean> listTemp = DbOperator.getInstance().selectPatientFileData(fromRow);
                // If the fragment was detached while reading, the result is dropped.
                if (getActivity()==null){
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listTemp != null && listTemp.size() > 0) {
                            // When the first loaded row has no jkb_patient_id, every local patient
                            // row is deleted. The rows already read into listTemp are still shown
                            // below.
                            if (TextUtil.isEmpty(listTemp.get(0).getJkb_patient_id())) {
                                deleate_locationData();
                            }
                            // Replaces both the list and the adapter rather than notifying the old
                            // one, so later notifyDataSetChanged calls go to this new adapter.
                            beanList = listTemp;
                            adapter = new PatientFileAdapter(beanList);
                            listView.setAdapter(adapter);
                        }
                        // The footer is reset to its "more" text and hidden whether or not any
                        // rows came back.
                        footMore.setText(R.string.more);
                        footMore.setVisibility(View.GONE);
                        footProgress.setVisibility(View.GONE);
                    }
                });
            }
        }.start();

    }

    /**
     * List adapter over the patient beans it is given. Each row shows the id number, name,
     * address, a sex icon and a dial button.
     */
    class PatientFileAdapter extends BaseAdapter {

        /**
         * Holds the list passed in, so the adapter reflects later changes to that same list
         * object, as the search handler relies on.
         */
        private final List<PatientFileBean> beanList;

        public PatientFileAdapter(List<PatientFileBean> beanList) {
            this.beanList = beanList;
        }

        @Override
        public int getCount() {
            return this.beanList.size();
        }

        @Override
        public Object getItem(int position) {
            return this.beanList .get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // Inflates and caches the child views only for new rows. Recycled rows reuse the
            // ViewHolder kept in the view's untagged slot.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = View.inflate(context, R.layout.patient_file_list_item_to, null);

                vh.number = (TextView) convertView.findViewById(R.id.number);
                vh.name = (TextView) convertView.findViewById(R.id.name);
                vh.address = (TextView) convertView.findViewById(R.id.address);
                vh.phoneBtn = (ImageView) convertView.findViewById(R.id.phoneBtn);
                vh.sex = (ImageView) convertView.findViewById(R.id.sex_img);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            PatientFileBean bean = (PatientFileBean) getItem(position);
            // Shows the jkb_patient_id, or an empty string when it has none.
            vh.number.setText(
                    StringUtil.isEmpty(bean.getJkb_patient_id()) ? "" : String.valueOf(bean.getJkb_patient_id()));
           vh.name.setText(bean.getPatient_name());
            vh.address.setText(bean.getAddress());

            String sex = bean.getSex();
       // "男" (male) gets the man icon and any other non-empty value gets the women icon. An empty
       // value clears the image so a recycled row doesn't keep an old icon.
       if (!StringUtil.isEmpty(sex)) {
                if (sex.equals("男")) {
                    vh.sex.setImageResource(R.drawable.man);
                } else {
                    vh.sex.setImageResource(R.drawable.women);
                }
            } else {
                vh.sex.setImageDrawable(null);
            }
            // The patient's own mobile is preferred. The contact's mobile is used only when the
            // first is null or blank, and if both are blank the number stays null.
            final String mobile = bean.getMobile();
            final String contactMobile = bean.getContactsMobile();
            String phoneNumber = null;
            if (mobile != null && !"".equals(mobile.trim())) {
                phoneNumber = mobile;
            } else if (contactMobile != null && !"".equals(contactMobile.trim())) {
                phoneNumber = contactMobile;
            }
            // Also stores the number on the button under phone_tag, next to the click listener
            // that captures it.
            vh.phoneBtn.setTag(R.id.phone_tag, phoneNumber);
            final String finalPhoneNumber = phoneNumber;
            vh.phoneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured number, which may be null, is handed to FileHelper.dialPhone.
                    FileHelper.dialPhone(getActivity(), context, finalPhoneNumber);
                }
            });
            // Sets a keyed tag separate from the ViewHolder tag, so both survive. The click
            // listeners read the bean back from this key.
            convertView.setTag(R.id.bean_tag, bean);
            return convertView;
        }
    }

    /**
     * Cached child views of one patient row, so findViewById runs only when a row is first
     * inflated.
     */
    private class ViewHolder {
        TextView number;
        TextView name;
        TextView address;
        ImageView phoneBtn;
        ImageView sex;
    }

    /**
     * 查询账号状态，按返回码提示或继续上传/下载验证
     */
    private void getNewStatus(final int id){
        // Device serial, timestamp and a 10-character random string go into the status request.
        // The same timestamp and random string also feed the signature.
        String serial = FileHelper.getImieStatus(getActivity());//获得设备序列号
        final String timestamp = FileHelper.getTimestamp(getActivity());//时间戳
        final String randomstr = FileHelper.getRandomString(10);//十位随机码
        // The signature is the MD5 of the timestamp and random string joined by "|" between fixed
        // text at each end. The server receives the timestamp and random string alongside it.
        String strUrl = "#YOUR_SIGN_KEY|" + timestamp + "|" + randomstr + "|YOUR_SIGN_KEY#";
        final String signature = FileHelper.toMD5(strUrl);
        // Stored login data. The entries at index 1 and 2 are sent as the username and pwd
        // parameters.
        List<String> loginData=  DbOperator.getInstance().selectLoginInfo();
         final  String account_txt= loginData.get(1);
         final  String pwd= loginData.get(2);
         final String deviceId=serial;
        StringBuilder builder = new StringBuilder();
        builder.append("https://www.clinic-api.example/api/Query.php?");
        // Without a network the request isn't started and only a toast is shown.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(getActivity(),"请连接网络!");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                paramsList.add(new BasicNameValuePair("action", "get_status"));
                paramsList.add(new BasicNameValuePair("timestamp",timestamp));
                paramsList.add(new BasicNameValuePair("randomstr",randomstr));
                paramsList.add(new BasicNameValuePair("username", account_txt));
                paramsList.add(new BasicNameValuePair("pwd", pwd));
                paramsList.add(new BasicNameValuePair("serial_number",deviceId));
                paramsList.add(new BasicNameValuePair("signature",signature));
                MyHttpClient httpClient = new MyHttpClient();
                // Blocking POST on the worker thread. The reply is parsed as JSON with "status"
                // and "msg" fields.
                String response = httpClient.posts(paramsList, builder.toString());
                LogUtils.e("response===" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    final   String code= json.getString("status");
                  // Saved to the shared field before the UI handler runs, so the alert dialogs can
                  // show the server's text.
                  messages =   json.getString("msg");
                    // Only ids 3, 10 and 11 react to the reply. Any other id just sets messages
                    // and returns.
                    if (id==3||id==10||id==11){
                        // Does nothing when the fragment was detached while the request was
                        // running.
                        if (getActivity()==null){
                            return;
                        }
                        getActivity(). runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Status "105" offers a dialog whose right button opens GiveMoney
                                // with the name, username and "qi" extras.
                                if (code.equals("105")) {
                                    final CommonDialog commonDialog = new CommonDialog(getActivity(), R.style.dialog);
                                    commonDialog.setContent("该服务需要加入医师联盟会员");
                                    commonDialog.setRightBtnText("前往成为会员");
                                    commonDialog.setLeftBtnText("取消");
                                    commonDialog.setListener(new CommonDialog.DialogClickListener() {
                                        @Override
                                        public void onLeftBtnClick(Dialog dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onRightBtnClick(Dialog dialog) {
                                            bundle.putString("name", realname);
                                            bundle.putString("hao", username);
                                            bundle.putString("qi", etime);
                                            gotoActivity(bundle, GiveMoney.class);

                                        }
                                    });
                                    commonDialog.show();
                                } else if (code.equals("113")) {
                                    PreferencesUtil.put(getActivity(), "Registration_State", false);
                                    showMessage();
                                } else if (code.equals("106")) {

                                    final CommonDialog commonDialog = new CommonDialog(getActivity(), R.style.dialog);
                                    commonDialog.setContent("您好，您的医师宝账号已过期，为不影响相关功能正常使用，请点击前往续费");
                                    commonDialog.setRightBtnText("前往续费");
                                    commonDialog.setLeftBtnText("取消");
                                    commonDialog.setListener(new CommonDialog.DialogClickListener() {
                                        @Override
                                        public void onLeftBtnClick(Dialog dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onRightBtnClick(Dialog dialog) {
                                            bundle.putString("name", realname);
                                            bundle.putString("hao", username);
                                            bundle.putString("qi", etime);

                                            gotoActivity(bundle, ToRenewActivity.class);

                                        }
                                    });
                                    commonDialog.show();

                                } else if (code.equals("118")) {
                                    PreferencesUtil.put(getActivity(), "Registration_State", false);
                                    showMessages();
                                } else if (code.equals("1")){
                                    PreferencesUtil.put(getActivity(), "Registration_State", true);
                                    stateOk(id);
                                } else {
                                    try {
                                        String dataList = json.getString("dataList");
                                        JSONObject dataLists = new JSONObject(dataList);
                                        Log.i("tag",dataLists.getString("days"));

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                }
                            }
                        });


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("aaaaaaaaaaaaaaa===", e.toString());
                }
            }
        }).start();
    }
    /**
     * Maps the button code to the popup mode: 10 opens the upload check (type 0), 11 the download
     * check (type 1). Other ids do nothing.
     */
    private void stateOk(int id) {
        if (id == 10) {
            //上传
            inputPwd(0);
        } else if (id == 11) {
            //下载
            inputPwd(1);
        }
    }
    /**
     * Non-cancellable alert showing the server message with a single OK button that only closes
     * it.
     */
    private void showMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.drawable.alert_icon);
        builder.setTitle("提示");
        builder.setCancelable(false);
        builder.setMessage(messages);
        builder.setPositiveButton("确定", null);
        builder.create().show();
    }

    /**
     * Non-cancellable alert with the server message. Its positive button opens Activation_Activity
     * with the local user id as the "user_id" extra.
     */
    private void showMessages() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.drawable.alert_icon);
        builder.setTitle("提示");
        builder.setCancelable(false);
        builder.setMessage(messages);
        builder.setPositiveButton("前往完善资料", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(getActivity(),
                        Activation_Activity.class);
                intent.putExtra("user_id", "" + user_id);
                Log.e("666user_id", user_id);
                startActivity(intent);

            }

        });
        builder.setNegativeButton("取消", null);

        builder.create().show();
    }
    /**
     * Starts the given activity with the bundle's extras. Used by both account dialogs with the
     * shared bundle field.
     */
    public void gotoActivity(Bundle bundle, Class a) {
        Intent intent = new Intent(getActivity(), a);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Opens a popup asking for the account password before an upload (type 0) or a download (type
     * 1). The password is compared with the locally stored one, and only a match starts the
     * transfer.
     */
    private void inputPwd(final int type) {
        // Without a network the popup is not opened at all.
        if (!NetUtil.hasNetwork(context)) {
            ToastUtils.showToast(context,"请连接网络！");
            return;
        }
        View contentView = View.inflate(getActivity(), R.layout.common_layout_dilaog_shuru, null);
        // Full-width popup that is then narrowed below. Focusable so its EditText can take
        // keyboard input.
        mPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setFocusable(true);
        //设置键盘的模式适应屏幕大小，模拟dialog
        mPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        final EditText pwd = (EditText) contentView.findViewById(R.id.pwd);
        TextView userText = (TextView) contentView.findViewById(R.id.common_dialog_hao);
        TextView contentTextView = (TextView) contentView.findViewById(R.id.common_dialog_content);
        // Reads the user again from the database. Its username labels the popup and its stored
        // password is compared on confirm.
        final UserBean user = DbOperator.getInstance().selectUserInfo();
        if (user != null && user.getUsername() != null) {
            userText.setText("医师宝账号：" + user.getUsername());
        }
        contentTextView.setText(type == 0 ? "上传电子病历验证" : "下载电子病历验证");
        // Sets the popup to 80% of the screen width, using integer maths: a 1080-pixel screen
        // gives 1080 * 8 / 10 = 864.
        int phoneWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        mPopup.setWidth(phoneWidth * 8 / 10); //窗口的宽度
        // Centred over the patient_file_layout view, which must exist in the activity's layout.
        mPopup.showAtLocation((View) getActivity().findViewById(R.id.patient_file_layout), Gravity.CENTER, 0, 0);
        final WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        // Dims the activity window to 50% until dissmiss_popwindow restores it.
        params.alpha = 0.5f;
        getActivity().getWindow().setAttributes(params);
        InputMethodManager inputManager = (InputMethodManager) getActivity().getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard so it appears for the password field.
        inputManager.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
        TextView cancle = (TextView) contentView.findViewById(R.id.common_dialog_cancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmiss_popwindow();
            }
        });

        TextView ok = (TextView) contentView.findViewById(R.id.common_dialog_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is only checked for being present. The entered password is what decides
                // the outcome.
                String name = null;
                if (user != null && user.getUsername() != null) {
                    name = user.getUsername();
                }

                String pdw = pwd.getText().toString();
                // Both the username and the typed password must be non-blank, otherwise the user
                // is told to enter a password.
                if (name != null && name.trim().length() > 0 && pdw != null && pdw.trim().length() > 0) {

                    // Compares the input with the password stored with the local user. A mismatch
                    // clears the field and keeps the popup open.
                    if (user.getMm().equals(pdw)) {
                        // The network is checked again here because time may have passed since the
                        // popup opened.
                        if (!NetUtil.hasNetwork(context)) {
                            ToastUtils.showToast(context,"请连接网络！");
                            return;
                        }
                       // Upload closes the popup and runs the whole upload on a background thread.
                       if (type==0) {
                           dissmiss_popwindow();
                           uploadData();
                       }else {

                           // Download first deletes every local patient, then starts three
                           // independent downloads. The patient download reloads the list when it
                           // finishes, and the two record downloads replace their own tables.
                           deleate_locationData();
                           dissmiss_popwindow();
                           downLoadDataNew();//下载档案
                           downLoadDisseaseRecordXY();//下载西医病历
                           downLoadDisseaseRecordZY();//下载中医病历
                           // Only warns after the downloads have been started. Each download has
                           // its own network check.
                           if (!NetUtil.hasNetwork(context)) {
                               ToastUtils.showToast(context, "请连接网络！");
                           }
                       }
                    } else {
                        ToastUtils.showToast(context,"密码错误！");
                        pwd.setText("");
                    }

                } else {
                    ToastUtils.showToast(context,"请输入密码！");
                }

            }
        });
    }
    //西医病历
    private void downLoadDisseaseRecordXY() {

        // Both western-medicine tables are emptied before the request, even if the network check
        // below fails or the reply can't be parsed.
        Xy_medical_record_Dao.deleteAll(getActivity());
        Xy_medical_record_return_Dao.deleteAll(getActivity());
        StringBuilder builder = new StringBuilder();
        builder.append("https://www.clinic-api.example/api/Query.php?");
        // Unlike the patient download, a missing network only shows a toast here, and the request
        // still runs.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(context,"请连接网络!");
        }
        // The request runs on a worker thread. Parsing, image downloads and inserts are then
        // posted to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                paramsList.add(new BasicNameValuePair("action", "xy_medical_record"));
                MyHttpClient httpClient = new MyHttpClient();
                // POST with only the action name, using the overload that also takes a context.
                final String response = httpClient.posts(paramsList, builder.toString(),context);
                LogUtils.e("response===" + response);
                try {
                    // Parsed only to check that the reply is JSON. Anything else throws, is logged
                    // below, and nothing is inserted.
                    JSONObject json = new JSONObject(response);
                   getActivity(). runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try  {
                                // Gson maps the whole reply. A parse failure or a missing list
                                // leaves listBeen2 null, which ends the handler with no inserts.
                                XYDisseaseRecordBean bean = new Gson().fromJson(response, XYDisseaseRecordBean.class);
                                listBeen2 = bean.getDataList();
                            } catch (Exception e) {
                                listBeen2 = null;
                            }
                            if (listBeen2 == null) return;
                            for (int i = 0; i < listBeen2.size(); i++) {
                                Xy_medical_record_Bean bean1=new Xy_medical_record_Bean();
                                XYDisseaseRecordBean.DataListBean dataListBean = listBeen2.get(i);
                                String  pic=dataListBean.getPic();
                                if (!StringUtil.isEmpty(pic)) {
                                    // "pic" holds comma-separated remote paths. Each one is saved
                                    // under a new local name.
                                    String[] imgs = pic.split("\\,");
                                    for (int j = 0; j < imgs.length; j++) {
                                       final String path=imgs[j];
                                        ImageDownLoad downLoad=new ImageDownLoad(App.getContext());
                                        // Local name made from the SystemUpdate.DoctorImg prefix,
                                        // ten random characters and ".jpg".
                                        final String imageName = SystemUpdate.DoctorImg + FileHelper.getRandomString(10) + ".jpg";

                                        // Appends each saved name with a trailing comma: two
                                        // pictures give "nameA.jpg,nameB.jpg,". That string is
                                        // later stored in place of the remote paths.
                                        if (StringUtil.isEmpty(img_pith)){
                                            img_pith=imageName+",";
                                        }else {
                                            img_pith = img_pith+imageName + ",";
                                        }
                                        // Starts saving the picture from the remote path to the
                                        // local name, once per comma-separated path.
                                        downLoad.savePicture(imageName,path);
                                    }
                                }
                              // A pid of "0" marks a main record, stored in the record table. Any
                              // other pid is a follow-up, stored in the return table with that pid
                              // as a number.
                              if(dataListBean.getPid().equals("0")) {

                                  // Long.valueOf needs numeric patient_id and id strings. A
                                  // non-numeric value throws here, on the UI thread, outside the
                                  // try that wraps the Gson parse.
                                  bean1.setPatient_id(Long.valueOf(dataListBean.getPatient_id()));
                                  bean1.setPic(img_pith);
                                  // Resets the name list so the next record starts empty. Without
                                  // this, images would pile up across records.
                                  img_pith="";
                                  bean1.setId(Long.valueOf(dataListBean.getId()));
                                  bean1.setHealth_analysis(dataListBean.getHealth_analysis());
                                  bean1.setHealth_guid(dataListBean.getHealth_guid());
                                  bean1.setHealth_tip(dataListBean.getHealth_tip());
                                  bean1.setSign(dataListBean.getSign());
                                  // yuanc_id holds the same server id as id.
                                  bean1.setYuanc_id(Long.valueOf(dataListBean.getId()));
                                  bean1.setChinese_therapy(dataListBean.getChinese_therapy());

                                  bean1.setAssist_check(dataListBean.getAssist_check());
                                  bean1.setDepartment(dataListBean.getDepartment());
                                  bean1.setDoctor_hx_account(dataListBean.getDoctor_hx_account());
                                  bean1.setMain_suit(dataListBean.getMain_suit());
                                  bean1.setNow_disease_history(dataListBean.getNow_disease_history());
                                  bean1.setPast_history(dataListBean.getPast_history());
                                  bean1.setPhysical_check(dataListBean.getPhysical_check());
                                  bean1.setUpload_time(dataListBean.getUpload_time());
                                  bean1.setPatient_id(Long.valueOf(dataListBean.getPatient_id()));
                                  bean1.setWestern_medicine_diagnosis(dataListBean.getWestern_medicine_diagnosis());
                                  bean1.setWestern_medicine_treatment(dataListBean.getWestern_medicine_treatment());
                                  bean1.setRegistration_fee(dataListBean.getRegistration_fee());
                                  bean1.setInspection_fee(dataListBean.getInspection_fee());
                                  bean1.setOther_fee(dataListBean.getOther_fee());
                                  bean1.setTreatment_fee( dataListBean.getTreatment_fee());
                                  bean1.setMedicine_fee(dataListBean.getMedicine_fee());
                                  // Inserts one main record row per server record.
                                  Xy_medical_record_Dao.insertLove(bean1,getActivity());

                              }else {
                                  // Follow-up records carry the fzjl field and their parent pid,
                                  // and have no main-complaint or history fields.
                                  Xy_medical_record_return_Bean bean2=new Xy_medical_record_return_Bean();
                                  bean2.setHealth_analysis(dataListBean.getHealth_analysis());
                                  bean2.setHealth_guid(dataListBean.getHealth_guid());
                                  bean2.setHealth_tip(dataListBean.getHealth_tip());
                                  bean2.setPid(Long.valueOf(dataListBean.getPid()));
                                  bean2.setPic(img_pith);
                                  bean2.setFzjl(dataListBean.getFzjl());
                                  // The image list is reset for follow-ups too, after being stored
                                  // in pic.
                                  img_pith="";
                                  bean2.setId(Long.valueOf(dataListBean.getId()));
                                  bean2.setSign(dataListBean.getSign());
                                  bean2.setYuanc_id(Long.valueOf(dataListBean.getId()));
                                  bean2.setChinese_therapy(dataListBean.getChinese_therapy());

                                  bean2.setAssist_check(dataListBean.getAssist_check());
                                  bean2.setDepartment(dataListBean.getDepartment());
                                  bean2.setDoctor_hx_account(dataListBean.getDoctor_hx_account());
                                  bean2.setPhysical_check(dataListBean.getPhysical_check());
                                  bean2.setUpload_time(dataListBean.getUpload_time());
                                  bean2.setWestern_medicine_diagnosis(dataListBean.getWestern_medicine_diagnosis());
                                  bean2.setWestern_medicine_treatment(dataListBean.getWestern_medicine_treatment());
                                  bean2.setRegistration_fee(dataListBean.getRegistration_fee());
                                  bean2.setInspection_fee(dataListBean.getInspection_fee());
                                  bean2.setOther_fee(dataListBean.getOther_fee());
                                  bean2.setTreatment_fee( dataListBean.getTreatment_fee());
                                  bean2.setMedicine_fee(dataListBean.getMedicine_fee());
                                  // Inserts one follow-up row per server record with a non-zero
                                  // pid.
                                  Xy_medical_record_return_Dao.insertLove(bean2,getActivity());


                              }

                            }

                        }
                    });
                } catch (Exception  e) {
                    e.printStackTrace();
                    Log.e("aaaaaaaaaaaaaaa===", e.toString());
                }
            }
        }).start();

    }
    //中医病历
    private void downLoadDisseaseRecordZY() {

        // Same flow as the western-medicine download, for Chinese-medicine records: both tables
        // are emptied first, then refilled from the reply.
        Zy_medical_record_Dao.deleteAll(getActivity());
        Zy_medical_record_return_Dao.deleteAll(getActivity());
        StringBuilder builder = new StringBuilder();
        builder.append("https://www.clinic-api.example/api/Query.php?");
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
                ToastUtils.showLongToast(context,"请连接网络!");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                paramsList.add(new BasicNameValuePair("action", "zy_medical_record"));
                MyHttpClient httpClient = new MyHttpClient();
                final String response = httpClient.posts(paramsList, builder.toString(),context);
                LogUtils.e("response===" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    getActivity(). runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // A parse failure leaves listBeen null and stops the handler
                                // before any insert.
                                ZYDisseaseRecordBean bean = new Gson().fromJson(response, ZYDisseaseRecordBean.class);
                                listBeen = bean.getDataList();
                            } catch (Exception e) {
                                listBeen = null;
                            }
                            if (listBeen == null) return;
                            for (int i = 0; i < listBeen.size(); i++) {
                                Zy_medical_record_Bean bean1 = new Zy_medical_record_Bean();
                                ZYDisseaseRecordBean.DataListBean dataListBean = listBeen.get(i);
                                final String pic=dataListBean.getPic();
                                if (!StringUtil.isEmpty(pic)) {
                                    // Each comma-separated path is saved under a random local
                                    // name. The names are gathered in img_pith2, which is reset
                                    // after each record.
                                    String[] imgs = pic.split("\\,");
                                    for (int j = 0; j < imgs.length; j++) {
                                        final String path=imgs[j];
                                        ImageDownLoad downLoad=new ImageDownLoad(getActivity());
                                        final String imageName = SystemUpdate.DoctorImg + FileHelper.getRandomString(10) + ".jpg";

                                        if (StringUtil.isEmpty(img_pith2)){
                                            img_pith2=imageName+",";
                                        }else {
                                            img_pith2 = img_pith2+imageName + ",";
                                        }
                                        downLoad.savePicture(imageName,path);
                                    }
                                }
                                // A pid of "0" goes to the main Chinese-medicine table, anything
                                // else to the return table.
                                if (dataListBean.getPid().equals("0")) {

                                    bean1.setPatient_id( Long.valueOf(dataListBean.getPatient_id()));
                                    bean1.setPic(img_pith2);
                                    img_pith2="";
                                    bean1.setHealth_analysis(dataListBean.getHealth_analysis());
                                    bean1.setHealth_guid(dataListBean.getHealth_guid());
                                    bean1.setHealth_tip(dataListBean.getHealth_tip());
                                    bean1.setId(Long.valueOf(dataListBean.getId()));
                                    bean1.setSign(dataListBean.getSign());
                                    // Unlike the western-medicine main record, yuanc_id here takes
                                    // the id string directly, and id is parsed with Long.valueOf.
                                    bean1.setYuanc_id(dataListBean.getId());
                                    bean1.setSymptom(dataListBean.getSymptom());

                                    bean1.setChinese_therapy(dataListBean.getChinese_therapy());
                                    bean1.setMedicine(dataListBean.getMedicine());
                                    bean1.setAssist_check(dataListBean.getAssist_check());
                                    bean1.setChinese_medicine_diagnosis(dataListBean.getChinese_medicine_diagnosis());
                                    bean1.setChinese_medicine_syndrome(dataListBean.getChinese_medicine_syndrome());
                                    bean1.setDepartment(dataListBean.getDepartment());
                                    bean1.setDoctor_hx_account(dataListBean.getDoctor_hx_account());
                                    bean1.setMain_party(dataListBean.getMain_party());
                                    bean1.setMain_suit(dataListBean.getMain_suit());
                                    bean1.setNow_disease_history(dataListBean.getNow_disease_history());
                                    bean1.setPast_history(dataListBean.getPast_history());
                                    bean1.setPhysical_check(dataListBean.getPhysical_check());
                                    bean1.setPharmacy(dataListBean.getPharmacy());
                                    bean1.setUpload_time(dataListBean.getUpload_time());
                                    bean1.setPatient_id(Long.valueOf(dataListBean.getPatient_id()));
                                    bean1.setTreatment_method(dataListBean.getTreatment_method());
                                    bean1.setWestern_medicine_diagnosis(dataListBean.getWestern_medicine_diagnosis());
                                    bean1.setWestern_medicine_treatment(dataListBean.getWestern_medicine_treatment());
                                    bean1.setRegistration_fee( dataListBean.getRegistration_fee());
                                    bean1.setInspection_fee(dataListBean.getInspection_fee());
                                    bean1.setOther_fee(dataListBean.getOther_fee());
                                    bean1.setTreatment_fee( dataListBean.getTreatment_fee());
                                    bean1.setMedicine_fee(dataListBean.getMedicine_fee());
                                    Zy_medical_record_Dao.insertLove(bean1,getActivity());

                                } else {
                                    Zy_medical_record_return_Bean bean2 = new Zy_medical_record_return_Bean();
                                    bean2.setHealth_analysis(dataListBean.getHealth_analysis());
                                    bean2.setHealth_guid(dataListBean.getHealth_guid());
                                    bean2.setHealth_tip(dataListBean.getHealth_tip());
                                    // The pid is stored as the raw string here, where the
                                    // western-medicine follow-up parses it to a long.
                                    bean2.setPid(dataListBean.getPid());
                                    bean2.setPic(img_pith2);
                                    bean2.setFzjl(dataListBean.getFzjl());
                                    img_pith2="";
                                    bean2.setId(Long.valueOf(dataListBean.getId()));
                                    bean2.setSign(dataListBean.getSign());
                                    bean2.setYuanc_id(dataListBean.getId());
                                    bean2.setSymptom(dataListBean.getSymptom());

                                    bean2.setChinese_therapy(dataListBean.getChinese_therapy());
                                    bean2.setMedicine(dataListBean.getMedicine());
                                    bean2.setAssist_check(dataListBean.getAssist_check());
                                    bean2.setChinese_medicine_diagnosis(dataListBean.getChinese_medicine_diagnosis());
                                    bean2.setChinese_medicine_syndrome(dataListBean.getChinese_medicine_syndrome());
                                    bean2.setDepartment(dataListBean.getDepartment());
                                    bean2.setDoctor_hx_account(dataListBean.getDoctor_hx_account());
                                    bean2.setMain_party(dataListBean.getMain_party());
                                    bean2.setPhysical_check(dataListBean.getPhysical_check());
                                    bean2.setPharmacy(dataListBean.getPharmacy());
                                    bean2.setUpload_time(dataListBean.getUpload_time());
                                    bean2.setTreatment_method(dataListBean.getTreatment_method());
                                    bean2.setWestern_medicine_diagnosis(dataListBean.getWestern_medicine_diagnosis());
                                    bean2.setWestern_medicine_treatment(dataListBean.getWestern_medicine_treatment());
                                    bean2.setRegistration_fee( dataListBean.getRegistration_fee());
                                    bean2.setInspection_fee(dataListBean.getInspection_fee());
                                    bean2.setOther_fee(dataListBean.getOther_fee());
                                    bean2.setTreatment_fee( dataListBean.getTreatment_fee());
                                    bean2.setMedicine_fee(dataListBean.getMedicine_fee());
                                    Zy_medical_record_return_Dao.insertLove(bean2,getActivity());

                                }

                            }

                        }
                    });
                } catch (Exception  e) {
                    e.printStackTrace();
                    Log.e("aaaaaaaaaaaaaaa===", e.toString());
                }
            }
        }).start();

    }

    //下载档案数据
    private void downLoadDataNew() {
        // Counts inserted rows. Its one element can be changed from inside the anonymous runnable,
        // unlike a captured local int.
        final int[] count={0};

        StringBuilder builder = new StringBuilder();
        builder.append("https://www.clinic-api.example/api/Query.php?");
        // Without a network the patient download is skipped entirely, with a toast.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showToast(getActivity(),"请连接网络!");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                paramsList.add(new BasicNameValuePair("action", "patient"));
                MyHttpClient httpClient = new MyHttpClient();
                // Fetches the doctor's patient files with the "patient" action.
                final String response = httpClient.posts(paramsList, builder.toString(),getActivity());
                try {
                    JSONObject json = new JSONObject(response);
                    // Requires a "dataList" key. Without it a JSONException skips the whole
                    // import, including the list reload.
                    String dateList = json.getString("dataList");
                    Log.i("tag",dateList);
                    // A detached fragment drops the result after the reply arrives.
                    if (getActivity()==null){
                        return;
                    }
                    getActivity(). runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            Gson gson = new Gson();
                            // Gson maps the same reply text into the patient file bean for the row
                            // loop.
                            downLoadPatientFileNew filebean = gson.fromJson(response, downLoadPatientFileNew.class);
                            List<downLoadPatientFileNew.DataListBean> lists = filebean.getDataList();
                            for (int i = 0; i < lists.size(); i++) {
                                downLoadPatientFileNew.DataListBean filebean2 = lists.get(i);
                                String mDate = filebean2.getUpload_time();
                                // The server id must parse as an int. Only records with an id
                                // above 0 and a non-empty name are inserted.
                                int cid = Integer.parseInt(filebean2.getId());
                                String mname = filebean2.getPatient_name();
                                Log.e("666cid",cid+"");
                                if (cid > 0 && mname != null && mname.length() > 0) {
                                    final ContentValues values = new ContentValues();
                                    values.clear();
                                    // _id and _cid both start as the server id. _cid is
                                    // overwritten further down.
                                    values.put("_id", cid);
                                    values.put("_cid", cid);
                                    values.put("_name", mname);
                                    /*********************性别*****************************/
                                    String mSex = filebean2.getSex();
                                    // Optional columns are written only when the value is
                                    // non-empty, so absent fields are left out of the
                                    // ContentValues.
                                    if (mSex != null && mSex.length() > 0) {
                                        values.put("_sex", mSex);
                                    }
                                    /**********************出生日期*************************/
                                    String mBirth_day = filebean2.getBirthday();
                                    if (mBirth_day != null && mBirth_day.length() > 0) {
                                        values.put("_birth_day", mBirth_day);
                                    }
                                    /*********************服务截止时间************************/
                                    String mEnd_day = filebean2.getFwjztime();
                                    if (mEnd_day != null && mEnd_day.length() > 0) {
                                        values.put("_end_day", mEnd_day);
                                    }
                                    /************************地址**************************/
                                    String mAddress = filebean2.getAddress();
                                    if (mAddress != null && mAddress.length() > 0) {
                                        values.put("_address", mAddress);
                                    }
                                    /*******************电话**********************/
                                    String mMobile = filebean2.getMobile();
                                    if (mMobile != null && mMobile.length() > 0) {
                                        values.put("_mobile", mMobile);
                                    }
                                    /************************邮箱***************************/
                                    String mEmail = filebean2.getEmail();
                                    if (mEmail != null && mEmail.length() > 0) {
                                        values.put("_email", mEmail);
                                    }
                                    /********************身体素质**********************/
                                    String mBody = filebean2.getConstitution();
                                    if (mBody != null && mBody.length() > 0) {
                                        values.put("_body", mBody);
                                    }
                                    /********************血型***********************/
                                    String mBlood_type = filebean2.getBlood_type();
                                    if (mBlood_type != null && mBlood_type.length() > 0) {
                                        values.put("_blood_type", mBlood_type);
                                    }
                                    /********************家庭病史***********************/
                                    String mFamily_history = filebean2.getFamily_history();
                                    if (mFamily_history != null && mFamily_history.length() > 0) {
                                        values.put("_family_hitory", mFamily_history);
                                    }
                                    /********************个人病史***********************/
                                    String mPersonal_hitory = filebean2.getPersonal_history();
                                    if (mPersonal_hitory != null && mPersonal_hitory.length() > 0) {
                                        values.put("_personal_hitory", mPersonal_hitory);
                                    }
                                    /********************疾病病史***********************/
                                    String mDisease_history = filebean2.getDisease_history();
                                    if (mDisease_history != null && mDisease_history.length() > 0) {
                                        values.put("_disease_history", mDisease_history);
                                    }

                                    /********************婚姻状况***********************/
                                    String mMarriage = filebean2.getMarriage();
                                  // Marriage code "1" is stored as married (已婚) and "2" as
                                  // unmarried (未婚). Any other value leaves the column unset.
                                  if ("1".equals(mMarriage)) {
                                        values.put("_marriage", "已婚");
                                    } else if ("2".equals(mMarriage)) {
                                        values.put("_marriage", "未婚");
                                    }
                                    /**************************联系人信息******************************/
                                    String mContacts = filebean2.getLxr();
                                    if (mContacts != null && mContacts.length() > 0) {
                                        values.put("_contacts", mContacts);
                                    }
                                    /*******************联系人电话********************/
                                    String mContacts_mobile = filebean2.getLxrtel();
                                    if (mContacts_mobile != null && mContacts_mobile.length() > 0) {
                                        values.put("_contacts_mobile", mContacts_mobile);
                                    }
                                    /******************身份证号************************/
                                    String mId_card = String.valueOf(filebean2.getIdcard());
                                    if (mId_card != null && mId_card.length() > 0) {
                                        values.put("_id_card", mId_card);
                                    }
                                    /***********************病历号*************************/
                                    String mNumber = filebean2.getP_number();
                                    if (mNumber != null && mNumber.length() > 0) {
                                        values.put("number", mNumber);
                                    }

                                    /******************药物过敏***********************/
                                    String mAllergy = filebean2.getDrug_allergy_history();
                                    if (mAllergy != null && mAllergy.length() > 0) {
                                        values.put("_allergy", mAllergy);
                                    }
                                    /************************qq号**************************/
                                    String mqqNumber = filebean2.getQq();
                                    if (mqqNumber != null && mqqNumber.length() > 0) {
                                        values.put("_qq_number", mqqNumber);
                                    }
                                    /************************微信号**************************/
                                    String mwxNumber = filebean2.getWeixin();
                                    if (mwxNumber != null && mwxNumber.length() > 0) {
                                        values.put("_weixin_number", mwxNumber);
                                    }
                                    // Occupation, t and jkb_patient_id are written even when null,
                                    // unlike the optional fields above.
                                    String mZhiYe = filebean2.getZy();
                                    values.put("_zhiye",mZhiYe);
                                    String mMyT = filebean2.getT();
                                    values.put("_MyT",mMyT);
                                    String mJkb = filebean2.getJkb_patient_id();
                                    values.put("_jkb_patient_id",mJkb);
                                    // Putting _cid again replaces the server id with
                                    // jkb_patient_id, because ContentValues keeps only the last
                                    // value for a key.
                                    String jkb_patient_id = filebean2.getJkb_patient_id();
                                    values.put("_cid", jkb_patient_id);
                                    // The creation date is the local time of this import in
                                    // milliseconds, not a server value.
                                    String mCreate_date = String.valueOf(System.currentTimeMillis());
                                    values.put("_create_date", mCreate_date);

                                    // Counts only inserts that return a row id above 0.
                                    if (DbOperator.getInstance().insertData("patient_file", values) > 0) {
                                        count[0]++;
                                    }
                                }
                            }
                            // Reports completion and reloads the list after every qualifying row
                            // has been tried.
                            ToastUtil.showShort(getContext(), "档案病历下载完成");

                            freshData(0);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("aaaaaaaaaaaaaaa===", e.toString());
                }
            }
        }).start();
    }

    //上传档案
    private void uploadPatientFileNew(final String datalist, final String type, final String cid) {
      // Sends one patient file change to the submit endpoint on a worker thread, then updates the
      // local tables according to the type: add, modify or delete.
      StringBuilder builder = new StringBuilder();
        builder.append("https://www.clinic-api.example/api/Submit.php?");
        // Without a network this single record is skipped with a toast.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showToast(getActivity(),"请连接网络!");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                // The body holds the action, the change type and the record as a JSON string built
                // by field2json.
                paramsList.add(new BasicNameValuePair("action", "patient"));
                paramsList.add(new BasicNameValuePair("type",type));
                paramsList.add(new BasicNameValuePair("data",datalist));
                MyHttpClient httpClient = new MyHttpClient();
               final String response = httpClient.posts(paramsList, builder.toString(),getActivity());
                LogUtils.e("response===" + response);

                try {
                    // Reads dataList.id before looking at the type. A reply without it throws
                    // here, so no local update runs for any type.
                    JSONObject json = new JSONObject(response);
                    String dateList = json.getString("dataList");
                    JSONObject datalistjson = new JSONObject(dateList);
                    final String id = datalistjson.getString("id");

                    // For adds, a positive server id clears the row's _operation flag and stores
                    // the id as _cid through updateData2, keyed by that id.
                    if (!StringUtil.isEmpty(dateList) && "add".equals(type)) {
                        try {
                            final int cids = Integer.parseInt(id);
                            if (cids > 0) {
                                ContentValues values = new ContentValues();
                                values.put("_operation",0);
                                values.put("_cid", cids);
                                DbOperator.getInstance().updateData2("patient_file", values,  cids+"");
                                if (getActivity()==null){
                                    return;
                                }

                            }

                        } catch (NumberFormatException e) {
                            e.printStackTrace();

                        }

                    }
                    // Modify clears _operation on the row with the local id passed as cid, so
                    // selectPatientFileChangedData no longer returns it.
                    if ("modify".equals(type)){
                        ContentValues values = new ContentValues();
                        values.put("_operation",0);
                        DbOperator.getInstance().updateData("patient_file", values,cid);
                    }else if ("delete".equals(type)){
                        ContentValues values=new ContentValues();
                        // Delete removes the matching entry from deleted_patient_file by the local
                        // id.
                        DbOperator.getInstance().deleteData("deleted_patient_file",cid);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("aaaaaaaaaaaaaaa===", e.toString());
                }
            }
        }).start();
    }


    /**
     * Uploads every locally changed patient file under a progress dialog. The collecting runs on a
     * background thread, and the result is reported through uploadFinish.
     */
    private void uploadData() {
        LoadingTip.showProgress(getActivity(), "正在收集要上传的数据...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Pending adds, modifications and deletions, each row a LinkedHashMap of column
                // names to values.
                List<LinkedHashMap<String, String>> list = DbOperator.getInstance().selectPatientFileChangedData();
                final int[] successCount= {0};
                final int[] totalCount={0};
                // A null or empty result closes the progress and tells the user there is nothing
                // new to upload.
                if (list==null||list.isEmpty()) {
                    if (getActivity()==null){
                        return;
                    }
                    getActivity(). runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingTip.dismissProgress();
                            DialogHelper.showConfirmDialog(getActivity(), "没有新患者档案可上传！");
                        }
                    });
                    return;
                }
                if (getActivity()==null){
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingTip.setProgressMessage("正在上传电子病历...");
                    }
                });
                // The total is the number of records collected, whatever each request's outcome.
                totalCount[0]= list.size();

                // Returns a two-element array: success count as a string at index 0, error message
                // or null at index 1.
                String[] ss = uploadPatientFile(list);
                try {
                    // A success count that isn't a number is logged, and 0 is reported.
                    successCount[0] = Integer.parseInt(ss[0]);
                    Log.e("666successCount111",successCount[0]+"");
                } catch (NumberFormatException e) {
                    e.printStackTrace();

                }
                // Reports from this worker thread. uploadFinish posts to the UI thread itself.
                uploadFinish(totalCount[0], successCount[0], ss[1]);
            }
        }).start();
    }

    /**
     * Closes the progress and shows one result dialog. A null error message means success, which
     * also reloads the list from the start.
     */
    private void uploadFinish(final int totalCount, final int successCount, final String errorMessage) {
        if (getActivity()==null){
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingTip.dismissProgress();
                String msg;
                if (errorMessage != null) {
                    // Error messages ending with either fixed suffix are shown as they are. Any
                    // other message gets "！" appended.
                    if (errorMessage.endsWith("13000000000")||errorMessage.endsWith("0000-00000000")) {
                        msg = errorMessage;
                    } else {
                        msg = errorMessage + "！";
                    }
                }  else {
                    // The message counts the records collected: three pending rows give
                    // "上传3条患者档案！", "uploaded 3 patient files".
                    msg = "上传" + totalCount + "条患者档案！";
                    freshData(0);
                }
                DialogHelper.showConfirmDialog(getActivity(), msg);
            }
        });
    }

    /**
     * Starts one submit request per collected record, stopping at the first record found without a
     * network. Each request runs on its own thread via uploadPatientFileNew. The pair returned
     * here is fixed at count "0" and no error, as the requests' outcomes are not gathered.
     */
    private String[] uploadPatientFile(final List<LinkedHashMap<String, String>> list) {
        for (LinkedHashMap<String, String> recordInfo : list) {
            if (!NetUtil.hasNetwork(App.getInstance())) {
                break;
            }
            // field2json's array holds the local id, server id, action, JSON body and pic. The
            // body goes out as data and the local id as cid.
            String[] ids = field2json(recordInfo);
            if ("add".equals(ids[2])) {

                // Only "add", "modify" and "delete" actions are sent. A record with any other
                // action is passed over.
                uploadPatientFileNew(ids[3],"add",ids[0]);
            } else if ("modify".equals(ids[2])) {

                uploadPatientFileNew(ids[3],"modify",ids[0]);
            } else if ("delete".equals(ids[2])) {
                uploadPatientFileNew(ids[3],"delete",ids[0]);


            }
        }
        // 0  成功个数    1    错误信息
        return new String[]{String.valueOf(0), null};
    }

    /**
     * Builds a flat JSON object from one record map, in the map's key order. local_id, id, action
     * and pic are taken out and returned separately. Every other entry becomes a string field.
     */
    private String[] field2json(final LinkedHashMap<String, String> recordInfo) {
        StringBuilder json = new StringBuilder();
        json.append("{");
        String dataCid = null;
        String dataId = null;
        String operation = null;
        String pic = null;
        for (Map.Entry<String, String> entry : recordInfo.entrySet()) {
            // These four keys never appear in the JSON body. They come back at array positions 0,
            // 1, 2 and 4.
            if ("local_id".equals(entry.getKey())) {
                dataCid = entry.getValue();
            } else if ("id".equals(entry.getKey())) {
                dataId = entry.getValue();
            } else if ("action".equals(entry.getKey())) {
                operation = entry.getValue();
            } else if ("pic".equals(entry.getKey())) {
                pic = entry.getValue();
            } else {
                // Each remaining entry is written as "key":"value". The key is added as is, so it
                // must not need JSON escaping.
                json.append("\"");
                json.append(entry.getKey());
                json.append("\"");
                json.append(":");
                json.append("\"");
                String value = entry.getValue();
                if (value != null) {
                    // The value is read as HTML, so tags are dropped and entities decoded before
                    // it is sent.
                    value = Html.fromHtml(value).toString();
                }
                // Null values are sent as empty strings.
                if (value == null) {
                    value = "";
                }
                // JSONObject.quote escapes the value and wraps it in quotes. Copying from index 1
                // to length - 1 keeps only the escaped text between those quotes: a"b becomes
                // a\"b.
                String quoted = JSONObject.quote(value);
                json.append(quoted, 1, quoted.length() - 1);
                json.append("\"");
                json.append(",");
            }
        }
        // Drops the trailing comma. This expects at least one field besides the four taken out;
        // with none, the character removed is the opening brace.
        json.deleteCharAt(json.length() - 1);
        json.append("}");
        return new String[]{dataCid, dataId, operation, json.toString(), pic};
    }

    /**
     * Deletes every local patient row. Used before a download and when freshData finds a row
     * without jkb_patient_id.
     */
    private void deleate_locationData() {
        DbOperator.getInstance().deleteAllPatient();
    }

    /**
     * Closes the password popup and sets the window opacity back to 1. It must only be called
     * after inputPwd has created mPopup.
     */
    private void dissmiss_popwindow() {
        mPopup.dismiss();
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 1.0f;
        getActivity().getWindow().setAttributes(params);
    }

    /**
     * 获取未读消息
     */
    private void getUnreadNum() {
        // Fetches the unread visit count. A missing network shows a toast and skips the request.
        StringBuilder builder = new StringBuilder();
        builder.append("https://www.clinic-api.example/api/jkb.php?");
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showToast(getActivity(),"请连接网络!");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {

                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                paramsList.add(new BasicNameValuePair("action", "unread_visit_doctor"));
                // The account at index 1 of the stored login data is sent as doctor_hx_account, in
                // a JSON object under the "data" parameter.
                List<String> loginData = DbOperator.getInstance().selectLoginInfo();
                String doctor_hx_account = loginData.get(1);
                Map<String, String> map = new HashMap<>();
                map.put("doctor_hx_account", doctor_hx_account);
                String str = new Gson().toJson(map);
                paramsList.add(new BasicNameValuePair("data", str));
                MyHttpClient httpClient = new MyHttpClient();
                final String response = httpClient.posts(paramsList, builder.toString(), getActivity());

                try {
                    JSONObject json = new JSONObject(response);
                    // Counts above 99 are shown as "99+": 150 becomes "99+", and 7 stays "7".
                    final int unReadNum = json.getInt("ysbUnreadNum");
                    final String num = unReadNum > 99 ? "99+" : String.valueOf(unReadNum);
                   if (getActivity()==null){
                       return;
                   }
                    getActivity(). runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Returns when the badge view is not bound, so only the request and
                            // parsing run.
                            if (tv_unread_num == null) {
                                return;
                            }
                            // A positive count is shown as text, and 0 hides the badge.
                            if (unReadNum > 0) {
                                tv_unread_num.setText(num);
                            } else {
                                tv_unread_num.setVisibility(View.GONE);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }


    /**
     * Simple string adapter for the menu in showCaozuo, one text row per option label.
     */
    class FrAdapter extends BaseAdapter {
        private List<String> list;

        public FrAdapter(List<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder viewHolder;
            if (convertView == null) {
                // Inflates a row only for new views. Recycled rows reuse the holder stored in
                // their tag.
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.act_transaction_item, null);
                viewHolder = new MyViewHolder();
                viewHolder.name = (TextView) convertView
                        .findViewById(R.id.spinner_item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MyViewHolder) convertView.getTag();
            }
            // Shows the option label at this position.
            viewHolder.name.setText(list.get(position).toString());
            return convertView;
        }

        private class MyViewHolder {
            private TextView name;
        }
    }

}
