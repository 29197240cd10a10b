/*
 * Renders one mixed list of article and knowledge-entry search results, choosing a layout for each
 * item from its view type. Each item carries its own keywords, which go with the theme color to
 * FindUtil.findSearch for every string shown. Article rows show a numbered title. Knowledge rows
 * show a numbered name plus a breadcrumb of ancestor names built from up to three
 * selectFenLeiIdByFatherId lookups. Both row kinds register a child click target, so taps arrive
 * through the adapter's child-click listener.
 */
package com.elrivia.ui.medicalknowledge.search.adapter;

import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elrivia.bean.ArticleBean;
import com.elrivia.bean.KnowledgeBean;
import com.elrivia.comm.App;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.R;
import com.elrivia.utils.search.FindUtil;

import java.util.List;

public class WenZhangAndYongYaoAdapter extends BaseMultiItemQuickAdapter<SearchMultipleItem, BaseViewHolder> {
    private final int mHighLightColor = ContextCompat.getColor(App.getContext(), R.color.them_color);
    public WenZhangAndYongYaoAdapter(List<SearchMultipleItem> data) {
        super(data);
        // Each type value needs a layout registered here before rows of that type are created.
        addItemType(SearchMultipleItem.XIANGGUANWENZHANG, R.layout.search_item_wenzhang);
        addItemType(SearchMultipleItem.XIANGGUANYONGYAO, R.layout.search_item_fenlei);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchMultipleItem item) {
        // The holder's view type comes from the item's getItemType; a type matching neither case
        // binds nothing.
        int itemViewType = helper.getItemViewType();
        switch (itemViewType) {
            case SearchMultipleItem.XIANGGUANWENZHANG:
                ArticleBean articleBean = item.getArticleBean();
                TextView tvTitle = (TextView) helper.getView(R.id.tv_title);

                // The zero-based position plus one gives the number shown; e.g. position 2 reads
                // "3. ".
                int layoutPosition = helper.getLayoutPosition() + 1;
                tvTitle.setText(FindUtil.findSearch(mHighLightColor,layoutPosition + ". " + articleBean.getTitle(),item.getKeyWords()));
                // Taps on linear_wenzhang are reported through the child-click callback with this
                // row's position.
                helper.addOnClickListener(R.id.linear_wenzhang);
                break;
            case SearchMultipleItem.XIANGGUANYONGYAO:
                helper.addOnClickListener(R.id.linear_fenleitt);
                KnowledgeBean knowledgeBean = item.getKnowledgeBean();
                int layoutPosition2 = helper.getLayoutPosition() + 1;
                TextView tvKnowledgeBeanName = (TextView) helper.getView(R.id.tv_knowledgeBean_name);
                tvKnowledgeBeanName.setText(FindUtil.findSearch(mHighLightColor,layoutPosition2 + ". " + knowledgeBean.getDirname(),item.getKeyWords()));

                TextView tvFeileiContent = (TextView) helper.getView(R.id.tv_feilei_content);
                StringBuffer stringBuffer = new StringBuffer();
                Log.d(TAG, "convert item.getPid: "+knowledgeBean.getPid());
                // Top-level entry (pid 0): the lookup uses the entry's own id, and only the first
                // result's name starts the breadcrumb.
                if (knowledgeBean.getPid() == 0) {
                    List<KnowledgeBean> list = DbOperator.getInstance().selectFenLeiIdByFatherId(knowledgeBean.getId() + "");
                    if (list.size() > 0) {
                        KnowledgeBean knowledgeBean1 = list.get(0);
                        stringBuffer.append(knowledgeBean1.getDirname());
                    }
                } else {
                    // Each lookup is keyed by the pid from the previous step, and its name is
                    // inserted at the front, so the text reads outermost first. E.g. pid 7 finds
                    // "B" with pid 2, then 2 finds "A" with pid 0, giving "A→ B" and finally "A→
                    // B→ " plus the entry's name.
                    List<KnowledgeBean> list = DbOperator.getInstance().selectFenLeiIdByFatherId(knowledgeBean.getPid() + "");
                    if (list.size() > 0) {
                        KnowledgeBean knowledgeBean1 = list.get(0);
                        int pid = knowledgeBean1.getPid();
                        stringBuffer.insert(0, knowledgeBean1.getDirname());
                        if (pid == 0) {
                            String string = stringBuffer.toString();
                            if (!string.contains(knowledgeBean.getDirname())) {
                                string = string + "→ " + knowledgeBean.getDirname();
                            }
                            tvFeileiContent.setText(FindUtil.findSearch(mHighLightColor,string,item.getKeyWords()));
                            // Returning leaves convert at once; nothing follows the switch, so
                            // this ends the same way as a break.
                            return;
                        }
                        List<KnowledgeBean> list2 = DbOperator.getInstance().selectFenLeiIdByFatherId(pid + "");
                        if (list2.size() > 0) {
                            KnowledgeBean knowledgeBean2 = list2.get(0);
                            String dirname = knowledgeBean2.getDirname();
                            stringBuffer.insert(0, "→ ");
                            stringBuffer.insert(0, dirname);
                            int pid1 = knowledgeBean2.getPid();
                            if (pid1 == 0) {
                                String string = stringBuffer.toString();
                                if (!string.contains(knowledgeBean.getDirname())) {
                                    string = string + "→ " + knowledgeBean.getDirname();
                                }
                                tvFeileiContent.setText(FindUtil.findSearch(mHighLightColor,string,item.getKeyWords()));
                                return;
                            }
                            // The third lookup is the last; a pid found on that row is not
                            // followed.
                            List<KnowledgeBean> list3 = DbOperator.getInstance().selectFenLeiIdByFatherId(pid1 + "");
                            if (list3.size() > 0) {
                                KnowledgeBean knowledgeBean3 = list3.get(0);
                                String dirname2 = knowledgeBean3.getDirname();
                                stringBuffer.insert(0, "→ ");
                                stringBuffer.insert(0, dirname2);
                            }
                        }
                    }
                }
                // Shared ending for top-level entries, empty lookups and three-level chains. With
                // no row found the text is "→ " plus the entry's name.
                String string = stringBuffer.toString();
                if (!string.contains(knowledgeBean.getDirname())) {
                    string = string + "→ " + knowledgeBean.getDirname();
                }
                tvFeileiContent.setText(FindUtil.findSearch(mHighLightColor,string,item.getKeyWords()));
                break;
        }
    }
}
