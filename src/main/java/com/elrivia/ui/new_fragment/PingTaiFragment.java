/*
 * Shows a paged two-column grid of apps fetched from a remote query endpoint, and lets the user
 * open, install or download each one. getBooks posts form parameters on a worker thread, hands the
 * parsed list to the adapter on the UI thread, then messages the handler to dismiss the loading
 * tip and redraw. Tapping an item either launches the installed package, installs an already
 * downloaded APK after an MD5 check, or offers a download through ApkService. Download progress
 * arrives as EventBus events, and the adapter redraws only the progress views of the matching row.
 * The page counter is shared by the refresh and load-more listeners and the worker thread.
 */
package com.elrivia.ui.new_fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.elrivia.base.better.adapter.BaseRecyclerAdapter;
import com.elrivia.base.better.adapter.BaseViewHolder;
import com.elrivia.base.better.adapter.OnItemClickListener;
import com.elrivia.bean.JingDianBean;
import com.elrivia.bean.ShowWenZhangBean;
import com.elrivia.comm.ConstConfig;
import com.elrivia.comm.LoadingTip;
import com.elrivia.comm.TextUtil;
import com.elrivia.ui.R;
import com.elrivia.ui.download.ApkService;
import com.elrivia.ui.new_activity.WebViewActivity;
import com.elrivia.utils.GlideCircleBorderTransform;
import com.elrivia.utils.InstallUtils;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.eventBus.ApkMessageEvent;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.TitleBar;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 精典平台
 */
public class PingTaiFragment extends Fragment {
	public static final String ACTION_APK_THREAD = "action.apk.thread";
	
