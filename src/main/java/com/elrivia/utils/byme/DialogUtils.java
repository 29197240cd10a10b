/*
 * Static helpers that build, style and show the app's dialogs: a no-network alert, selector sheets
 * for photo source, printing and sending, a points-payment panel, a payment-method panel, a date
 * picker, a signature chooser, a full-screen text view and a self-closing notice. Results go back
 * to callers through OnConfirmListener or the listener types of the dialogs used. Two nested
 * builders wrap dialog setup. AlertDialogBuilder forwards each call to the support
 * AlertDialog.Builder and ignores every call when it was made with a null context.
 * AppAlertDialogBuilder stores its settings and applies them to a new CommonDialogssss only when
 * show is called. Both builders show at once on the main thread and otherwise hand the show to
 * Poster.post.
 */
package com.elrivia.utils.byme;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.ArrayRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elrivia.base.better.Poster;
import com.elrivia.comm.DialogHelper;
import com.elrivia.comm.URLConfig;
import com.elrivia.database.UserManager;
import com.elrivia.ui.R;
import com.elrivia.ui.account.CommonDialogssss;
import com.elrivia.ui.dialog.AnySelectorDialog;
import com.elrivia.ui.dianzi.DianZiActivity;
import com.elrivia.ui.new_activity.RechargeIntegralActivity;
import com.elrivia.ui.new_activity.XuqiuYijianActivity;
import com.elrivia.utils.FileUtils;
import com.elrivia.utils.PreferencesUtil;
import com.calvono.publicframework.tool.ToastUtil;
import com.calvono.publicframework.widget.data_pick.CustomDatePicker;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Holds no state of its own: every method is static, and the nested builders keep their state per
 * instance.
 */
public class DialogUtils {

    /**
     * 打开标准对话框
     *
     * @param context
     * @return
     */
    public static AlertDialogBuilder alertDialog(Context context) {
        // A null context yields a builder whose setters do nothing, whose show does nothing and
        // whose create returns null, so call chains never need a null check.
        return new AlertDialogBuilder(context);
    }

    public static AppAlertDialogBuilder appAlertDialog(Context context) {
        // The new builder starts as cancelable and closes on a touch outside until the caller
        // changes either setting.
        return new AppAlertDialogBuilder(context);
    }

