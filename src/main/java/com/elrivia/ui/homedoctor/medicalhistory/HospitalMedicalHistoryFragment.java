/*
 * Shows a patient's hospital medical records as a list, with a footer of diagnosis items and
 * buttons for send, analyze and add follow-up visit. newInstance packs the record id, the patient
 * and an only-look flag into the arguments. onBindView builds the adapter from the presenter's
 * record file, onBindEvent wires the clicks, and onPostBindData starts the presenter, which fills
 * the list through showDetails. Send choices go to the presenter's share methods. Analyze opens
 * HealthManagerActivity. Add follow-up visit asks the host activity to switch to the addition
 * fragment.
 */
package com.elrivia.ui.homedoctor.medicalhistory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.elrivia.adapter.ShowImageAdapter;
import com.elrivia.base.better.adapter.BaseRecyclerAdapter;
import com.elrivia.base.better.adapter.BaseViewHolder;
import com.elrivia.base.better.mvp.BaseMvpFragment;
import com.elrivia.ui.dialog.HealthManagerDialog;
import com.elrivia.ui.homedoctor.westertpatient.HealthManagerActivity;
import com.elrivia.utils.byme.DialogUtils;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.view.ripe.DiagnosisGridView;
import com.calvono.publicframework.R;

import dao.NiceMedicalHistoryBean;
import dao.RecordFileBean;

import java.util.List;

public class HospitalMedicalHistoryFragment extends BaseMvpFragment<Contract.HospitalDetailPresenter> implements Contract.HospitalDetailView, View.OnClickListener {

	/**
	 * These keys hold the same strings as the matching keys in Constants, so either set can read
	 * the arguments.
	 */
	static final String KEY_ID = "KEY_ID";
	static final String KEY_ONLY_LOOK = "KEY_ONLY_LOOK";
	static final String KEY_PATIENT = "KEY_PATIENT";
	private MedicalRecordsAdapter mAdapter;

	public static HospitalMedicalHistoryFragment newInstance(String medicalHistoryId, RecordFileBean patient, boolean onlyLook) {
		Bundle bundle = new Bundle();
		bundle.putString(KEY_ID, medicalHistoryId);
		bundle.putParcelable(KEY_PATIENT, patient);
		bundle.putBoolean(KEY_ONLY_LOOK, onlyLook);

		HospitalMedicalHistoryFragment fragment = new HospitalMedicalHistoryFragment();
		fragment.setArguments(bundle);

		return fragment;
	}

	/**
	 * Defaults onlyLook to false, so the operation bar can be shown.
	 */
	public static HospitalMedicalHistoryFragment newInstance(String medicalHistoryId, RecordFileBean patient) {
		return newInstance(medicalHistoryId, patient, false);
	}

