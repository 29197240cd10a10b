/*
 * Shows the child directories of the bean passed under "bean" as a grid of headed sections. Each
 * inner list returned by DbOperator.selectDirs becomes one section: its first entry is drawn as a
 * full-width title and the rest as cells. getData flattens the query into two parallel lists, all
 * for display and beanAll for the original beans, and StaggeredGridAdapter draws from all. Tapping
 * a cell opens KnowledgeFourthActivity with the matching bean and clears its new flag in the
 * database, and the back icon finishes the host activity.
 */
package com.elrivia.ui.medicalknowledge;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrivia.bean.KnowledgeBean;
import com.elrivia.comm.LoadingTip;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.BaseFragment;
import com.elrivia.ui.R;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeSecondFrag2 extends BaseFragment {
    private KnowledgeBean firstBean;
    private TextView firstName;
    private RecyclerView listView;
    /**
     * Built in initiaView over the all list, so rows that getData adds to all appear after
     * notifyDataSetChanged.
     */
    private StaggeredGridAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle b = getArguments();
        // Requires a KnowledgeBean under "bean", because initiaView reads its dirname and getData
        // reads its id.
        firstBean = (KnowledgeBean) b.getSerializable("bean");
        View v = inflater.inflate(R.layout.knowledge_sec_and_thir2, container, false);
        initiaView(v);
        getData();
        return v;
    }

    @Override
    protected void initiaView(View view) {
        firstName = (TextView) view.findViewById(com.calvono.publicframework.R.id.txt_title);
        firstName.setText(firstBean.getDirname());
        listView = (RecyclerView) view.findViewById(R.id.listView);
        GridLayoutManager layoutManager;
        // Pads get four columns and phones three, and setSpanSize uses the same counts so that a
        // title fills exactly one row.
        if (isPad()) {
            layoutManager = new GridLayoutManager(getActivity(), 4);
        } else {
            layoutManager = new GridLayoutManager(getActivity(), 3);
        }
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return setSpanSize(position);
            }
        });
        listView.setLayoutManager(layoutManager);
        //创建并设置Adapter
        adapter = new StaggeredGridAdapter(all);
        // all is an instance field initialised before onCreateView runs, so the adapter starts
        // with an empty list that getData fills later.
        listView.setAdapter(adapter);

        listView.setHasFixedSize(true);
        listView.setNestedScrollingEnabled(false);
        // position indexes both all and beanAll, which getData fills in lockstep, so the same item
        // is found in each.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), KnowledgeFourthActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("bean", beanAll.get(position));
                intent.putExtra("bean", b);
                startActivity(intent);
                if (beanAll.get(position).getIsNew()) {
                    ContentValues cv = new ContentValues();
                    cv.put("_is_new", 0);
                    // The displayed item loses its new tag only after the category row is actually
                    // updated.
                    if (DbOperator.getInstance().updateData("category", cv, beanAll.get(position).getId()) > 0) {
                        all.get(position).setNewTag(false);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        ImageView img_back = (ImageView) view.findViewById(com.calvono.publicframework.R.id.img_left);
        img_back.setVisibility(View.VISIBLE);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    //判断设备是否是平板
    private boolean isPad() {
        // Masks out the screen-size bits, so both large and xlarge layouts count as a pad.
        return (getActivity().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // Title rows take the whole row of the grid
    private int setSpanSize(int position) {
        // Example on a phone: sections [A,B,C,D] and [E,F] give A spanning 3, then B, C and D on
        // one row, then E spanning 3, then F alone.
        return all.get(position).isTitle() ? (isPad() ? 4 : 3) : 1;
    }

    /**
     * Declared after the methods but initialised as instance fields, which happens before any
     * lifecycle method runs.
     */
    private List<KnowledgeItemBean> all = new ArrayList<>();
    private List<KnowledgeBean> beanAll = new ArrayList<>();

    /**
     * Display row built from a KnowledgeBean: title marks the first entry of a section, and newTag
     * copies the bean's isNew.
     */
    class KnowledgeItemBean {
        private int id;
        private String name;
        private boolean newTag;
        private boolean title;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isNewTag() {
            return newTag;
        }

        public void setNewTag(boolean newTag) {
            this.newTag = newTag;
        }

        public boolean isTitle() {
            return title;
        }

        public void setTitle(boolean title) {
            this.title = title;
        }
    }

    @Override
    protected void getData() {
        LoadingTip.showProgress(getActivity(), getString(R.string.loading));
        // Both lists are cleared together so that their indexes keep matching across reloads.
        beanAll.clear();
        all.clear();
        // The Handler is created during onCreateView on the main thread, so the query and the
        // refresh below run on the main thread after one second.
        Handler hand = new Handler();
        hand.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<List<KnowledgeBean>> temp = DbOperator.getInstance().selectDirs(firstBean.getId());
                for (List<KnowledgeBean> list : temp) {
                    for (int i = 0; i < list.size(); i++) {
                        KnowledgeItemBean itemBean = new KnowledgeItemBean();
                        itemBean.setName(list.get(i).getDirname());
                        itemBean.setId(list.get(i).getId());
                        // The first bean of each inner list heads its section.
                        if (i == 0) {
                            itemBean.setTitle(true);
                        } else {
                            itemBean.setTitle(false);
                        }
                        if (list.get(i).getIsNew()) {
                            itemBean.setNewTag(true);
                        } else {
                            itemBean.setNewTag(false);
                        }
                        all.add(itemBean);
                        beanAll.add(list.get(i));
                    }
                }
                Log.i("dev_tag", "all.size() ---> " + all.size());
                // One full refresh once every row is added, since the adapter shares the all list.
                adapter.notifyDataSetChanged();
                // Dismissal of the progress tip is queued as a further message on the same looper
                // rather than done inline.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingTip.dismissProgress();
                    }
                });
            }
        }, 1000);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Binds rows from the list it was given, which is the fragment's all list, and forwards cell
     * taps to the listener by adapter position.
     */
    class StaggeredGridAdapter extends RecyclerView.Adapter<StaggeredGridAdapter.ViewHolder> {

        private List<KnowledgeItemBean> list;
        private OnItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
            this.mOnItemClickListener = mOnItemClickListener;
        }

        public StaggeredGridAdapter(List<KnowledgeItemBean> list) {
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.knowledge_third_item2, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.third.setText(list.get(position).getName());
            // A row bound while no listener is set gets no click handler.
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(position);
                    }
                });
            }
            // The new flag shows only on non-title cells, even when a title's bean is new.
            if (list.get(position).isNewTag() && !list.get(position).isTitle()) {
                holder.newFlag.setVisibility(View.VISIBLE);
            } else {
                holder.newFlag.setVisibility(View.GONE);
            }
            if (list.get(position).isTitle()) {
                holder.titleLayout.setVisibility(View.VISIBLE);
                holder.third.setVisibility(View.GONE);
                holder.title.setText(list.get(position).getName());
                // Both branches set visibility, background and enabled state, because a recycled
                // holder can switch between title and cell.
                holder.main.setBackground(getResources().getDrawable(R.drawable.shape_divider_b));
                holder.main.setEnabled(false);
            } else {
                holder.titleLayout.setVisibility(View.GONE);
                holder.third.setVisibility(View.VISIBLE);
                holder.main.setBackground(getResources().getDrawable(R.drawable.shape_divider_b_r));
                holder.main.setEnabled(true);
            }
        }

        @Override
        public int getItemCount() {
            // all is the same list object the adapter holds, so this matches the size of list.
            return all.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout main;
            LinearLayout titleLayout;
            TextView title;
            TextView third;
            TextView newFlag;

            public ViewHolder(View itemView) {
                super(itemView);
                main=(RelativeLayout)itemView.findViewById(R.id.main);
                titleLayout = (LinearLayout) itemView.findViewById(R.id.title_layout);
                title = (TextView) itemView.findViewById(com.baidu.ocr.ui.R.id.title);
                third = (TextView) itemView.findViewById(R.id.third);
                newFlag = (TextView) itemView.findViewById(R.id.newflag);
            }
        }
    }
}
