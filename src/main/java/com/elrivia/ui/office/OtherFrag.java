/*
 * List section for the "other" table, built on OfficeBaseFrag. It tells its host activity through
 * OtherCallback each time its view is created, so the sub-menu highlight follows it.
 */
package com.elrivia.ui.office;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrivia.ui.R;

public class OtherFrag extends OfficeBaseFrag {

	private OtherCallback callback;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.other, container, false);
		initiaView(view);
		callback.onOther();
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			callback = (OtherCallback)activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		callback = null;
	}
	
	@Override
	protected void setTable(Bundle bundle, String table) {
		// The table argument is ignored; the bundle always gets "other", matching getTable.
		bundle.putString("table", "other");
	}
	
	@Override
	protected String getTable() {
		return "other";
	}
	
	public interface OtherCallback {
		public void onOther();
	}
}