    /**
     * 显示无网络提示
     */
    public static boolean showNoNetDialog(final Context context, boolean isCancelable) {
        // Returns true only when the dialog was actually shown, which needs a non-null context and
        // NetWork reporting no connection. Callers can use the result to stop what they were
        // doing. A null context returns false even when offline.
        if (null != context && !NetWork.isAvailable()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(isCancelable);
            builder.setTitle("网络未连接")
                    .setMessage("请检查WIFI或移动数据网络是否正常")
                    .setPositiveButton("前往检查", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            // This is the dialog's only button, so with isCancelable false the
                            // user can leave only by tapping it.
                            IntentUtils.openSetting(context);
                        }
                    });
            builder.show();
            return true;
        }
        return false;
    }

    /**
     * 显示无网络提示
     */
    public static boolean showNoNetDialog(final Context context) {
        // Uses the default where back press or an outside tap may close the alert.
        return showNoNetDialog(context, true);
    }

    /**
     * 选择图片来源弹框
     *
     * @param fragment
     * @param listener
     */
    public static void showPhotoSelectorDialog(Fragment fragment, AnySelectorDialog.OnSelectListener listener) {
        // A null fragment is ignored silently and no dialog appears.
        if (fragment == null)
            return;
        AnySelectorDialog dialog = AnySelectorDialog.newInstance(fragment);
        // The listener receives choices in the order the items are added here: camera first, then
        // the album.
        dialog.addItems("拍照", "从手机相册中选择");
        dialog.setOnSelectListener(listener);
        dialog.show();
    }

    /**
     * 选择图片来源弹框
     *
     * @param activity
     * @param listener
     */
    public static void showPhotoSelectorDialog(FragmentActivity activity, AnySelectorDialog.OnSelectListener listener) {
        // Unlike the fragment overload, this one also skips an activity that is finishing, so no
        // dialog is attached to a window that is being closed.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AnySelectorDialog dialog = AnySelectorDialog.newInstance(activity);
        dialog.addItems("拍照", "从手机相册中选择");
        dialog.setOnSelectListener(listener);
        dialog.show();
    }

    /**
     * 打印
     *
     * @param fragment
     * @param listener
     */
    public static void showPrintSelectorDialog(Fragment fragment, AnySelectorDialog.OnSelectListener listener) {
        if (fragment == null)
            return;
        // Same two print-preview items as the activity overload, built in one chain on the dialog
        // returned by newInstance.
        AnySelectorDialog.newInstance(fragment)
                .addItems("打印预览-处方", "打印预览-病历")
                .setOnSelectListener(listener)
                .show();
    }

    /**
     * 打印
     *
     * @param activity
     * @param listener
     */
    public static void showPrintSelectorDialog(FragmentActivity activity, AnySelectorDialog.OnSelectListener listener) {
        // Only null is checked here; there is no isFinishing check as in the photo selector.
        if (activity == null)
            return;
        AnySelectorDialog.newInstance(activity)
                .addItems("打印预览-处方", "打印预览-病历")
                .setOnSelectListener(listener)
                .show();
    }

    /**
     * 发送菜单
     *
     * @param fragment
     * @param listener
     */
    public static Dialog showSendSelectorDialog(Fragment fragment, boolean finish, OnConfirmListener<Integer> listener) {
        // Returns null for a null fragment, so callers must check before keeping the dialog.
        if (fragment == null)
            return null;
        // requireContext throws if the fragment is not attached to a context.
        BottomSheetDialog sheetDialog = new BottomSheetDialog(fragment.requireContext(), R.style.Theme_Design_BottomSheetDialog);
        sheetDialog.setContentView(R.layout.dialog_bottom_sheet_send_selector);
        Window window = sheetDialog.getWindow();
        if (window != null) {
            // Forces dimming behind the sheet and sets the dim to 0.33, lighter than a fully dark
            // backdrop.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams wmlp = window.getAttributes();
            wmlp.dimAmount = .33f;
            window.setAttributes(wmlp);
        }
        // The layout holds four row containers, and each clickable child of a row becomes one
        // option.
        List<ViewGroup> listGroup = new ArrayList<>();
        listGroup.add(sheetDialog.findViewById(R.id.dialog_send_group_panel1));
        listGroup.add(sheetDialog.findViewById(R.id.dialog_send_group_panel2));
        listGroup.add(sheetDialog.findViewById(R.id.dialog_send_group_panel3));
        listGroup.add(sheetDialog.findViewById(R.id.dialog_send_group_panel4));
        for (int i = 0; i < listGroup.size(); i++) {
            ViewGroup group = listGroup.get(i);
            for (int j = 0; j < group.getChildCount(); j++) {
                ViewGroup panel = (ViewGroup) group.getChildAt(j);
                // Children that are not clickable get no listener and are skipped.
                if (!panel.isClickable())
                    continue;
                // The loop indices are copied into final locals so the click lambda can capture
                // them.
                final int groupIndex = i;
                final int panelIndex = j;
                // The first child of the first row is the health-treasure entry. When finish is
                // true its icon is greyed with a MULTIPLY filter and its label reads as already
                // sent. Only its look changes; it still gets a click listener below.
                if (i == 0 && j == 0) {
                    ImageView imageView = (ImageView) panel.getChildAt(0);
                    if (finish)
                        imageView.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                    else
                        imageView.clearColorFilter();
                    TextView textView = (TextView) panel.getChildAt(1);
                    textView.setTextColor(ContextCompat.getColor(textView.getContext(), finish ? R.color.gray : R.color.mainbody_font_color));
                    textView.setText(finish ? "健康宝(已发送)" : "健康宝");
                }
                // only the first group reports the tapped position; other groups report -1
                panel.setOnClickListener(v -> {
                    if (listener == null)
                        return;
                    if (groupIndex != 0) {
                        listener.onConfirm(-1);
                    } else {
                        // The reported position is the child index j, which counts skipped
                        // non-clickable children too. For example, tapping the third child of the
                        // first row reports 2, even when the second child is a non-clickable view.
                        listener.onConfirm(panelIndex);
                    }
                    // The sheet closes only after the listener has run. With a null listener a tap
                    // does nothing and the sheet stays open.
                    sheetDialog.dismiss();
                });
            }
        }
        // Cancel closes the sheet without calling the listener.
        sheetDialog.findViewById(R.id.tv_dialog_option_cancel).setOnClickListener(v -> sheetDialog.dismiss());
        // This is the container the bottom-sheet dialog places the content in. Making it
        // transparent lets the layout's own background and rounded shapes show.
        View bottom = sheetDialog.findViewById(R.id.design_bottom_sheet);//bottom-sheet
        if (bottom != null) {
            bottom.setBackgroundColor(Color.TRANSPARENT);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottom);
            // Skipping the collapsed state and expanding on show opens the sheet fully. Dragging
            // it down then hides it instead of stopping at a peek height.
            behavior.setSkipCollapsed(true);
            sheetDialog.setOnShowListener(dialog -> behavior.setState(BottomSheetBehavior.STATE_EXPANDED));
        }
        sheetDialog.show();
        // Returned so the caller can dismiss or inspect the sheet later.
        return sheetDialog;
    }

    /**
     * 发送菜单
     *
     * @param activity
     * @param listener
     */
    public static AnySelectorDialog showSendSelectorDialog(FragmentActivity activity, boolean finish, AnySelectorDialog.OnSelectListener listener) {
        if (activity == null)
            return null;
        AnySelectorDialog dialog = AnySelectorDialog.newInstance(activity);
        // When finish is true the first item is disabled and worded as already sent, so it cannot
        // be chosen again. Item positions are 0 health treasure, 1 email, 2 Bluetooth, 3 WeChat, 4
        // QQ and 5 third-party delivery.
        dialog.addItem(dialog.newItem().title(finish ? "已发送至健康宝" : "发送到健康宝").enabled(!finish));
        dialog.addItem("发送到客户邮箱");
        dialog.addItem("发送（蓝牙）到客户手机");
        dialog.addItem("发送到客户微信");
        dialog.addItem("发送到客户QQ");
        dialog.addItem("发送到第三方配送");
        dialog.setOnSelectListener(listener);
        return dialog.show();
    }

    /**
     * 显示积分面板
     *
     * @param context
     * @param msg
     * @param listener
     */
    public static void showIntegralDialog(final Context context, String msg, final int intergral, int defVol, final OnConfirmListener<Integer> listener) {
        // The chosen cost in points is kept as an Integer tag on the radio group, and confirm
        // reads it back. A defVol of -1 lets the user pick among costs of 1, 4 or 6. A defVol of
        // 0, 1 or 2 shows only that option, sets its cost at once and locks the choice.
        if (context == null)
            return;
        final Dialog dialog = new Dialog(context, R.style.BottomDialog);
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_bottom_jifen, null);
        ((TextView) linearLayout.findViewById(R.id.tvJiFenTitle)).setText(msg);
        ((TextView) linearLayout.findViewById(R.id.shengyu)).setText(String.format(Locale.getDefault(), "积分支付(剩余%d积分)", intergral));
        final TextView jifen = (TextView) linearLayout.findViewById(R.id.jifen);
        final TextView queren = (TextView) linearLayout.findViewById(R.id.queren);
        final RadioGroup rbGroup = (RadioGroup) linearLayout.findViewById(R.id.group_jifen);
        // The confirm view keeps this prompt text until a cost is set by defVol or by a check.
        queren.setText("请选择保存时间");
        // Example: defVol 1 hides options 0 and 2, stores 4 in the tag and shows "4积分". A value
        // above 2 matches no case, so the tag stays unset.
        switch (defVol) {
            case 0:
                rbGroup.getChildAt(1).setVisibility(View.GONE);
                rbGroup.getChildAt(2).setVisibility(View.GONE);
                rbGroup.setTag(1);
                jifen.setText("1积分");
                break;
            case 1:
                rbGroup.getChildAt(0).setVisibility(View.GONE);
                rbGroup.getChildAt(2).setVisibility(View.GONE);
                rbGroup.setTag(4);
                jifen.setText("4积分");
                break;
            case 2:
                rbGroup.getChildAt(0).setVisibility(View.GONE);
                rbGroup.getChildAt(1).setVisibility(View.GONE);
                rbGroup.setTag(6);
                jifen.setText("6积分");
                break;
        }
        // Any defVol of 0 or more disables all three radio buttons, so the preset cost cannot be
        // changed. With no matching case, confirm only shows the prompt toast.
        if (defVol > -1) {
            queren.setEnabled(true);
            queren.setText("保存");
            rbGroup.getChildAt(0).setEnabled(false);
            rbGroup.getChildAt(1).setEnabled(false);
            rbGroup.getChildAt(2).setEnabled(false);
        } else {
            // In free-choice mode each check stores the matching cost in the tag and shows it, so
            // the last checked option wins.
            rbGroup.setOnCheckedChangeListener((group, checkedId) -> {
                queren.setEnabled(true);
                queren.setText("保存");
                switch (checkedId) {
                    case R.id.shijian1:
                        group.setTag(1);
                        jifen.setText("1积分");
                        break;
                    case R.id.shijian2:
                        group.setTag(4);
                        jifen.setText("4积分");
                        break;
                    case R.id.shijian3:
                        group.setTag(6);
                        jifen.setText("6积分");
                        break;
                }
            });
        }
        queren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing or non-Integer tag leaves jf at 0, which means no choice was made. The
                // dialog then stays open and a toast asks for a selection.
                int jf = 0;
                if (rbGroup.getTag() instanceof Integer) {
                    jf = (int) rbGroup.getTag();
                }
                if (jf == 0) {
                    ToastUtil.showShort(context, "请选择保存时间");
                    return;
                }
                // The panel closes before either outcome. Example: with 3 points left and a choice
                // costing 4, 4 > 3 opens the recharge prompt and the listener is not called. A
                // choice costing 1 calls the listener with 1.
                dialog.dismiss();
                if (jf > intergral) {
                    showRechargeIntegralDialog(context);
                } else if (listener != null) {
                    listener.onConfirm(jf);
                }
            }
        });
        dialog.setContentView(linearLayout);
        Window window = dialog.getWindow();
        // The window is pinned to the bottom edge, spans the full screen width and is as tall as
        // the layout measures.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        layoutParams.y = 0;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        layoutParams.width = screenWidth;
        // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the layout's natural
        // content height.
        linearLayout.measure(0, 0);
        int height = linearLayout.getMeasuredHeight();
        layoutParams.height = height;
        layoutParams.alpha = 9f;
        window.setAttributes(layoutParams);
        dialog.show();
    }

    /**
     * Passing -1 gives free choice among all three costs.
     */
    public static void showIntegralDialog(final Context context, String msg, final int intergral, final OnConfirmListener<Integer> listener) {
        showIntegralDialog(context, msg, intergral, -1, listener);
    }

    /**
     * A null context or a null or blank message shows nothing. Otherwise a white full-screen
     * dialog with no dim shows the text large and centred, and a tap on the text closes it.
     */
    public static void showBigTextDialog(Context context, String message) {
        if (context == null || StringUtils.isNullOrBlank(message))
            return;
        Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setDimAmount(0f);
        TextView tv = new TextView(context);
        // The padding is 100 raw pixels on each side, while setTextSize(24) is in scaled pixels,
        // so spacing and text scale differently across screens.
        tv.setPadding(100, 100, 100, 100);
        tv.setTextSize(24);
        tv.setText(message);
        tv.setTextColor(ContextCompat.getColor(context, R.color.title_font_color));
        tv.setGravity(Gravity.CENTER);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The content view is sized to the display's pixel width and height to fill the window.
        dialog.setContentView(tv, new ViewGroup.LayoutParams(metrics.widthPixels, metrics.heightPixels));
        dialog.show();
    }

    public static void showRechargeIntegralDialog(final Context context) {
        // Cancel only closes the prompt, and confirm opens the recharge screen with the same
        // context.
        DialogUtils.alertDialog(context)
                .setTitle("提示")
                .setMessage("您的积分不足，是否前往充值？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    RechargeIntegralActivity.start(context);
                }).show();
    }

    /**
     * Alipay starts selected, and the two method buttons toggle a single selection through the
     * views' selected state. Confirm reports 2 for Alipay and 1 for WeChat, then closes. With a
     * null listener confirm does nothing and the panel stays open.
     */
    public static void showPayDialog(Context context, String description, String price, final OnConfirmListener<Integer> listener) {
        if (context == null)
            return;
        Dialog dialog = new Dialog(context, R.style.Theme_Design_BottomSheetDialog);
        dialog.setContentView(R.layout.dialog_pay);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // A blank description keeps the title text from the layout.
        if (StringUtils.isNotNullOrBlank(description))
            ((TextView) dialog.findViewById(R.id.tv_pay_title)).setText(description);
        ((TextView) dialog.findViewById(R.id.tv_pay_price)).setText(MessageFormat.format("￥{0}", price));
        TextView btnAlipayPay = dialog.findViewById(R.id.btn_alipay_pay);
        TextView btnWechatPay = dialog.findViewById(R.id.btn_wechat_pay);
        Button btnPay = dialog.findViewById(R.id.btn_pay_confirm);
        btnAlipayPay.setSelected(true);
        View.OnClickListener clickListener = v -> {
            if (v == btnAlipayPay) {
                btnAlipayPay.setSelected(true);
                btnWechatPay.setSelected(false);
            } else if (v == btnWechatPay) {
                btnAlipayPay.setSelected(false);
                btnWechatPay.setSelected(true);
            } else if (listener != null) {
                listener.onConfirm(btnAlipayPay.isSelected() ? 2 : 1);
                dialog.dismiss();
            }
        };
        btnAlipayPay.setOnClickListener(clickListener);
        btnWechatPay.setOnClickListener(clickListener);
        btnPay.setOnClickListener(clickListener);
        dialog.show();
    }

    /**
     * 时间选择器
     *
     * @param context
     * @param format     时间格式化
     * @param showSecond 是否显示时分
     * @param callback   完成回调
     * @return
     */
    public static CustomDatePicker showTimePickerDialog(Context context, String title, String format, boolean showSecond, final OnConfirmListener<String> callback) {
        // The fallback pattern depends on showSecond: with it on, hours and minutes are added, for
        // example "yyyy-MM-dd HH:mm", and otherwise the pattern is date only.
        String timeFormat = StringUtils.checkBlank(format, showSecond ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd");
        SimpleDateFormat sdf = new SimpleDateFormat(timeFormat, Locale.getDefault());
        // Calendar.getInstance keeps the current time of day, so only year, month and day are
        // overridden. With the minute pattern, the bounds carry the current clock time, for
        // example "1930-01-01 14:05" to "2099-01-01 14:05".
        Calendar startDate = Calendar.getInstance();
        startDate.set(Calendar.YEAR, 1930);
        startDate.set(Calendar.MONTH, Calendar.JANUARY);
        startDate.set(Calendar.DAY_OF_MONTH, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(Calendar.YEAR, 2099);
        endDate.set(Calendar.MONTH, Calendar.JANUARY);
        endDate.set(Calendar.DAY_OF_MONTH, 1);
        // The callback fires only for a non-null result that is not blank.
        CustomDatePicker customDatePicker = new CustomDatePicker(context, now -> {
            if (callback != null && StringUtils.isNotNullOrBlank(now))
                callback.onConfirm(now);
        }, sdf.format(startDate.getTime()), sdf.format(endDate.getTime()), timeFormat);
        if (StringUtils.isNotNullOrBlank(title))
            customDatePicker.setTitle(title);
        customDatePicker.showSpecificTime(showSecond);
        customDatePicker.setCanAccess(true);
        customDatePicker.setIsLoop(true);
        // The shared formatter is switched to date only after both bounds are already formatted,
        // so the initial position is passed as "1930-01-01", the start of the range.
        sdf.applyPattern("yyyy-MM-dd");
        customDatePicker.show(sdf.format(startDate.getTime()));
        return customDatePicker;
    }

    /**
     * Date-only picker with a title and custom format.
     */
    public static CustomDatePicker showTimePickerDialog(Context context, String title, String format, OnConfirmListener<String> callback) {
        return showTimePickerDialog(context, title, format, false, callback);
    }

    /**
     * Date-only picker with no title.
     */
    public static CustomDatePicker showTimePickerDialog(Context context, String format, OnConfirmListener<String> callback) {
        return showTimePickerDialog(context, null, format, false, callback);
    }

    /**
     * Default pattern, with minutes when showSecond is true.
     */
    public static CustomDatePicker showTimePickerDialog(Context context, boolean showSecond, OnConfirmListener<String> callback) {
        return showTimePickerDialog(context, null, null, showSecond, callback);
    }

    /**
     * Date-only default pattern, no title.
     */
    public static CustomDatePicker showTimePickerDialog(Context context, OnConfirmListener<String> callback) {
        return showTimePickerDialog(context, null, null, false, callback);
    }

    /**
     * Signature image paths are read from the local signature folder. If none exist, the user is
     * sent to record one. Otherwise a list dialog shows them with the saved default signature
     * preselected. The listener gets the chosen item as a string. The context is marked non-null
     * and is not checked.
     */
    public static void showSignSelectorDialog(@NonNull Context context, final OnConfirmListener<String> listener) {
        List<String> signLst = FileUtils.getImagePathFromSD(URLConfig.QianMing_loc_png);
        if (signLst.isEmpty()) {
            showSignEmptyDialog(context);
        } else {
            String def = (String) PreferencesUtil.get(context, "DianZi_QianZhang", "");
            DialogHelper.noticeRecyclerViewDialog(context, signLst, def, new DialogHelper.SimpleNoticeDialogCallback() {
                @Override
                public void onClicked(Object item) {
                    if (listener != null) {
                        listener.onConfirm(item.toString());
                    }
                }
            });
        }
    }

    /**
     * 显示电子签名提醒
     *
     * @param context
     */
    public static void showSignEmptyDialog(@NonNull final Context context) {
        // Confirm starts the electronic-signature screen from the given context, and cancel only
        // closes the prompt.
        alertDialog(context)
                .setTitle("提示")
                .setMessage("您还未录入电子签名，前往录入电子签名")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(context, DianZiActivity.class));
                    }
                }).show();
    }

    /**
     * Shows a "no content" notice. After 10 seconds the main-thread handler opens the feedback
     * screen, filled with the current user's name, mobile and unit, and closes the notice. A null
     * context or null info shows nothing, and info is not displayed.
     */
    public static void showNoDiseaseDialog(Context context, String info) {
        if (null == context || null == info) {
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        Intent intent = new Intent(context, XuqiuYijianActivity.class);
                        intent.putExtra("name", UserManager.INSTANCE.getRealname());
                        intent.putExtra("mobile", UserManager.INSTANCE.getMobile());
                        intent.putExtra("dwname", UserManager.INSTANCE.getUnit());
                        context.startActivity(intent);
                        break;
                    case 1:
                        ((AlertDialog) msg.obj).dismiss();
                        break;
                }
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.TipDialog)
                .setTitle("提示")
                .setMessage("对不起，暂时没有你需要的内容，稍后请填写你的需求与建议并提交，我们尽快满足。")
                .setPositiveButton("关闭", null)
                .show();

        // Closing the notice early removes both pending messages, so the feedback screen opens
        // only if the notice is still up when the 10 seconds pass.
        dialog.setOnDismissListener(dialog1 -> {
            handler.removeMessages(0);
            handler.removeMessages(1);
        });

        // The title and message views exist only after show, so they are looked up afterwards and
        // null-checked before being recoloured white.
        TextView tvTitle = dialog.findViewById(R.id.alertTitle);
        if (null != tvTitle) {
            tvTitle.setTextColor(Color.WHITE);
        }

        TextView tvMessage = dialog.findViewById(android.R.id.message);
        if (null != tvMessage) {
            tvMessage.setTextColor(Color.WHITE);
        }
        // Both messages share the same 10-second delay and are delivered in posting order: the
        // screen opens first, then the notice is dismissed.
        handler.sendEmptyMessageDelayed(0, 10000L);
        handler.sendMessageDelayed(handler.obtainMessage(1, dialog), 10000L);
    }


    /**
     * Thin wrapper over the support AlertDialog.Builder. Every setter forwards when a builder
     * exists and returns this for chaining. With a null context each call is a no-op.
     */
    public static class AlertDialogBuilder {

        /**
         * Stays null when the wrapper was created with a null context. Every method checks it
         * before use.
         */
        private AlertDialog.Builder mBuilder;

        /**
         * Private, so instances come only from DialogUtils.alertDialog.
         */
        private AlertDialogBuilder(Context context) {
            if (context != null) {
                mBuilder = new AlertDialog.Builder(context);
            }
        }

        public AlertDialogBuilder setTitle(@StringRes int titleId) {
            if (mBuilder != null) {
                mBuilder.setTitle(titleId);
            }
            return this;
        }

        public AlertDialogBuilder setTitle(CharSequence title) {
            if (mBuilder != null) {
                mBuilder.setTitle(title);
            }
            return this;
        }

        public AlertDialogBuilder setMessage(@StringRes int messageId) {
            if (mBuilder != null) {
                mBuilder.setMessage(messageId);
            }
            return this;
        }

        public AlertDialogBuilder setMessage(CharSequence message) {
            if (mBuilder != null) {
                mBuilder.setMessage(message);
            }
            return this;
        }

        public AlertDialogBuilder setIcon(@DrawableRes int iconId) {
            if (mBuilder != null) {
                mBuilder.setIcon(iconId);
            }
            return this;
        }

        public AlertDialogBuilder setIcon(Drawable icon) {
            if (mBuilder != null) {
                mBuilder.setIcon(icon);
            }
            return this;
        }

        public AlertDialogBuilder setPositiveButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            if (mBuilder != null) {
                mBuilder.setPositiveButton(textId, listener);
            }
            return this;
        }

        public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            if (mBuilder != null) {
                mBuilder.setPositiveButton(text, listener);
            }
            return this;
        }

        public AlertDialogBuilder setNegativeButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            if (mBuilder != null) {
                mBuilder.setNegativeButton(textId, listener);
            }
            return this;
        }

        public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            if (mBuilder != null) {
                mBuilder.setNegativeButton(text, listener);
            }
            return this;
        }

        public AlertDialogBuilder setNeutralButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            if (mBuilder != null) {
                mBuilder.setNeutralButton(textId, listener);
            }
            return this;
        }

        public AlertDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            if (mBuilder != null) {
                mBuilder.setNeutralButton(text, listener);
            }
            return this;
        }

        public AlertDialogBuilder setCancelable(boolean cancelable) {
            if (mBuilder != null) {
                mBuilder.setCancelable(cancelable);
            }
            return this;
        }

        public AlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            if (mBuilder != null) {
                mBuilder.setOnCancelListener(onCancelListener);
            }
            return this;
        }

        public AlertDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            if (mBuilder != null) {
                mBuilder.setOnDismissListener(onDismissListener);
            }
            return this;
        }

        public AlertDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            if (mBuilder != null) {
                mBuilder.setOnKeyListener(onKeyListener);
            }
            return this;
        }

        public AlertDialogBuilder setItems(@ArrayRes int itemsId, DialogInterface.OnClickListener listener) {
            if (mBuilder != null) {
                mBuilder.setItems(itemsId, listener);
            }
            return this;
        }

        public AlertDialogBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            if (mBuilder != null) {
                mBuilder.setItems(items, listener);
            }
            return this;
        }

        public AlertDialogBuilder setItems(List<? extends CharSequence> items, DialogInterface.OnClickListener listener) {
            if (mBuilder != null) {
                //noinspection SuspiciousToArrayCall
                mBuilder.setItems(items.toArray(new CharSequence[items.size()]), listener);
            }
            return this;
        }

        public AlertDialogBuilder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
            if (mBuilder != null) {
                mBuilder.setAdapter(adapter, listener);
            }
            return this;
        }

        public AlertDialogBuilder setCursor(Cursor cursor, DialogInterface.OnClickListener listener, String labelColumn) {
            if (mBuilder != null) {
                mBuilder.setCursor(cursor, listener, labelColumn);
            }
            return this;
        }

        public AlertDialogBuilder setMultiChoiceItems(@ArrayRes int itemsId, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
            if (mBuilder != null) {
                mBuilder.setMultiChoiceItems(itemsId, checkedItems, listener);
            }
            return this;
        }

        public AlertDialogBuilder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
            if (mBuilder != null) {
                mBuilder.setMultiChoiceItems(items, checkedItems, listener);
            }
            return this;
        }

        public AlertDialogBuilder setMultiChoiceItems(List<? extends CharSequence> items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
            if (mBuilder != null) {
                //noinspection SuspiciousToArrayCall
                mBuilder.setMultiChoiceItems(items.toArray(new CharSequence[items.size()]), checkedItems, listener);
            }
            return this;
        }

        public AlertDialogBuilder setMultiChoiceItems(Cursor cursor, String isCheckedColumn, String labelColumn, DialogInterface.OnMultiChoiceClickListener listener) {
            if (mBuilder != null) {
                mBuilder.setMultiChoiceItems(cursor, isCheckedColumn, labelColumn, listener);
            }
            return this;
        }

        public AlertDialogBuilder setSingleChoiceItems(@ArrayRes int itemsId, int checkedItem, DialogInterface.OnClickListener listener) {
            if (mBuilder != null) {
                mBuilder.setSingleChoiceItems(itemsId, checkedItem, listener);
            }
            return this;
        }

        public AlertDialogBuilder setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn, DialogInterface.OnClickListener listener) {
            if (mBuilder != null) {
                mBuilder.setSingleChoiceItems(cursor, checkedItem, labelColumn, listener);
            }
            return this;
        }

        public AlertDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            if (mBuilder != null) {
                mBuilder.setSingleChoiceItems(items, checkedItem, listener);
            }
            return this;
        }

        public AlertDialogBuilder setSingleChoiceItems(List<? extends CharSequence> items, int checkedItem, DialogInterface.OnClickListener listener) {
            if (mBuilder != null) {
                //noinspection SuspiciousToArrayCall
                mBuilder.setSingleChoiceItems(items.toArray(new CharSequence[items.size()]), checkedItem, listener);
            }
            return this;
        }

        public AlertDialogBuilder setSingleChoiceItems(ListAdapter adapter, int checkedItem, DialogInterface.OnClickListener listener) {
            if (mBuilder != null) {
                mBuilder.setSingleChoiceItems(adapter, checkedItem, listener);
            }
            return this;
        }

        public AlertDialogBuilder setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
            if (mBuilder != null) {
                mBuilder.setOnItemSelectedListener(listener);
            }
            return this;
        }

        /**
         * Inflating by layout id through the builder requires API 21 or above, as annotated.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public AlertDialogBuilder setView(@LayoutRes int layoutResId) {
            if (mBuilder != null) {
                mBuilder.setView(layoutResId);
            }
            return this;
        }

        public AlertDialogBuilder setView(View view) {
            if (mBuilder != null) {
                mBuilder.setView(view);
            }
            return this;
        }

        @Nullable
        public AlertDialog create() {
            // Returns null when there is no builder, so callers need to check before using the
            // dialog.
            return mBuilder != null ? mBuilder.create() : null;
        }

        /**
         * Each call builds and shows a new dialog from the current settings. Off the main thread
         * the work is handed to Poster.post through mShowAction. No dialog is returned, so use
         * create when a handle is needed.
         */
        public void show() {
            if (mBuilder != null) {
                if (Poster.isMainThread()) {
                    mBuilder.show();
                } else {
                    Poster.post(mShowAction);
                }
            }
        }

        /**
         * A field-held Runnable lets the deferred show read mBuilder as it is when it runs.
         */
        private final Runnable mShowAction = new Runnable() {
            @Override
            public void run() {
                if (mBuilder != null) {
                    mBuilder.show();
                }
            }
        };
    }


    /**
     * Collects message, button texts, listeners and cancel flags in fields, and applies them to a
     * new CommonDialogssss only when show is called.
     */
    public static class AppAlertDialogBuilder {

        private boolean mCancelable;

        private boolean mTouchOutsideCancel;

        private String mPositiveText;

        private String mNegativeText;

        private String mMessage;

        /**
         * When null, show creates no dialog and does nothing.
         */
        private Context mContext;

        private DialogInterface.OnClickListener mPositiveButtonListener;

        private DialogInterface.OnClickListener mNegativeButtonListener;

        /**
         * The last dialog built by show, kept so the deferred show can display it.
         */
        private CommonDialogssss mDialog;

        private AppAlertDialogBuilder(Context context) {
            mContext = context;
            mCancelable = true;
            mTouchOutsideCancel = true;
        }

        public AppAlertDialogBuilder setCancelable(boolean cancelable) {
            this.mCancelable = cancelable;
            return this;
        }

        public AppAlertDialogBuilder setCanceledOnTouchOutside(boolean touchOutsideCancel) {
            this.mTouchOutsideCancel = touchOutsideCancel;
            return this;
        }

        public AppAlertDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.mPositiveText = text;
            this.mPositiveButtonListener = listener;
            return this;
        }

        public AppAlertDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.mNegativeText = text;
            this.mNegativeButtonListener = listener;
            return this;
        }

        public AppAlertDialogBuilder setMessage(String message) {
            this.mMessage = message;
            return this;
        }

        /**
         * Builds a new dialog with the stored settings each time, then shows it at once on the
         * main thread or defers through Poster.post. The negative text goes to the left button and
         * the positive text to the right one.
         */
        public void show() {
            if (mContext != null) {
                mDialog = new CommonDialogssss(mContext, R.style.dialog);
                mDialog.setContent(mMessage);
                mDialog.setLeftBtnText(mNegativeText);
                mDialog.setRightBtnText(mPositiveText);
                mDialog.setCancelable(mCancelable);
                mDialog.setCanceledOnTouchOutside(mTouchOutsideCancel);
                mDialog.setListener(mButtonListener);
            }
            if (mDialog != null) {
                if (Poster.isMainThread()) {
                    mDialog.show();
                } else {
                    Poster.post(mShowAction);
                }
            }
        }

        /**
         * Maps the left button to the negative listener with which = -2 and the right button to
         * the positive listener with which = -1. These match DialogInterface.BUTTON_NEGATIVE and
         * BUTTON_POSITIVE, so shared handlers can tell the buttons apart. A missing listener makes
         * a tap do nothing here.
         */
        private final CommonDialogssss.DialogClickListener mButtonListener = new CommonDialogssss.DialogClickListener() {
            @Override
            public void onLeftBtnClick(Dialog dialog) {
                if (mNegativeButtonListener != null) {
                    mNegativeButtonListener.onClick(dialog, -2);
                }
            }

            @Override
            public void onRightBtnClick(Dialog dialog) {
                if (mPositiveButtonListener != null) {
                    mPositiveButtonListener.onClick(dialog, -1);
                }
            }
        };

        /**
         * Shows whichever dialog mDialog holds when the posted task runs.
         */
        private final Runnable mShowAction = new Runnable() {
            @Override
            public void run() {
                if (mDialog != null) {
                    mDialog.show();
                }
            }
        };
    }

    /**
     * Generic single-result callback. In this class T is Integer for positions, point costs and
     * payment codes, and String for picked dates and signature paths.
     */
    public interface OnConfirmListener<T> {
        void onConfirm(T item);
    }

}
