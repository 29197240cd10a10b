/*
 * Shows a paged grid of medical videos fetched from a query endpoint, either by directory id (type
 * "1") or by keyword search (any other type), and lets the user queue downloads through a bound
 * DownloadService, play files already on disk, or delete them with a long press. onCreate reads
 * the intent extras, scans the save directory for .mp4 names into list, starts the first fetch and
 * binds the service. Each fetch runs on its own thread, which fills list_content and the directory
 * lookup lists and then creates or refreshes Book_Adapter on the UI thread. The service's progress
 * callback rebuilds now_down_list and rescans the disk, and getView reads both to label each row
 * as downloaded, downloading or not downloaded.
 */
package com.elrivia.ui.new_activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elrivia.bean.VideoContentBean;
import com.elrivia.bean.VideoSearchBean;
import com.elrivia.comm.App;
import com.elrivia.pullrefresh.PullableGridView;
import com.elrivia.ui.R;
import com.elrivia.ui.account.CommonDialogssss;
import com.elrivia.ui.downloaddemo.Inteface.OnDownLoadBackListener;
import com.elrivia.ui.downloaddemo.entity.FileInfo;
import com.elrivia.ui.downloaddemo.service.DownloadService;
import com.elrivia.utils.FileUtils;
import com.elrivia.utils.ImageDownLoad;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.popwindow.StatusPopWindow;
import com.elrivia.utils.search.FindUtil;
import com.elrivia.utils.storage.GetSdcardSize;
import com.elrivia.utils.sys.ToastUtils;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class VideoListActivity extends Activity {

	/**
	 * Rows of the grid, one map per video keyed by field name; cleared when page is 1 and appended
	 * to for later pages, and read directly by Book_Adapter.
	 */
	private List<Map<String, Object>> list_content;
	/**
	 * Parallel to id_list and pid_list: entry j of each describes the same directory. Only keyword
	 * searches fill them, and they are appended on every response without being cleared here, so
	 * the click lookups scan every matching entry.
	 */
	private List<String> dir_name_list;
	private List<String> id_list;
	private List<String> pid_list;
	/**
	 * Holds the same directory maps as the three parallel lists.
	 */
	private List<Map<String, Object>> list_search_type;
	private TextView sdCardSizeText;
	private Context context;
	/**
	 * Base names, without extension, of .mp4 files found under the save directory. getFileName
	 * only appends, so callers assign a new list before a scan when they need a fresh result.
	 */
	private List<String> list;
	/**
	 * Comes from the "savepath" extra and is joined directly with titles and sub-directory names,
	 * so it must end with a path separator for files to land inside it.
	 */
	private String videosavePath;
	private PullableGridView listView;
	private String path;
	private Book_Adapter book_adapter;
	private String sdCardSiez;
	/**
	 * Running MB estimate for this screen: downSize sums the sizes of videos queued here, and
	 * shengyuSize is free space minus that sum, checked before each new queue.
	 */
	private int shengyuSize = 0, downSize = 0;
	String url = null, savePath = null;

	private File fs;
	/**
	 * One-based page sent with each request; refresh resets it to 1 and load-more adds 1.
	 */
	private int page = 1;
	private int pagesize = 12;
	private boolean isRefresh;
	private boolean isLoadMore;
	/**
	 * Search text from the intent, also used to highlight matches in titles; it is only assigned
	 * on the search path.
	 */
	private String keywords;
	private String status;
	private String img_savePath; // 图片保存路径
	private String book_title; // 视频标题
	private String dirname;
	private String id;
	/**
	 * "1" selects browsing by directory id; any other value selects keyword search, and getView
	 * reads a row's "dirname" only when this is "2".
	 */
	private String type;
	private String typecw;
	private String pic_url; // 图片地址
	private ProgressDialog progressDialog;
	/**
	 * Handle to the request started in downLoadBook, used by the dialog's pause button.
	 */
	private Callback.Cancelable cancelable;
	/**
	 * Path, without extension, of the video picked for deletion; the long-click handler sets it
	 * and the dialog's confirm button reads it.
	 */
	private String My_book_path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the display on while this activity is in front.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_video_list);
		TextView txt_title = (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);
		ImageView left_btn = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView = (PullableGridView) this.findViewById(R.id.listview);
		context = this;
		sdCardSizeText = (TextView) this.findViewById(R.id.sdCardSize_textView);
		// Hidden from the start; the download listener and downLoadBook still write text into it.
		sdCardSizeText.setVisibility(View.GONE);
		Intent intent = this.getIntent();
		status = intent.getStringExtra("status");
		id = intent.getStringExtra("id");
		type = intent.getStringExtra("type");
		dirname = intent.getStringExtra("dirname");
		videosavePath = intent.getStringExtra("savepath");
		list = new ArrayList<String>();
		list_content = new ArrayList<Map<String, Object>>();
		list_search_type = new ArrayList<Map<String, Object>>();
		dir_name_list = new ArrayList<String>();
		id_list = new ArrayList<String>();
		pid_list = new ArrayList<String>();

		path = videosavePath;
		File file = new File(path);
		// Creating the directory first means listFiles below returns an array; for a missing
		// directory it would return null.
		if (!file.exists()) {
			file.mkdirs();
		}

		File[] f = file.listFiles();
		// Scans before the first fetch so rows built later already know which titles are on disk.
		getFileName(f, ".mp4");
		// type must be non-null here, since equals is called on it directly.
		if (type.equals("1")) {
			getBooks(id);
			txt_title.setText(dirname + "相关医学视频");
		} else {
			keywords = intent.getStringExtra("keywords");
			typecw = intent.getStringExtra("typecw");
			getBooks(keywords, typecw);
			txt_title.setText(keywords + "相关医学视频");
		}

		// Binding completes asynchronously: mBinder stays null until onServiceConnected, and
		// goToDown refuses to queue until then.
		initService();
		final RefreshLayout adCardInformationRefresh = (RefreshLayout) findViewById(R.id.refreshLayout);
		adCardInformationRefresh.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				// Going back to page 1 makes the fetch clear list_content and attach a new adapter
				// instead of appending.
				page = 1;
				isRefresh = true;
				if (type.equals("1")) {
					getBooks(id);
				} else {
					getBooks(keywords, typecw);
				}
				// Closes the indicator after a fixed 2-second delay, independent of when the
				// background fetch finishes.
				adCardInformationRefresh.finishRefresh(2000);
			}
		});
		adCardInformationRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				// The fetch for the next page appends to list_content and only notifies the
				// existing adapter.
				page = page + 1;
				isLoadMore = true;
				if (type.equals("1")) {
					getBooks(id);
				} else {
					getBooks(keywords, typecw);
				}
				adCardInformationRefresh.finishLoadMore(2000);
			}
		});
	}

	private DownloadService.MyBinder mBinder;
	private ServiceConnection mDownLoadConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mBinder = (DownloadService.MyBinder) service;
			// From here on the service reports progress to loadBackListener.
			mBinder.registDownLoadListener(loadBackListener);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	};
	/**
	 * File names, including ".mp4", of unfinished downloads from the latest service report;
	 * getView compares title + ".mp4" against it.
	 */
	private ArrayList<String> now_down_list = new ArrayList<>();

	/**
	 * 下载监听反馈
	 */
	private OnDownLoadBackListener loadBackListener = new OnDownLoadBackListener() {
		// Receives the service's whole download list. Finished entries are sent back to the
		// service with ACTION_DELETE plus a "delete" broadcast, unfinished ones are collected into
		// a fresh now_down_list, then the disk is rescanned and the grid redrawn.
		@Override
		public void onDownloadSize(ArrayList<FileInfo> file_list) {

			if (file_list.size() > 0) {
				now_down_list = new ArrayList<String>();
				for (int i = 0; i < file_list.size(); i++) {
					int length = file_list.get(i).getLength();
					double downlenth = file_list.get(i).getDownlenth();
					String video_name = file_list.get(i).getFileName();
					// downlenth is a double, so the division is floating point: 5000000 of 5000000
					// gives exactly 1 and counts as finished. A length of 0 gives NaN, which is
					// not 1, so that entry is treated as still downloading.
					if (downlenth / length == 1) {
						//下载完就删除
						Intent intent = new Intent(VideoListActivity.this,
								DownloadService.class);
						intent.setAction("ACTION_DELETE");
						intent.putExtra("fileInfo", file_list.get(i));
						startService(intent);
						Intent intents = new Intent("delete");
						VideoListActivity.this.sendBroadcast(intents);
					} else {
						now_down_list.add(video_name);
					}
				}
				// The catch also absorbs the case where no adapter exists yet because the first
				// page has not arrived.
				try {
					File fss = new File(videosavePath);
					File[] f = fss.listFiles();
					getFileName(f, ".mp4");
					book_adapter.notifyDataSetChanged();
				}catch (Exception e){}
				sdCardSiez = GetSdcardSize.getSDAvailableSize(context);
				String fontStart = "<font color=\"#FF0000\"><tt>";
				String fontEnd = "</tt></font>";
				// The count is file_list.size(), so entries finished in this same report are
				// included.
				sdCardSizeText.setText(Html.fromHtml("查看下载列表：正在下载个数：" + (fontStart + file_list.size() + fontEnd)));
			} else {
				// Empty list: show the free storage instead of a count.
				sdCardSiez = GetSdcardSize.getSDAvailableSize(context);
				sdCardSizeText.setText("查看下载列表：剩余" + sdCardSiez + "可用");
			}
		}
	};

	/**
	 * BIND_AUTO_CREATE starts the service if it is not running, so binding alone is enough to get
	 * mBinder.
	 */
	private void initService() {
		Intent mBindService = new Intent(context, DownloadService.class);
		bindService(mBindService, mDownLoadConnection,
				Context.BIND_AUTO_CREATE);

	}

	/**
	 * Appends a new entry whose id is the current list size, with zero progress fields. The file
	 * name comes from book_title, which the click handler sets just before calling, and savePath
	 * already ends in ".mp4".
	 */
	private void goToDown(String url, String savePath) {
		if (mBinder == null) {
			Toast.makeText(context, "Service 初始化失败", Toast.LENGTH_SHORT).show();
			return;
		}
		mBinder.appendToCurrentList(new FileInfo(mBinder.getCurrentListSize(),
				url, book_title + ".mp4", 0, 0, 0, pic_url, savePath));
		ToastUtils.showToast(context, "添加下载成功");
	}

	// 视频搜索
	private void getBooks(final String keywords, final String type) {
		// Network I/O runs on a fresh thread; only the adapter step at the end goes back to the UI
		// thread.
		Thread downLoadBookThread = new Thread(new Runnable() {
			@Override
			public void run() {

				String url = ("http://www.medvideo.example/api/Query.php?");
				boolean net = NetWorkReceiverUtils.getInstance().getNetwork();
				// Offline: shows a toast and ends without touching the list or page.
				if (!net) {
					ToastUtils.showLongToast(context, "请连接网络!");
				} else {
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("action", "video"));
					// page and pagesize are read when the thread runs, so they reflect the
					// listener's change just before the call.
					list.add(new BasicNameValuePair("page", String.valueOf(page)));
					list.add(new BasicNameValuePair("pagesize", String.valueOf(pagesize)));
					// The method's type parameter (typecw from the intent) is what goes out as
					// "dir".
					list.add(new BasicNameValuePair("dir", type));
					list.add(new BasicNameValuePair("keywords", keywords));
					MyHttpClient client = new MyHttpClient();
					final String str = client.posts(list, url, context);
					System.out.println("my group is  " + str);
					JSONObject jsonObject = null;
					try {
						// Parsing into JSONObject checks that the reply is JSON; a JSONException
						// is caught below and the fetch ends silently, leaving list_content
						// unchanged.
						jsonObject = new JSONObject(str);
						// Clearing only on the first page lets refresh replace rows while
						// load-more appends.
						if (page == 1) {
							list_content.clear();
						}
						VideoSearchBean gsonBean = new Gson().fromJson(str,
								VideoSearchBean.class);

						//获取目录
						List<VideoSearchBean.DataListBean.VideoDirBean> dars_list = gsonBean
								.getDataList().getVideo_dir();
						// These directory records are used at click time to build nested save
						// paths from dirname, id and pid.
						for (int j = 0; j < dars_list.size(); j++) {
							String id = dars_list.get(j).getId();
							String dirname = dars_list.get(j).getDirname();
							String pid = dars_list.get(j).getPid();
							String orderId = dars_list.get(j).getOrderid();
							Map<String, Object> map = new HashMap<>();
							map.put("id", id);
							map.put("dirname", dirname);
							map.put("pid", pid);
							map.put("orderid", orderId);
							//去除中医类视频和西医类视频目录
							if (!dirname.equals("中医类视频") && !dirname.equals("西医类视频")) {
								dir_name_list.add(dirname);
								id_list.add(id);
								pid_list.add(pid);
								list_search_type.add(map);
							}
						}

						//获取视频
						List<VideoSearchBean.DataListBean.VideoBean> video = gsonBean.getDataList().getVideo();
						// An empty page shows a toast and returns before the UI step, so the
						// adapter is neither replaced nor notified.
						if (video.isEmpty()) {
							ToastUtils.showLongToast(context, "没有更多数据");
							return;
						}
						for (int i = 0; i < video.size(); i++) {
							String id = video.get(i).getId();
							String title = video.get(i).getTitle();
							String jj = video.get(i).getJj();
							String size = video.get(i).getSize();
							String pic = video.get(i).getPic();
							String orderId = video.get(i).getOrderid();
							String addtime = video.get(i).getAddtime();
							String dirname = video.get(i).getDirname();
							String is_new = String.valueOf(video.get(i).getIs_new());
							String is_free = video.get(i).getIs_free();
							Map<String, Object> map = new HashMap<>();
							map.put("id", id);
							map.put("title", title);
							map.put("jj", jj);
							map.put("size", size);
							map.put("pic", pic);
							map.put("orderId", orderId);
							map.put("addtime", addtime);
							map.put("dirname", dirname);
							map.put("is_new", is_new);
							map.put("is_free", is_free);
							//去除中医类和西医类目录下的视频
							if (!dirname.equals("中医类视频") && !dirname.equals("西医类视频")) {
								list_content.add(map);
							}
						}

						// Adapter changes must run on the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (list_content != null
										&& list_content.size() > 0) {
									// Page 1 attaches a new adapter over list_content; later pages
									// notify the existing one.
									if (page == 1) {
										book_adapter = new Book_Adapter();
										listView.setAdapter(book_adapter);
									} else {
										if (!video.isEmpty()) {
											book_adapter.notifyDataSetChanged();
										}
									}
								}
							}
						});
					} catch (JSONException e) {
					}
				}
			}
		});
		downLoadBookThread.start();
	}

	private void getBooks(final String id) {
		// Same flow as the keyword search, but it queries by directory id and parses only videos.
		// The rows carry no "dirname" and no directory filter is applied.
		Thread downLoadBookThread = new Thread(new Runnable() {
			@Override
			public void run() {
				String url = ("http://www.medvideo.example/api/Query.php?");
				boolean net = NetWorkReceiverUtils.getInstance().getNetwork();
				if (!net) {
					ToastUtils.showLongToast(context, "请连接网络!");
				} else {
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("action", "video"));
					list.add(new BasicNameValuePair("page", String.valueOf(page)));
					list.add(new BasicNameValuePair("pagesize", String.valueOf(pagesize)));
					// The directory id is sent as "dir", and no keywords parameter is sent.
					list.add(new BasicNameValuePair("dir", id));
					MyHttpClient client = new MyHttpClient();
					final String str = client.posts(list, url, context);
					System.out.println("my group is  " + str);
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(str);
						// Same first-page reset as the search path.
						if (page == 1) {
							list_content.clear();
						}
						VideoContentBean gsonBean = new Gson().fromJson(str,
								VideoContentBean.class);
						List<VideoContentBean.DataListBean.VideoBean> video = gsonBean
								.getDataList().getVideo();
						// As in the search path, an empty page ends the fetch before the UI step.
						if (video.isEmpty()) {
							ToastUtils.showLongToast(context, "没有更多数据");
							return;
						}
						for (int i = 0; i < video.size(); i++) {
							String id = video.get(i).getId();
							String title = video.get(i).getTitle();
							String jj = video.get(i).getJj();
							String size = video.get(i).getSize();
							String pic = video.get(i).getPic();
							String orderId = video.get(i).getOrderid();
							String addtime = video.get(i).getAddtime();
							String is_new = String.valueOf(video.get(i).getIs_new());
							String is_free = video.get(i).getIs_free();
							Map<String, Object> map = new HashMap<>();
							map.put("id", id);
							map.put("title", title);
							map.put("jj", jj);
							map.put("size", size);
							map.put("pic", pic);
							map.put("orderId", orderId);
							map.put("addtime", addtime);
							map.put("is_new", is_new);
							map.put("is_free", is_free);
							list_content.add(map);
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (list_content != null
										&& list_content.size() > 0) {
									if (page == 1) {
										book_adapter = new Book_Adapter();
										listView.setAdapter(book_adapter);
									} else {
										if (!video.isEmpty()) {
											book_adapter.notifyDataSetChanged();
										}
									}
								}
							}
						});
					} catch (JSONException e) {
					}
				}
			}
		});
		downLoadBookThread.start();
	}

	/**
	 * Downloads url straight to savePath + ".mp4" with xUtils rather than through the service,
	 * updating the row's widgets and a modal progress dialog from the callbacks.
	 */
	private void downLoadBook(String url, String savePath, final ProgressBar pro,
			final TextView jingdu, final TextView downloading,
			final String title) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);

		RequestParams requestParams = new RequestParams(url);
		requestParams.setSaveFilePath(savePath + ".mp4");
		requestParams.setCancelFast(true);
		// Waits at most 3 seconds to connect.
		requestParams.setConnectTimeout(3000);

		cancelable = x.http().get(requestParams,
				new Callback.ProgressCallback<File>() {
					@Override
					public void onWaiting() {

					}

					@Override
					public void onStarted() {
						String text = "预计新添加" + downSize + "Mb，手机存储剩余"
								+ (shengyuSize) + "Mb可用";
						sdCardSizeText.setText(text);
						pro.setBackgroundResource(R.drawable.shap_progres_background);
						jingdu.setText("等待下载");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isDownloading) {
						// Whole megabytes by integer division: a total of 5500000 bytes becomes 5.
						int totalNum = Integer
								.parseInt(String.valueOf(total / 1024 / 1024));
						int currentNum = Integer
								.parseInt(String.valueOf(current / 1024 / 1024));
						pro.setMax(totalNum);
						pro.setProgress(currentNum);

						double currentD = currentNum;
						double totalD = totalNum;
						// Percent from whole MB, e.g. 3 of 5 gives 0.6, which the percent
						// formatter shows as 60%.
						double percent = (currentD / totalD);
						NumberFormat percentInstance = NumberFormat
								.getPercentInstance();
						String format = percentInstance.format(percent);
						jingdu.setText(format);
						progressDialog.setTitle("正在下载医学视频");
						progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						progressDialog.setMessage(title);
						progressDialog.setMax(totalNum);
						progressDialog.setProgress(currentNum);
						progressDialog.setProgressNumberFormat("%1d MB/%2d MB");
						// The negative button cancels the running request through cancelable.
						progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "暂停下载",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										cancelable.cancel();
									}
								});
						// show is called on every progress callback.
						progressDialog.show();
					}

					@Override
					public void onSuccess(final File file) {
						progressDialog.dismiss();
						Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT)
								.show();
						jingdu.setText("已下载");
						downloading.setText("下载成功");
						sdCardSizeText.setText(shengyuSize + "");
						File fss = new File(videosavePath);
						File[] f = fss.listFiles();
						// A new list before the rescan means the finished file is counted once.
						list = new ArrayList<String>();
						getFileName(f, ".mp4");
					}

					@Override
					public void onError(Throwable throwable, boolean isOnCallback) {
						progressDialog.dismiss();
					}

					@Override
					public void onCancelled(Callback.CancelledException e) {

					}

					@Override
					public void onFinished() {
						// onFinished follows success, error and cancel alike, so the dialog is
						// closed in every case.
						progressDialog.dismiss();
					}
				});
	}

	/**
	 * Walks the tree depth first and adds to list the base name of each file ending in str_type,
	 * cut at the last dot, e.g. "clip.v2.mp4" gives "clip.v2". The returned newline-joined string
	 * holds only names from this level; nested names reach list but not the result.
	 */
	private String getFileName(File[] files, String str_type) {
		String path = "";
		String newfile_name = "";
		// listFiles gives null for a path that is not a readable directory.
		if (files != null) {// 先判断目录是否为空，否则会报空指针
			for (File file : files) {
				if (file.isDirectory()) {
					// 若是文件目录。继续读1
					Log.i("zeng",
							"若是文件目录。继续读1" + file.getName().toString()
									+ file.getPath().toString());
					getFileName(file.listFiles(), str_type);
					Log.i("zeng",
							"若是文件目录。继续读2" + file.getName().toString()
									+ file.getPath().toString());
				} else {
					// 若是文件
					String temp = file.getName();
					if (temp.endsWith(str_type)) {
						// 文件名
						String file_name = temp.substring(0, temp.lastIndexOf("."))
								.toString();

						Log.i("zeng", "文件名txt：：   " + file_name);
						list.add(file_name);
						newfile_name = temp.substring(0, temp.lastIndexOf("."))
								+ "\n";
						path += newfile_name;
					}
				}
			}
		}
		return path;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links, so a title such as "../x" that climbs out
	 * of the save directory is refused. A separator is appended to the base so "/videos2/a" does
	 * not pass as inside "/videos". Any IOException counts as outside.
	 */
	private boolean isInsideSaveDir(String filePath) {
		try {
			String base = new File(videosavePath).getCanonicalPath();
			String target = new File(filePath).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Caches a row's views. By the code, is_new holds the free or member badge and new_new holds
	 * the new marker.
	 */
	class ViewHolder {
		public View view;
		public ImageView image, is_new, new_new;
		public TextView title;
		public TextView downloading, jingdu;
		public ProgressBar progressBar;
	}

	/**
	 * Binds list_content rows, and reads list and now_down_list when drawing each row, so it
	 * reflects both as they are at draw time.
	 */
	private class Book_Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list_content.size();
		}

		@Override
		public Object getItem(int position) {
			return list_content.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			final View view;
			// New rows are inflated and tagged with a holder; recycled rows reuse the tag.
			if (convertView == null) {
				view = View.inflate(context, R.layout.video_download_item, null);
				holder = new ViewHolder();
				holder.view = view;
				holder.is_new = (ImageView) view.findViewById(R.id.sp_new);
				holder.new_new = (ImageView) view.findViewById(R.id.text_new);
				holder.title = (TextView) view
						.findViewById(R.id.tv_file_name);
				holder.downloading = (TextView) view
						.findViewById(R.id.downloading);
				holder.image = (ImageView) view
						.findViewById(R.id.pic);
				holder.jingdu = (TextView) view.findViewById(R.id.baifenhao);
				holder.progressBar = (ProgressBar) view
						.findViewById(R.id.pb_progress_bar);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			// Each row map must hold non-null title, pic, jj and size values, since toString is
			// called on them directly.
			final String title = list_content.get(position).get("title")
					.toString();
			final String pic_path = list_content.get(position).get("pic")
					.toString();
			final String book_path = list_content.get(position).get("jj")
					.toString();
			final String bookSize = list_content.get(position).get("size")
					.toString();
			final String is_new = list_content.get(position).get("is_new").toString();
			final String is_free = list_content.get(position).get("is_free").toString();
			String video_dir = null;
			// Only search rows carry "dirname"; it picks the save folder at click time.
			if (type.equals("2")) {
				video_dir = list_content.get(position).get("dirname").toString();
			}

			// An empty value leaves the marker as a recycled row last set it.
			if (!StringUtil.isEmpty(is_new)) {
				if (is_new.equals("1")) {
					holder.new_new.setVisibility(View.VISIBLE);
				} else {
					holder.new_new.setVisibility(View.GONE);
				}
			}

			// "1" shows the free badge; any other value shows the member badge. Visibility is only
			// set in the free branch.
			if (!StringUtil.isEmpty(is_free)) {
				if (is_free.equals("1")) {
					holder.is_new.setVisibility(View.VISIBLE);
					holder.is_new.setImageResource(R.drawable.free);
				} else {
					holder.is_new.setImageResource(R.drawable.huiyuan);
				}
			}
			Glide.with(context).load("http://www.medvideo.example/" + pic_path).
					error(R.drawable.user_photo_placeholder).into(holder.image);
			// Highlights keywords inside the title in the theme color.
			holder.title.setText(FindUtil.findSearch(
					ContextCompat.getColor(context, R.color.them_color), title, keywords));
			holder.jingdu.setText("未下载");
			// Files are saved as title + ".mp4", so a downloaded title equals a base name in list.
			if (list.contains(title) == true) {
				holder.jingdu.setText("已下载");
				holder.progressBar.setBackgroundResource(R.drawable.shap_progres_backgrounds);
			} else {
				holder.progressBar.setBackgroundResource(R.drawable.shap_progres_background);
				// When now_down_list has entries but not this title, the label stays at "未下载" from
				// the line above.
				if (now_down_list.size() > 0) {
					if (now_down_list.contains(title + ".mp4") == true) {
						holder.jingdu.setText("正在下载");
					}
				} else {
					holder.jingdu.setText("未下载");
					holder.progressBar.setBackgroundResource(R.drawable.shap_progres_background);
				}
			}

			final String finalVideo_dir = video_dir;
			final ViewHolder holders = holder;
			// Gates non-free items, works out the save paths, then plays the local file or queues
			// a download.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// For non-free items, when the intent status is set and the App status is
					// empty, status "105" or "106" opens a popup and stops the click.
					if (!StringUtil.isEmpty(is_free)) {
						if (!is_free.equals("1")) {
							String aa = App.getInstance().getStatus();
							if (!StringUtil.isEmpty(status) && StringUtil.isEmpty(aa)) {
								if (status.equals("105")) {
									StatusPopWindow.Jiaofei(VideoListActivity.this);
									return;
								} else if (status.equals("106")) {
									StatusPopWindow.outTime(VideoListActivity.this);
									return;
								}
							}
						}
					}

					// Browsing by directory: the file goes straight into the save directory.
					if (type.equals("1")) {
						url = "http://www.medvideo.example/" + book_path;
						String url_type = book_path.substring(book_path.indexOf("."));

						pic_url = "http://www.medvideo.example/" + pic_path;
						savePath = videosavePath + title;
						// A title that resolves outside the save directory ends the click with
						// nothing saved or queued.
						if (!isInsideSaveDir(savePath + ".mp4")) {
							return;
						}
						File file = new File(path);
						if (!file.exists()) {
							file.mkdirs();
						}
						//本地保存图片
						img_savePath = videosavePath + title + ".png";

					} else {
						// Finds the directory record whose name equals the row's dirname. With a
						// pid other than "54" or "55", the parent is the record whose id equals
						// pid. Example: record "B" with pid "7" and record "A" with id "7" give
						// videosavePath + "A/B/" + title. If no record matches, url, savePath and
						// img_savePath keep the values from the previous click.
						for (int j = 0; j < dir_name_list.size(); j++) {
							String dirname = dir_name_list.get(j);
							if (dirname.equals(finalVideo_dir)) {
								String pid = pid_list.get(j);
								if (!pid.equals("54") && !pid.equals("55")) {
									for (int k = 0; k < id_list.size(); k++) {
										if (pid.equals(id_list.get(k))) {
											String group_name = dir_name_list.get(k);
											String dir_path = videosavePath + group_name + "/" + dirname + "/";
											url = "http://www.medvideo.example/" + book_path;
											String url_type = book_path.substring(book_path.indexOf("."));
											pic_url = "http://www.medvideo.example/" + pic_path;
											savePath = dir_path + title;
											if (!isInsideSaveDir(savePath + ".mp4")) {
												return;
											}

											File file = new File(dir_path);
											if (!file.exists()) {
												file.mkdirs();
											}
											//本地保存图片
											img_savePath = dir_path + title + ".png";
											Log.i("hehe", dir_path);
										}
									}
								} else {
									// For pid "54" or "55" the directory sits directly under the
									// save directory.
									String dir_path = videosavePath + dirname + "/";
									Log.i("hehe", dir_path);
									url = "http://www.medvideo.example/" + book_path;
									String url_type = book_path.substring(book_path.indexOf("."));

									pic_url = "http://www.medvideo.example/" + pic_path;
									savePath = dir_path + title;
									if (!isInsideSaveDir(savePath + ".mp4")) {
										return;
									}
									File file = new File(dir_path);
									if (!file.exists()) {
										file.mkdirs();
									}
									//本地保存图片
									img_savePath = dir_path + title + ".png";
								}
							}
						}
					}

					// Both values are whole MB parsed from strings, so a non-numeric size throws
					// here.
					int AppNeed = Integer.parseInt(bookSize);
					sdCardSiez = GetSdcardSize.getSDAvailableSizeMb(context);
					int sureSdcardSize = Integer.parseInt(sdCardSiez);
					//保存图片
					new ImageDownLoad(context).savePicture(img_savePath, pic_url);

					// A fresh recursive scan, so files in nested group folders count too.
					File fss = new File(path);
					File[] f = fss.listFiles();
					list = new ArrayList<String>();
					getFileName(f, ".mp4");
					// Already on disk: play the local file instead of downloading.
					if (list.contains(title) == true) {
						IjkPlayerVideoActivity.start(VideoListActivity.this, savePath + ".mp4", null);
					} else {
						book_title = title;
						// First the item's size is checked against free space, then the running
						// estimate of earlier queues. Example: 500 MB free and a 120 MB item with
						// nothing queued gives downSize 120 and shengyuSize 380.
						if (AppNeed > sureSdcardSize) {
							ToastUtils.showToastLong(context, "手机内存不足，请清理空间后下载");
						} else {
							if (shengyuSize < 0) {
								ToastUtils.showToastLong(context, "手机内存不足，请清理空间后下载");
							} else {
								// The check reads the row's downloading text view, which
								// downLoadBook sets on success.
								if (!holders.downloading.getText().toString()
										.equals("正在下载")) {
									downSize = downSize + AppNeed;
									shengyuSize = sureSdcardSize
											- downSize;
									goToDown(url, savePath + ".mp4");
								} else {
									ToastUtils.showToast(context, "正在下载");
								}
							}
						}
					}
				}
			});

			// Only rows labelled "已下载" react. The file path is built with the same rules as the
			// click handler, then deletion asks for confirmation. Returning true consumes the
			// press so the click handler does not also fire.
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {

					String text = holders.jingdu.getText().toString();
					if (text.equals("已下载")) {
						if (type.equals("1")) {
							savePath = videosavePath + title;
							My_book_path = savePath;
						} else {
							for (int j = 0; j < dir_name_list.size(); j++) {
								String dirname = dir_name_list.get(j);
								if (dirname.equals(finalVideo_dir)) {
									String pid = pid_list.get(j);
									if (!pid.equals("54") && !pid.equals("55")) {
										for (int k = 0; k < id_list.size(); k++) {
											if (pid.equals(id_list.get(k))) {
												String group_name = dir_name_list.get(k);
												String dir_path = videosavePath + group_name + "/" + dirname + "/";
												My_book_path = dir_path + title;
											}
										}
									} else {
										String dir_path = videosavePath + dirname + "/";
										My_book_path = dir_path + title;
									}
								}
							}
						}

						final CommonDialogssss dialog = new CommonDialogssss(
								VideoListActivity.this, R.style.dialog);
						dialog.setContent("您确定删除该视频吗？");
						dialog.setRightBtnText("确定");
						dialog.setLeftBtnText("取消");
						dialog.setListener(new CommonDialogssss.DialogClickListener() {
							@Override
							public void onLeftBtnClick(Dialog dialog) {
								dialog.dismiss();
							}

							@Override
							public void onRightBtnClick(Dialog dialog) {
								// A path outside the save directory closes the dialog without
								// deleting.
								if (!isInsideSaveDir(My_book_path + ".mp4")) {
									dialog.dismiss();
									return;
								}
								FileUtils.delFile(My_book_path + ".mp4");
								File fss = new File(path);
								File[] f = fss.listFiles();
								list = new ArrayList<String>();
								// A null listing stops before the grid rebuild and the success
								// toast.
								if (fss.listFiles() == null) {
									return;
								}
								getFileName(f, ".mp4");
								// A new adapter redraws every row, so the deleted title is shown
								// as not downloaded.
								book_adapter = new Book_Adapter();
								listView.setAdapter(book_adapter);
								ToastUtils.showToast(VideoListActivity.this, "删除成功");
							}
						});
						dialog.show();
					}
					return true;
				}
			});
			return view;
		}
	}
}
