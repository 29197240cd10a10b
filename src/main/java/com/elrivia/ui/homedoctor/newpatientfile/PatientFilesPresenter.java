/*
 * Runs the patient-file list screen. The constructor reads the entry source, title and simple flag
 * from the view's fragment arguments once. After that, loads and searches go to the model, and
 * each result comes back through one callback built by createCallback. That callback replaces the
 * list on a refresh and appends to it on load-more, and it clears the progress indicator in both
 * cases. Deletion uses its own callback and removes only the entry the model returns.
 */
package com.elrivia.ui.homedoctor.newpatientfile;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.base.better.mvp.BasePresenter;
import com.elrivia.base.better.mvp.Exceptions;
import com.elrivia.utils.AccountUtils;
import com.elrivia.utils.byme.ContextUtils;
import com.elrivia.utils.byme.ObjectUtils;
import com.elrivia.utils.byme.StringUtils;

import dao.RecordFileBean;

import java.util.List;

public class PatientFilesPresenter extends BasePresenter<PatientFilesModel, PatientsContract.PatientListView>
		implements PatientsContract.PatientListPresenter {
	private final String mTitle;
	private final int mFrom;
	private final boolean isSimple;


	/**
	 * The view's arguments must already be set when this runs. Bundle.getInt and getBoolean return
	 * 0 and false for a missing key, so a missing KEY_FROM gives mFrom 0. That value matches no
	 * FROM_ constant and falls into the else branches of start.
	 */
	public PatientFilesPresenter(@NonNull PatientFilesModel model, @NonNull PatientsContract.PatientListView view) {
		super(model, view);

		mTitle = ObjectUtils.checkNotNull(view.getArguments()).getString("title");
		mFrom = ObjectUtils.checkNotNull(view.getArguments()).getInt(PatientsContract.KEY_FROM);
		isSimple = ObjectUtils.checkNotNull(view.getArguments()).getBoolean(PatientsContract.KEY_SIMPLE);
	}

	@Override
	public void start() {
		// The first load always counts as a refresh and skips the search box, so the screen opens
		// on the unfiltered first page.
		loadPatientFiles(true, true);

		// Only the medical-history and health-exam sources get their own fixed titles. Every other
		// value picks one of two titles by whether it equals FROM_PRE_DIAGNOSE, and also gets the
		// extra internet-medical menu.
		if (mFrom == PatientsContract.FROM_MEDICAL_HISTORY) {
			requireView().setTitle("临床医生基层医生 电子病历疾病管理");
		} else if (mFrom == PatientsContract.FROM_HEALTH_EXAM) {
			requireView().setTitle("体检医生电子体检 报告体检健康管理");
		} else {
			requireView().setTitle(mFrom == PatientsContract.FROM_PRE_DIAGNOSE ? "远程预诊" : "远程复诊");
			requireView().addNetMedicalMenu("互联网医疗");
		}

		// Banner choice: FROM_HEALTH_EXAM shows 21 and FROM_MEDICAL_HISTORY shows 12. Any other
		// source shows 13, so mFrom 2 (FROM_FUR_DIAGNOSE) gives banner 13.
		if (mFrom == PatientsContract.FROM_HEALTH_EXAM) {
			requireView().showBanner(21);
		} else {
			requireView().showBanner(mFrom == PatientsContract.FROM_MEDICAL_HISTORY
					? 12
					: 13
			);
		}
	}

	@Override
	public String getTitle() {
		return mTitle;
	}

	@Override
	public int getFrom() {
		return mFrom;
	}

	@Override
	public boolean isSimple() {
		return isSimple;
	}

	@Override
	public void load(boolean fromRefresh, boolean canShowProgress) {
		// A non-blank search box turns every reload, whether refresh or load-more, into a search.
		// Otherwise the plain list is paged.
		if (StringUtils.isNotNullOrBlank(requireView().getKeywords())) {
			search(fromRefresh, canShowProgress);
		} else {
			loadPatientFiles(fromRefresh, canShowProgress);
		}
	}

	private void loadPatientFiles(boolean fromRefresh, boolean canShowProgress) {
		if (canShowProgress) {
			requireView().showProgress();
		}
		// The callback gets null keywords and passes that unchanged to setPatientFiles or
		// addPatientFiles.
		requireModel().loadPatientFiles(mFrom, fromRefresh, createCallback(fromRefresh, null));
	}

	@Override
	public void search(boolean fromRefresh, boolean canShowProgress) {
		final String keywords = requireView().getKeywords();
		// This guards direct calls. A blank query does nothing, shows no progress and does not
		// fall back to the plain list.
		if (StringUtils.isNullOrBlank(keywords)) {
			return;
		}
		if (canShowProgress) {
			requireView().showProgress();
		}
		requireModel().search(mFrom, keywords, fromRefresh, createCallback(fromRefresh, keywords));
	}

	@Override
	public void delete(RecordFileBean value) {
		if (value == null) {
			return;
		}
		requireView().showProgress("正在删除...");
		// On success the view removes the bean the model hands back, not the argument.
		requireModel().delete(value, new BaseModel.Callback<RecordFileBean>() {
			@Override
			public void onSuccess(@NonNull RecordFileBean value) {
				requireView().dismissProgress();
				requireView().removePatientFile(value);
				requireView().toast("删除成功");
			}

			@Override
			public void onError(Throwable throwable) {
				requireView().dismissProgress();
				// The model signals a patient who still has records through the exact message
				// "have son". That case gets a long toast asking the user to delete those records
				// first. Any other failure gets a short generic toast.
				if ("have son".equals(throwable.getMessage())) {
					requireView().longToast("该患者还有电子病历未删除，请先删除电子病历");
				} else {
					requireView().toast("删除失败");
				}
			}
		});
	}

	private void loadServiceInfo() {
		// This makes two independent requests. A service menu is added only when the account data
		// has a non-empty category, and the badge shows only for a positive unread count.
		final AppCompatActivity activity = ContextUtils.getCompatActivity(requireContext());

		new AccountUtils().init(activity, data -> {
			if (data != null && !TextUtils.isEmpty(data.category)) {
				requireView().addServiceMenu(data);
			}
		});

		requireModel().getBuyUnreadNumber(activity, new BaseModel.SimpleCallback<Integer>() {
			@Override
			public void onSuccess(@NonNull Integer value) {
				if (value > 0) {
					requireView().showBadge();
				}
			}
		});
	}

	private BaseModel.Callback<List<RecordFileBean>> createCallback(final boolean fromRefresh,
	                                                                final String keywords) {
		return new BaseModel.Callback<List<RecordFileBean>>() {
			@Override
			public void onSuccess(@NonNull List<RecordFileBean> value) {
				// Progress is dismissed on every success, even when the caller never showed it.
				requireView().dismissProgress();

				// The captured fromRefresh decides between replacing and appending. An empty
				// load-more page passes false to finishLoadMore.
				if (fromRefresh) {
					requireView().setPatientFiles(value, keywords);
					requireView().finishRefresh();
				} else {
					requireView().addPatientFiles(value, keywords);
					requireView().finishLoadMore(!value.isEmpty());
				}
			}

			@Override
			public void onError(Throwable throwable) {
				requireView().dismissProgress();

				// Both finishers are signalled on any failure, whichever kind of load failed, so
				// neither indicator is left running. Only a failed refresh also shows a toast.
				requireView().refreshFailure();
				requireView().loadMoreFailure();

				if (fromRefresh) {
					requireView().toast(Exceptions.getLoadMessage(throwable));
				}
			}
		};
	}
}
