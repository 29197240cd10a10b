/*
 * Binds knowledge entries to search-result rows. Each row shows a numbered name and a breadcrumb
 * of ancestor names. Both strings go to FindUtil.findSearch with the theme color and the adapter's
 * keywords. convert builds the breadcrumb with up to three selectFenLeiIdByFatherId lookups, each
 * keyed by the id found one step earlier and each using only the first row returned.
 */
package com.elrivia.ui.medicalknowledge.search.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elrivia.bean.KnowledgeBean;
import com.elrivia.comm.App;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.R;
import com.elrivia.utils.search.FindUtil;

import java.util.List;

public class FenLeiAdapter extends BaseQuickAdapter<KnowledgeBean, BaseViewHolder> {

    private final int mHighLightColor = ContextCompat.getColor(App.getContext(), R.color.them_color);
    /**
     * Shared by every row and null until setKeyWords is called; only rows bound after a change use
     * the new value.
     */
    private String keyWords;


    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public FenLeiAdapter(int layoutResId, @Nullable List<KnowledgeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, KnowledgeBean item) {
        Log.d(TAG, "convert: "+item+"    **** "+keyWords);
        // Layout position is zero-based, so the first row is numbered 1.
        int layoutPosition = helper.getLayoutPosition() + 1;
        TextView tvKnowledgeBeanName = (TextView) helper.getView(R.id.tv_knowledgeBean_name);
        tvKnowledgeBeanName.setText(FindUtil.findSearch(mHighLightColor,layoutPosition + ". " + item.getDirname(),keyWords));
        TextView tvFeileiContent = (TextView) helper.getView(R.id.tv_feilei_content);
        StringBuffer stringBuffer = new StringBuffer();
        Log.d(TAG, "convert item.getPid: "+item.getPid());
        // A pid of 0 marks a top-level entry: the lookup is keyed by the entry's own id, and the
        // first result's name starts the breadcrumb before the entry's name is appended below.
        if (item.getPid() == 0) {
            List<KnowledgeBean> list = DbOperator.getInstance().selectFenLeiIdByFatherId(item.getId() + "");
            if (list.size() > 0) {
                KnowledgeBean knowledgeBean1 = list.get(0);
                stringBuffer.append(knowledgeBean1.getDirname());
            }
        } else {
            // Walks upward: each query is keyed by the pid found so far, and each name is inserted
            // at the front, so the text reads outermost first. E.g. item C has pid 5, row 5 is B
            // with pid 3, and row 3 is A with pid 0; the buffer becomes "A→ B", then "A→ B→ C".
            List<KnowledgeBean> list = DbOperator.getInstance().selectFenLeiIdByFatherId(item.getPid() + "");
            if (list.size() > 0) {
                KnowledgeBean knowledgeBean1 = list.get(0);
                int pid = knowledgeBean1.getPid();
                stringBuffer.insert(0, knowledgeBean1.getDirname());
                if (pid == 0) {
                    String string = stringBuffer.toString();
                    // This is a substring check, so the item's own name is not appended when any
                    // part of the breadcrumb already contains it.
                    if (!string.contains(item.getDirname())) {
                        string = string + "→ " + item.getDirname();
                    }
                    tvFeileiContent.setText(FindUtil.findSearch(mHighLightColor,string,keyWords));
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
                        if (!string.contains(item.getDirname())) {
                            string = string + "→ " + item.getDirname();
                        }
                        tvFeileiContent.setText(FindUtil.findSearch(mHighLightColor,string,keyWords));
                        return;
                    }
                    // Third and last level; a pid on this row is not followed.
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
        // Reached for top-level entries, for empty lookups and for three-level chains. With no row
        // found the buffer is empty, so the text becomes "→ " followed by the item's name.
        String string = stringBuffer.toString();
        if (!string.contains(item.getDirname())) {
            string = string + "→ " + item.getDirname();
        }
        tvFeileiContent.setText(FindUtil.findSearch(mHighLightColor,string,keyWords));
    }
}
