/*
 * Collects a patient's record through a form and uploads it, keeping an unsent draft in the ACache
 * key "patient". When the view is built, the fields are bound and the text watchers are installed,
 * then the two date pickers are created, and finally any stored draft is loaded back into the
 * fields. On save, createPatientFile(true) checks the fields and builds a RecordFileBean. If the
 * jkbUsr text is not blank, an account lookup runs first; then the bean goes to UploadPresenter.
 * If the user goes back while some EditText holds text, a dialog offers to store a draft built by
 * createPatientFile(false). The chosen head photo travels only as the File stored in headImage's
 * tag, which upload reads after the server answers.
 */
package com.elrivia.ui.homedoctor.patientfile;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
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
import android.widget.TextView;
import android.widget.Toast;

import com.elrivia.base.KotlinMvpTo;
import com.elrivia.base.better.MineException;
import com.elrivia.base.better.RawResponse;
import com.elrivia.base.better.http.core.OkCallback;
import com.elrivia.base.better.http.core.OkFaker;
import com.elrivia.base.better.http.core.OkSource;
import com.elrivia.base.better.kotlin.event.bus.LiveBusKt;
import com.elrivia.bean.TiZhiBean;
import com.elrivia.bean.kentity.PatientFace;
import com.elrivia.comm.LoadingTip;
import com.elrivia.data.dao.PatientFaceDao;
import com.elrivia.ui.BaseFragment;
import com.elrivia.ui.R;
import com.elrivia.ui.homedoctor.UploadPresenter;
import com.elrivia.ui.timeselector.TimeSelector;
import com.elrivia.ui.timeselector.Utils.DateUtil;
import com.elrivia.utils.ACache;
import com.elrivia.utils.DateUtils;
import com.elrivia.utils.IdcardInfoExtractor;
import com.elrivia.utils.IdcardValidator;
import com.elrivia.utils.JsonUtils;
import com.elrivia.utils.PhoneValidator;
import com.elrivia.utils.PictureSelectType;
import com.elrivia.utils.PictureSelector;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.byme.DialogUtils;
import com.elrivia.utils.byme.ImageLoader;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.byme.ViewUtils;
import com.elrivia.utils.network.NetWorkUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.SimpleTextWatcher;

import dao.RecordFileBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The host calls onBackPressed and save from outside, since nothing in this class calls either of
 * them.
 */
public class AddPatientFileFrag extends BaseFragment {

    /**
     * Can hold "yyyy-MM" from the month picker, "yyyy-MM-dd" when filled from an ID number, or
     * whatever a stored draft held. createPatientFile passes the text on untrimmed.
     */
    private TextView birthDay;
    /**
     * Nothing in this class writes this view. Whether its text is blank decides in save whether
     * the account lookup runs before the upload.
     */
    private TextView jkbUsr;
    /**
     * The service end date as "yyyy-MM-dd", set only by timeSelector2's handler or by a draft.
     */
    private TextView endDay;
    private EditText name;
    /**
     * Filled by the sex popup, and overwritten with the extracted gender whenever the ID number
     * watcher finds a birthday.
     */
    private TextView sex;
    private TextView marrige;
    private TextView bloodType;
    private EditText email;
    private EditText address;
    private EditText mobile;
    /**
     * Holds only the title of the chosen TiZhiBean. Its description is shown in the popup but
     * never stored.
     */
    private TextView body;
    private EditText idnumber;
    private EditText contacts;
    private EditText contactsMobile;
    private EditText qq_number;
    private EditText edit_zhiye;
    private EditText weixin_number;
    private EditText allergy;
    private EditText familyBtn;
    private EditText personalBtn;
    private EditText diseaseBtn;
    private EditText edit_weight;
    private EditText edit_height;
    /**
     * The hosting activity, taken in onCreate and used for toasts and for inflating the
     * constitution popup.
     */
    private Context context;
    private Calendar calendar;
    /**
     * Picks the birth month, from "1930-01-01" up to today, in year-month mode.
     */
    private TimeSelector timeSelector;
    /**
     * Picks the service end date, from today up to the same day twenty years ahead.
     */
    private TimeSelector timeSelector2;
    /**
     * One listener shared by every clickable field. It tells the fields apart by object identity.
     */
    private Click click;
    /**
     * Its tag carries the File picked in showImageSelectorDialog, or null when no photo was
     * chosen. upload turns it into a path for the face record.
     */
    private ImageView headImage;

