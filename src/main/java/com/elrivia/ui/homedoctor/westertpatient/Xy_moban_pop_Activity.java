/*
 * Shows one category's details. Its HTML summary goes into a WebView, with image sources pointed
 * at local files under a fixed path, and its child categories fill a list below. Tapping a child
 * opens the therapy screen with that child's fields and forwards the incoming title trail with the
 * child's name appended. The title is also recorded as the second level in SmartDiagnosisManager.
 * The activity is registered on EventBus from onCreate to onDestroy and closes itself when a
 * matching event arrives.
 */
package com.elrivia.ui.homedoctor.westertpatient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elrivia.comm.ConstConfig;
import com.elrivia.ui.R;
import com.elrivia.ui.homedoctor.medicalhistory.SmartDiagnosisManager;
import com.elrivia.ui.homedoctor.westertpatient.adapter.GridDividerItem2Decoration;

import dao.Xy_medical_record_category_Bean;
import dao.Xy_medical_record_category_Dao;
import dao.Zy_medical_template_Bean;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Xy_moban_pop_Activity extends Activity {
    /**
     * Used both to split the summary and to put the prefix back on each piece; src marks where an
     * attribute value starts.
     */
    private static String img = "<img";
    private static String src = "src=\"";
    /**
     * Starts empty but is replaced by the intent's list in onCreate, which is null when the extra
     * is absent; every later use checks for null and empty.
     */
    private List<String> list_title = new ArrayList<>();

    @Override
    @SuppressLint("LongLogTag")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xy_moban_pop);
        // Paired with the unregister in onDestroy so the subscriber is not left on the bus.
        EventBus.getDefault().register(this);
        WebView webView = findViewById(R.id.web_view);
        RecyclerView rv = findViewById(R.id.list_pop);
        rv.setHasFixedSize(true);
        rv.setNestedScrollingEnabled(false);
        rv.addItemDecoration(new GridDividerItem2Decoration(1, getResources().getColor(R.color.color_B5B5B5)));
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        String summary = intent.getStringExtra("summary");
        String title = intent.getStringExtra("title");
        //设置标题
        TextView tv_title = findViewById(com.calvono.publicframework.R.id.txt_title);
        TextView list_type = findViewById(R.id.list_type);
        TextView list_type2 = findViewById(R.id.list_type2);
        tv_title.setText(title);
        list_type.setText(title + "分类");
        list_type2.setText(title + "介绍");
        ImageView imgLeft = findViewById(com.calvono.publicframework.R.id.img_left);
        imgLeft.setVisibility(View.VISIBLE);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        SmartDiagnosisManager.getInstance().setSecondLevel(title);


        try {
            list_title = intent.getStringArrayListExtra("list_title");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (list_title != null && list_title.size() != 0) {
            Log.e("list_titleXy_moban_pop_Activity", list_title.toString());

        }

        String css = "<html><head><style type='text/css'>img{width:100% !important;height:auto !important}body,div,td,th{font-size: 1.2em;line-height: 2em;}</style><meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'> </head><body style=\"padding: 10px;\" >";
        summary = css + summary + "</body></html>";
        // Everything before the first image lands in array[0], and each later piece begins just
        // after a "<img". For example, "a<img src=\"x/y/p.png\">b" splits into the page head plus
        // "a", then " src=\"x/y/p.png\">b".
        String[] array = summary.split(img);

        StringBuilder sb = new StringBuilder();
        sb.append(array[0]);

        if (array.length >= 2) {
            // The image directory is created only when the summary holds at least one image tag.
            File mImgFile = new File(ConstConfig.ARTICLE_IMG_FILE);
            if (!mImgFile.exists()) {
                mImgFile.mkdirs();
            }
            for (int i = 1; i < array.length; i++) {


                int startSrc = array[i].indexOf(src);
                int endSrc = startSrc < 0 ? -1 : array[i].indexOf("\"", startSrc + src.length());
                // With no src=" or no closing quote, the piece is appended unchanged after its
                // "<img" prefix.
                if (endSrc < 0) {
                    sb.append(img).append(array[i]);
                    continue;
                }
                // For " src=\"x/y/p.png\">b" this gives oldSrc "x/y/p.png" and name "p.png"; a
                // source with no slash gives index 0 and keeps the whole value.
                String oldSrc = array[i].substring(startSrc + src.length(), endSrc);
                String name = oldSrc.substring(oldSrc.lastIndexOf("/") + 1, oldSrc.length());


                // Only the first occurrence is replaced, and both sides are quoted so dots or
                // dollar signs in the path are taken literally, turning "x/y/p.png" into
                // ARTICLE_IMG_PATH followed by "p.png".
                String lastString = array[i].replaceFirst(Pattern.quote(oldSrc), Matcher.quoteReplacement(ConstConfig.ARTICLE_IMG_PATH + name));
                array[i] = img + " " + lastString;
                sb.append(array[i]);
            }
        }
        String conent = "<body><center><h3><font color=\"black\">" + "</font></h3></center></body>";
        // The empty centered heading is placed in front of the rebuilt page, which loads with no
        // base URL.
        webView.loadDataWithBaseURL(null, conent + sb, "text/html", "UTF-8", null);


        // Child categories of the passed id are read on the main thread and shown one name per
        // row.
        List list_jb = Xy_medical_record_category_Dao.queryLoveBYPID(Xy_moban_pop_Activity.this, id);
        final BaseQuickAdapter<Xy_medical_record_category_Bean, BaseViewHolder> jbAapter = new BaseQuickAdapter<Xy_medical_record_category_Bean, BaseViewHolder>(R.layout.jb_item, list_jb) {
            @Override
            protected void convert(BaseViewHolder holder, final Xy_medical_record_category_Bean baby) {

                holder.setText(R.id.text_jb_item, baby.getName());


            }
        };
        rv.setAdapter(jbAapter);
        jbAapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Xy_medical_record_category_Bean emoji = jbAapter.getItem(position);
                Intent intent = new Intent(Xy_moban_pop_Activity.this, XyTherapeuticMethodActivity.class);
                intent.putExtra("id", String.valueOf(emoji.getId()));
                // The title trail is forwarded only when a non-empty one arrived. The tapped name
                // is appended to a copy of it first.
                if (list_title != null && list_title.size() != 0) {
                    ArrayList<String> trail = new ArrayList<>(list_title);
                    trail.add(emoji.getName());
                    intent.putStringArrayListExtra("list_title", trail);
                }
                // The child's own title, summary, diagnosis and prevention text go along with its
                // id.
                intent.putExtra("title", emoji.getName());
                intent.putExtra("summary", emoji.getSummary());
                intent.putExtra("identify_diagnose", emoji.getIdentify_diagnose());
                intent.putExtra("prevent", emoji.getPrevent());

                startActivity(intent);
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //--------EventBus 返回的方法---------------------
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(Zy_medical_template_Bean bean) {

        // Any event whose diagnosis equals this fixed value closes the screen; the event's
        // diagnosis must be non-null because equals is called on it.
        if (bean.getChinese_medicine_diagnosis().equals("呵呵呵")) {
            finish();
        }

    }
}
