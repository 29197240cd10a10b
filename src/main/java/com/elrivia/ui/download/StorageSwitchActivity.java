/*
 * Lets the user choose which storage volume downloads go to. onCreate reads the saved volume name
 * from shared preferences and marks the matching StorageUtils entry as checked. It then lists each
 * volume with its total and free space and a used-space bar. Tapping a volume of a different kind
 * asks for confirmation. On yes, the name and path are saved and changeType moves the tick, posts
 * a TestEvent on EventBus and resets downloads through DownloadService. The field type holds the
 * kind in force, and every tap is compared against it.
 */
package com.elrivia.ui.download;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrivia.adapter.CommonAdapter;
import com.elrivia.bean.TestEvent;
import com.elrivia.holder.ViewHolder;
import com.elrivia.service.DownloadService;
import com.elrivia.ui.R;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.storage.SharePreferenceUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class StorageSwitchActivity extends Activity {
	private ListView listView;
	/**
	 * type starts empty and is set in onCreate to one of the two labels before any tap can be
	 * compared against it.
	 */
	private String store_name,type = "";
	private CommonAdapter<StorageBean> commonAdapter;
	/**
	 * -1 means changeType has not yet ticked a row; the initial tick set in onCreate does not
	 * update it.
	 */
	private int currentNum = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_storage_switch);
		// The file and key here must match the ones written in the confirm handler, or the saved
		// choice is not found on the next start.
		store_name = String.valueOf(SharePreferenceUtil.getParam(this, "stroe_name", "", "stroe_path"));
		TextView top_center_tv = (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);
		top_center_tv.setText("下载路径选择");
		ImageView leftImage = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                finish();
			}
		});
		final ArrayList<StorageBean> storageData = StorageUtils.getStorageData(this);
		// An empty saved name means phone storage; get(0) needs at least one volume in the list.
		if(StringUtil.isEmpty(store_name)){
			storageData.get(0).setChecked(true);
			type = "手机存储";
		}else{
            if (store_name.equals("SD卡存储")) {
                type = "SD卡存储";
				// If the SD label is saved but only one volume is listed, nothing gets ticked
				// while type stays SD. Tapping that single non-removable row then offers a switch
				// to phone storage.
				if(storageData.size()>1){
                    storageData.get(1).setChecked(true);
				}
            } else {
				type = "手机存储";
				storageData.get(0).setChecked(true);
            }
		}
		listView = (ListView) findViewById(R.id.store_listview);
		commonAdapter = new CommonAdapter<StorageBean>(this, storageData,R.layout.storage_switch_item) {
			@Override
			public void convert(ViewHolder viewHolder, StorageBean item, final int position) {
				boolean isRemovable = item.getRemovable();
				// The mounted state is compared as text, ignoring case; only the result feeds the
				// visibility rule below.
				boolean isMounted = item.getMounted().equalsIgnoreCase("mounted");
				TextView name = viewHolder.getView(com.calvono.publicframework.R.id.name);
				TextView allsize = viewHolder.getView(R.id.all_size);
				LinearLayout linearBendi = viewHolder.getView(R.id.linear_bendi);
				ImageView groupChecked = viewHolder.getView(R.id.group_details_item_checkbox);
				// A path containing usb is labelled USB, whatever its removable flag says;
				// otherwise the flag picks the label.
				if (item.getPath().contains("usb")) {
					name.setText("USB");
				}else{
					name.setText(isRemovable ? "SD卡存储" : "手机存储");
				}
				long totalSize = item.getTotalSize();
				String fmtTotalSize = StorageUtils.fmtSpace(totalSize);
				long availableSize = item.getAvailableSize();
				allsize.setText("总空间"+fmtTotalSize+"，可用空间"+StorageUtils.fmtSpace(availableSize));
				// The tick icon follows the item's checked flag, so changeType only has to change
				// flags and notify the adapter.
				if(mDatas.get(position).isChecked()) {
					groupChecked.setVisibility(View.VISIBLE);
				} else {
					groupChecked.setVisibility(View.GONE);
				}
				// Removable volumes that are not mounted hide their size and progress block,
				// leaving just the name.
				if (isRemovable && !isMounted) {
					linearBendi.setVisibility(View.GONE);
				} else {
					linearBendi.setVisibility(View.VISIBLE);
				}
				ProgressBar progressBar = viewHolder.getView(com.calvono.publicframework.R.id.progress_bar);
				// Used share as a percentage: total 64 GB with 16 GB free gives (1 - 0.25) * 100 =
				// 75.
				double progress = (1 - (Double.valueOf(availableSize) / Double.valueOf(totalSize))) * 100;
				progressBar.setProgress(Double.valueOf(progress).intValue());
			}
		};
		listView.setAdapter(commonAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				final String path = storageData.get(position).getPath();
				// The kind comes from the removable flag alone, so a USB row counts as SD card
				// storage here.
				final String newType = storageData.get(position).getRemovable() ? "SD卡存储" : "手机存储";
				// A tap on a volume of the kind already in force does nothing, so no dialog
				// appears and nothing is saved.
				if(!newType.equals(type)){
					new AlertDialog.Builder(view.getContext())
							.setTitle("提示")
							.setMessage("切换下载路径后，下载任务将重新开始，是否继续？")
							.setNegativeButton("取消", null)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Name and path are saved only once the switch is confirmed.
									SharePreferenceUtil.setParam(StorageSwitchActivity.this, "stroe_name", newType, "stroe_path");
									SharePreferenceUtil.setParam(StorageSwitchActivity.this, "stroe_path", path, "stroe_path");
									// Runs after both preferences are written, so they already
									// hold the new name and path when the event is posted and
									// downloads are reset.
									changeType(newType, storageData, position);
								}
							})
							.show();
				}

			}
		});
	}

	//修改单击效果，实现单选
	private void changeType(String newType,ArrayList<StorageBean> storageData,int position){
		// type still holds the old kind here; it changes only after the ticks are redrawn.
		if(!newType.equals(type)){
			for (StorageBean storageBean : storageData) {
				storageBean.setChecked(false);
			}
			// If no row is remembered, tick the tapped one. If the tapped row is the remembered
			// one, clear all ticks and forget it. Otherwise tick the new row and remember it.
			if(currentNum==-1){
				storageData.get(position).setChecked(true);
				currentNum = position;
			}else if(currentNum==position){
				for (StorageBean storageBean : storageData) {
					storageBean.setChecked(false);
				}
				currentNum = -1;
			}else{
				for (StorageBean storageBean : storageData) {
					storageBean.setChecked(false);
				}
				storageData.get(position).setChecked(true);
				currentNum=position;
			}
			commonAdapter.notifyDataSetChanged();
			// Updated before the reset so that later taps compare against the new kind.
			type = newType;
			EventBus.getDefault().post(new TestEvent("切换存储路径"));
			DownloadService.resetDownload(StorageSwitchActivity.this);
		}
	}
}
