/*
 * Fills a month grid with one cell per entry of beanList, where empty entries are padding cells
 * outside the month and the others are day numbers. Each day shows its shift from a day-keyed map
 * loaded from the database for the adapter's year and month. A one-shot layout listener sizes
 * every cell once the grid height is known. Long-pressing a dated cell opens a choice dialog whose
 * answer deletes, inserts or updates that day's row in work_arrange and then refreshes the grid.
 * The map, the ContentValues buffer and the layout params are shared by all cells and are changed
 * by these callbacks.
 */
package com.elrivia.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.elrivia.bean.WorkArrangeBean;
import com.elrivia.comm.DialogHelper;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.R;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class CalendarAdapter extends BaseAdapter {
    private Context context;
    /**
     * Non-empty entries are parsed with Integer.valueOf and parseInt in getView, so they must be
     * plain day numbers such as "7".
     */
    private List<String> beanList;// 本月每天的日期及上下月的空格
    private int lines;
    /**
     * Keyed by day of month; replaced by a fresh database query after an insert, and edited in
     * place after an update or delete.
     */
    private Map<Integer,WorkArrangeBean> map;// 用于记录每个gridview里item的数据信息
    /**
     * A single instance is shared by every cell, so the height set in onGlobalLayout applies to
     * all cells drawn after it.
     */
    private AbsListView.LayoutParams params;// item容器参数
    /**
     * Dialog positions index this array: 0 deletes the day's entry, the last index (7) writes
     * nothing, and any other index is stored as the shift text.
     */
    private String[] arrange = {"无","行政班","中班","夜班","休息","门诊","其它","取消"};// 排班类型:无(移除),行政班,中班,夜班,休息,门诊,其它,取消
    private Calendar calendar;// 记录年月
    private Calendar nowCalendar;// 记录当前年月日
    /**
     * Reused for every insert and update, and cleared before each one, so no column from an
     * earlier day leaks into the next write.
     */
    private ContentValues values;// 插入数据库的数据
    private LongClick longClick;// 选择排班
    private boolean isNow;

    /**
     * @param lines 总行数
     * @param isNow 是否为当前月
     */
    public CalendarAdapter(Context context, final GridView gridView, Calendar calendar, List<String> beanList, final int lines, boolean isNow) {
        this.context = context;
        this.beanList = beanList;
        this.lines = lines;
        this.longClick = new LongClick();
        this.calendar = calendar;
        this.isNow = isNow;
        // Calendar.MONTH counts from zero, so 1 is added; a Calendar set to March queries month 3.
        this.map = DbOperator.getInstance().selectWorkArrangeData(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH) + 1);
        this.values = new ContentValues();
        this.params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        // 动态更改item的高度
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final int height = gridView.getHeight();
                // Takes one pixel for each gap between rows and 12 more, then divides by the row
                // count: a 612 px grid with 6 rows gives (612 - 5 - 12) / 6 = 99 px per cell,
                // after integer division.
                params.height = (height - (lines - 1) - 12) / lines;
                // Removed on the first pass so the sizing runs once; the refresh below would
                // otherwise cause another layout pass and call this again.
                gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                notifyDataSetChanged();// 回调,刷新适配器
            }
        });
        this.nowCalendar = Calendar.getInstance();
    }
    @Override
    public int getCount() {
        return beanList.size();
    }

    @Override
    public Object getItem(int position) {
        // Callers cannot get the day text through getItem; it is read from beanList and from the
        // date_tag of each view.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String calendarText = beanList.get(position);// 当天的日期文字
        ViewHolder viewHolder = new ViewHolder();
        // Every call inflates a new view and ignores convertView, so listeners, colours and tags
        // never carry over from another cell.
        convertView = View.inflate(context, R.layout.calendarview_item,null);
        viewHolder.date = (TextView) convertView.findViewById(R.id.date);
        viewHolder.mark = (TextView) convertView.findViewById(R.id.mark);
        viewHolder.date.setText(calendarText);
        convertView.setLayoutParams(params);
        // The day text travels with the view so the long-click handler can tell which day was
        // pressed; padding cells get an empty tag.
        convertView.setTag(R.id.date_tag, calendarText);
        if (calendarText == null || "".equals(calendarText)){// 设置非本月日期的空栏
            viewHolder.mark.setText("");
            viewHolder.mark.setVisibility(View.GONE);
        }else {// 本月日期填充
            // An empty or null map means no shifts are stored for the month, so the mark is
            // hidden.
            if (map != null && map.size() > 0) {
                if (map.containsKey(Integer.valueOf(calendarText))) {
                    // 主要是点击修改时使用map的
                    WorkArrangeBean bean = map.get(Integer.valueOf(calendarText));
                    viewHolder.mark.setText(bean.getArrange());
                    viewHolder.mark.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.mark.setText("");
                    viewHolder.mark.setVisibility(View.GONE);
                }
            }else {
                viewHolder.mark.setText("");
                viewHolder.mark.setVisibility(View.GONE);
            }
            // Only dated cells get the listener, so padding cells cannot be edited.
            convertView.setOnLongClickListener(longClick);
            // 标记当前天
            if(isNow && nowCalendar.get(Calendar.DAY_OF_MONTH) == Integer.parseInt(calendarText)) {
                viewHolder.mark.setTextColor(Color.parseColor("#FF0000"));
                viewHolder.date.setTextColor(Color.parseColor("#FF0000"));
                convertView.setBackgroundResource(R.color.gray_green);
            }else {
                viewHolder.mark.setTextColor(Color.parseColor("#3baeda"));
                viewHolder.date.setTextColor(Color.parseColor("#666666"));
                convertView.setBackgroundResource(R.drawable.activitybg_to_graygreen);
            }
        }
        return convertView;
    }

    private class ViewHolder{
        TextView date;// 日期
        TextView mark;// 安排工作
    }

    /**
     * 长按选择排班类型并保存
     */
    private class LongClick implements View.OnLongClickListener{

        @Override
        public boolean onLongClick(final View v) {
            TextView mark = (TextView) v.findViewById(R.id.mark);
            // The empty or null check stops a dialog from opening for padding cells.
            final String date_txt = (String) v.getTag(R.id.date_tag);
            if (date_txt != null && !"".equals(date_txt)){
                DialogHelper.selectDialog(context, "选择类型", arrange, new DialogHelper.DialogSelectCallback() {
                    @Override
                    public void onDialogSelected(int position) {
                        // The day number is the key into map and is also saved in the _day column.
                        int dayTxt = Integer.valueOf((String) v.getTag(R.id.date_tag));
                        if (position == 0){// 移除当天排班
                            // Nothing happens when the day has no stored entry; the cached entry
                            // is dropped only if the database reports at least one deleted row.
                            if (map.containsKey(dayTxt)) {
                                int delete = DbOperator.getInstance().deleteData("work_arrange", map.get(dayTxt).getId());
                                if (delete > 0){
                                    map.remove(dayTxt);
                                }
                                notifyDataSetChanged();
                            }
                        }else if (position != arrange.length - 1) {// 各种排班安排插入相应数据
                            values.clear();
                            String year = calendar.get(Calendar.YEAR) + "";
                            String month = (calendar.get(Calendar.MONTH) + 1) + "";
                            // Parts are joined without zero padding, so month 3 and day 5 give a
                            // value ending in "-3-5".
                            values.put("_date", year + "-" + month + "-" + date_txt);
                            values.put("_arrange", arrange[position]);
                            values.put("_year", year);
                            values.put("_month", month);
                            values.put("_day",dayTxt);
                            // A day without an entry gets a new row, and the map is then fully
                            // reloaded so the new bean carries its row id for later updates and
                            // deletes.
                            if (!map.containsKey(dayTxt)) {
                                long l = DbOperator.getInstance().insertData("work_arrange", values);
                                if (l > 0){
                                    // 没有之前的数据则插入新数据并更新当前页面(重新生成map)
                                    map = null;
                                    map = DbOperator.getInstance().selectWorkArrangeData(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH) + 1);
                                    notifyDataSetChanged();
                                }
                            } else {
                                // 已存在数据则更新原有数据
                                long update = DbOperator.getInstance().updateData("work_arrange", values, map.get(dayTxt).getId());
                                if (update > 0){
                                    WorkArrangeBean bean = map.get(dayTxt);
                                    bean.setArrange(arrange[position]);
                                    map.put(dayTxt, bean);
                                    notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });
            }
            // Returning false reports the long press as not consumed; the dialog has already been
            // opened either way.
            return false;
        }
    }

}
