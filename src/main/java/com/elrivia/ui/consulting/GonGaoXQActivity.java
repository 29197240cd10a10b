/*
 * Shows one notice's detail, chosen by the mid extra, with is_jkb picking the ysb or clinic
 * endpoint. getMessages posts read_notice on a background thread and fills the title, content,
 * time, author and a distinct read count on the UI thread. An attachment path in file is shown by
 * its extension: png, jpg or gif load into the image view, and pdf, doc, docx, xls or xlsx show a
 * file row. Clicking the file row resolves the URL on an executor. PDFs open in
 * PrintPreviewActivity with type 3, and other files download with xUtils into the save folder and
 * open with an ACTION_VIEW intent.
 */
package com.elrivia.ui.consulting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elrivia.ui.R;
import com.elrivia.ui.SystemUpdate;
import com.elrivia.ui.homedoctor.pdf.PrintPreviewActivity;
import com.elrivia.utils.ConfigUtilsKt;
import com.elrivia.utils.JkbImageLoader;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.byme.ThreadExecutors;
import com.elrivia.utils.byme.UriCompat;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.string.TextFileExchange;
import com.elrivia.utils.sys.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 公告详情
 * */
public class GonGaoXQActivity extends Activity {
	private TextView text_title,text_name,text_time,text_number,text_content;
	private String mid;
	private ImageView imageView;
	private List<String> list;
	/**
	 * Set from the is_jkb extra; true selects the ysb endpoint, false the clinic Query endpoint.
	 */
	private boolean isJkb = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gongaoxq);
		Intent intent = getIntent();
		// Views are bound before getMessages so the UI-thread callbacks find them set.
		initView();
		mid = intent.getStringExtra("mid");
		isJkb = intent.getBooleanExtra("is_jkb",false);
		getMessages();
	}
	private void initView() {
		list = new ArrayList<>();
		text_title = findViewById(com.baidu.ocr.ui.R.id.title);
		text_name = findViewById(com.calvono.publicframework.R.id.name);
		text_time = findViewById(com.baidu.ocr.ui.R.id.time);
		text_number = findViewById(R.id.number);
		text_content = findViewById(R.id.content);
		imageView = findViewById(R.id.imageview);
		
		TextView textView = findViewById(com.calvono.publicframework.R.id.txt_title);
		textView.setText("公告详情");
		ImageView img_left = findViewById(com.calvono.publicframework.R.id.img_left);
		img_left.setVisibility(View.VISIBLE);
		img_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	private void getMessages() {

		StringBuilder sb = new StringBuilder();
		if (isJkb) {
			sb.append("http://www.health-portal.example/api/ysb.php?");
		} else {
			sb.append("http://www.clinic-portal.example/api/Query.php?");
		}
		if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
			ToastUtils.showLongToast(this, "请连接网络!");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("action", "read_notice"));
				params.add(new BasicNameValuePair("nid", mid));
				MyHttpClient myHttpClient = new MyHttpClient();
				String syncHttpPost1 = myHttpClient.posts(params,
						sb.toString(), GonGaoXQActivity.this);
				try {
					JSONObject jsonObject = new JSONObject(syncHttpPost1);
					// If dataList is absent, the following JSONObject parse throws and the
					// "数据加载失败" toast shows.
					String dataList = jsonObject.optString("dataList");
					JSONObject jsonObject1 = new JSONObject(dataList);
					String title = jsonObject1.optString("title");
					String content= jsonObject1.optString("content");
					String file = jsonObject1.optString("file");
					String realname = jsonObject1.optString("realname");
					String readuser = jsonObject1.optString("readuser");
					// 已读人数按去重后的用户计
					final int readUserNumber =
							new HashSet<>(StringUtils.split(readuser,",")).size();
					// The attachment UI is set up only when file is non-empty, and separately from
					// the text fields.
					if (!StringUtil.isEmpty(file)){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								View wenjian_view = findViewById(R.id.wenjian_view);
								ImageView pic = wenjian_view.findViewById(R.id.pic);
								TextView tv_file_name = wenjian_view.findViewById(R.id.tv_file_name);
								TextView baifenhao =  wenjian_view.findViewById(R.id.baifenhao);
								ProgressBar pb_progress_bar = wenjian_view.findViewById(R.id.pb_progress_bar);
								TextView downloading = wenjian_view.findViewById(R.id.downloading);
								wenjian_view.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// savePath plus title is the save path without an
										// extension; downLoadBookNow appends the extension of the
										// resolved URL.
										downLoadBook(file,SystemUpdate.savePath+title,pb_progress_bar,baifenhao,
												downloading);
									}
								});
								
								File file_ = null;
								file_ = new File(file);
								String extension;
								String s = file_.getName();
								// Takes the text after the last dot, so "docs/report.pdf" gives
								// "pdf"; a name without a dot yields the whole name. Matching is
								// case-sensitive, so "PDF" or an unlisted type leaves both the
								// image and the file row hidden.
								extension = s.substring(s.lastIndexOf(".")+1);
								
								String fileName = TextFileExchange.getFileNameNoEx(s);
								if (extension.equals("png")||extension.equals("jpg")||extension.equals("gif")){
									JkbImageLoader.load(imageView,file,R.drawable.no_pic);
									imageView.setVisibility(View.VISIBLE);
								} else if (extension.equals("pdf")){
									wenjian_view.setVisibility(View.VISIBLE);
									pic.setImageResource(R.drawable.pdf_icon);
									tv_file_name.setText(s);
								} else if (extension.equals("docx")||extension.equals("doc")){
									wenjian_view.setVisibility(View.VISIBLE);
									pic.setImageResource(R.drawable.doc_icon);
									tv_file_name.setText(s);
								} else if (extension.equals("xls")||extension.equals("xlsx")){
									wenjian_view.setVisibility(View.VISIBLE);
									pic.setImageResource(R.drawable.excl_icon);
									tv_file_name.setText(s);
								}
							}
						});
					}
					// getString throws if addtime is missing, so the text fields stay empty and
					// the error toast shows, though the attachment UI may already be queued.
					String addtime = jsonObject1.getString("addtime");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							text_title.setText(title);
							text_content.setText(content);
							text_time.setText(addtime);
							text_name.setText(realname);
							text_name.setVisibility(TextUtils.isEmpty(realname)? View.GONE:View.VISIBLE);
							// For example, 2 readers gives "2人已读".
							text_number.setText(MessageFormat.format("{0}人已读",readUserNumber));
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
					runOnUiThread(() -> ToastUtils.showLongToast(GonGaoXQActivity.this, "数据加载失败"));
				}
			}
		}).start();
	}
	
	private void downLoadBook(String path, String pathName,
	                          final ProgressBar progressBar, final TextView textView,
	                          final TextView downloading) {
		
		// URL resolution and the PDF branch run on an executor thread, not in the click handler
		// itself.
		ThreadExecutors.execute(()->{
			String realTagUrl = ConfigUtilsKt.absUrl(path);
			// absUrl is tried first; only when its result fails isUrlValid is absUrlJkb used, and
			// that result is not validated.
			if (ConfigUtilsKt.isUrlValid(realTagUrl)) {
				// PDFs are not downloaded here; the preview screen gets the remote URL with type
				// 3.
				if (realTagUrl.endsWith(".pdf")) {
					startActivity(new Intent(GonGaoXQActivity.this, PrintPreviewActivity.class)
							.putExtra("path", realTagUrl)
							.putExtra("type", 3));
					return;
				}
				downLoadBookNow(realTagUrl,pathName,progressBar,textView,downloading);
			}else {
				realTagUrl = ConfigUtilsKt.absUrlJkb(path);
				if (realTagUrl.endsWith(".pdf")) {
					startActivity(new Intent(GonGaoXQActivity.this, PrintPreviewActivity.class)
							.putExtra("path", realTagUrl)
							.putExtra("type", 3));
					return;
				}
				downLoadBookNow(realTagUrl,pathName,progressBar,textView,downloading);
			}
		});
		
	}
	
	private void downLoadBookNow(String path_, final String pathName, final ProgressBar progressBar, final TextView textView, final TextView downloading) {
		RequestParams requestParams = new RequestParams(path_.toString());
		// The extension of the URL is appended to pathName; for example pathName savePath+"Notice"
		// with a URL ending "x.docx" gives savePath+"Notice.docx".
		final String baocunPath = pathName + "." + path_.substring(path_.lastIndexOf(".") + 1);
		// A title containing "../" could resolve outside the save folder; such a path returns here
		// without a download or a message.
		if (!isInsideSaveFolder(baocunPath)) {
			return;
		}
		requestParams.setSaveFilePath(baocunPath);
		requestParams.setCancelFast(true);
		// Connecting may take at most 3000 ms before the attempt fails.
		requestParams.setConnectTimeout(3000);
		x.http().get(requestParams, new Callback.ProgressCallback<File>() {
			@Override
			public void onSuccess(final File result) {
				
				String name = result.getName();
				// A PDF that does download opens in the preview screen from its local file path
				// instead of an external viewer.
				if (name.endsWith(".pdf")) {
					startActivity(new Intent(GonGaoXQActivity.this, PrintPreviewActivity.class)
							.putExtra("path", result.getAbsolutePath())
							.putExtra("type", 3));
					return;
				}
				File file = new File(baocunPath);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Grants read access so the receiving app can open the URI that UriCompat builds
				// for the saved file.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// The MIME type comes from the saved file's extension; an extension the map does
				// not know gives a null type.
				intent.setDataAndType(UriCompat.fromFile(GonGaoXQActivity.this, file), MimeTypeMap.getSingleton()
						.getMimeTypeFromExtension(baocunPath.substring(baocunPath.lastIndexOf(".") + 1)));
				startActivity(intent);
			}
			
			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(GonGaoXQActivity.this, "出现异常了", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onFinished() {
			}
			
			@Override
			public void onWaiting() {
			}
			
			@Override
			public void onStarted() {
				progressBar.setBackgroundResource(R.drawable.shap_progres_background);
			}
			
			@Override
			public void onLoading(long total, long current,
			                      boolean isDownloading) {
				int total_ = 100;
				// The total > 0 check avoids dividing by zero when the size is unknown; for
				// example 512 of 2048 bytes gives 25.
				int current_ = total > 0 ? (int) (current * 100 / total) : 0;
				progressBar.setMax(total_);
				progressBar.setProgress(current_);
				double progress = current_;
				double maxProgress = total_;
				NumberFormat percent = NumberFormat.getPercentInstance();
				// 25/100 gives 0.25, which the locale's percent format shows as "25%".
				String format = percent.format(progress / maxProgress);
				textView.setText(format);
			}
		});
		
	}
	
	/**
	 * Walks every ancestor of the canonical target and returns true only if one equals the
	 * canonical save folder; any IOException returns false.
	 */
	private static boolean isInsideSaveFolder(String path) {
		try {
			// Appending "_" and taking the parent turns savePath into a directory: "/sdcard/app/"
			// becomes "/sdcard/app/_", whose parent is /sdcard/app, while "/sdcard/app" becomes
			// "/sdcard/app_", whose parent is /sdcard.
			File base = new File(SystemUpdate.savePath + "_").getCanonicalFile().getParentFile();
			File target = new File(path).getCanonicalFile();
			for (File f = target.getParentFile(); f != null; f = f.getParentFile()) {
				if (f.equals(base)) {
					return true;
				}
			}
			return false;
		} catch (IOException e) {
			return false;
		}
	}
}
