package com.elrivia.ui.medicalknowledge;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrivia.adapter.KnowledgeSearchAdapter;
import com.elrivia.bean.ArticleBean;
import com.elrivia.bean.ArticleListBean;
import com.elrivia.comm.ConstConfig;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.ui.new_activity.IjkPlayerVideoActivity;
import com.elrivia.utils.sys.ToastUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Lists search results passed in as an ArticleListBean. Items in directory 54 or 55 with a
 * non-null jj play a local video; everything else opens ArticleActivity.
 */
public class KnowledgeSearchActivity extends BaseActivity {

    private TextView searchCount;
    private ListView listView;
    private KnowledgeSearchAdapter adapter;
    private List<ArticleBean> beanList;
    private LinearLayout backBtn;

    /**
     * onCreate reads the bean back under the same "bean" key, so this is the expected way to
     * launch the screen.
     */
    public static void start(Context context, ArticleListBean listBean) {
        Intent toSearch = new Intent(context, KnowledgeSearchActivity.class);
        toSearch.putExtra("bean", listBean);
        context.startActivity(toSearch);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.knowledge_search_activity);
        ArticleListBean listBean = (ArticleListBean) getIntent().getSerializableExtra("bean");
        // Precondition: the "bean" extra is present. Otherwise listBean is null and this throws.
        beanList = listBean.getDataList();
        initiaView();
    }

    @Override
    protected void initiaView() {
        searchCount = (TextView) findViewById(R.id.searchCount);
        // The count is fixed at creation and is not refreshed when the list changes.
        searchCount.setText("医学知识医疗技术  " + beanList.size() + "条相关搜索结果：");
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter must tag each row with its ArticleBean under bean_tag.
                ArticleBean bean = (ArticleBean) view.getTag(R.id.bean_tag);
                String jj = bean.getJj();
                if ((jj != null) && ((bean.getDir() == 54) || (bean.getDir() == 55))) {
                    // Example: jj "a/b/clip.mp4" gives videoHearUrl "a/b/" and fileName
                    // "clip.mp4". With no slash, firstIndex is -1 and the whole string is the file
                    // name.
                    int firstIndex = jj.lastIndexOf("/");
                    String videoHearUrl = jj.substring(0, firstIndex + 1);
                    String fileName = jj.substring(firstIndex + 1);
                    String play_url;
                    String fileName_code = null;
                    String fileName_first = fileName.split("\\.")[0];
                    try {
                        fileName_code = URLEncoder.encode(fileName_first, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    File dirF = new File(ConstConfig.VIDEO_FILE_OUT);
                    if (!dirF.exists()) {
                        // A failed mkdirs stops the click here with a toast, before any file
                        // lookup.
                        boolean result = dirF.mkdirs();
                        if (!result) {
                            ToastUtils.showToast(KnowledgeSearchActivity.this, "请插入sd卡！");
                            return;
                        }
                    }
                    // The VIDEO_FILE_OUT copy wins over the VIDEO_FILE_INER copy; with neither
                    // present, nothing plays.
                    File videoFile_out = new File(dirF, fileName);
                    if (!videoFile_out.exists()) {
                        File videoFile_iner = new File(ConstConfig.VIDEO_FILE_INER, fileName);
                        if (videoFile_iner.exists()) {
                            play_url = ConstConfig.VIDEO_FILE_INER + "/" + fileName;
                        } else {
                            ToastUtils.showToast(KnowledgeSearchActivity.this, "找不到该视频文件！");
                            return;
                        }
                    } else {
                        play_url = ConstConfig.VIDEO_FILE_OUT + "/" + fileName;
                    }
                    IjkPlayerVideoActivity.start(KnowledgeSearchActivity.this, play_url, null);
                } else {
                    Intent toArt = new Intent(KnowledgeSearchActivity.this, ArticleActivity.class);
                    toArt.putExtra("id", bean.getId());
                    startActivity(toArt);
                }
                // 更改红点状态
                boolean isNew = bean.getIsNew();
                if (isNew) {
                    final ContentValues values = new ContentValues();
                    values.put("_is_new", 0);
                    int num = DbOperator.getInstance().updateData("article", values, bean.getId());
                    if (num > 0) {
                        bean.setIsNew(false);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        adapter = new KnowledgeSearchAdapter(this, beanList);
        listView.setAdapter(adapter);
        backBtn = (LinearLayout) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
