/*
 * Edits an existing patient record that arrives in the fragment arguments as a serialized
 * PatientFileBean. onCreate stores the bean, and onCreateView inflates the form and copies the
 * bean's values into its views. The sex, marriage, blood type and constitution fields each open a
 * centered popup list that dims the host window and writes the chosen text back into the TextView,
 * while the birthday uses a year-month TimeSelector and the end date a date picker dialog. Saving
 * checks the required fields, then builds ContentValues from what the views show and updates the
 * "patient_file" row keyed by the bean's jkb patient id, closing the activity on success.
 */
package com.elrivia.ui.homedoctor.patientfile;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elrivia.bean.PatientFileBean;
import com.elrivia.bean.TiZhiBean;
import com.elrivia.comm.DialogHelper;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.BaseFragment;
import com.elrivia.ui.R;
import com.elrivia.ui.timeselector.TimeSelector;
import com.elrivia.utils.DateUtils;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.sys.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 修改病历界面
 */
public class ModifyPatientFileFrag extends BaseFragment {

    /**
     * The hosting activity, captured in onCreate; used for toasts, layout inflation and the
     * end-date picker dialog.
     */
    private Context context;
    /**
     * Fields filled by pickers rather than by typing; on save their displayed text is read back as
     * the value to store.
     */
    private TextView number, sex, birthDay, endDay, bloodType, body;
    private EditText address;
    private EditText mobile, name, contacts, allergy, modify_id_card, contactsMobile;
    private LinearLayout saveBtn;
    private PatientFileBean bean;
    private String[] bloodItems = {"A型", "B型", "AB型", "O型", "未知"};
    /**
     * Created in onCreateView and handed to DialogHelper each time the end-date picker opens.
     */
    private Calendar calendar;
    /**
     * One listener shared by every clickable view; Click.onClick tells the views apart by
     * comparing references.
     */
    private Click click;
    private String[] content_txt;

    private EditText familyBtn, personalBtn, diseaseBtn, email, weixin_number, qq_number, edit_zhiye;
    private TextView marrige;
    private int tag;

    /**
     * The fragment must be created with an arguments Bundle holding a PatientFileBean under the
     * key "bean"; initiaView reads every field from it, so it has to be set here before
     * onCreateView runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        click = new Click();
        bean = (PatientFileBean) getArguments().getSerializable("bean");
        content_txt = new String[3];

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching to container, which the fragment system
        // attaches itself.
        View view = inflater.inflate(R.layout.modify_patient_file, container, false);
        // Calendar.getInstance() starts at the current date and time, which is where the end-date
        // picker opens.
        calendar = Calendar.getInstance();
        initiaView(view);
        return view;
    }

    /**
     * Binds each view and copies the matching bean value into it. Plain text fields take the bean
     * value directly; contacts, contact mobile and allergy are only overwritten when non-null; sex
     * and marriage are only set when they match one of their picker options exactly, so any other
     * stored string leaves the layout's default text, which is what save would then read.
     */
    @Override
    protected void initiaView(View view) {
        edit_zhiye = (EditText) view.findViewById(R.id.edit_zhiye);
        edit_zhiye.setText(bean.getZhiye());
        number = (TextView) view.findViewById(R.id.number);
        DbOperator.getInstance().getMaxId("patient_file");
        number.setText(StringUtil.isNull(bean.getNumber()));
        qq_number = (EditText) view.findViewById(R.id.qq_number);
        qq_number.setText(bean.getQq());
        weixin_number = (EditText) view.findViewById(R.id.weixin_number);
        weixin_number.setText(bean.getWeixin());
        birthDay = (TextView) view.findViewById(R.id.birthday);
        birthDay.setOnClickListener(click);
        // Shown as stored; once the picker is used the text takes the "yyyy-MM" form produced in
        // initTime.
        birthDay.setText(bean.getBirthday());
        endDay = (TextView) view.findViewById(R.id.endday);
        endDay.setOnClickListener(click);
        endDay.setText(bean.getFwjztime());
        familyBtn = (EditText) view.findViewById(R.id.familyBtn);
        familyBtn.setText(bean.getFamily_history());
        personalBtn = (EditText) view.findViewById(R.id.personalBtn);
        personalBtn.setText(bean.getPersonalHistory());
        diseaseBtn = (EditText) view.findViewById(R.id.diseaseBtn);
        diseaseBtn.setText(bean.getDiseaseHistory());
        name = (EditText) view.findViewById(com.calvono.publicframework.R.id.name);
        name.setText(bean.getPatient_name());
        modify_id_card = (EditText) view.findViewById(R.id.modify_id_card);
        modify_id_card.setText(bean.getId_card());
        email = (EditText) view.findViewById(R.id.email);
        email.setText(bean.getEmail());
        address = (EditText) view.findViewById(R.id.address);
        address.setText(bean.getAddress());
        mobile = (EditText) view.findViewById(R.id.mobile);
        mobile.setText(bean.getMobile());
        body = (TextView) view.findViewById(R.id.body);
        body.setOnClickListener(click);
        body.setText(bean.getConstitution());
        bloodType = (TextView) view.findViewById(R.id.blood_type);
        bloodType.setText(bean.getBlood_type());
        bloodType.setOnClickListener(click);
        contacts = (EditText) view.findViewById(R.id.contacts);
        String contactsStr = bean.getContacts();
        // A null value skips setText, leaving whatever text the layout defines.
        if (contactsStr != null) {
            contacts.setText(contactsStr);
        }
        contactsMobile = (EditText) view.findViewById(R.id.contacts_mobile);
        String contactsMobileStr = bean.getContactsMobile();
        if (contactsMobileStr != null) {
            contactsMobile.setText(contactsMobileStr);
        }
        allergy = (EditText) view.findViewById(R.id.allergy);
        String allergyStr = bean.getAllergy();
        if (allergyStr != null) {
            allergy.setText(allergyStr);
        }
        sex = (TextView) view.findViewById(R.id.sex);
        sex.setOnClickListener(click);

        marrige = (TextView) view.findViewById(R.id.marrige);
        marrige.setOnClickListener(click);


        String str = bean.getMarriage();
        // Only the two picker options are shown; null or any other stored text leaves the view
        // untouched. Unlike sex, the value is not trimmed before comparing.
        if (str != null && "未婚".equals(str)) {
            marrige.setText("未婚");
        } else if (str != null && "已婚".equals(str)) {
            marrige.setText("已婚");
        }

        String sexStr = bean.getSex();
        // The stored sex is trimmed first, so a value such as " 男 " still matches and is shown as
        // "男".
        if (sexStr != null && "男".equals(sexStr.trim())) {
            sex.setText("男");
        } else if (sexStr != null && "女".equals(sexStr.trim())) {
            sex.setText("女");
        }
        // Save is the only button; everything it stores is taken from the views at click time, not
        // from the bean.
        saveBtn = (LinearLayout) view.findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(click);
    }

