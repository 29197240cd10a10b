/*
 * Shows the second level of the medical knowledge tree for the bean passed under the "bean"
 * argument. The bean's dirname becomes the title, and its child directories are read from
 * DbOperator on a worker thread. One second after the query finishes, the result is handed to the
 * UI thread to fill a ListView. Tapping an item pushes a KnowledgeFourthFrag onto the back stack
 * and clears that item's new flag in the database, and the back icon pops the stack.
 */
package com.elrivia.ui.medicalknowledge;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrivia.adapter.KnowledgeSecAndThirdAdapter;
import com.elrivia.adapter.KnowledgeThirdAdapter;
import com.elrivia.bean.KnowledgeBean;
import com.elrivia.comm.FragmentHelper;
import com.elrivia.comm.LoadingTip;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.BaseFragment;
import com.elrivia.ui.R;

import java.util.List;

public class KnowledgeSecondFrag extends BaseFragment {
    private Context context;
    private ListView listView;
    /**
     * Parent directory whose id selects the children; it is read from the arguments in
     * onCreateView before initiaView and getData use it.
     */
    private KnowledgeBean firstBean;
    private KnowledgeSecAndThirdAdapter adapter;
    private TextView firstName;
    private KnowledgeFourthFrag fourthFrag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context=getActivity();
        // The caller must supply a KnowledgeBean under "bean", because initiaView reads its
        // dirname and getData reads its id.
        Bundle b=getArguments();
        firstBean=(KnowledgeBean)b.getSerializable("bean");
        View v=inflater.inflate(R.layout.knowledge_sec_and_thir,container,false);
        initiaView(v);

        getData();
        return v;
    }

    @Override
    protected void initiaView(View view) {
        firstName=(TextView)view.findViewById(com.calvono.publicframework.R.id.txt_title);
        firstName.setText(firstBean.getDirname());
        listView=(ListView)view.findViewById(R.id.listView);
        listView.setScrollingCacheEnabled(true);
        ImageView img_back=(ImageView)view.findViewById(com.calvono.publicframework.R.id.img_left);
        img_back.setVisibility(View.VISIBLE);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the transaction that showed this fragment, returning to the previous level.
                getFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Fields are dropped here so that a delayed runnable arriving after the view is gone finds
        // listView null and skips building the adapter.
        context=null;
        listView=null;
        adapter=null;
        firstBean=null;
        firstName=null;
        fourthFrag=null;
    }

    @Override
    protected void getData() {
        LoadingTip.showProgress(context,getString(R.string.loading));
        // Copied into finals so the worker thread keeps its own references even if onDestroyView
        // nulls the fields in the meantime.
        final KnowledgeBean bean=firstBean;
        final ListView lv=listView;
        new Thread(){
            @Override
            public void run() {
                List<List<KnowledgeBean>> all= DbOperator.getInstance().selectDirs(bean.getId());
                // Posting through the ListView runs the runnable on the UI thread, and the 1000 ms
                // delay keeps the loading tip up at least that long after the query ends.
                lv.postDelayed(createUIThreadRunnable(all),1000);
            }
        }.start();
    }

    private Runnable createUIThreadRunnable(final List<List<KnowledgeBean>> all){
        return new Runnable() {
            @Override
            public void run() {
                // A null or empty result, or a destroyed view, leaves the list without an adapter,
                // but the progress tip is still dismissed below.
                if (all != null && all.size() > 0 && listView != null) {
                    adapter = new KnowledgeSecAndThirdAdapter(context, all, new KnowledgeThirdAdapter.ThirdClickCallback() {
                        @Override
                        public void onClick(KnowledgeBean bean) {
                            fourthFrag=null;
                            fourthFrag=new KnowledgeFourthFrag();
                            FragmentManager manager=getActivity().getSupportFragmentManager();
                            FragmentTransaction transaction=manager.beginTransaction();
                            Bundle b=new Bundle();
                            b.putSerializable("bean",bean);
                            fourthFrag.setArguments(b);
                            FragmentHelper.setFragSwitchAnimation(transaction);
                            // Added to the back stack so that popBackStack returns to this list.
                            transaction.replace(R.id.frag_container, fourthFrag).addToBackStack(null).commit();
                            // The flag is cleared in memory and the list refreshed only when the
                            // update reports at least one changed row, so the list and the
                            // category table stay in step.
                            if (bean.getIsNew()) {
                                ContentValues cv=new ContentValues();
                                cv.put("_is_new",0);
                                if(DbOperator.getInstance().updateData("category",cv,bean.getId())>0){
                                    bean.setIsNew(false);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                    try {
                        listView.setAdapter(adapter);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                try {
                    LoadingTip.dismissProgress();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
    }

}