	private RecyclerView jingdian_recycler;
	private RefreshLayout refreshLayout;
	private MyAdapter adapter;
	private View view;
	/**
	 * One-based page number sent with the next request. Refresh resets it to 1, and the worker
	 * thread increments it only after a non-empty response.
	 */
	private int page = 1;
	/**
	 * Read from the arguments in onCreate. When true, getBooks adds a dir parameter to the
	 * request.
	 */
	private boolean isNetMedical;
	
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the fragment. What 1 is sent after every request, whether it succeeded or failed, so
	 * the loading tip is always dismissed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				LoadingTip.dismissProgress();
				adapter.notifyDataSetChanged();
				return;
			}
		}
	};
	
	/**
	 * Always stores isNetMedical as true. A null or blank title leaves the title bar hidden.
	 */
	public static PingTaiFragment newInstance(@Nullable String title) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isNetMedical", true);
		bundle.putString("title", title);
		PingTaiFragment fragment = new PingTaiFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_pingtai, container, false);
		
		EventBus.getDefault().post(new ShowWenZhangBean(0));
		
		initView(view);
		
		// Passing true shows the blocking loading tip only for this first load. Refresh and
		// load-more rely on the layout's own indicators.
		getBooks(true);
		
		return view;
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registration lasts from onCreate to onDestroy, but setApk uses the adapter, which is
		// only assigned in initView during onCreateView.
		EventBus.getDefault().register(this);
		
		final Bundle arguments = getArguments();
		// Missing arguments count as false.
		isNetMedical = arguments != null && arguments.getBoolean("isNetMedical", false);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Delivery on the main thread is required, because updateProgress calls the adapter's notify
	 * methods.
	 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void setApk(ApkMessageEvent event) {
		final String name = event.getName();
		final int progress = event.getProgress();
		final boolean show = event.isShow();
		
		Log.i("wlb", "name ---> " + name + " | progress ---> " + progress + " | show ---> " + show);
		
		// The event's name is compared with each item's jj value, which is the same value passed
		// to ApkService as the url extra.
		adapter.updateProgress(name, show, progress);
	}
	
	private void initView(View view) {
		final String title = getArguments() == null ? null : getArguments().getString("title");
		
		if (StringUtils.isNotNullOrBlank(title)) {
			final TitleBar titleBar = view.findViewById(R.id.title_bar);
			titleBar.setVisibility(View.VISIBLE);
			titleBar.setTitle(title);
			titleBar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					requireActivity().finish();
				}
			});
			
			// The menu opens WebViewActivity with the same label as its text.
			final MenuItem addMenu = titleBar.addMenu(0, 0, 2, "提示");
			addMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			addMenu.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem menuItem) {
					WebViewActivity.start(requireContext(), "提示");
					return true;
				}
			});
			
			view.findViewById(R.id.title).setVisibility(View.VISIBLE);
		}
		
		jingdian_recycler = view.findViewById(R.id.jingdian_recycler);
		jingdian_recycler.setHasFixedSize(true);
		jingdian_recycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
		adapter = new MyAdapter(getContext());
		adapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(@NonNull BaseRecyclerAdapter<?> adapter, @NonNull BaseViewHolder holder) {
				Log.i("wlb", "点击了 ---> " + holder.getLayoutPosition());
				final JingDianBean.DataListBean.AppBean item = (JingDianBean.DataListBean.AppBean) adapter.requireItem(holder.getLayoutPosition());
				// Taps are ignored while a download is strictly in progress. For example, 45 is
				// ignored, while 0 or 100 go on to openOther.
				if (item.getDownload() <= 0 || item.getDownload() >= 100) {
					openOther(item);
				}
			}
		});
		jingdian_recycler.setAdapter(adapter);
		
		refreshLayout = view.findViewById(R.id.refreshLayout);
		refreshLayout.setEnableAutoLoadMore(true);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				// Resetting to 1 makes the result go through setItems instead of replaceItems.
				page = 1;
				getBooks(false);
				// Finishes at once rather than when the data arrives, because getBooks returns as
				// soon as it starts its thread.
				refreshLayout.finishRefresh();
			}
		});
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				getBooks(false);
				refreshLayout.finishLoadMore();
			}
		});
	}
	
	/**
	 * Tries in order: launch the installed package, install a local APK, then offer a download.
	 * json_str is used as the package name for the launch lookup.
	 */
	private void openOther(JingDianBean.DataListBean.AppBean item) {
		String json_str = item.getJson_str();
		PackageManager packageManager = getActivity().getPackageManager();
		Intent intent = packageManager.getLaunchIntentForPackage(json_str);
		if (intent != null) {
			startActivity(intent);
		} else {
			// 没有安装
			File file = new File(ConstConfig.APK_FILE_INER, item.getTitle() + ".apk");
			Log.i("wlb", "file ---> " + file.getAbsolutePath());
			if (file.exists()) {//判断apk是否存在
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					// On Android 8.0 and later, installing from unknown sources needs this
					// permission. The user is sent to the settings page with request code 111.
					// onActivityResult only logs that code, so the user has to tap the item again
					// afterwards.
					if (!getActivity().getPackageManager().canRequestPackageInstalls()) {//没有权限
						Uri packageUri = Uri.parse("package:" + getActivity().getPackageName());
						Intent intent1 = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
						intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivityForResult(intent1, 111);
					} else {//有权限了，执行普通安装操作
						String oldMD5 = getFileMD5(file);
						// A mismatch, including a null hash from a read error, deletes the file
						// and calls this method again. The file no longer exists, so the second
						// call reaches the download branch, and the recursion is one level deep.
						if (item.getMd5code().equals(oldMD5)) {
							InstallUtils.install(getActivity(), file.getAbsolutePath());
						} else {
							file.delete();
							openOther(item);
						}
					}
				} else {
					String oldMD5 = getFileMD5(file);
					if (item.getMd5code().equals(oldMD5)) {
						InstallUtils.install(getActivity(), file.getAbsolutePath());
					} else {
						file.delete();
						openOther(item);
					}
				}
			} else {
				// 没有安装也没有 下载好
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0
					if (!getActivity().getPackageManager().canRequestPackageInstalls()) {//没有权限
						Uri packageUri = Uri.parse("package:" + getActivity().getPackageName());
						Intent intent1 = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
						intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivityForResult(intent1, 111);
					} else {//有权限了，询问是否下载
						showDownDialog(item);
					}
				} else {
					showDownDialog(item);
				}
			}
		}
	}
	
	/**
	 * Returns the MD5 as 32 lowercase hex characters. It returns null if the path is not a regular
	 * file or if reading fails.
	 */
	public String getFileMD5(File file) {
		if (!file.isFile()) {
			return null;
		}
		MessageDigest digest = null;
		FileInputStream in = null;
		byte buffer[] = new byte[1024];
		int len;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// A signum of 1 treats the digest bytes as unsigned, so the number is never negative.
		BigInteger bigInt = new BigInteger(1, digest.digest());
		// Zero-padding to 32 digits keeps leading zero bytes. For example, a digest starting with
		// 0x00 would otherwise print as only 30 digits.
		return String.format("%032x", bigInt);
	}
	
	private void showDownDialog(final JingDianBean.DataListBean.AppBean appbean) {
		String str = "您还没有安装" + appbean.getTitle() + "，下载安装么？";
		AlertDialog.Builder normalDialog = new AlertDialog.Builder(getActivity());
		normalDialog.setTitle("提示");
		normalDialog.setMessage(str);
		normalDialog.setPositiveButton("同意",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Passes jj as the download url, which is also the key setApk later uses
						// to find the row. The title becomes the name.
						Intent intent = new Intent(getActivity(), ApkService.class);
						intent.putExtra("url", appbean.getJj());
						intent.putExtra("name", appbean.getTitle());
						intent.putExtra("size", appbean.getSize());
						getActivity().startService(intent);
					}
				});
		normalDialog.setNegativeButton("拒绝",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		// 显示
		normalDialog.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (111 == requestCode) {
			Log.i("wlb", "权限回调 ---> ");
		}
	}
	
	/**
	 * When offline it shows a toast and returns before showing any progress, so no handler message
	 * is needed in that case.
	 */
	private void getBooks(final boolean show) {
		final StringBuilder builder = new StringBuilder("https://www.medical-portal.example/api/Query.php?");
		
		if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
			ToastUtils.showLongToast(getActivity(), "请连接网络!");
			return;
		}
		
		if (show) {
			LoadingTip.showProgress(getActivity(), "正在加载...");
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<NameValuePair> values = new ArrayList<>();
					values.add(new BasicNameValuePair("action", "app"));
					values.add(new BasicNameValuePair("page", String
							.valueOf(page)));
					// The fixed page size of 20 items goes with the one-based page counter.
					values.add(new BasicNameValuePair("pagesize", String
							.valueOf(20)));
					if (isNetMedical) {
						values.add(new BasicNameValuePair("dir", "10406"));
					}
					String result = new MyHttpClient().posts(values, builder.toString(), getActivity());
					if (!TextUtil.isEmpty(result)) {
						final List<JingDianBean.DataListBean.AppBean> app = new Gson().fromJson(result, JingDianBean.class).getDataList().getApp();
						// page is advanced below before the UI runnable executes
						final int loadedPage = page;
						requireActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The first page goes to setItems, and any later page goes to
								// replaceItems. For example, a refresh reads 1 and calls setItems,
								// while a third load-more reads 3 and calls replaceItems.
								if (loadedPage == 1) {
									adapter.setItems(app);
								} else {
									adapter.replaceItems(app);
								}
							}
						});
						// An empty page leaves the counter unchanged, so the next load-more asks
						// for the same page again.
						if (app.isEmpty()) {
							ToastUtils.showLongToast(getActivity(), "没有更多数据");
						} else {
							page++;
						}
					} else {
						ToastUtils.showShortToast(getActivity(), "未知错误，请稍后重试！");
					}
					// This message is queued on the main looper after the runOnUiThread runnable,
					// so the full redraw follows the item update.
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
					ToastUtils.showShortToast(getActivity(), "未知错误，请稍后重试！");
				}
			}
		}).start();
	}
	
	/**
	 * Binds AppBean rows to item_jingdian and holds the download state that setApk writes into
	 * each item.
	 */
	private static class MyAdapter extends BaseRecyclerAdapter<JingDianBean.DataListBean.AppBean> {
		MyAdapter(Context context) {
			super(context, R.layout.item_jingdian);
		}
		
		/**
		 * Updates only the first item whose jj equals the given url. While the bar is shown,
		 * progress is passed as a payload so onBindViewHolder takes the partial path. Hiding the
		 * bar triggers a full rebind.
		 */
		void updateProgress(String url, boolean isShow, int progress) {
			for (JingDianBean.DataListBean.AppBean item : getItems()) {
				if (StringUtils.equals(url, item.getJj())) {
					item.setDownload(progress);
					item.setBarShow(isShow);
					if (isShow) {
						notifyItemChanged(indexOfItem(item), progress);
					} else {
						notifyItemChanged(indexOfItem(item));
					}
					break;
				}
			}
		}
		
		@Override
		public void onBindViewHolder(@NonNull BaseViewHolder holder, @NonNull JingDianBean.DataListBean.AppBean item, @NonNull List<Object> payloads) {
			// A non-empty payload refreshes only the progress views. This avoids resetting the
			// text and reloading the avatar on every progress tick.
			if (!payloads.isEmpty()) {
				if (item.isBarShow()) {
					holder.setGone(R.id.layout_progress, false);
					ProgressBar progressBar = holder.findView(R.id.progressbar);
					holder.setText(R.id.rate, item.getDownload() + "%");
					progressBar.setProgress(item.getDownload());
				} else {
					holder.setGone(R.id.layout_progress, true);
				}
				return;
			}
			
			holder.setText(R.id.title, item.getTitle());
			holder.setText(R.id.content, item.getAbstract1());
			
			final ImageView avatar = holder.findView(R.id.avatar);
			// pic is a path appended to the site host. The image is center-cropped, then passed
			// through a circular border transform.
			Glide.with(getContext())
					.load("http://www.medical-portal.example" + item.getPic())
					.bitmapTransform(
							new CenterCrop(getContext()),
							new GlideCircleBorderTransform(getContext(), 10, 0, 2, Color.parseColor("#EEEEEE"), 15)
					)
					.into(avatar);
			
			// A full bind must also set the progress visibility, because a recycled holder may
			// still show the previous item's bar.
			if (item.isBarShow()) {
				holder.setGone(R.id.layout_progress, false);
				ProgressBar progressBar = holder.findView(R.id.progressbar);
				holder.setText(R.id.rate, item.getDownload() + "%");
				progressBar.setProgress(item.getDownload());
			} else {
				holder.setGone(R.id.layout_progress, true);
			}
		}
	}
}