    /**
     * Opens a year-month selector limited to the range from 1930-01-01 to today. The chosen time
     * string is parsed as yyyy-MM-dd, formatted back with the same pattern and cut to its first
     * seven characters, so "1985-06-15" becomes "1985-06" in the birthday view.
     */
    private void initTime() {

        // Read before the selector opens so it starts at the value currently shown.
        String currentTime = birthDay.getText().toString();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // Today's date in yyyy-MM-dd form, used as the upper bound of the selectable range.
        String curDate = formatter.format(new Date(System.currentTimeMillis()));
        TimeSelector timeSelector = new TimeSelector(getActivity(),
                time -> {
                    Date date = DateUtils.parse(time, "yyyy-MM-dd");
                    String sdfstring = formatter.format(date);
                    // substring(0, 7) keeps "yyyy-MM"; with a four-digit year the formatted text
                    // is always at least ten characters long.
                    birthDay.setText(sdfstring.substring(0, 7) + "");
                }, "1930-01-01", curDate);
        // YM mode limits the selector to year and month, matching the seven-character text written
        // above.
        timeSelector.setMode(TimeSelector.MODE.YM);
        timeSelector.setIsLoop(false);
        // 1930 and 1 match the lower bound passed to the constructor; currentTime sets the initial
        // selection.
        timeSelector.show(1930, 1, currentTime);
    }

