/*
 * Shows one saved record as read-only. It reads an OfficeBean and a table name from the arguments,
 * fills the title, reminder and detail views, and shows the record's images in a grid. The images
 * are not part of the bean: about one second after the view is built, a Handler runs LoadImages,
 * which fetches the record's comma-separated image list from the database by table and bean id and
 * adds it to the adapter. The back button pops the fragment.
 */
package com.elrivia.ui.office;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrivia.adapter.ShowImageAdapter;
import com.elrivia.bean.OfficeBean;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.BaseFragment;
import com.elrivia.ui.DragImageActivity;
import com.elrivia.ui.R;
import com.elrivia.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class LookInfoFrag extends BaseFragment{
    private TextView title;
    private TextView remindDate;
    private TextView remindTime;
    private TextView content;
    private LinearLayout backBtn;
    private OfficeBean bean;
    private NoScrollGridView gridView;
    private ShowImageAdapter adapter;
    private List<String> beanList;
    private Context context;
    private String table;
    private Handler handler;
    /**
     * Posted to handler as a Runnable; its run method executes on the handler's thread rather than
     * as a separately started thread.
     */
    private LoadImages thread;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // The arguments carry "bean" and "table". Without a bean, the text views keep their layout
        // defaults and no images load.
        bean = (OfficeBean) getArguments().getSerializable("bean");
        table = getArguments().getString("table");

        handler = new Handler();
        thread = new LoadImages();

        View view = inflater.inflate(R.layout.look_info, container, false);
        initiaView(view);
        return view;
    }

    @Override
    protected void initiaView(View view) {
        title = (TextView) view.findViewById(com.baidu.ocr.ui.R.id.title);
        remindDate = (TextView) view.findViewById(R.id.remind_date);
        remindTime = (TextView) view.findViewById(R.id.remind_time);
        content = (TextView) view.findViewById(R.id.content);
        backBtn = (LinearLayout) view.findViewById(R.id.backBtn);

        if (bean != null){
            title.setText(bean.getTitle());
            remindDate.setText(bean.getRemindDate());
            remindTime.setText(bean.getRemindTime());
            content.setText(bean.getDetail());
        }

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        gridView = (NoScrollGridView) view.findViewById(R.id.girdView);
        beanList = new ArrayList<>();
        // The adapter wraps beanList, so getImageFromDb appends to this list and then calls
        // notifyDataSetChanged.
        adapter = new ShowImageAdapter(context, beanList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String imageUrl = (String) view.getTag(R.id.bean_tag);
                Intent intent = new Intent(getActivity(), DragImageActivity.class);
                intent.putExtra(getString(R.string.uri), imageUrl);
                startActivity(intent);
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Long presses are consumed with no action, so images cannot be removed here and
                // no item click follows.
                return true;
            }
        });

        // Delays the database read by 1000 ms. The Handler was created in onCreateView, so run
        // executes on that thread and can update the adapter.
        handler.postDelayed(thread, 1000);
    }

    /**
     * Splits the stored value on commas and appends each path, so a value such as "a.jpg,b.jpg"
     * adds two images. A null or empty value leaves the grid empty.
     */
    private void getImageFromDb(String table, int id){
        String imgUrl = DbOperator.getInstance().selectImages(table, id);
        if(imgUrl != null && !"".equals(imgUrl)){
            String[] imgUrlStr = (imgUrl.split(","));
            for(String url : imgUrlStr){
                beanList.add(url);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private class LoadImages extends Thread{

        @Override
        public void run() {
            if (bean != null)
            getImageFromDb(table, bean.getId());

        }
    }

    /**
     * Clears the adapter's images when the view is torn down; the null check covers a view that
     * was never initialised.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null){
            adapter.clear();
        }
    }
}
