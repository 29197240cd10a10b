/*
 * Static helpers that build, wire and show dialogs, then hand the user's choice back through small
 * callback interfaces. Each method creates its dialog, sets a layout, attaches listeners and calls
 * show(). Results arrive later through a listener, not as a return value. The list dialogs report
 * the tapped position, and the two recycler dialogs also pass the tapped item when the callback is
 * a SimpleNoticeDialogCallback. The date and time pickers prefill from a TextView's current text
 * and write the chosen value back into it; the nested adapters render rows for the recycler
 * dialogs.
 */
package com.elrivia.comm;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elrivia.adapter.MultipleDialogAdapter;
import com.elrivia.bean.ContactsBean;
import com.elrivia.ui.R;
import com.elrivia.ui.account.CommonDialog;
import com.elrivia.ui.account.CommonDialogssss;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.view.CommonDialogtwo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DialogHelper {

    /**
     * Receives the zero-based index of the tapped option.
     */
    public interface DialogSelectCallback {
        void onDialogSelected(int which);
    }

    /**
     * Shows one row per option; when title is null or empty, the title view keeps its layout text.
     * callback must not be null, because a tap calls it with the row position before dismissing
     * the dialog.
     */
    public static void selectDialog(Context context, String title, String[] option, final DialogSelectCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.myDialogTheme);
        dialog.setContentView(R.layout.operation_dialog);
        TextView dialogTitle = (TextView)dialog.findViewById(R.id.dialogTitle);
        if (title != null && !"".equals(title)) {
            dialogTitle.setText(title);
        }
        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.operation_dialog_item,
                R.id.operation_dialog_item, option));
        dialog.show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                callback.onDialogSelected(position);
                dialog.dismiss();
            }
        });
    }

    /**
     * The List overload; otherwise it behaves the same as the array version above.
     */
    public static void selectDialog(Context context, String title, List<String> option, final DialogSelectCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.myDialogTheme);
        dialog.setContentView(R.layout.operation_dialog);
        TextView dialogTitle = (TextView)dialog.findViewById(R.id.dialogTitle);
        if (title != null && !"".equals(title)) {
            dialogTitle.setText(title);
        }
        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.operation_dialog_item,
                R.id.operation_dialog_item, option));
        dialog.show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                callback.onDialogSelected(position);
                dialog.dismiss();
            }
        });
    }

    /**
     * Lets a caller receive the tapped item itself: the int form is stubbed out, and
     * onClicked(Object) is added. Only noticeRecyclerViewDialog and ListStringRecyclerViewDialog
     * check for this type; they call the Object form right after the int form.
     */
    public static abstract class SimpleNoticeDialogCallback implements NoticeDialogCallback {
        @Override
        @Deprecated
        public void onClicked(int which) {
        }

        public abstract void onClicked(Object o);
    }

    /**
     * which is 0 or 1 for noticeDialog's left and right buttons, or a list position for the
     * recycler dialogs.
     */
    public interface NoticeDialogCallback {
        void onClicked(int which);
    }

    /**
     * Left reports 0 and right reports 1, each followed by dismiss. setCancelable(true) lets Back
     * close the dialog, and nothing in this method reports that close to callback.
     */
    public static void noticeDialog(Context context, String notice, final NoticeDialogCallback callback) {
        final CommonDialogssss dialog = new CommonDialogssss(context, R.style.dialog);
        dialog.setContent(StringUtils.checkNullOrBlank(notice, "是否确定删除？"));
        dialog.setLeftBtnText("取消");
        dialog.setRightBtnText("确定");
        dialog.setListener(new CommonDialogssss.DialogClickListener() {
            @Override
            public void onLeftBtnClick(Dialog d) {
                callback.onClicked(0); // left btn clicked
                d.dismiss();
            }

            @Override
            public void onRightBtnClick(Dialog d) {
                callback.onClicked(1); // right btn clicked
                d.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Single-button message dialog: the left button dismisses it and right-button clicks do
     * nothing. Null or empty content leaves the layout's own text.
     */
    public static void showConfirmDialog(Context context, String content) {
        final CommonDialogtwo mDialog = new CommonDialogtwo(context, R.style.dialog);
        mDialog.setLeftBtnText("确定");
        if (content != null && content.length() > 0) {
            mDialog.setContent(content);
        }
        mDialog.setListener(new CommonDialog.DialogClickListener() {
            @Override
            public void onLeftBtnClick(Dialog dialog) {
                mDialog.dismiss();
            }

            @Override
            public void onRightBtnClick(Dialog dialog) {

            }
        });
        mDialog.show();
    }

    /**
     * listener runs only for the positive button. The negative button has a null listener, so the
     * framework just dismisses. setCancelable(false) stops Back from closing the dialog, so the
     * user must pick one of the two buttons.
     */
    public static void showConfirmCancelDialog(Context context, String content, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.common_dialog);
        builder.setTitle("提示");
        builder.setIcon(R.drawable.alert_icon);
        if (content != null && content.length() > 0) {
            builder.setMessage(content);
        }
        builder.setPositiveButton("确定", listener);
        builder.setNegativeButton("取消", null);
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Called with the adapter's selection map when the confirm button is pressed.
     */
    public interface MultipleDialogCallback {
        void onConfirmClicked(Map<Integer,ContactsBean> map);
    }

    /**
     * Each row tap toggles that row's ContactsBean in the adapter; cancel only dismisses. Because
     * the dialog is not cancelable, one of its two buttons must close it.
     */
    public static void showMultipleDialog(Context context, String title, List<ContactsBean> list,
                                          final MultipleDialogCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.myDialogTheme);
        dialog.setContentView(R.layout.multiple_dialog);
        TextView dialogTitle = (TextView)dialog.findViewById(R.id.dialogTitle);
        if (title != null && !"".equals(title)) {
            dialogTitle.setText(title);
        }
        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        final MultipleDialogAdapter adapter = new MultipleDialogAdapter(context, list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bean is read from the row view's R.id.bean_tag tag, so MultipleDialogAdapter
                // must set that tag when it binds each row, or the cast yields null.
                ContactsBean bean = (ContactsBean) view.getTag(R.id.bean_tag);
                adapter.changeChecked(bean);
            }
        });

        ((Button)dialog.findViewById(R.id.cancelBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ((Button)dialog.findViewById(R.id.confirmBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAllSelected is read from the adapter after dismiss, and it still holds every
                // toggle made while the dialog was open.
                dialog.dismiss();
                callback.onConfirmClicked(adapter.getAllSelected());
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Can only be closed through its close button, because setCancelable(false) ignores Back.
     */
    public static void showImageDialog(Context context, Uri uri) {
        final Dialog dialog = new Dialog(context, R.style.myDialogTheme);
        dialog.setContentView(R.layout.image_dialog);
        ImageView img = (ImageView)dialog.findViewById(R.id.img);
        img.setImageURI(uri);
        ((ImageView)dialog.findViewById(R.id.closeBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Writes the private mShowing field on the dialog's direct superclass, then calls dismiss().
     * The lookup goes only one level up. The field is therefore found only when that superclass
     * itself declares mShowing, such as a class extending Dialog directly. Otherwise the exception
     * is printed and dismiss() is never reached. A null dialog returns at once.
     */
    public static void changeMshowing(Dialog dialog, boolean showing) {
        if(dialog == null) return;
        try
        {
            Field f = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            f.setAccessible(true);
            f.set(dialog, showing);
            dialog.dismiss();
        } catch (NoSuchFieldException e)
        {
            e.printStackTrace();
        } catch (IllegalAccessException e)
        {
            e.printStackTrace();
        } catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
    }

    // 日期选择器
    public static void showDatePickerDialog(Context context, final TextView textView, Calendar cal, final boolean zero) {
        // These defaults (today) are kept when the TextView is empty or not in Y-M-D form.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int date = c.get(Calendar.DAY_OF_MONTH);

        CharSequence t = textView.getText();
        if (t != null) {
            String tString = t.toString();
            if (tString != null && tString.length() > 0) {
                String[] tB = tString.split("-");
                // Prefill is used only when the text splits into exactly three parts on '-'. Text
                // Y-M-D gives year Y, picker month M-1 and day D.
                if (tB != null && tB.length == 3) {
                    try {
                        year = Integer.parseInt(tB[0]);
                        // DatePickerDialog months are zero-based, so the 1-based month in the text
                        // is lowered by one. A text month of 0 or less would go negative, so it is
                        // clamped to 0.
                        month = Integer.parseInt(tB[1]) - 1;
                        month = month >= 0 ? month : 0;
                        date = Integer.parseInt(tB[2]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        year = c.get(Calendar.YEAR);
                        month = c.get(Calendar.MONTH);
                        date = c.get(Calendar.DAY_OF_MONTH);
                    }
                }
            }
        }

        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear arrives zero-based; adding one restores the calendar month before
                // formatting.
                monthOfYear ++;
                // With zero true, a one-digit month or day gets a leading 0, so 3 and 7 become 03
                // and 07; with zero false they stay 3 and 7. The year is never padded.
                String monthText = (zero && monthOfYear < 10) ? "0" + monthOfYear : String.valueOf(monthOfYear);
                String dayText = (zero && dayOfMonth < 10) ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
                textView.setText(year + "-" + monthText + "-" + dayText);
            }
        }, year, month, date).show();
    }


    // 日期选择器
    public static String showDatePickerDialog(Context context, final TextView textView, final boolean zero) {

        // A one-element array lets the anonymous listener store into a local, since captured
        // locals must be effectively final.
        final String[] re = {""};

        // Uses the same today defaults and Y-M-D prefill parsing as the overload above.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int date = c.get(Calendar.DAY_OF_MONTH);

        CharSequence t = textView.getText();
        if (t != null) {
            String tString = t.toString();
            if (tString != null && tString.length() > 0) {
                String[] tB = tString.split("-");
                if (tB != null && tB.length == 3) {
                    try {
                        year = Integer.parseInt(tB[0]);
                        month = Integer.parseInt(tB[1]) - 1;
                        month = month >= 0 ? month : 0;
                        date = Integer.parseInt(tB[2]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        year = c.get(Calendar.YEAR);
                        month = c.get(Calendar.MONTH);
                        date = c.get(Calendar.DAY_OF_MONTH);
                    }
                }
            }
        }

        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                monthOfYear ++;
                String monthText = (zero && monthOfYear < 10) ? "0" + monthOfYear : String.valueOf(monthOfYear);
                String dayText = (zero && dayOfMonth < 10) ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
                // The formatted text is stored in re[0] and also written to the TextView, using
                // the same padding rule as the first overload.
                re[0] = year + "-" + monthText + "-" + dayText;
                textView.setText(year + "-" + monthText + "-" + dayText);
            }
        }, year, month, date).show();

        return new String(re[0]);
    }

    // 时间选择器
    public static void showTimePickerDialog(Context context, final TextView textView, Calendar cal, final  boolean zero) {
        // Unlike the date pickers, defaults come from cal, so cal must not be null.
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        CharSequence t = textView.getText();
        if (t != null) {
            String tString = t.toString();
            if (tString != null && tString.length() > 0) {
                String[] tB = tString.split(":");
                // Prefill is used only for text with exactly one colon, such as H:M; other text
                // keeps cal's values.
                if (tB != null && tB.length == 2) {
                    try {
                        hour = Integer.parseInt(tB[0]);
                        minute = Integer.parseInt(tB[1]);
                    } catch (NumberFormatException e) {
                        // A non-numeric part restores both values from cal.
                        e.printStackTrace();
                        hour = cal.get(Calendar.HOUR_OF_DAY);
                        minute = cal.get(Calendar.MINUTE);
                    }

                }
            }
        }

        // The last argument, true, selects 24-hour mode, matching the 0-23 HOUR_OF_DAY range read
        // above.
        new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {

            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Each ternary mixes a String and an int, so it resolves to Object, and
                // concatenation prints the int unpadded when zero is false or the value is 10 or
                // more. For example, hour 9 and minute 5 with zero give 09:05.
                textView.setText( (zero && hourOfDay < 10 ? "0" + hourOfDay : hourOfDay)
                        + ":"
                        + (zero && minute < 10 ? "0" + minute : minute) );
            }
        }, hour, minute, true).show();
    }

    /**
     * Shows image file paths with selectStr moved to the top and marked. The caller's list is
     * reordered in place. The reported position refers to that reordered list.
     */
    public static void noticeRecyclerViewDialog(Context context, List<String> list, String selectStr,
                                                final NoticeDialogCallback callback) {
        // 将已选择图片放至第一位
        if (selectStr != null) {
            // indexOf finds the first match. Index 0 needs no move, and -1 (absent) fails the > 0
            // test. The swap trades places with the old first item, so [a, b, c] with c selected
            // becomes [c, b, a].
            int index = list.indexOf(selectStr);
            if (index > 0) Collections.swap(list, 0, index);
        }
        final Dialog dialog = new Dialog(context, R.style.myDialogTheme);
        dialog.setContentView(R.layout.recyclerview_dialog);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // After the swap, the first match already sits at index 0, where removing and re-adding it
        // leaves the list unchanged.
        for (int i = 0; i < list.size(); i++) {
            if (selectStr != null && selectStr.equals(list.get(i))) {
                list.add(0, list.remove(i));
            }
        }
        ImageAdapter adapter = new ImageAdapter();
        // The adapter compares each bound path with select to decide whether to show the marker.
        adapter.setSelect(selectStr);
        adapter.setNewData(list);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                dialog.dismiss();
                // The int callback always runs first. The Object form follows only for a
                // SimpleNoticeDialogCallback and receives the String at that position.
                callback.onClicked(position);
                if (callback instanceof SimpleNoticeDialogCallback) {
                    ((SimpleNoticeDialogCallback) callback).onClicked(adapter.getItem(position));
                }
            }
        });
        recyclerView.setAdapter(adapter);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Title plus a plain string list, styled with the theme color and a bordered background. It
     * uses the same click contract as noticeRecyclerViewDialog, but without reordering or a
     * selection mark.
     */
    public static void ListStringRecyclerViewDialog(Context context, String title, List<String> list,
                                                final NoticeDialogCallback callback) {

        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(R.layout.recyclerview_dialog);
        TextView mTitle = (TextView) dialog.findViewById(R.id.mTitle);
        mTitle.setText(title);
        mTitle.setTextSize(20);
        mTitle.setTextColor(ContextCompat.getColor(context, R.color.them_color));
        mTitle.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        LinearLayout mCommonDialog = (LinearLayout) dialog.findViewById(R.id.mCommonDialog);
        mCommonDialog.setBackground(ContextCompat.getDrawable(context, R.drawable.common_dialog_border_bg));
        // setPadding takes pixels, not dp, so this 10-pixel inset changes physical size across
        // screen densities.
        mCommonDialog.setPadding(10,10,10,10);

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        StringAdapter adapter = new StringAdapter();
        // The list is handed to the adapter as is, so clicked positions match the caller's own
        // order.
        adapter.setNewData(list);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                dialog.dismiss();
                callback.onClicked(position);
                if (callback instanceof SimpleNoticeDialogCallback) {
                    ((SimpleNoticeDialogCallback) callback).onClicked(adapter.getItem(position));
                }
            }
        });
        recyclerView.setAdapter(adapter);
        dialog.setCancelable(true);
        dialog.show();
    }
    /**
     * Renders each image path: the mo_renImage marker shows only for the item equal to select, and
     * Glide loads the file into mImageView. A null select hides every marker.
     */
    static class ImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        private String select = "";
        public ImageAdapter() {
            super(R.layout.item_image);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            ImageView renImage = helper.getView(R.id.mo_renImage);
            ImageView imageView = helper.getView(R.id.mImageView);
            if (select != null && select.equals(item)) {
                renImage.setVisibility(View.VISIBLE);
            } else {
                renImage.setVisibility(View.GONE);
            }
            Glide.with(mContext).load(new File(item)).into(imageView);
        }

        /**
         * notifyDataSetChanged rebinds the rows, so the marker follows any later change to select.
         */
        public void setSelect(String select) {
            this.select = select;
            notifyDataSetChanged();
        }
    }

    /**
     * Puts each string into the spinner_item view of the act_transaction_item row layout.
     */
    static class StringAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public StringAdapter() {
            super(R.layout.act_transaction_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.spinner_item, item);
        }
    }
}
