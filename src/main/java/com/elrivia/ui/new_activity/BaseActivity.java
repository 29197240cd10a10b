/*
 * Provides a base activity that locks the screen to portrait, closes the app on a double back
 * press, offers shortcuts for starting activities and runs a knowledge-base upgrade. The upgrade
 * starts in InputAndCheckAccountPwd: a password dialog checks the typed password against the
 * stored user and device status, then asks DbOperator to verify the account, which reports back to
 * the Handler built in setTitle. On success in article mode that Handler starts the directory,
 * health and article updates, then counts their completion messages in shared flags and fields.
 * When every required part has reported, it shows a summary and refreshes the count badges.
 * setTitle must run before the dialog is confirmed, since the handler field is null until then.
 */
package com.elrivia.ui.new_activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elrivia.base.DoctorUser;
import com.elrivia.bean.UserBean;
import com.elrivia.comm.DialogHelper;
import com.elrivia.comm.FileHelper;
import com.elrivia.comm.LoadingTip;
import com.elrivia.database.DbOperator;
import com.elrivia.net.NetUtil;
import com.elrivia.ui.R;
import com.elrivia.utils.sys.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class BaseActivity extends AppCompatActivity {

	/**
	 * Time of the last unconsumed back press, in milliseconds; it starts at zero, so the first
	 * press always lands in the else branch.
	 */
	private long oldTime;
	/**
	 * Progress message code; it is negative so it cannot clash with the positive codes below.
	 */
	public static final int MSG_UPFATE_COUNT = -10;
	/**
	 * Message codes for the Handler; MSG_ARTICLE and MSG_VIDEO also serve as updateWhich values
	 * that pick the Handler branch.
	 */
	private static final int MSG_DIR = 0x01, MSG_HEALTH = 0x02,
			MSG_ARTICLE = 0x03, MSG_VIDEO = 0x04, MSG_VERIFY = 0x05;
	// 知识库更新情况
	private int dirCount = -1, healthCount = -1, articleOrVideoCount = -1;
	// 记录更新哪条频道和标识是否更新完成
	private int updateWhich;
	/**
	 * Completion flags for each update part; the summary shows only once every flag the current
	 * mode needs is true, and setOriginalValue clears them.
	 */
	private boolean videoDone, articleDone, healthDone, dirDone;
	/**
	 * Built and shown by InputAndCheckAccountPwd, and handed to DialogHelper.changeMshowing to
	 * control whether a button press closes it.
	 */
	private Dialog dialog; // 数据升级验证对话框

	/**
	 * Count badges; updateCountTip does nothing while either of them is null.
	 */
	private TextView knowledgeCountTip, videoCountTip;

	/**
	 * Receives the verification, progress and completion messages; it stays null until setTitle
	 * runs.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Pressing back twice within two seconds exits the application.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With more than one framework back-stack entry, the key goes to default handling
			// instead of the exit logic.
			if (getFragmentManager().getBackStackEntryCount() > 1) {
				return super.onKeyDown(keyCode, event);
			}
			long newTime = System.currentTimeMillis();
			// Example: a press at 10000 ms stores oldTime; a press at 11500 gives 1500 ≤ 2000 and
			// exits; a press at 12500 instead gives 2500 and only resets oldTime.
			if (newTime - oldTime <= 2000) {
				// Notifies EventBus subscribers before the session id is cleared and the process
				// ends.
				EventBus.getDefault().post("888");
				// 清sessionid
				DoctorUser.getUser().setPhpSessionId(null);
				finish();
				// Ends the whole process, not just this activity.
				System.exit(0);
			} else {
				oldTime = newTime;
			}
			// The first press is consumed, so the activity stays open until a second press arrives
			// in time.
			return true;
		}
		// Non-back keys report unhandled without going through the superclass.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any shared LoadingTip progress so it does not outlive this activity.
		LoadingTip.dismissProgress();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	protected void getData() {

	}

	protected void initiaView() {

	}

	protected void setTitle() {
		// The no-argument Handler binds to the calling thread's Looper, so this must run on a
		// thread that has one, normally the UI thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// The verification result arrives as a String array: index 0 is the status, and
				// indexes 1 and 2 are forwarded with arg1 to updateAllArticles; any other status
				// just closes the progress.
				if (msg.what == MSG_VERIFY) {
					String[] s = (String[]) msg.obj;
					if ("账号正常可用".equals(s[0])) {// 账号正常登录成功
						if (!NetUtil.hasNetwork(BaseActivity.this)) {
							LoadingTip.dismissProgress();
							ToastUtils.showToast(BaseActivity.this, "请连接网络！");
							return;
						}
						// 用户验证没出问题，才去更新
						if (updateWhich == MSG_ARTICLE) {
							DbOperator.getInstance().updateDirs(handler,
									MSG_DIR); // 更新表的数据
							DbOperator.getInstance().updateHealthManager(
									handler, MSG_HEALTH); // 更新表的数据
							DbOperator.getInstance().updateAllArticles(handler,
									MSG_ARTICLE, s[1], s[2], msg.arg1);
						}
					} else {
						LoadingTip.dismissProgress();
					}
					return;
				}

				// After verification, messages are routed by updateWhich; article mode waits for
				// the directory, health and article messages, and video mode waits for directory
				// and video.
				if (updateWhich == MSG_ARTICLE) {
					switch (msg.what) {
					case MSG_UPFATE_COUNT:
						// arg1 carries the running count of upgraded items.
						LoadingTip.setProgressMessage("正在升级文字技术...\n已升级："
								+ msg.arg1);
						break;
					case MSG_DIR:
						// arg2 is this part's count. Whichever of the three messages arrives last
						// finds the other two flags set and shows the summary; for example, with
						// the order HEALTH, ARTICLE, DIR, the DIR case shows it.
						dirCount = msg.arg2;
						dirDone = true;
						if (healthDone && articleDone) {
							LoadingTip.dismissProgress();
							DialogHelper.showConfirmDialog(
									BaseActivity.this,
									"健康管理本次升级完成\n医学栏目本次升级" + dirCount
											+ "条\n医学知识库本次升级" + articleOrVideoCount
											+ "条");
							updateCountTip();
						}
						break;
					case MSG_HEALTH:
						healthCount = msg.arg2;
						healthDone = true;
						if (dirDone && articleDone) {
							LoadingTip.dismissProgress();
							DialogHelper.showConfirmDialog(
									BaseActivity.this,
									"健康管理本次升级完成\n医学栏目本次升级" + dirCount
											+ "条\n医学知识库本次升级" + articleOrVideoCount
											+ "条");
							updateCountTip();
						}
						break;
					case MSG_ARTICLE: // 本消息代表文章全部处理完成
						articleOrVideoCount = msg.arg2;
						articleDone = true;
						if (dirDone && healthDone) {
							LoadingTip.dismissProgress();
							DialogHelper.showConfirmDialog(
									BaseActivity.this,
									"健康管理本次升级完成\n医学栏目本次升级" + dirCount
											+ "条\n医学知识库本次升级" + articleOrVideoCount
											+ "条");
							updateCountTip();
						}
						break;
					default:
						break;
					}
				} else if (updateWhich == MSG_VIDEO) {
					switch (msg.what) {
					case MSG_UPFATE_COUNT:
						LoadingTip.setProgressMessage("正在升级视频技术...\n已升级："
								+ msg.arg1);
						break;
					case MSG_DIR:
						dirCount = msg.arg2;
						dirDone = true;
						// Video mode needs only two parts, so each case checks just the other
						// one's flag.
						if (videoDone) {
							LoadingTip.dismissProgress();
							DialogHelper
									.showConfirmDialog(BaseActivity.this,
											"医学栏目本次升级" + dirCount
													+ "条\n医学视频本次升级"
													+ articleOrVideoCount + "条");
							updateCountTip();
						}
						break;
					case MSG_VIDEO:
						articleOrVideoCount = msg.arg2;
						videoDone = true;
						if (dirDone) {
							LoadingTip.dismissProgress();
							DialogHelper
									.showConfirmDialog(BaseActivity.this,
											"医学栏目本次升级" + dirCount
													+ "条\n医学视频本次升级"
													+ articleOrVideoCount + "条");
							updateCountTip();
						}
						break;
					default:
						break;
					}
				}
			}
		};
	}

	public void gotoActivity(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
	}

	public void gotoActivity(Bundle bundle, Class<?> cls) {
		Intent intent = new Intent(this, cls);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void gotoActivityForResult(Bundle bundle, Class<?> cls,
			int requestCode) {
		Intent intent = new Intent(this, cls);
		intent.putExtras(bundle);
		startActivityForResult(intent, requestCode);
	}

	public void gotoActivityForResult(Class<?> cls, int requestCode) {
		Intent intent = new Intent(this, cls);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 对话框里输入用户名密码开始验证升级
	 */
	private void InputAndCheckAccountPwd(final int updateWhich) {
		// The dialog is not shown at all without a network connection.
		if (!NetUtil.hasNetwork(this)) {
			Toast.makeText(this, "请连接网络！", Toast.LENGTH_SHORT).show();
			return;
		}

		AlertDialog.Builder dialog = new AlertDialog.Builder(this,
				R.style.common_dialog);
		dialog.setIcon(R.drawable.alert_icon);
		dialog.setTitle("数据升级验证");
		dialog.setCancelable(false);

		View view = View.inflate(this, R.layout.verify_account_pwd_dialog, null);
		TextView userName = (TextView) view.findViewById(R.id.account_name);
		final EditText pwd = (EditText) view.findViewById(R.id.pwd);

		// The dialog appears only when a stored user with a username exists; otherwise a toast is
		// shown instead.
		final UserBean user = DbOperator.getInstance().selectUserInfo();
		if (user != null && user.getUsername() != null) {
			userName.setText("医师宝账号：" + user.getUsername());

			dialog.setView(view);
			dialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							String username = null;
							if (user != null && user.getUsername() != null) {
								username = user.getUsername();
							}
							String mm = pwd.getText().toString();

							// Both the username and the password must be non-blank after trimming;
							// otherwise the dialog is kept open and a toast asks for the password.
							if (username != null && username.trim().length() > 0
									&& mm != null && mm.trim().length() > 0) {
								if (!NetUtil.hasNetwork(BaseActivity.this)) {
									ToastUtils.showToast(BaseActivity.this,
											"请连接网络！");
									return;
								}

								// Must come before assigning updateWhich, because setOriginalValue
								// also resets updateWhich to 0.
								setOriginalValue();
								BaseActivity.this.updateWhich = updateWhich;
								if (user != null) {
									// Local check: the typed password must equal the stored one,
									// and the device status from FileHelper must equal the stored
									// serial number; only then does verifyUserDate post MSG_VERIFY
									// to the handler.
									if (username.equals(user.getUsername())
											&& mm.equals(user.getMm())
											&& FileHelper
													.getImieStatus(
															BaseActivity.this)
													.equals(user.getSerial_number())) {// 账号正常
										// ，直接更新
										DbOperator.getInstance()
												.verifyUserDate(handler,
														MSG_VERIFY, username,
														mm, 0);

										if (updateWhich == MSG_ARTICLE) {
											LoadingTip.showProgress(
													BaseActivity.this,
													"正在升级文字技术...");

										} else if (updateWhich == MSG_VIDEO) {
											LoadingTip.showProgress(
													BaseActivity.this,
													"正在升级视频技术...");
										}

									} else {
										ToastUtils.showToast(BaseActivity.this,
												"请输入正确的密码！");
										// A wrong password clears the field and keeps the dialog
										// open so the user can type it again.
										pwd.setText("");
										// 让用户重新输入密码，
										DialogHelper.changeMshowing(
												BaseActivity.this.dialog,
												false);
										return;
									}
								} else {
									ToastUtils.showToast(BaseActivity.this,
											"sorry，没有相关的用户信息！");
								}

								// Lets the dialog close after a successful submission.
								DialogHelper.changeMshowing(
										BaseActivity.this.dialog, true);
							} else {
								DialogHelper.changeMshowing(
										BaseActivity.this.dialog, false);
								ToastUtils.showToast(BaseActivity.this, "请输入密码！");
							}

						}
					});

			dialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Lets the dialog close on cancel.
							DialogHelper.changeMshowing(
									BaseActivity.this.dialog, true);
						}
					});
			this.dialog = dialog.create();
			this.dialog.show();
		} else {
			ToastUtils.showToast(this, "未找到相关的用户信息！");
		}
	}

	private void setOriginalValue() {
		// -1 marks a count that has not been reported yet.
		articleOrVideoCount = dirCount = healthCount = -1;
		videoDone = articleDone = healthDone = dirDone = false;
		updateWhich = 0;
	}

	private static final int INITIA_VALUE = -1;

	private void updateCountTip() {
		// Reads the counts on a worker thread, then updates the views through runOnUiThread,
		// because views may only be touched on the UI thread.
		new Thread() {
			@Override
			public void run() {
				final List<Integer> list = DbOperator.getInstance()
						.getUpdateCount();
				// Index 0 is the article count and index 1 is the video count.
				final int articleCount = list.get(0);
				final int videoCount = list.get(1);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (knowledgeCountTip == null || videoCountTip == null) {
							return;
						}
						// A positive count shows the badge; zero or a negative count clears and
						// hides it.
						if (articleCount > 0) {
							knowledgeCountTip.setText(String
									.valueOf(articleCount));
							knowledgeCountTip.setVisibility(View.VISIBLE);
						} else {
							knowledgeCountTip.setText("");
							knowledgeCountTip.setVisibility(View.GONE);
						}

						if (videoCount > 0) {
							videoCountTip
									.setText(String.valueOf(videoCount));
							videoCountTip.setVisibility(View.VISIBLE);
						} else {
							videoCountTip.setText("");
							videoCountTip.setVisibility(View.GONE);
						}
					}
				});
			}
		}.start();
	}
}
