/*
 * Shows the patient-file search results passed in through the fragment's "bean" argument, with a
 * header line that states how many there are. Tapping a row opens LookPatientFileActivity with
 * that row's bean. Long-pressing a row opens an option dialog. Its first choice swaps in
 * ModifyPatientFileFrag, and its second deletes the record from the local database once no disease
 * records remain for that patient. The add button swaps in AddPatientFileFrag. The adapter and the
 * header text share the result list and are both updated after a successful delete.
 */
package com.elrivia.ui.homedoctor.patientfile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrivia.adapter.PatientFileAdapter;
import com.elrivia.bean.PatientFileBean;
import com.elrivia.bean.PatientFileListBean;
import com.elrivia.comm.DialogHelper;
import com.elrivia.comm.FileHelper;
import com.elrivia.comm.FragmentHelper;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.BaseFragment;
import com.elrivia.ui.R;

import java.util.List;

public class SearchPatientFrag extends BaseFragment{
	private TextView searchCount;
	private LinearLayout addBtn;
	private Context context;
	private ListView listView;
	private PatientFileAdapter adapter;
	private List<PatientFileBean> beanList;
	/**
	 * Created lazily on the first add tap and then reused, so later taps put the same instance
	 * back into the container.
	 */
	private AddPatientFileFrag addPatientFileFrag;
	/**
	 * Option order matters: the long-press callback acts on index 0 and index 1 only, so choosing
	 * index 2 just closes the dialog.
	 */
	private String[] operation = new String[]{"修改","删除","取消"};
	private ModifyPatientFileFrag modifyPatientFileFrag;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.search_patient, container, false);
		initiaView(contentView);
		return contentView;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void initiaView(View contentView) {
		addBtn = (LinearLayout) contentView.findViewById(R.id.add_file_image);
		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(addPatientFileFrag == null){
					addPatientFileFrag = new AddPatientFileFrag();
				}
				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
				FragmentHelper.setFragSwitchAnimation(transaction);
				transaction.replace(R.id.frag_container,addPatientFileFrag).addToBackStack(null).commit();
			}
		});
		searchCount = (TextView) contentView.findViewById(R.id.searchCount);
		// Read without a null check, so the caller must set a PatientFileListBean under "bean"
		// before the view is created.
		PatientFileListBean listBean = (PatientFileListBean) getArguments().getSerializable("bean");
		beanList = listBean.getDataList();
		searchCount.setText("患者档案  共有" + beanList.size() + "条搜索结果：");
		listView = (ListView) contentView.findViewById(R.id.listView);
		adapter = new PatientFileAdapter(context, beanList, new PatientFileAdapter.HomeDoctorAdapterCallback() {
			@Override
			public void onCallPhone(String phoneNum) {
				FileHelper.dialPhone(getActivity(),context,phoneNum);
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// The bean is taken from the row view's tag rather than by looking up beanList by
				// position.
				PatientFileBean bean = (PatientFileBean) view.getTag(R.id.bean_tag);
				// After the fragment is detached there is no activity to start from, so the tap is
				// ignored.
				if(getActivity() == null){
					return;
				}
				Intent intent = new Intent(getActivity(), LookPatientFileActivity.class);
				intent.putExtra("bean", bean);
				startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view, final int beanPosition,
					long arg3) {
				// Declared final so that the nested dialog callbacks can use the bean, along with
				// beanPosition, after this method has returned.
				final PatientFileBean bean = (PatientFileBean) view.getTag(R.id.bean_tag);
				DialogHelper.selectDialog(context,null,operation,new DialogHelper.DialogSelectCallback() {
					@Override
					public void onDialogSelected(int select) {
						if(0 == select){//修改
							// A new fragment is built on every modify, so its arguments always
							// carry the bean that was just long-pressed.
							modifyPatientFileFrag = null;
							modifyPatientFileFrag = new ModifyPatientFileFrag();
							Bundle bundle = new Bundle();
							bundle.putSerializable("bean",bean);
							modifyPatientFileFrag.setArguments(bundle);
							FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
							FragmentHelper.setFragSwitchAnimation(transaction);
							transaction.replace(R.id.frag_container,modifyPatientFileFrag).addToBackStack(null).commit();
						}
						else if(1 == select){//删除
							// Deletion is refused while disease records exist for this patient id,
							// and the dialog reports their count.
							int diseaseCount = DbOperator.getInstance().selectDiseaseCount(bean.getJkb_patient_id());
							if(diseaseCount > 0){
								DialogHelper.showConfirmDialog(context, bean.getPatient_name()+"有" + diseaseCount + "条病历资料，请先删除相关的病历记录！");
								return;
							}
							DialogHelper.noticeDialog(context, null, new DialogHelper.NoticeDialogCallback() {
								@Override
								public void onClicked(int button) {
									// Only button 1 confirms the delete; any other button does
									// nothing.
									if(1 == button){
										String res;
						                // A result above zero is treated as success. Anything else
						                // only shows the failure toast and leaves the list
						                // untouched.
						                int result = DbOperator.getInstance().deleteData("patient_file", bean.getJkb_patient_id());
						                if(result > 0){
						                	res = "成功！";
						                }else{
						                	res = "失败！";
						                }
						                Toast.makeText(context, "删除" + res, Toast.LENGTH_SHORT).show();
						                if(result > 0){
						                	// The row is removed by position and the header is
						                	// recounted from the adapter, so 5 results become 4.
						                	adapter.removeBean(beanPosition);
						                	searchCount.setText("患者档案  共有" + adapter.getCount() + "条搜索结果：");
						                }
									}
								}
							});
						}
					}
				});
				// Returning true consumes the long press, so the item click listener does not also
				// open the file.
				return true;
			}
		});
		
	}
	
}
