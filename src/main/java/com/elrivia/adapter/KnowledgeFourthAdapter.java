/*
 * Expandable list adapter that mixes two kinds of group. The first fourthSize groups are
 * directories from dirList, each expanding to the articles in articleList at the same index. Any
 * groups after those are articles taken from articleList.get(fourthSize), shown as childless
 * groups. Rows are tagged with ids, positions and a kind marker ("kno" or "art") for the click
 * handlers. A red "new" badge is shown on new items, with right padding reserved for it.
 */
package com.elrivia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.elrivia.bean.ArticleBean;
import com.elrivia.bean.KnowledgeBean;
import com.elrivia.comm.App;
import com.elrivia.ui.R;
import com.elrivia.view.BadgeView;

import java.io.Serializable;
import java.util.List;

/**
 * 第四、五层
 */

public class KnowledgeFourthAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Number of directory groups; articleList indexes below it hold child lists, and the list at
     * this index holds the trailing article groups.
     */
    private int fourthSize;
    private List<KnowledgeBean> dirList;
    private List<List<ArticleBean>> articleList;
    private class GroupViewHolder {
        TextView fourth;
        BadgeView newFlag;
    }
    private class ChildViewHolder {
        TextView five;
        BadgeView newFlag;
    }
    private int newFlagPadding;
    public KnowledgeFourthAdapter(Context context, int fourthSize,
                                  List<KnowledgeBean> dirList,
                                  List<List<ArticleBean>> articleList) {
        this.context = context;
        this.fourthSize = fourthSize;
        this.dirList = dirList;
        this.articleList = articleList;
        // 26sp converted to pixels with the app's display metrics; applied as right padding so
        // titles leave room for the badge.
        this.newFlagPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 26, App.getInstance().getResources().getDisplayMetrics());
    }

    @Override
    public int getGroupCount() {
        // Cases, for example: fourthSize 3 with 3 lists gives 3 groups; fourthSize 3 with 4 lists
        // whose last holds 5 articles gives 8. With fourthSize 0, the count is the size of the
        // first list. Any other combination, such as fewer lists than fourthSize or no lists,
        // gives 0.
        if (fourthSize > 0 && articleList.size() == fourthSize) {
            return fourthSize;
        } else {
            int count = 0;
            if (fourthSize <= 0 && articleList.size() > 0) {
                count = articleList.get(0).size();
            } else if (fourthSize > 0 && articleList.size() > fourthSize) {
                count = fourthSize + articleList.get(fourthSize).size();
            }
            return count;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Only directory groups have children; a null or empty list gives 0.
        if (groupPosition < fourthSize) {
            List<ArticleBean> beans = articleList.get(groupPosition);
            if (beans != null && beans.size() > 0) {
                return beans.size();
            }
        }
        return 0;
    }

    @Override
    public Serializable getGroup(int groupPosition) {
        if (groupPosition < fourthSize) {
            return dirList.get(groupPosition);
        } else {
            return articleList.get(fourthSize).get(groupPosition - fourthSize);
        }
    }

    @Override
    public ArticleBean getChild(int groupPosition, int childPosition) {
        // Article groups and empty directories have no child and return null.
        if (groupPosition > fourthSize - 1) {
            return null;
        }
        List<ArticleBean> articleBeans = articleList.get(groupPosition);
        if (articleBeans != null && articleBeans.size() > 0) {
            return articleBeans.get(childPosition);
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.knowledge_five_item, null);
            holder = new ChildViewHolder();
            holder.five = (TextView) convertView.findViewById(com.calvono.publicframework.R.id.name);
            // The badge is attached to the title view and styled once, when the view is inflated;
            // later binds only show or hide it.
            holder.newFlag = new BadgeView(context, holder.five);
            holder.newFlag.setText("new");
            holder.newFlag.setPadding(0, 0, 0, 0);
            holder.newFlag.setTypeface(Typeface.DEFAULT);
            holder.newFlag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.newFlag.setTextColor(Color.RED);
            holder.newFlag.setBackgroundColor(Color.TRANSPARENT);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Only directory groups have children, so child rows are bound only for them.
        if (groupPosition < fourthSize) {
            List<ArticleBean> articleBeans = articleList.get(groupPosition);
            if (articleBeans != null && articleBeans.size() > 0) {
                ArticleBean bean = articleBeans.get(childPosition);
                holder.five.setText(bean.getTitle());
                if (bean.getIsNew()) {
                    holder.five.setPadding(0, 0, newFlagPadding, 0);
                    holder.newFlag.show();
                } else {
                    holder.five.setPadding(0, 0, 0, 0);
                    holder.newFlag.hide();
                }
                // These keys are rewritten on every bind, so a recycled child view carries the
                // current article's id, jj and positions.
                convertView.setTag(R.id.id_tag, bean.getId());
                convertView.setTag(R.id.video_url_tag, bean.getJj());
                convertView.setTag(R.id.group_position_tag, groupPosition);
                convertView.setTag(R.id.child_position_tag, childPosition);
            }
        }

        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.knowledge_fourth_item, null);
            holder = new GroupViewHolder();
            holder.fourth = (TextView) convertView.findViewById(com.calvono.publicframework.R.id.name);
            holder.newFlag = new BadgeView(context, holder.fourth);
            holder.newFlag.setText("new");
            holder.newFlag.setPadding(0, 0, 0, 0);
            holder.newFlag.setTypeface(Typeface.DEFAULT);
            holder.newFlag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.newFlag.setTextColor(Color.RED);
            holder.newFlag.setBackgroundColor(Color.TRANSPARENT);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        if (groupPosition < fourthSize) {
            KnowledgeBean bean = dirList.get(groupPosition);
            holder.fourth.setText(bean.getDirname());
            if (bean.getIsNew()) {
                holder.fourth.setPadding(0, 0, newFlagPadding, 0);
                holder.newFlag.show();
            } else {
                holder.fourth.setPadding(0, 0, 0, 0);
                holder.newFlag.hide();
            }
            // Only the kind marker is written for a directory group, so id_tag and
            // group_position_tag on a recycled view keep whatever an earlier article bind stored.
            convertView.setTag(R.id.bean_tag, "kno");
        } else {
            ArticleBean bean = articleList.get(fourthSize).get(groupPosition - fourthSize);
            holder.fourth.setText(bean.getTitle());
            if (bean.getIsNew()) {
                holder.fourth.setPadding(0, 0, newFlagPadding, 0);
                holder.newFlag.show();
            } else {
                holder.fourth.setPadding(0, 0, 0, 0);
                holder.newFlag.hide();
            }
            // Article groups carry their id, the "art" marker and the group position, since they
            // have no children to tag.
            convertView.setTag(R.id.id_tag, bean.getId());
            convertView.setTag(R.id.bean_tag, "art");
            convertView.setTag(R.id.group_position_tag, groupPosition);
        }

        return convertView;
    }

    /**
     * Returns the same list instances the adapter reads from.
     */
    public List<KnowledgeBean> getDirList() {
        return dirList;
    }

    public List<List<ArticleBean>> getArticleList() {
        return articleList;
    }
}