	@Override
	public void onBindView(@Nullable Bundle savedInstanceState) {
		RecyclerView recyclerView = findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);
		// mAdapter is set only here, so showDetails must not run before onBindView.
		recyclerView.setAdapter(mAdapter = new MedicalRecordsAdapter(getContext(), requirePresenter().getRecordFile()));
	}

	@Override
	public void onBindEvent(@Nullable Bundle savedInstanceState) {
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(com.elrivia.ui.R.id.btn_analyze).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(com.elrivia.ui.R.id.btn_add_further_visit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_send:
				showSendDialog();
				break;
			case com.elrivia.ui.R.id.btn_analyze:
				toHealthManagerActivity();
				break;
			case com.elrivia.ui.R.id.btn_add_further_visit:
				FragmentActivity activity = getActivity();
				// Only a MedicalHistoryDetailActivity host reacts, and it gets a null history;
				// under any other host the click does nothing.
				if (activity instanceof MedicalHistoryDetailActivity) {
					((MedicalHistoryDetailActivity) activity).switchAdditionFragment(null);
				}
				break;
		}
	}

	@Override
	public void onPostBindData(@Nullable Bundle savedInstanceState) {
		requirePresenter().start();
	}

	@Override
	public boolean isPrepared() {
		return getView() != null;
	}

	@Override
	public void showDetails(List<NiceMedicalHistoryBean> details, boolean isOnlyLook) {
		// The bar is only ever made visible here and never hidden, so it stays visible after an
		// earlier non-only-look call.
		if (!isOnlyLook) {
			findViewById(com.elrivia.ui.R.id.layout_operate_bar).setVisibility(View.VISIBLE);
		}
		mAdapter.setItems(details);
	}

	private void showSendDialog() {
		// Returns at once when showNoNetDialog reports true, so the selector does not open.
		if (DialogUtils.showNoNetDialog(getContext())) return;
		DialogUtils.showSendSelectorDialog(this, true, new DialogUtils.OnConfirmListener<Integer>() {
			@Override
			public void onConfirm(Integer selected) {
				// The recycler view holding the records is the view handed to each share method.
				View actionView = findViewById(R.id.recycler_view);
				switch (selected) {
					// Choice 0 only shows a toast. Choices 1 to 4 go to the presenter, and any
					// other index shows the in-development toast.
					case 0:
						toast("已发送至健康宝");
						break;
					case 1://邮件
						requirePresenter().sendToEmail(actionView);
						break;
					case 2://蓝牙
						requirePresenter().sendToBluetooth(actionView);
						break;
					case 3://微信
						requirePresenter().sendToWeiXin(actionView);
						break;
					case 4://QQ
						requirePresenter().sendToQQ(actionView);
						break;
					default:
						toast("功能开发中！");
						break;
				}
			}
		});
	}

	private void toHealthManagerActivity() {
		NiceMedicalHistoryBean bean = requirePresenter().getMedicalHistory();
		RecordFileBean recordFile = requirePresenter().getRecordFile();
		// Both values are needed; if either is null the click does nothing.
		if (recordFile != null && bean != null) {
			Intent intent = new Intent(requireContext(), HealthManagerActivity.class);
			intent.putExtra("id", bean.getId());
			intent.putExtra("patientBean", recordFile);
			intent.putExtra("type", "3");
			startActivity(intent);
		}
	}

	@Override
	public int layoutID() {
		return com.elrivia.ui.R.layout.fragment_hospital_medical_history;
	}

	/**
	 * Lists the records and adds one footer row after them when there is at least one record.
	 */
	static class MedicalRecordsAdapter extends BaseRecyclerAdapter<NiceMedicalHistoryBean> {
		private static final int TYPE_FOOTER = 1000;

		private final RecordFileBean mRecordFile;

		MedicalRecordsAdapter(Context context, RecordFileBean recordFile) {
			super(context);
			mRecordFile = recordFile;
		}

		@Override
		public int getItemViewType(int position) {
			// The footer sits just past the last record: with 3 records, positions 0 to 2 are
			// records and position 3 is the footer.
			return position == getActualItemCount() ? TYPE_FOOTER : super.getItemViewType(position);
		}

		@Override
		public int getItemCount() {
			// An empty list yields 0 rows, so no footer shows alone; otherwise the count is
			// super's count plus one for the footer.
			return getActualItemCount() == 0 ? 0 : super.getItemCount() + 1;
		}

		@Override
		public View onCreateItemView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
			if (viewType == TYPE_FOOTER) {
				return inflater.inflate(com.elrivia.ui.R.layout.layout_hospital_medical_history_footer, parent, false);
			}

			return inflater.inflate(com.elrivia.ui.R.layout.item_hospital_medical_history, parent, false);
		}

		@Override
		public boolean onInterceptBindViewHolder(@NonNull BaseViewHolder holder, @NonNull List<Object> payloads) {
			// 处理footer。
			if (holder.getItemViewType() == TYPE_FOOTER) {
				DiagnosisGridView gridView = holder.findView(com.elrivia.ui.R.id.diagnosis_grid_view);
				final NiceMedicalHistoryBean bean = findDiagnosisItem();
				// With no record that has a diagnosis, the footer grid is left unfilled.
				if (bean == null) return true;
				gridView.setDiagnosisList(bean.getId(), 2, bean.getDiagnosisList());
				gridView.onItemClick((view, diagnosis, position) -> {
					// The key joins the record id and the tapped index, for example "42-0" for the
					// first item of record 42.
					String saveId = bean.getId() + "-" + position;
					HealthManagerDialog dialog = new HealthManagerDialog(getContext());
					dialog.bind(saveId, 1);
					// After the dialog changes state, the tapped label shows "添加" when added is
					// true and "查看" otherwise.
					dialog.onStateChanged(added -> {
						if (view instanceof TextView) {
							((TextView) view).setText(added ? "添加" : "查看");
						}
						return null;
					});
					// Strips digit-and-dot numbering, so "1.高血压" becomes "高血压"; it removes such
					// runs anywhere in the text, not only at the start.
					dialog.setDefault(diagnosis.replaceAll("[0-9]+\\.", ""));
					dialog.show();
					return null;
				});
				return true;
			}

			return super.onInterceptBindViewHolder(holder, payloads);
		}

		/**
		 * Returns the first record in list order whose diagnosis is not blank, or null when none
		 * has one.
		 */
		private NiceMedicalHistoryBean findDiagnosisItem() {
			for (NiceMedicalHistoryBean item : getItems()) {
				if (StringUtils.isNotNullOrBlank(item.getDiagnosis())) {
					return item;
				}
			}

			return null;
		}

		@Override
		public void onBindViewHolder(@NonNull BaseViewHolder holder, @NonNull NiceMedicalHistoryBean bean, @NonNull List<Object> payloads) {
			// Only the row at layout position 0 shows the header block. Both branches set its
			// visibility because holders are reused between rows.
			if (holder.getLayoutPosition() > 0) {
				holder.setGone(com.elrivia.ui.R.id.layout_header, true);
			} else {
				holder.setGone(com.elrivia.ui.R.id.layout_header, false);

				holder.setText(com.elrivia.ui.R.id.record_time_text, bean.getRecord_time());
				holder.setText(com.elrivia.ui.R.id.hospital_time_text, bean.getTime());
				holder.setText(com.elrivia.ui.R.id.yiyuan_text, bean.getHospital());
				holder.setText(com.elrivia.ui.R.id.keshi_text, bean.getDepartment());
				holder.setText(com.elrivia.ui.R.id.zhuyuanhao_text, bean.getInpatient_no());

				holder.setText(com.elrivia.ui.R.id.history_recorder_text, bean.getRecorder());
				holder.setText(com.elrivia.ui.R.id.diagnosis_text, bean.getFormattedDiagnosis());
			}

			holder.setText(com.elrivia.ui.R.id.tv_node_date, bean.getRecord_time());
			holder.setText(com.elrivia.ui.R.id.zhusu_text, bean.getMain_suit());
			GridView gridView = holder.findView(com.elrivia.ui.R.id.grid_photo_view);
			// The pic field is split on commas into image entries, and a new adapter is made on
			// every bind.
			gridView.setAdapter(new ShowImageAdapter(getContext(), StringUtils.split(bean.getPic(), ",")));
		}
	}
}
