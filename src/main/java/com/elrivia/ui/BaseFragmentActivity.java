/*
 * Base activity that runs a password-checked content update and reports its progress.
 * InputAndCheckAccountPwd shows a popup holding the stored username and a password field. On OK it
 * checks the entry against the local user record and device serial, resets the shared counters,
 * records which update is running and asks DbOperator to verify the account. The Handler built in
 * initiaView receives that reply as MSG_VERIFY. For the article update it then starts three
 * DbOperator jobs, each of which reports back under its own code. Shared done flags decide when
 * the last one closes the progress and shows a summary. initiaView must run first, since handler
 * is null until then.
 */
package com.elrivia.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrivia.base.DoctorUser;
import com.elrivia.bean.UserBean;
import com.elrivia.comm.DialogHelper;
import com.elrivia.comm.FileHelper;
import com.elrivia.comm.LoadingTip;
import com.elrivia.database.DbOperator;
import com.elrivia.net.NetUtil;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.sys.ToastUtils;

public class BaseFragmentActivity extends AppCompatActivity {
	private static final int MSG_DIR = 1;
	private static final int MSG_HEALTH = 2;
	private static final int MSG_ARTICLE = 3;
	private static final int MSG_VIDEO = 4;
	private static final int MSG_VERIFY = 5;
	/**
	 * Sentinel meaning a job has not reported its count yet; the counters are reset to it before
	 * each run.
	 */
	private static final int INITIA_VALUE = -1;
	/**
	 * A MSG_UPFATE_COUNT message carries the running number of updated entries in arg1 and only
	 * refreshes the progress text.
	 */
	public static final int MSG_UPFATE_COUNT = -10;
	public static final int MSG_UPFATE_FINISH = -11;
	private long oldTime;
	protected LinearLayout fragContainer;
	/**
	 * 0 after a reset, then MSG_ARTICLE or MSG_VIDEO once a run is confirmed; the handler picks
	 * its switch by this value, so replies for the other kind of update are ignored.
	 */
	private int updateWhich;// 标识当前是哪个更新操作
	/**
	 * Each one takes arg2 of the matching completion message; dirCount and articleOrVideoCount are
	 * the ones printed in the summary dialog.
	 */
	private int articleOrVideoCount = INITIA_VALUE, healthCount = INITIA_VALUE,
			dirCount = INITIA_VALUE;
	private TextView knowledgeCountTip, videoCountTip;
	private Handler handler;
	private Dialog dialog;
	protected ImageView menuControlBtn, articleBtn, videoBtn, webSiteBtn,
			searchBtn;

	protected EditText search;

	protected TextView searchText;

	protected GridView subMenu;
	protected ScrollView menuScrollView;

	private DialogProgress mDialogProgress;

	Intent intent;
	private DoctorUser mUser;
	private View mainMenu;


