/*
 * Drives an endlessly swipeable month calendar: the pager reports Integer.MAX_VALUE pages, and
 * each position maps to one of five slots by position modulo 5. Each slot holds a GridView and its
 * CalendarAdapter. A single shared Calendar tracks the month of the centre page. When a page to
 * the right or left of currPosition is built, instantiateItem moves that Calendar by whole months,
 * fills the slot through setCalendar and reports the centre month's year and month to the
 * callback. Start-up is handled separately until position 10003 has been built.
 */
package com.elrivia.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.elrivia.ui.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPagerAdapter extends PagerAdapter{
	
	/**
	 * Becomes true once position initiaPosition+1 has been instantiated; until then the three
	 * start pages are filled around the current month.
	 */
	private boolean isInitiaFinished=false;
	
	private int currPosition;
	/**
	 * Maps a slot index from 0 to 4 to a two-element list: the GridView at index 0 and its
	 * CalendarAdapter at index 1.
	 */
	private Map<Integer, List<Object>> map;
	private Context context;
	private MyPagerAdapterCallback callback;
	private Calendar calendar;
	
	private Calendar nowCalendar;
	
	private static final int pageCount=5;
	
	/**
	 * Start page, in slot 10002 % 5 = 2, with 10002 positions to its left.
	 */
	private static final int initiaPosition=10002;
	
	public MyPagerAdapter(Context context,MyPagerAdapterCallback callback){
		this.context=context;
		calendar=Calendar.getInstance();
		nowCalendar=Calendar.getInstance();
		map=new HashMap<Integer, List<Object>>();
		this.callback=callback;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0==arg1;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		int newPosition=position%pageCount;
		// Removes whichever GridView sits in the slot; positions less than five apart never share
		// a slot.
		GridView view=(GridView) map.get(newPosition).get(0);
		((ViewPager)container).removeView(view);
	}
	
	@Override
	public Object instantiateItem(View container, int position) {
		int newPosition=position%pageCount;
		if(isInitiaFinished){
			// Example: with March in the centre, the page at currPosition+2 is built. March plus 2
			// is May, which fills the slot, and minus 1 leaves the calendar on April, the new
			// centre, which is reported.
			if(position>currPosition){
				calendar.add(Calendar.MONTH, 2);
				setCalendar(calendar,newPosition,map);
				currPosition++;
				calendar.add(Calendar.MONTH, -1);
				// MONTH is zero-based, hence the +1: March is reported as 3 followed by the month
				// suffix.
				callback.onSetYearAndMonth(calendar.get(Calendar.YEAR)+"年"+(calendar.get(Calendar.MONTH)+1)+"月");
			}
			else if(position<currPosition){
				// Mirror of the right case: from March, minus 2 builds January, then plus 1 leaves
				// February as the reported centre.
				calendar.add(Calendar.MONTH, -2);
				setCalendar(calendar,newPosition,map);
				currPosition--;
				calendar.add(Calendar.MONTH, 1);
				callback.onSetYearAndMonth(calendar.get(Calendar.YEAR)+"年"+(calendar.get(Calendar.MONTH)+1)+"月");
			}
		}else{
			// The switch arms assume the calendar ends on the centre month. Built in the order
			// 10002, 10001, 10003, it stays on the current month, steps back one month, then moves
			// +2 and -1 back to the current month.
			currPosition=initiaPosition;
			switch (position) {
				case initiaPosition-1:
					calendar.add(Calendar.MONTH, -1);
					setCalendar(calendar,newPosition,map);
					break;
				case initiaPosition:
					setCalendar(calendar,newPosition,map);
					callback.onSetYearAndMonth(calendar.get(Calendar.YEAR)+"年"+(calendar.get(Calendar.MONTH)+1)+"月");
					break;
				case initiaPosition+1:
					calendar.add(Calendar.MONTH, 2);
					setCalendar(calendar,newPosition,map);
					calendar.add(Calendar.MONTH, -1);
					break;
	
				default:
					break;
			}
		}
		if(position==initiaPosition+1){
			isInitiaFinished=true;
		}
		// A position that matches none of the branches above reuses the grid already held in its
		// slot.
		GridView view=(GridView) map.get(newPosition).get(0);
		((ViewPager)container).addView(view,0);
		return view;
	}
	
	/**
	 * 配置日历
	 */
	private void setCalendar(Calendar calendar,int position,Map<Integer, List<Object>> map){
		int monthBeginDay=calendar.getActualMinimum(Calendar.DATE);
		int monthEndDay=calendar.getActualMaximum(Calendar.DATE);
		
		// Moves the shared calendar, which the caller keeps using, to day 1 of its month, so
		// DAY_OF_WEEK below belongs to the month's first day.
		calendar.add(Calendar.DATE, (monthBeginDay-calendar.get(Calendar.DATE)));
		// Sunday gives 0 and Saturday 6, so the grid's first column is Sunday, and this many blank
		// cells come before day 1.
		int firstDayForWeekDay=calendar.get(Calendar.DAY_OF_WEEK)-1;
		List<String> dateList=new ArrayList<String>();
		
		int subtotal;
		if(firstDayForWeekDay==7){
			subtotal=monthEndDay;
		}
		else{
			subtotal=monthEndDay+firstDayForWeekDay;
			for(int i=1;i<=firstDayForWeekDay;i++){
				dateList.add("");
			}
		}
		for(int i=1;i<=monthEndDay;i++){
			dateList.add(i+"");
		}
		
		// Example: a 31-day month starting on a Wednesday has 3 leading blanks, so subtotal is 34.
		// That needs 5 rows of 7, or 35 cells, leaving one trailing blank.
		int totalSize=subtotal%7==0?subtotal/7:(subtotal/7+1);	//需要的行数
		int totalSum=totalSize*7;
		if(totalSum-subtotal>0){
			for(int i=subtotal+1;i<=totalSum;i++){
				dateList.add("");
			}
		}
		
		//判断是否是当月
		boolean isMonth=false;
		int year=calendar.get(Calendar.YEAR);
		int month=calendar.get(Calendar.MONTH);
		int nowYear=nowCalendar.get(Calendar.YEAR);
		int nowMonth=nowCalendar.get(Calendar.MONTH)	;
		// True only when the page shows the month of nowCalendar, which was taken when the adapter
		// was built.
		if(year==nowYear && month==nowMonth){
			isMonth=true;
		}
		
		// An existing slot keeps its GridView but gets a new CalendarAdapter for the new month.
		if(map!=null && map.containsKey(position)){
			List<Object> objList=map.get(position);
			GridView gridView=(GridView) objList.get(0);
			CalendarAdapter caAdapter=(CalendarAdapter) objList.get(1);  
			caAdapter=new CalendarAdapter(context, gridView, calendar, dateList, totalSize, isMonth);
			gridView.setAdapter(caAdapter);
			objList.clear();
			objList.add(gridView);
			objList.add(caAdapter);
			map.put(position, objList);
		}
		else{
			// First use of a slot: a 7-column grid with 1-pixel gaps, through which the gray
			// background shows between cells.
			AbsListView.LayoutParams lp=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
			GridView gridView=new GridView(context);
			gridView.setLayoutParams(lp);
			gridView.setBackgroundResource(R.color.gray_line);
			gridView.setNumColumns(7);
			gridView.setVerticalSpacing(1);
			gridView.setHorizontalSpacing(1);
			List<Object> objList=new ArrayList<Object>();
			CalendarAdapter caAdapter=new CalendarAdapter(context, gridView, calendar, dateList, totalSize, isMonth);
			gridView.setAdapter(caAdapter);
			objList.add(gridView);
			objList.add(caAdapter);
			map.put(position, objList);
		}
	}
	
	
	
	public interface MyPagerAdapterCallback{
		void onSetYearAndMonth(String date);
	}

}