    /**
     * Creates the Click listener here because initiaView, which runs later from onCreateView,
     * attaches it to the fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        click = new Click();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.add_patient_file_new, container, false);
        calendar = Calendar.getInstance();
        // Binds the views and loads the draft before the view is returned, so the restored values
        // are in place on first display.
        initiaView(rootView);

        return rootView;
    }

    /**
     * The order matters: the watchers are attached before initData sets the texts, so a restored
     * draft passes through them. The ID watcher then rewrites sex from the restored ID number, and
     * the weight and height watchers add any missing unit. birthDay is restored before the ID
     * number, so the watcher sees it non-empty and keeps the stored value.
     */
    @Override
    protected void initiaView(View view) {
        qq_number = view.findViewById(R.id.qq_number);
        weixin_number = view.findViewById(R.id.weixin_number);
        edit_zhiye = view.findViewById(R.id.edit_zhiye);

        birthDay = view.findViewById(R.id.brith);
        birthDay.setOnClickListener(click);

        sex = view.findViewById(R.id.seleck_sex);
        sex.setOnClickListener(click);

        marrige = view.findViewById(R.id.marrige);
        marrige.setOnClickListener(click);

        endDay = view.findViewById(R.id.endday);
        endDay.setOnClickListener(click);

        jkbUsr = view.findViewById(R.id.tv_jkb_username);

        familyBtn = view.findViewById(R.id.family_btn);
        personalBtn = view.findViewById(R.id.personal_btn);
        diseaseBtn = view.findViewById(R.id.disease_btn);
        name = view.findViewById(com.calvono.publicframework.R.id.name);
        email = view.findViewById(R.id.email);
        idnumber = view.findViewById(R.id.id_number);
        address = view.findViewById(R.id.address);
        mobile = view.findViewById(R.id.mobile);
        body = view.findViewById(R.id.body);
        body.setOnClickListener(click);
        bloodType = view.findViewById(R.id.bloodType);
        bloodType.setOnClickListener(click);
        contacts = view.findViewById(R.id.contacts);
        contactsMobile = view.findViewById(R.id.contacts_mobile);
        allergy = view.findViewById(R.id.allergy);
        edit_weight = view.findViewById(R.id.weight);
        edit_height = view.findViewById(R.id.height);
        headImage = view.findViewById(R.id.head_image);
        headImage.setOnClickListener(click);
        // Checks only when the length is exactly 11, so a number still being typed never triggers
        // the warning. The toast only warns; it does not clear or block the text.
        mobile.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && editable.length() == 11 && !PhoneValidator.validate(editable.toString())) {
                    ToastUtils.showToast(context, "请输入有效的手机号");
                }
            }
        });

        contactsMobile.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && editable.length() == 11 && !PhoneValidator.validate(editable.toString())) {
                    ToastUtils.showToast(context, "请输入有效的联系人手机号");
                }
            }
        });

        // Appending inside afterTextChanged fires the watcher again. The contains check stops that
        // second pass, so "kg" is added only once. Typing "6" gives "6kg" with the cursor after
        // the 6.
        edit_weight.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) return;
                if (!s.toString().contains("kg")) {
                    s.append("kg");
                    // The cursor goes just before the suffix, so typing continues in the number.
                    // For "65kg" the length is 4 and the cursor lands at 2.
                    edit_weight.setSelection(s.length() - 2);
                }
            }
        });

        // Works the same way with "cm": typing "1" gives "1cm" with the cursor at 1. The stored
        // height therefore includes the unit.
        edit_height.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) return;
                if (!s.toString().contains("cm")) {
                    s.append("cm");
                    edit_height.setSelection(s.length() - 2);
                }
            }
        });

        // Re-runs the extraction on every edit, so each keystroke can update birthDay and sex
        // while the ID number is typed.
        idnumber.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the ID number also clears birthDay, even a month the user chose with
                // the picker.
                if (TextUtils.isEmpty(editable)) {
                    birthDay.setText("");
                    return;
                }
                IdcardInfoExtractor ie = new IdcardInfoExtractor(editable.toString());
                Date birthday = ie.getBirthday();
                if (birthday != null) {
                    // Fills the birthday only while it is empty, so a month already picked or
                    // restored wins over the one in the ID. Sex, by contrast, is always
                    // overwritten.
                    if (TextUtils.isEmpty(birthDay.getText())) {
                        birthDay.setText(DateUtil.format(birthday, "yyyy-MM-dd"));
                    }
                    sex.setText(ie.getGender());
                } else if (editable.length() == 18) {
                    ToastUtils.showToast(context, "请输入有效的身份证号码");
                }
            }
        });

        initTime();

        initData();
    }

    /**
     * Both handlers share one formatter. dateNow is today as "yyyy-MM-dd"; it is the upper bound
     * for the birth month and the lower bound for the end date.
     */
    private void initTime() {

        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateNow = formatter.format(new Date(System.currentTimeMillis()));
        timeSelector = new TimeSelector(getActivity(), new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                // Normalises the picked value through a Date and keeps the first seven characters.
                // A result of "1985-06-15" therefore shows as "1985-06".
                Date date = DateUtils.parse(time, "yyyy-MM-dd");
                String str = formatter.format(date);
                birthDay.setText(str.substring(0, 7) + "");
            }
        }, "1930-01-01", dateNow);
        timeSelector.setMode(TimeSelector.MODE.YM);

        timeSelector.setCancelable(true);
        timeSelector.setIsLoop(false);
        // A local Calendar moved twenty years ahead. For a today of year Y, the end-date range
        // stops on the same month and day in year Y+20.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.YEAR, 20);

        timeSelector2 = new TimeSelector(getActivity(), new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                Date date = DateUtils.parse(time, "yyyy-MM-dd");
                String str = formatter.format(date);
                // Unlike the birth handler, this keeps the full "yyyy-MM-dd" form.
                endDay.setText(str + "");
            }
        }, dateNow, DateUtils.format(calendar.getTime(), "yyyy-MM-dd"));
        timeSelector2.setTitle("选择服务截止时间");
        timeSelector2.setMode(TimeSelector.MODE.YMD);

        timeSelector.setCancelable(true);
        timeSelector2.setIsLoop(false);
    }

    /**
     * A missing key gives null, and then the form stays empty. Each setText below fires that
     * field's watcher.
     */
    private void initData() {
        // The draft stays cached after it is loaded. Only a successful upload removes it, and a
        // later "save draft" overwrites it.
        String decode = ACache.get(requireActivity()).getAsString("patient");
        if (decode != null) {
            RecordFileBean recordFileBean = JsonUtils.fromJson(decode, RecordFileBean.class);
            name.setText(recordFileBean.getPatient_name());
            marrige.setText(recordFileBean.getMarriage());
            sex.setText(recordFileBean.getSex());
            familyBtn.setText(recordFileBean.getFamily_history());
            personalBtn.setText(recordFileBean.getPersonal_history());
            diseaseBtn.setText(recordFileBean.getDisease_history());
            email.setText(recordFileBean.getEmail());
            birthDay.setText(recordFileBean.getBirthday());
            endDay.setText(recordFileBean.getFwjztime());
            address.setText(recordFileBean.getAddress());
            mobile.setText(recordFileBean.getMobile());
            body.setText(recordFileBean.getConstitution());
            bloodType.setText(recordFileBean.getBlood_type());
            contacts.setText(recordFileBean.getContact());
            contactsMobile.setText(recordFileBean.getContact_tell());
            allergy.setText(recordFileBean.getDrug_allergy_history());
            idnumber.setText(recordFileBean.getIdcard());
            qq_number.setText(recordFileBean.getQq());
            weixin_number.setText(recordFileBean.getWeixin());
            edit_zhiye.setText(recordFileBean.getZy());
            // A weight saved after the watcher ran already contains "kg", so restoring it does not
            // append the unit a second time.
            edit_weight.setText(recordFileBean.getWeight());
            edit_height.setText(recordFileBean.getHeight());
        }
    }

    /**
     * Only EditTexts are checked. A form where only sex, marriage, birthday, end date,
     * constitution or blood type was picked through the popup-selectable TextViews closes without
     * asking.
     */
    public void onBackPressed() {
        if (hasValues()) {
            showTipDialog();
        } else {
            requireActivity().finish();
        }
    }

    /**
     * The neutral button has no listener and only closes the dialog. The positive button leaves
     * without touching the cache, so any draft stored earlier stays and is loaded next time.
     */
    private void showTipDialog() {
        new AlertDialog.Builder(requireContext())
                .setTitle("温馨提示")
                .setMessage("您输入的档案信息未保存，是否确认退出? ")
                .setNeutralButton("取消", null)
                .setNegativeButton("暂时保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The draft is built with isSave false, so empty required fields are
                        // allowed. A non-empty but invalid mobile, contact mobile or ID number
                        // still makes createPatientFile return null, and then no draft is written.
                        RecordFileBean draft = createPatientFile(false);
                        if (draft != null) {
                            // Replaces any earlier draft under the same key.
                            ACache.get(requireContext())
                                    .put("patient", JsonUtils.toJson(draft));
                        }
                        // Finishes whether or not a draft was written.
                        requireActivity().finish();
                    }
                })
                .setPositiveButton("确认退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requireActivity().finish();
                    }
                })
                .show();
    }

    /**
     * Index 0 of the selector dialog starts the camera and any other index starts the album, with
     * a limit of one picture.
     */
    private void showImageSelectorDialog() {
        DialogUtils.showPhotoSelectorDialog(this, (dialog, i) -> {
            final int which = i;
            PictureSelector pictureSelector = new PictureSelector(AddPatientFileFrag.this);
            PictureSelectType selectType = (which == 0) ? PictureSelectType.CAMERA : PictureSelectType.ALBUM;
            pictureSelector.start(selectType, 1, (integer, file) -> {
                // The tag is the only record of the chosen photo. Choosing again replaces it, and
                // the preview is drawn as a circle.
                headImage.setTag(file.getAbsoluteFile());
                ImageLoader.load(file)
                        .circle()
                        .into(headImage);
                return null;
            });
            return false;
        });
    }

    //保存按钮
    public void save() {
        // Checks the network before validating, so an offline user sees the no-network dialog and
        // none of the field toasts.
        if (!NetWorkUtils.isNetWorkConnect(requireContext())) {
            DialogUtils.showNoNetDialog(requireContext());
            return;
        }
        RecordFileBean recordFileBean = createPatientFile(true);
        // A null bean means a field check failed and its toast has already been shown.
        if (recordFileBean == null) return;

        // A blank jkb username skips the lookup and uploads straight away.
        if (StringUtils.isNullOrBlank(recordFileBean.getJkb_username())) {
            upload(recordFileBean);
        } else {
            queryHxAccountAndUpload(recordFileBean);
        }
    }

    /**
     * A form POST with action get_usr and the jkb username. mapResponse turns status 1 into the
     * hx_account string from the data object, and any other status into an error carrying the
     * server message.
     */
    private void queryHxAccountAndUpload(RecordFileBean recordFileBean) {
        OkFaker.newPost("https://api.host.example/api/ysb.php?")
                .addFormParameter("action", "get_usr")
                .addFormParameter("username1", recordFileBean.getJkb_username())
                .mapResponse(response -> {
                    RawResponse rawResponse = RawResponse.from(response);
                    if (rawResponse.optInt("status") == 1) {
                        return OkSource.just(rawResponse.getDataAsJSONObject().optString("hx_account"));
                    }
                    return OkSource.error(new MineException(rawResponse.getMsg()));
                })
                .enqueue(new OkCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String hxAccount) {
                        // The account is put on the bean only now, so the upload sent from here
                        // always includes it.
                        recordFileBean.setJkb_hx(hxAccount);
                        upload(recordFileBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every failure path ends here: transport, a status other than 1, or a
                        // response that cannot be parsed. The server message in the error is not
                        // shown, and no upload happens.
                        Toast.makeText(context, "健康宝账号错误", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * With isSave true, the first failed check shows its toast and returns null. The checks run in
     * order: name, sex, birthday, address, mobile, contact mobile, ID number, so only the first
     * problem is reported. Optional fields are copied only when non-empty.
     */
    private RecordFileBean createPatientFile(boolean isSave) {
        String name1 = name.getText().toString().trim();
        if (name1 == null || "".equals(name1)) {
            if (isSave) {
                Toast.makeText(context, "请填写姓名！", Toast.LENGTH_SHORT).show();
                return null;
            }
        }
        RecordFileBean recordFileBean = new RecordFileBean();
        // Set even when empty, which only happens on the draft path.
        recordFileBean.setPatient_name(name1);

        if (!StringUtil.isEmpty(marrige.getText().toString())) {
            recordFileBean.setMarriage(marrige.getText().toString());
        }

        if (StringUtil.isEmpty(sex.getText().toString())) {
            if (isSave) {
                ToastUtils.showToast(context, "请选择性别");
                return null;
            }
        }
        // Copied even when empty, so a draft can carry an empty sex.
        recordFileBean.setSex(sex.getText().toString());
        String allergy1 = allergy.getText().toString().trim();
        if (allergy1 != null && !"".equals(allergy1)) {
            recordFileBean.setDrug_allergy_history(allergy1);
        }

        if (!StringUtil.isEmpty(familyBtn.getText().toString())) {
            recordFileBean.setFamily_history(familyBtn.getText().toString());

        }
        if (!StringUtil.isEmpty(personalBtn.getText().toString())) {
            recordFileBean.setPersonal_history(personalBtn.getText().toString());

        }
        if (!StringUtil.isEmpty(diseaseBtn.getText().toString())) {
            recordFileBean.setDisease_history(diseaseBtn.getText().toString());
        }
        String email1 = email.getText().toString().trim();
        if (email1 != null && !"".equals(email1)) {
            recordFileBean.setEmail(email1);
        }
        String birthday = birthDay.getText().toString();
        if (birthday != null && !"".equals(birthday)) {
            recordFileBean.setBirthday(birthday);
        } else {
            if (isSave) {
                ToastUtils.showToast(context, "请选择出生年月");
                return null;
            }
        }
        String endDay1 = endDay.getText().toString();
        if (endDay1 != null && !"".equals(endDay1)) {
            recordFileBean.setFwjztime(endDay1);
        }
        String jkbUsr1 = jkbUsr.getText().toString();
        // Copied as-is, even when empty, because save tests it for blankness to choose the upload
        // path.
        recordFileBean.setJkb_username(jkbUsr1);

        String address1 = address.getText().toString().trim();
        if (address1 != null && !"".equals(address1)) {
            recordFileBean.setAddress(address1);
        } else {
            if (isSave) {
                ToastUtils.showToast(context, "请输入地址");
                return null;
            }
        }

        // A mobile that is present but invalid returns null in both modes; only the toast depends
        // on isSave. An empty mobile fails only when saving.
        String mobile1 = mobile.getText().toString().trim();
        if (mobile1 != null && !"".equals(mobile1)) {
            if (PhoneValidator.validate(mobile1)) {
                recordFileBean.setMobile(mobile1);
            } else {
                if (isSave) {
                    ToastUtils.showToast(context, "请输入有效的手机号");
                }
                return null;
            }
        } else {
            if (isSave) {
                ToastUtils.showToast(context, "请输入手机号");
                return null;
            }
        }
        String body2 = body.getText().toString().trim();
        if (body2 != null && !"".equals(body2)) {
            recordFileBean.setConstitution(body2);
        }
        String bloodType2 = bloodType.getText().toString().trim();
        if (bloodType2 != null && !"".equals(bloodType2)) {
            recordFileBean.setBlood_type(bloodType2);
        }
        String contacts1 = contacts.getText().toString().trim();
        if (contacts1 != null && !"".equals(contacts1)) {
            recordFileBean.setContact(contacts1);
        }
        // The contact mobile is optional, but when present it must pass the same phone check.
        String contactsMobile1 = contactsMobile.getText().toString().trim();
        if (contactsMobile1 != null && !"".equals(contactsMobile1)) {
            if (PhoneValidator.validate(contactsMobile1)) {
                recordFileBean.setContact_tell(contactsMobile1);
            } else {
                if (isSave) {
                    ToastUtils.showToast(context, "请输入有效的联系人手机号");
                }
                return null;
            }
        }
        // Checked with isValidatedAllIdcard. A missing number fails only on save, but a present,
        // invalid one always returns null.
        String idnumber1 = idnumber.getText().toString().trim();
        if (idnumber1 != null && !"".equals(idnumber1)) {
            IdcardValidator idcardValidator = new IdcardValidator();
            if (idcardValidator.isValidatedAllIdcard(idnumber1)) {
                recordFileBean.setIdcard(idnumber1);
            } else {
                if (isSave) {
                    ToastUtils.showToast(context, "请输入有效的身份证号码");
                }
                return null;
            }
        } else {
            if (isSave) {
                ToastUtils.showToast(context, "请输入身份证号");
                return null;
            }
        }
        // The QQ, WeChat and occupation values are not trimmed, unlike most of the other text
        // fields.
        String qq_number1 = qq_number.getText().toString();
        if (qq_number1 != null && !"".equals(qq_number1)) {
            recordFileBean.setQq(qq_number1);
        }
        String weixin_number1 = weixin_number.getText().toString();
        if (weixin_number1 != null && !"".equals(weixin_number1)) {
            recordFileBean.setWeixin(weixin_number1);
        }
        String edit_zhiye1 = edit_zhiye.getText().toString();
        if (!StringUtil.isEmpty(edit_zhiye1)) {
            recordFileBean.setZy(edit_zhiye1);
        }
        // Stamped with the current epoch milliseconds as a string each time a bean is built,
        // drafts included.
        recordFileBean.setUpload_time(String.valueOf(System.currentTimeMillis()));
        // Weight and height are copied raw, unit suffix included, and are empty when nothing was
        // typed.
        recordFileBean.setWeight(edit_weight.getText().toString());
        recordFileBean.setHeight(edit_height.getText().toString());
        return recordFileBean;
    }

    /**
     * The progress indicator is dismissed in both callbacks. Only a response whose "code" field is
     * 200 counts as success.
     */
    private void upload(RecordFileBean recordFileBean) {
        LoadingTip.showProgress(requireContext());
        UploadPresenter presenter = new UploadPresenter();
        presenter.uploadDangAn(0, requireContext(), new KotlinMvpTo() {
            @Override
            public void onSuccess(int code, @NotNull String responseMsg) {
                LoadingTip.dismissProgress();
                int status = JsonUtils.toJsonObject(responseMsg).get("code").getAsInt();
                if (status == 200) {
                    // A blank path means no photo was chosen, and then no face record is written.
                    String headPath = StringUtils.valueOf(headImage.getTag());
                    if (StringUtils.isNotNullOrBlank(headPath)) {
                        // The face record pairs the stored photo path with the name, ID number,
                        // number and mobile of the uploaded bean.
                        PatientFaceDao.INSTANCE.save(new PatientFace(0L, recordFileBean.getPatient_name(), recordFileBean.getIdcard(),
                                recordFileBean.getNumber(), recordFileBean.getMobile(), headPath));
                    }

                    // The draft is dropped only after a confirmed success, so a failed upload
                    // keeps the previous draft.
                    ACache.get(requireContext()).remove("patient");
                    Toast.makeText(context, "添加成功！", Toast.LENGTH_SHORT).show();
                    // finish only schedules the close, so the bus call below still runs
                    // afterwards.
                    requireActivity().finish();
                    //刷新记录接收人选择列表
                    LiveBusKt.simpleLiveBus("update_send_target_members").call();
                } else {
                    Toast.makeText(context, "添加失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int code, @NotNull String errorMsg) {
                LoadingTip.dismissProgress();
                // Checks the network again to choose the message: a connection toast when offline,
                // the general failure toast otherwise.
                if (!NetWorkUtils.isNetWorkConnect(requireContext())) {
                    Toast.makeText(context, "网络连接失败，请检查网络！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "添加失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }, recordFileBean);
    }

    //检查是否有输入内容
    private boolean hasValues() {
        // getView is null before the view exists or after it is torn down. hasValues then returns
        // false, and going back simply finishes.
        ViewGroup rootView = (ViewGroup) getView();
        if (rootView != null) {
            List<EditText> editTextList = new ArrayList<>();
            ViewUtils.findEditTexts(rootView, editTextList);
            // Stops at the first non-empty field, so a single character anywhere is enough to
            // raise the exit dialog.
            for (EditText editText : editTextList) {
                if (!TextUtils.isEmpty(editText.getText())) {
                    return true;
                }
            }
        }
        return false;
    }

    //选血型
    private void xuexin(View v) {
        View inflate = LayoutInflater.from(getActivity())
                .inflate(R.layout.pop_doctor_listview, null);
        TextView textViewTitle = inflate.findViewById(R.id.item_doctor_name);
        textViewTitle.setText("请选择血型");
        final ArrayList<String> list = new ArrayList<>();
        list.add("A型");
        list.add("B型");
        list.add("AB型");
        list.add("O型");
        list.add("未知");
        BaseAdapter listAdapter = new BaseAdapter() {

            @Override
            public int getCount() {

                return list.size();
            }

            @Override
            public Object getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {

                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup arg2) {
                // The holder is created only when a row is first inflated and is kept in the row's
                // tag. Recycled rows just get new text.
                MyViewHolder holder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity())
                            .inflate(R.layout.act_transaction_item, null);
                    holder = new MyViewHolder();
                    holder.name = convertView
                            .findViewById(R.id.spinner_item);
                    convertView.setTag(holder);
                } else {
                    holder = (MyViewHolder) convertView.getTag();
                }
                holder.name.setText(list.get(position));
                return convertView;
            }

        };
        ListView listView = inflate.findViewById(R.id.list_doctor);
        listView.setAdapter(listAdapter);
        final PopupWindow popupWindow = new PopupWindow(inflate,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A background drawable together with outside touchability lets a tap outside close the
        // popup, which then runs the dismiss listener.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        // The window's own attributes object is changed in place; the change takes effect only
        // when setAttributes passes it back.
        final WindowManager.LayoutParams wl_background = getActivity()
                .getWindow().getAttributes();
        wl_background.alpha = 0.7f;
        getActivity().getWindow().setAttributes(wl_background);
        getActivity().getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // 当选中某一item时，listview消失
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                popupWindow.dismiss();
                WindowManager.LayoutParams wl = getActivity().getWindow()
                        .getAttributes();
                wl.alpha = 1f;
                getActivity().getWindow().setAttributes(wl);
                // The chosen label is stored exactly as listed, suffix included, for example
                // "AB型".
                bloodType.setText(list.get(position));
            }
        });
        // 监听popupWindow消失的监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // popupWindow隐藏时恢复背景颜色
                wl_background.alpha = 1f;
                getActivity().getWindow().setAttributes(wl_background);
                popupWindow.dismiss();
            }
        });
        getActivity().getWindowManager().getDefaultDisplay().getWidth();
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    //选体质
    private void selecttizhi(View v) {
        View inflate = LayoutInflater.from(context)
                .inflate(R.layout.pop_doctor_listview, null);
        TextView textViewTitle = inflate.findViewById(R.id.item_doctor_name);
        textViewTitle.setText("请选择体质");

        final List<TiZhiBean> list = TiZhiBean.getListTiZhiBean();
        BaseAdapter listAdapter = new BaseAdapter() {

            @Override
            public int getCount() {

                return list.size();
            }

            @Override
            public Object getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {

                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup arg2) {
                MyViewHolder holder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context)
                            .inflate(R.layout.act_transaction_item_is, null);
                    holder = new MyViewHolder();
                    holder.name = convertView
                            .findViewById(R.id.spinner_item);
                    // Only this popup's row layout has the second text view, so spinner_item_s is
                    // filled only here.
                    holder.spinner_item_s = convertView.findViewById(R.id.spinner_item_s);
                    convertView.setTag(holder);
                } else {
                    holder = (MyViewHolder) convertView.getTag();
                }
                TiZhiBean b = list.get(position);
                holder.name.setText(b.getTitle());
                holder.spinner_item_s.setText(b.getMsg());
                return convertView;
            }

        };
        ListView listView = inflate.findViewById(R.id.list_doctor);
        listView.setAdapter(listAdapter);
        final PopupWindow popupWindow = new PopupWindow(inflate,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        final WindowManager.LayoutParams wl_background = getActivity()
                .getWindow().getAttributes();
        wl_background.alpha = 0.7f;
        wl_background.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl_background.height = WindowManager.LayoutParams.MATCH_PARENT;
        getActivity().getWindow().setAttributes(wl_background);
        getActivity().getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // 当选中某一item时，listview消失
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                popupWindow.dismiss();
                WindowManager.LayoutParams wl = getActivity().getWindow()
                        .getAttributes();
                wl.alpha = 1f;
                getActivity().getWindow().setAttributes(wl);
                // Only the title reaches the field. The description is for display in the popup
                // only.
                body.setText(list.get(position).getTitle());
            }
        });
        // 监听popupWindow消失的监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // popupWindow隐藏时恢复背景颜色
                wl_background.alpha = 1f;
                getActivity().getWindow().setAttributes(wl_background);
                popupWindow.dismiss();
            }
        });
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Centred on the window, shifted by the given offsets of -1 on each axis.
        popupWindow.showAtLocation(v, Gravity.CENTER, -1, -1);
    }

    //选婚姻
    private void selectMarrige(View v) {
        View inflate = LayoutInflater.from(getActivity())
                .inflate(R.layout.pop_doctor_listview, null);
        TextView textViewTitle = inflate.findViewById(R.id.item_doctor_name);
        textViewTitle.setText("请选择是否结婚");
        final ArrayList<String> list = new ArrayList<>();
        list.add("已婚");
        list.add("未婚");
        BaseAdapter listAdapter = new BaseAdapter() {

            @Override
            public int getCount() {

                return list.size();
            }

            @Override
            public Object getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {

                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup arg2) {
                MyViewHolder holder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity())
                            .inflate(R.layout.act_transaction_item, null);
                    holder = new MyViewHolder();
                    holder.name = convertView
                            .findViewById(R.id.spinner_item);
                    convertView.setTag(holder);
                } else {
                    holder = (MyViewHolder) convertView.getTag();
                }
                holder.name.setText(list.get(position));
                return convertView;
            }

        };

        ListView listView = inflate.findViewById(R.id.list_doctor);
        listView.setAdapter(listAdapter);
        final PopupWindow popupWindow = new PopupWindow(inflate,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        final WindowManager.LayoutParams wl_background = getActivity()
                .getWindow().getAttributes();
        wl_background.alpha = 0.7f;
        getActivity().getWindow().setAttributes(wl_background);
        getActivity().getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // 当选中某一item时，listview消失
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                popupWindow.dismiss();
                WindowManager.LayoutParams wl = getActivity().getWindow()
                        .getAttributes();
                wl.alpha = 1f;
                getActivity().getWindow().setAttributes(wl);
                // The chosen string is copied into the bean by createPatientFile only when it is
                // non-empty.
                marrige.setText(list.get(position));
            }
        });
        // 监听popupWindow消失的监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // popupWindow隐藏时恢复背景颜色
                wl_background.alpha = 1f;
                getActivity().getWindow().setAttributes(wl_background);
                popupWindow.dismiss();
            }
        });
        getActivity().getWindowManager().getDefaultDisplay().getWidth();
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    //选性别
    private void selectSex(View v) {
        View inflate = LayoutInflater.from(getActivity())
                .inflate(R.layout.pop_doctor_listview, null);
        TextView textViewTitle = inflate.findViewById(R.id.item_doctor_name);
        textViewTitle.setText("请选择性别");
        final ArrayList<String> list = new ArrayList<>();
        list.add("男");
        list.add("女");

        BaseAdapter listAdapter = new BaseAdapter() {

            @Override
            public int getCount() {

                return list.size();
            }

            @Override
            public Object getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {

                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup arg2) {
                MyViewHolder holder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity())
                            .inflate(R.layout.act_transaction_item, null);
                    holder = new MyViewHolder();
                    holder.name = convertView
                            .findViewById(R.id.spinner_item);
                    convertView.setTag(holder);
                } else {
                    holder = (MyViewHolder) convertView.getTag();
                }
                holder.name.setText(list.get(position));
                return convertView;
            }

        };

        ListView listView = inflate.findViewById(R.id.list_doctor);
        listView.setAdapter(listAdapter);
        final PopupWindow popupWindow = new PopupWindow(inflate,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        final WindowManager.LayoutParams wl_background = getActivity()
                .getWindow().getAttributes();
        wl_background.alpha = 0.7f;
        getActivity().getWindow().setAttributes(wl_background);
        getActivity().getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // 当选中某一item时，listview消失
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                popupWindow.dismiss();
                WindowManager.LayoutParams wl = getActivity().getWindow()
                        .getAttributes();
                wl.alpha = 1f;
                getActivity().getWindow().setAttributes(wl);
                // The chosen label is what createPatientFile later copies into the bean, without
                // further checks.
                sex.setText(list.get(position));
            }
        });
        // 监听popupWindow消失的监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // popupWindow隐藏时恢复背景颜色
                wl_background.alpha = 1f;
                getActivity().getWindow().setAttributes(wl_background);
                popupWindow.dismiss();
            }
        });
        getActivity().getWindowManager().getDefaultDisplay().getWidth();
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    //监听
    /*强制隐藏键盘*/
    private void setDismiss(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Every picker path hides the keyboard first, so the popup or date picker is not covered by
     * it. The head image path opens the photo dialog without doing so.
     */
    private class Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v == birthDay) {
                setDismiss(v);
                if (timeSelector != null) {
                    String date = birthDay.getText().toString();
                    // With no birthday yet, the picker opens at 1970-01. Only year and month are
                    // formatted, so the current day and time of the Calendar do not matter.
                    if (StringUtils.isNullOrBlank(date)) {
                        final Calendar c = Calendar.getInstance();
                        c.set(Calendar.YEAR, 1970);
                        c.set(Calendar.MONTH, 0);
                        date = DateUtils.format(c.getTime(), "yyyy-MM");
                    }
                    timeSelector.show(1930, 1, date);
                }
            } else if (v == sex) {
                setDismiss(v);
                selectSex(v);
            } else if (v == marrige) {
                setDismiss(v);
                selectMarrige(v);
            } else if (v == body) {
                setDismiss(v);
                selecttizhi(v);
            } else if (v == endDay) {
                setDismiss(v);
                // Opens with no explicit start value, unlike the birth picker, which is given the
                // current field text.
                if (timeSelector2 != null) {
                    timeSelector2.show();
                }
            } else if (v == bloodType) {
                setDismiss(v);
                xuexin(v);
            } else if (v == headImage) {
                showImageSelectorDialog();
            }
        }
    }

    /**
     * name is filled by every popup adapter. spinner_item_s is used only by the constitution list.
     */
    private static class MyViewHolder {
        private TextView name;
        private TextView spinner_item_s;
    }
}