	protected void initiaView() {
		System.gc();
		fragContainer = (LinearLayout) findViewById(R.id.frag_container);
		knowledgeCountTip = (TextView) findViewById(R.id.knowledgeCountTip);
		// The no-argument Handler below binds to the looper of the thread running initiaView,
		// normally the UI thread, so DbOperator replies can touch views directly.
		videoCountTip = (TextView) findViewById(R.id.videoCountTip);

		/*
		 * 根据MSG_DIR,MSG_HEALTH,MSG_ARTICLE,MSG_VIDEO处理各项升级结果，
		 * 全部完成时关闭进度框
		 */
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// For MSG_VERIFY, obj is a String array: index 0 holds the status text, which must
				// match exactly, and indexes 1 and 2 plus arg1 are passed on to updateAllArticles.
				if (msg.what == MSG_VERIFY) {
					String[] verifyTag = (String[]) msg.obj;
					if ("账号正常可用".equals(verifyTag[0])) {
						// The network can drop between the button press and this reply, so the
						// progress is closed here before returning.
						if (!NetUtil.hasNetwork(BaseFragmentActivity.this)) {
							LoadingTip.dismissProgress();
							ToastUtils.showToast(BaseFragmentActivity.this,
									"请连接网络！");
							return;
						}
						// Only the article run starts work here. The directory, health-manager and
						// article jobs run together and report separately under MSG_DIR,
						// MSG_HEALTH and MSG_ARTICLE.
						if (updateWhich == MSG_ARTICLE) {
							DbOperator.getInstance().updateDirs(handler,
									MSG_DIR);
							DbOperator.getInstance().updateHealthManager(
									handler, MSG_HEALTH);
							DbOperator.getInstance().updateAllArticles(handler,
									MSG_ARTICLE, verifyTag[1], verifyTag[2],
									msg.arg1);
						}
					}
					return;
				}
				// Each completion stores its count and flag, then checks the other two flags, so
				// only the last arrival shows the summary. Example: MSG_HEALTH, then MSG_ARTICLE
				// with arg2 12, then MSG_DIR with arg2 3; only the MSG_DIR step sees both flags
				// true and reports 3 and 12.
				if (updateWhich == MSG_ARTICLE) {
					switch (msg.what) {
					case MSG_DIR:
						dirCount = msg.arg2;
						dirDone = true;
						if (healthDone && articleDone) {
							LoadingTip.dismissProgress();
							DialogHelper
									.showConfirmDialog(
											BaseFragmentActivity.this,
											"健康管理本次升级完成"
													+ "\n医学栏目本次升级" + dirCount
													+ "条" + "\n医学知识库本次升级"
													+ articleOrVideoCount + "条");
						}
						break;
					case MSG_HEALTH:
						healthCount = msg.arg2;
						healthDone = true;
						if (dirDone && articleDone) {
							LoadingTip.dismissProgress();
							DialogHelper
									.showConfirmDialog(
											BaseFragmentActivity.this,
											"健康管理本次升级完成"
													+ "\n医学栏目本次升级" + dirCount
													+ "条" + "\n医学知识库本次升级"
													+ articleOrVideoCount + "条");
						}
						break;
					case MSG_ARTICLE:
						articleOrVideoCount = msg.arg2;
						articleDone = true;
						if (dirDone && healthDone) {
							LoadingTip.dismissProgress();
							DialogHelper
									.showConfirmDialog(
											BaseFragmentActivity.this,
											"健康管理本次升级完成"
													+ "\n医学栏目本次升级" + dirCount
													+ "条" + "\n医学知识库本次升级"
													+ articleOrVideoCount + "条");
						}
						break;
					case MSG_UPFATE_COUNT:
						LoadingTip.setProgressMessage("正在升级文字技术...\n已升级："
								+ msg.arg1);
						break;
					}
				} else if (updateWhich == MSG_VIDEO) {
					switch (msg.what) {
					case MSG_UPFATE_COUNT:
						LoadingTip.setProgressMessage("正在升级视频技术...\n已升级："
								+ msg.arg1);
						break;
					case MSG_VIDEO:
						articleOrVideoCount = msg.arg2;
						videoDone = true;
						if (dirDone) {
							LoadingTip.dismissProgress();
						}
						break;
					}
				}
			}
		};

	}

	/**
	 * Must run before each new update, otherwise done flags left from a previous run would make
	 * the next run finish on its first reply. It also zeroes updateWhich, so the caller assigns
	 * updateWhich afterwards.
	 */
	private void setOriginalValue() {
		articleOrVideoCount = INITIA_VALUE;
		healthCount = INITIA_VALUE;
		dirCount = INITIA_VALUE;
		updateWhich = 0;
		videoDone = false;
		articleDone = false;
		healthDone = false;
		dirDone = false;
	}

	/**
	 * Written only on the UI thread, by the handler and by setOriginalValue.
	 */
	private boolean videoDone, articleDone, healthDone, dirDone;

	/**
	 * Only one popup is tracked; a new call dismisses the one showing before replacing it.
	 */
	private PopupWindow mPopup;

	private void InputAndCheckAccountPwd(final int updateWhich) {
		if (!NetUtil.hasNetwork(BaseFragmentActivity.this)) {
			Toast.makeText(BaseFragmentActivity.this, "请连接网络！",
					Toast.LENGTH_SHORT).show();
			return;
		}

		// When no popup is showing, full window opacity is restored before the new popup dims the
		// window again.
		if (mPopup != null && mPopup.isShowing()) {
			mPopup.dismiss();
		} else {
			WindowManager.LayoutParams lp0 = getWindow().getAttributes();
			lp0.alpha = 1f;
			getWindow().setAttributes(lp0);
		}

		View view = View.inflate(this, R.layout.common_layout_dilaog_shuru,
				null);
		mPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// Focusable so the password field can take keyboard input; ADJUST_RESIZE lets the layout
		// shrink above the keyboard.
		mPopup.setFocusable(true);
		mPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		final EditText pwd = (EditText) view.findViewById(R.id.pwd);
		TextView accountText = (TextView) view
				.findViewById(R.id.common_dialog_title);
		TextView titleText = (TextView) view
				.findViewById(R.id.common_dialog_content);

		switch (updateWhich) {
		case MSG_ARTICLE:
			titleText.setText("文字技术升级验证");
			break;
		case MSG_VIDEO:
			titleText.setText("视频技术升级验证");
			break;
		}

		// Without a stored user or username the method returns before the popup is shown, so
		// nothing is dimmed.
		final UserBean userBean = DbOperator.getInstance().selectUserInfo();
		if (userBean == null || userBean.getUsername() == null) {
			ToastUtils.showToast(this, "未找到相关的用户信息！");
			return;
		}
		accountText.setText("医师宝账号：" + userBean.getUsername());
		TextView cancelButton = (TextView) view
				.findViewById(R.id.common_dialog_cancle);
		// Cancel both dismisses the popup and undoes the 0.5 dimming applied when it was shown.
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopup.dismiss();
				WindowManager.LayoutParams lp0 = getWindow().getAttributes();
				lp0.alpha = 1f;
				getWindow().setAttributes(lp0);
			}
		});

		TextView okButton = (TextView) view.findViewById(R.id.common_dialog_ok);
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String account, password;

				if (userBean != null && userBean.getUsername() != null) {
					account = userBean.getUsername();
				} else {
					account = null;
				}
				password = pwd.getText().toString();

				// Whitespace-only input counts as empty, for example "  ", and the popup stays
				// open for another try.
				if (account == null || account.trim().length() <= 0
						|| password == null || password.trim().length() <= 0) {
					DialogHelper.changeMshowing(dialog, false);
					ToastUtils.showToast(BaseFragmentActivity.this, "请输入密码！");
					return;
				}

				// Checked again because the popup may have stayed open while the connection
				// dropped.
				if (!NetUtil.hasNetwork(BaseFragmentActivity.this)) {
					ToastUtils.showToast(BaseFragmentActivity.this, "请连接网络！");
					return;
				}

				// The reset comes first because it clears updateWhich; the outer updateWhich is
				// copied in afterwards.
				setOriginalValue();
				BaseFragmentActivity.this.updateWhich = updateWhich;

				if (userBean != null) {
					// All three must match: the stored username, the stored password from getMm,
					// and the FileHelper device status against the stored serial number. On a
					// mismatch the field is cleared and the early return keeps the popup open.
					if (!account.equals(userBean.getUsername())
							|| !password.equals(userBean.getMm())
							|| !FileHelper.getImieStatus(
									BaseFragmentActivity.this).equals(
									userBean.getSerial_number())) {
						ToastUtils.showToast(BaseFragmentActivity.this,
								"请输入正确的密码！");
						pwd.setText("");
						DialogHelper.changeMshowing(dialog, false);
						return;
					} else {
						// The result comes back on handler as MSG_VERIFY. Only the article run
						// shows a progress here, and that progress is later updated by
						// MSG_UPFATE_COUNT.
						DbOperator.getInstance().verifyUserDate(handler,
								MSG_VERIFY, account, password, 0);
						switch (updateWhich) {
						case MSG_ARTICLE:
							LoadingTip.showProgress(BaseFragmentActivity.this,
									"正在升级文字技术...");
							break;
						case MSG_VIDEO:
							break;
						}
					}
				} else {
					ToastUtils.showToast(BaseFragmentActivity.this,
							"sorry，没有相关的用户信息！");
				}

				DialogHelper.changeMshowing(dialog, true);

				mPopup.dismiss();
				WindowManager.LayoutParams lp0 = getWindow().getAttributes();
				lp0.alpha = 1f;
				getWindow().setAttributes(lp0);
			}
		});

		int widthscreen = getWindowManager().getDefaultDisplay().getWidth();

		// Width is 80% of the display, for example 1080 px wide gives 864; this replaces the
		// MATCH_PARENT width given when the popup was built.
		mPopup.setWidth(widthscreen * 8 / 10);
		// Centered over frag_container, so the layout must contain that id; the activity window is
		// then dimmed to half opacity behind it.
		mPopup.showAtLocation((View) findViewById(R.id.frag_container), Gravity.CENTER,
				0, 0);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);

		InputMethodManager inputManager = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard so the password can be typed at once.
		inputManager.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
		return;

	}

	protected void initiaSubMenu() {
		subMenu = (GridView) findViewById(R.id.subMenu);
	}

	/**
	 * 根据关键字进行搜索
	 *
	 * @param keyword
	 *            搜索关键字
	 */
	protected void searchByKeyWord(String keyword) {

	}

	@Override
	protected void onDestroy() {
		// Queued replies are dropped before teardown, so a late DbOperator message cannot update
		// views or open dialogs on a destroyed activity.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
		if (mDialogProgress != null) {
			mDialogProgress.dismiss();
		}

	}
}