    /*血型*/
    private void xuexin(View parent) {
        View poputipView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_doctor_listview, null);
        TextView textView = (TextView) poputipView.findViewById(R.id.item_doctor_name);
        textView.setText("请选择血型");
        final ArrayList<String> list = new ArrayList<>();
        list.add("A型");
        list.add("B型");
        list.add("AB型");
        list.add("O型");
        list.add("未知");
        // Each list adapter in this class follows the same pattern: count, item and id come
        // straight from the backing list and position.
        BaseAdapter baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object getItem(int i) {
                return list.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // View-holder pattern: a new row view is inflated only when the ListView offers
                // none to recycle, and the holder stored in its tag saves repeated findViewById
                // calls.
                MyViewHolder vh;
                if (view == null) {
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.act_transaction_item, null);
                    vh = new MyViewHolder();
                    vh.name = (TextView) view.findViewById(R.id.spinner_item);
                    view.setTag(vh);
                } else {
                    vh = (MyViewHolder) view.getTag();
                }
                vh.name.setText(list.get(i));
                return view;
            }
        };
        ListView listView = (ListView) poputipView.findViewById(R.id.list_doctor);
        listView.setAdapter(baseAdapter);
        // WRAP_CONTENT sizes the popup to its inflated layout.
        final PopupWindow popupWindow = new PopupWindow(poputipView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        //要为popupWindow设置一个背景才有效
        popupWindow.setFocusable(true);
        //设置一个透明的背景，不然无法实现点击弹框外，弹框消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置点击弹框外部，弹框消失
        popupWindow.setOutsideTouchable(true);
        // The window's attribute object is fetched, changed and set back; the same object is
        // captured by the dismiss listener below, which resets its alpha.
        WindowManager.LayoutParams wlBackground = getActivity().getWindow().getAttributes();
        wlBackground.alpha = 0.7f;//0.0-1.0
        getActivity().getWindow().setAttributes(wlBackground);
        // FLAG_DIM_BEHIND is added to the window flags; the item and dismiss handlers only reset
        // alpha.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Dismissing also fires the OnDismissListener, which sets alpha to 1.0 again, so
                // the window is restored by both paths.
                popupWindow.dismiss();
                WindowManager.LayoutParams wlBackground = getActivity().getWindow().getAttributes();
                wlBackground.alpha = 1.0f;//0.0-1.0
                getActivity().getWindow().setAttributes(wlBackground);
                // The displayed text itself is the value saved later as _blood_type.
                bloodType.setText(list.get(i));


            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Runs on every dismissal, including a tap outside the popup, so the window is
                // undimmed even when nothing is picked.
                wlBackground.alpha = 1.0f;
                getActivity().getWindow().setAttributes(wlBackground);
                popupWindow.dismiss();
            }
        });
        getActivity().getWindowManager().getDefaultDisplay().getWidth();
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Centered in the window that holds parent, with no offset.
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

    }

    /*强制隐藏键盘*/
    private void setDismiss(View view) {
        // Hides the soft keyboard using the clicked view's window token; each popup picker calls
        // this first so a keyboard opened by an EditText does not cover the list.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Dispatches clicks for every interactive view in the form; only the save branch writes to the
     * database.
     */
    private class Click implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Views are matched by reference against the fields bound in initiaView, so any view
            // not bound there falls through every branch and the click does nothing.
            if (view == birthDay) {
                initTime();
                Log.d("11111 ", "onClick: 0000000000000");
            }else if (view == body) {
                setDismiss(view);
                selecttizhi(view);
            } else if (view == sex) {
                setDismiss(view);
                selectSex(view);
            } else if (view == marrige) {
                setDismiss(view);
                selectMarrige(view);
            } else if (view == endDay) {
                // Unlike the other pickers, this one receives the endDay view itself along with
                // the shared calendar.
                DialogHelper.showDatePickerDialog(context, endDay, calendar, false);
            } else if (view == bloodType) {
                setDismiss(view);
                xuexin(view);
            } else if (view == saveBtn) {  // 保存信息
                String nameStr = name.getText().toString().trim();
                // The name is trimmed first, so a name of only spaces counts as empty.
                if (nameStr == null || "".equals(nameStr)) {
                    Toast.makeText(context, "请填写姓名！", Toast.LENGTH_SHORT).show();
                    return;
                }
                ContentValues values = new ContentValues();
                values.put("_name", nameStr);
                String emailStr = email.getText().toString().trim();
                values.put("_email", emailStr);
                // Marriage is optional and written exactly as shown, which may be empty.
                String maritalStr = marrige.getText().toString();
                values.put("_marriage", maritalStr);
                String sexStr = sex.getText().toString();
                if (StringUtil.isEmpty(sexStr)) {
                    ToastUtils.showToast(context, "请选择性别");
                    return;
                } else {
                    values.put("_sex", sex.getText().toString());
                }
                String birthDayStr = birthDay.getText().toString();
                if (StringUtil.isEmpty(birthDayStr)) {
                    ToastUtils.showToast(context, "请选择出生年月");
                    return;
                } else {
                    values.put("_birth_day", birthDayStr);
                }
                // The end date is optional and written as shown, even when empty.
                values.put("_end_day", endDay.getText().toString());
                String addressStr = address.getText().toString().trim();
                if (StringUtil.isEmpty(addressStr)) {
                    ToastUtils.showToast(context, "请输入地址");
                    return;
                } else {
                    values.put("_address", addressStr);
                }

                // QQ and WeChat numbers are only added when non-empty, so clearing them in the
                // form leaves those keys out of values.
                String qqStr = qq_number.getText().toString();
                if (qqStr != null && !"".equals(qqStr)) {
                    values.put("_qq_number", qqStr);
                }
                String weixin_number_str = weixin_number.getText().toString();
                if (weixin_number_str != null && !"".equals(weixin_number_str)) {
                    values.put("_weixin_number", weixin_number_str);
                }
                String mobileStr1 = mobile.getText().toString().trim();
                if (StringUtil.isEmpty(mobileStr1)) {
                    ToastUtils.showToast(context, "请输入手机号");
                    return;
                } else {
                    values.put("_mobile", mobileStr1);
                }
                // Constitution, blood type, contacts and allergy are always written, trimmed, even
                // when empty.
                values.put("_body", body.getText().toString().trim());
                values.put("_blood_type", bloodType.getText().toString().trim());
                values.put("_contacts", contacts.getText().toString().trim());
                values.put("_contacts_mobile", contactsMobile.getText().toString().trim());
                values.put("_allergy", allergy.getText().toString().trim());
                // The three history fields are written untrimmed, unlike most other text fields.
                values.put("_family_hitory", familyBtn.getText().toString());
                values.put("_personal_hitory", personalBtn.getText().toString());
                values.put("_disease_history", diseaseBtn.getText().toString());
                String id_card_modify = modify_id_card.getText().toString().trim();
                // The ID card follows the same rule as QQ: an empty field leaves the key out of
                // values.
                if (id_card_modify != null && !"".equals(id_card_modify)) {
                    values.put("_id_card", id_card_modify);
                }

                values.put("_zhiye", edit_zhiye.getText().toString());
                values.put("_operation", 2);
                // The row is chosen by the bean's jkb patient id; the returned count decides the
                // outcome. More than zero shows success and closes the host activity; otherwise a
                // failure toast is shown and the form stays open with its input intact.
                int rows = DbOperator.getInstance().updateData2("patient_file", values, bean.getJkb_patient_id());
                if (rows > 0) {
                    Toast.makeText(context, "修改成功！", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                } else {
                    Toast.makeText(context, "修改失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    //私有静态类
    private static class MyViewHolder {
        private TextView name, spinner_item_s;
    }


    /**
     * Shows the constitution choices from TiZhiBean.getListTiZhiBean(); each row shows a title and
     * a message, but only the title is written into body and later saved as _body. Dimming and
     * restoring follow the blood type popup.
     */
    private void selecttizhi(View parent) {
        View poputipView = LayoutInflater.from(context).inflate(R.layout.pop_doctor_listview, null);
        TextView textView = (TextView) poputipView.findViewById(R.id.item_doctor_name);
        textView.setText("请选择体质");
        final List<TiZhiBean> list = TiZhiBean.getListTiZhiBean();
        BaseAdapter baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object getItem(int i) {
                return list.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                MyViewHolder vh;
                if (view == null) {
                    // This row layout holds two text views, so both holder fields are set here.
                    view = LayoutInflater.from(context).inflate(R.layout.act_transaction_item_is, null);
                    vh = new MyViewHolder();
                    vh.name = (TextView) view.findViewById(R.id.spinner_item);
                    vh.spinner_item_s = (TextView) view.findViewById(R.id.spinner_item_s);
                    view.setTag(vh);
                } else {
                    vh = (MyViewHolder) view.getTag();
                }
                TiZhiBean tiZhiBean = list.get(i);
                vh.name.setText(tiZhiBean.getTitle());
                vh.spinner_item_s.setText(tiZhiBean.getMsg());
                return view;
            }
        };
        ListView listView = (ListView) poputipView.findViewById(R.id.list_doctor);
        listView.setAdapter(baseAdapter);
        final PopupWindow popupWindow = new PopupWindow(poputipView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        //要为popupWindow设置一个背景才有效
        popupWindow.setFocusable(true);
        //设置一个透明的背景，不然无法实现点击弹框外，弹框消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置点击弹框外部，弹框消失
        popupWindow.setOutsideTouchable(true);
        WindowManager.LayoutParams wlBackground = getActivity().getWindow().getAttributes();
        wlBackground.alpha = 0.7f;//0.0-1.0
        // Width and height are set to FILL_PARENT on the window attributes along with alpha; the
        // item and dismiss handlers change only alpha back.
        wlBackground.width = WindowManager.LayoutParams.FILL_PARENT;
        wlBackground.height = WindowManager.LayoutParams.FILL_PARENT;
        getActivity().getWindow().setAttributes(wlBackground);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                popupWindow.dismiss();
                WindowManager.LayoutParams wlBackground = getActivity().getWindow().getAttributes();
                wlBackground.alpha = 1.0f;//0.0-1.0
                getActivity().getWindow().setAttributes(wlBackground);
                // Only the title of the chosen entry is kept.
                body.setText(list.get(i).getTitle());


            }
        });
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
        // With Gravity.CENTER the offsets move the popup one pixel left and one pixel up from the
        // center of the parent's window.
        popupWindow.showAtLocation(parent, Gravity.CENTER, -1, -1);
    }


    /**
     * Offers the two marriage options in a centered popup and writes the choice into marrige.
     * Unlike the blood type and constitution popups, no background drawable or outside-touchable
     * setting is applied here, only focusability.
     */
    private void selectMarrige(View parent) {
        View poputipView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_doctor_listview, null);
        TextView textView = (TextView) poputipView.findViewById(R.id.item_doctor_name);
        textView.setText("请选择是否结婚");
        final ArrayList<String> list = new ArrayList<>();
        list.add("已婚");
        list.add("未婚");
        BaseAdapter baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object getItem(int i) {
                return list.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                MyViewHolder vh;
                if (view == null) {
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.act_transaction_item, null);
                    vh = new MyViewHolder();
                    vh.name = (TextView) view.findViewById(R.id.spinner_item);
                    view.setTag(vh);
                } else {
                    vh = (MyViewHolder) view.getTag();
                }
                vh.name.setText(list.get(i));
                return view;
            }
        };
        ListView listView = (ListView) poputipView.findViewById(R.id.list_doctor);
        listView.setAdapter(baseAdapter);
        final PopupWindow popupWindow = new PopupWindow(poputipView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        WindowManager.LayoutParams wlBackground = getActivity().getWindow().getAttributes();
        wlBackground.alpha = 0.7f;//0.0-1.0
        getActivity().getWindow().setAttributes(wlBackground);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                popupWindow.dismiss();
                WindowManager.LayoutParams wlBackground = getActivity().getWindow().getAttributes();
                wlBackground.alpha = 1.0f;//0.0-1.0
                getActivity().getWindow().setAttributes(wlBackground);
                // The chosen text is what save writes as _marriage.
                marrige.setText(list.get(i));


            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                wlBackground.alpha = 1.0f;
                getActivity().getWindow().setAttributes(wlBackground);
                popupWindow.dismiss();
            }
        });
        getActivity().getWindowManager().getDefaultDisplay().getWidth();
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /*选择性别*/
    private void selectSex(View parent) {
        View poputipView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_doctor_listview, null);
        TextView textView = (TextView) poputipView.findViewById(R.id.item_doctor_name);
        textView.setText("请选择性别");
        final ArrayList<String> list = new ArrayList<>();
        list.add("男");
        list.add("女");
        BaseAdapter baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object getItem(int i) {
                return list.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                MyViewHolder vh;
                if (view == null) {
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.act_transaction_item, null);
                    vh = new MyViewHolder();
                    vh.name = (TextView) view.findViewById(R.id.spinner_item);
                    view.setTag(vh);
                } else {
                    vh = (MyViewHolder) view.getTag();
                }
                vh.name.setText(list.get(i));
                return view;
            }
        };
        ListView listView = (ListView) poputipView.findViewById(R.id.list_doctor);
        listView.setAdapter(baseAdapter);
        final PopupWindow popupWindow = new PopupWindow(poputipView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        WindowManager.LayoutParams wlBackground = getActivity().getWindow().getAttributes();
        wlBackground.alpha = 0.7f;//0.0-1.0
        getActivity().getWindow().setAttributes(wlBackground);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                popupWindow.dismiss();
                WindowManager.LayoutParams wlBackground = getActivity().getWindow().getAttributes();
                wlBackground.alpha = 1.0f;//0.0-1.0
                getActivity().getWindow().setAttributes(wlBackground);
                // Setting this text is what lets the save check for sex pass.
                sex.setText(list.get(i));


            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                wlBackground.alpha = 1.0f;
                getActivity().getWindow().setAttributes(wlBackground);
                popupWindow.dismiss();
            }
        });
        getActivity().getWindowManager().getDefaultDisplay().getWidth();
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

}
