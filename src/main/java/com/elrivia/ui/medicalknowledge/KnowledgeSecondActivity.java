/*
 * Lists the subdirectories of one first-level knowledge directory as titled sections, each holding
 * a grid of that section's child directories. getData runs DbOperator.selectDirs inside a Runnable
 * given to Poster.prepare and turns each inner list into a pair of header bean and remaining
 * beans. The pairs are handed to StaggeredGridAdapter via Poster.post. Each section binds a nested
 * GridViewAdapter. Tapping a grid cell opens KnowledgeFourthActivity with that bean and, if it is
 * flagged new, clears "_is_new" in "category" and hides its badge.
 */
package com.elrivia.ui.medicalknowledge;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elrivia.base.better.Poster;
import com.elrivia.bean.KnowledgeBean;
import com.elrivia.comm.LoadingTip;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.ui.homedoctor.westertpatient.adapter.GridDividerItem2Decoration;
import com.elrivia.utils.byme.ThreadExecutors;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeSecondActivity extends BaseActivity {

    private RecyclerView listView;
    private TextView firstName;
    private StaggeredGridAdapter adapter;
    /**
     * Read from the intent in onCreate; its id selects which directories getData loads.
     */
    private KnowledgeBean firstBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.knowledge_sec_and_thir2);
        // The KnowledgeBean is nested twice: under "bean" inside a Bundle extra, which is itself
        // also named "bean". This matches how GridViewAdapter builds its own intent.
        Bundle bundle = getIntent().getBundleExtra("bean");
        firstBean = (KnowledgeBean) bundle.getSerializable("bean");
        initiaView();
        getData();
    }

    @Override
    protected void initiaView() {
        firstName = (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);
        firstName.setText(firstBean.getDirname());
        listView = (RecyclerView) findViewById(R.id.listView);

        listView.setHasFixedSize(true);
        adapter = new StaggeredGridAdapter(this);
        listView.setAdapter(adapter);
        ImageView leftImage = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void getData() {
        LoadingTip.showProgress(this);
        Poster.prepare(this, new Runnable() {
            @Override
            public void run() {
                List<List<KnowledgeBean>> knowledgeListList = DbOperator.getInstance().selectDirs(firstBean.getId());
                List<Pair<KnowledgeBean, List<KnowledgeBean>>> resList = new ArrayList<>();
                for (List<KnowledgeBean> list : knowledgeListList) {
                    // Each inner list must hold at least one bean. The first is the section header
                    // and the rest are its cells: [A, B, C] gives (A, [B, C]), and [A] gives (A,
                    // []). This local hides the field of the same name.
                    KnowledgeBean firstBean = list.get(0);
                    // subList is a view backed by the queried list, not a separate copy.
                    List<KnowledgeBean> dirList = list.subList(1, list.size());
                    resList.add(new Pair<KnowledgeBean, List<KnowledgeBean>>(firstBean, dirList));
                }
                Poster.post(new Runnable() {
                    @Override
                    public void run() {
                        // setNewData replaces any previous sections with the freshly built pairs.
                        adapter.setNewData(resList);
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                LoadingTip.dismissProgress();
                            }
                        });
                    }
                });
            }
        });
    }

    private static class GridViewAdapter extends BaseQuickAdapter<KnowledgeBean, BaseViewHolder> {
        GridViewAdapter(List<KnowledgeBean> thirdList) {
            // One adapter per section, showing that section's child directories as grid cells.
            super(R.layout.knowledge_third_item2_child, thirdList);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final KnowledgeBean item) {
            helper.setText(com.elrivia.ui.R.id.third, item.getDirname());
            helper.setVisible(com.elrivia.ui.R.id.newflag, item.getIsNew());
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent toDetail = new Intent(mContext, KnowledgeFourthActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", item);
                    toDetail.putExtra("bean", bundle);
                    mContext.startActivity(toDetail);
                    // The next screen opens first, and the flag is cleared only for beans still
                    // marked new.
                    if (item.getIsNew()) {
                        updateKnowledgeData(helper, item);
                    }
                }
            });
        }

        private void updateKnowledgeData(BaseViewHolder helper, final KnowledgeBean item) {
            ThreadExecutors.execute(() -> {
                final ContentValues values = new ContentValues();
                values.put("_is_new", 0);
                // The flag in the bean and the badge change only when the update touched a row;
                // the badge is hidden on the same holder through Poster.post.
                int num = DbOperator.getInstance().updateData("category", values, item.getId());
                if (num > 0) {
                    item.setIsNew(false);
                    Poster.post(() -> helper.setVisible(com.elrivia.ui.R.id.newflag, false));
                }
            });
        }
    }

    static class StaggeredGridAdapter extends BaseQuickAdapter<Pair<KnowledgeBean, List<KnowledgeBean>>, BaseViewHolder> {

        /**
         * One decoration instance is shared by every section's inner RecyclerView.
         */
        final GridDividerItem2Decoration divider;

        StaggeredGridAdapter(Context context) {
            super(R.layout.knowledge_third_item2);
            divider = new GridDividerItem2Decoration(1, context.getResources().getColor(R.color.color_B5B5B5));
        }

        @Override
        protected void convert(BaseViewHolder helper, Pair<KnowledgeBean, List<KnowledgeBean>> item) {
            helper.setText(com.baidu.ocr.ui.R.id.title, item.first.getDirname());
            RecyclerView listView = helper.getView(R.id.item_RecyclerView);
            GridViewAdapter adapter = new GridViewAdapter(item.second);
            // Removing before adding stops a recycled inner RecyclerView from stacking duplicate
            // dividers across binds.
            listView.removeItemDecoration(divider);
            listView.addItemDecoration(divider);
            listView.setHasFixedSize(true);
            // The inner grid does not scroll on its own, so scrolling stays with the outer list.
            listView.setNestedScrollingEnabled(false);
            listView.setAdapter(adapter);
        }
    }
}
