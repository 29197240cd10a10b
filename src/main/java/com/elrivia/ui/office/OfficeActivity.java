/*
 * Hosts the office section screen: a side sub-menu whose entries swap section fragments into
 * fragContainer, and a title bar whose left image closes the activity. Section fragments are
 * cached in fields and created on first use, and each switch made from the menu is pushed onto the
 * back stack. Each section fragment reports itself through its callback interface, and this
 * activity answers by moving the sub-menu highlight to the matching entry. This keeps the
 * highlight in step when Back restores an earlier fragment.
 */
package com.elrivia.ui.office;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrivia.adapter.SubMenuAdapter;
import com.elrivia.comm.FragmentHelper;
import com.elrivia.ui.BaseFragmentActivity;
import com.elrivia.ui.R;
import com.elrivia.utils.GuangGaoUtils;

import java.util.ArrayList;

public class OfficeActivity extends BaseFragmentActivity implements TodayEventFrag.TodayEventCallback,
ScheduleTimeFrag.ScheduleTimeCallback, WorkArrangeFrag.WorkArrangeCallback, MedicalInfoFrag.MedicalInfoCallback,
DrugsInfoFrag.DrugsInfoCallback, ImmediateNotesFrag.ImmediateNotesCallback, FileStorageFrag.FileStorageCallback,
AccountBookFrag.AccountBookCallback, BuyDrugsFrag.BuyDrugsCallback, OtherFrag.OtherCallback {

	/**
	 * These are the labels for the five sub-menu entries, so click positions run from 0 to 4.
	 * Their order fixes which fragment each position opens.
	 */
	private final String[] items = {"今日要事", "作息时间", "上班安排", "即时记事", "其　　它"};
	private SubMenuAdapter adapter;
	private TodayEventFrag todayEventFrag;
	private ScheduleTimeFrag scheduleTimeFrag;
	private WorkArrangeFrag workArrangeFrag;
	private MedicalInfoFrag medicalInfoFrag;
	private ImmediateNotesFrag immediateNotesFrag;
	private OtherFrag otherFrag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_office);
		GuangGaoUtils.initGuanggao(this, "15", (ImageView)findViewById(R.id.ad_img),
						new ArrayList<String>());
		initiaView();
		initiaSubMenu();
	}
	
	@Override
	protected void initiaView() {
		super.initiaView();
		final View view = findViewById(R.id.new_action);
		view.setVisibility(View.VISIBLE);
		LinearLayout linear = (LinearLayout)findViewById(R.id.right_container);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// setMargins takes pixels, so this gives 15 pixels on every side whatever the screen
		// density.
		float margin = 15;
		params.setMargins((int)margin, (int)margin, (int)margin, (int)margin);
		linear.setLayoutParams(params);
		
		TextView txt = (TextView)view.findViewById(com.calvono.publicframework.R.id.txt_title);
		txt.setText("医疗办公  要事提醒");
		ImageView img = (ImageView)view.findViewById(com.calvono.publicframework.R.id.img_left);
		img.setVisibility(View.VISIBLE);
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void initiaSubMenu() {
		super.initiaSubMenu();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction trans = fm.beginTransaction();
		todayEventFrag = null;
		todayEventFrag = new TodayEventFrag();
		// The first section is shown without a back stack entry, so Back from it leaves the
		// activity. It is skipped when entries already exist, so an existing back stack is not
		// covered over.
		if (fm.getBackStackEntryCount() <= 0) {
			trans.replace(fragContainer.getId(), todayEventFrag).commit();
		}
		
		adapter = new SubMenuAdapter(this, items);
		subMenu.setAdapter(adapter);
		subMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each case ignores a tap on the already highlighted entry, so repeated taps add
				// no duplicate back stack entries. Each case also reuses the cached fragment when
				// one exists.
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction trans = fm.beginTransaction();
				switch (position) {
				case 0:
					if (adapter.getSelectedPosition() != 0) {
						if (todayEventFrag == null)
							todayEventFrag = new TodayEventFrag();
						FragmentHelper.setFragSwitchAnimation(trans);
						trans.replace(fragContainer.getId(), todayEventFrag);
						trans.addToBackStack(null);
						trans.commit();
						// The highlight is moved here, and the fragment's callback may set it
						// again once its view is built.
						adapter.setSelectedPosition(position);
					}
					break;
				case 1:
					if (adapter.getSelectedPosition() != 1) {
						if (scheduleTimeFrag == null)
							scheduleTimeFrag = new ScheduleTimeFrag();
						FragmentHelper.setFragSwitchAnimation(trans);
						trans.replace(fragContainer.getId(), scheduleTimeFrag);
						trans.addToBackStack(null);
						trans.commit();
						adapter.setSelectedPosition(position);
					}
					break;
				case 2:
					if (adapter.getSelectedPosition() != 2) {
						if (workArrangeFrag == null)
							workArrangeFrag = new WorkArrangeFrag();
						FragmentHelper.setFragSwitchAnimation(trans);
						trans.replace(fragContainer.getId(), workArrangeFrag);
						trans.addToBackStack(null);
						trans.commit();
						adapter.setSelectedPosition(position);
					}
					break;
				case 3:
					if (adapter.getSelectedPosition() != 3) {
						if (immediateNotesFrag == null)
							immediateNotesFrag = new ImmediateNotesFrag();
						FragmentHelper.setFragSwitchAnimation(trans);
						trans.replace(fragContainer.getId(), immediateNotesFrag);
						trans.addToBackStack(null);
						trans.commit();
						adapter.setSelectedPosition(position);
					}
					break;
				case 4:
					if (adapter.getSelectedPosition() != 4) {
						if (otherFrag == null)
							otherFrag = new OtherFrag();
						FragmentHelper.setFragSwitchAnimation(trans);
						trans.replace(fragContainer.getId(), otherFrag);
						trans.addToBackStack(null);
						trans.commit();
						adapter.setSelectedPosition(position);
					}
					break;
				case 5:
					if (adapter.getSelectedPosition() != 5) {
						if (otherFrag == null)
							otherFrag = new OtherFrag();
						FragmentHelper.setFragSwitchAnimation(trans);
						trans.replace(fragContainer.getId(), otherFrag);
						trans.addToBackStack(null);
						trans.commit();
						adapter.setSelectedPosition(position);
					}
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onTodayEvent() {
		// TodayEventFrag calls this back; index 0 is the first label in items.
		adapter.setSelectedPosition(0);
	}

	@Override
	public void onScheduleTime() {
		adapter.setSelectedPosition(1);
	}

	@Override
	public void onWorkArrange() {
		adapter.setSelectedPosition(2);
	}

	@Override
	public void onMedicalInfo() {
		adapter.setSelectedPosition(3);
	}

	@Override
	public void onDrugsInfo() {
		adapter.setSelectedPosition(4);
	}

	@Override
	public void onImmediateNotes() {
		// Index 3 is the same entry that opens immediateNotesFrag in the click handler.
		adapter.setSelectedPosition(3);
	}

	@Override
	public void onFileStorage() {
		adapter.setSelectedPosition(6);
	}

	@Override
	public void onAccountBook() {
		adapter.setSelectedPosition(7);
	}

	@Override
	public void onBuyDrugs() {
		adapter.setSelectedPosition(8);
	}

	@Override
	public void onOther() {
		// OtherFrag calls this from onCreateView, so the highlight returns to position 4 whenever
		// its view is rebuilt, including after Back.
		adapter.setSelectedPosition(4);
	}
}
