/*
 * Shows consultation sheets fetched from the server in a pull-to-refresh list, with a group
 * spinner and a state spinner that filter the rows locally. setData fetches the whole list on a
 * worker thread and puts rows with isnew "1" first. On the UI thread it copies the result into
 * mData, the list the adapter draws, and into searchData, the unfiltered copy, then rebuilds mData
 * through searchData() using the current spinner choices. initGroupList loads group names and ids
 * into two parallel lists, then attaches the group spinner. Only setData and initGroupList use the
 * network; it runs on resume, on being unhidden and on pull-to-refresh, and each fetch posts a
 * CountBean on EventBus.
 */
package com.elrivia.ui.new_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.adapter.CommonAdapter;
import com.elrivia.bean.UserBean;
import com.elrivia.database.DbOperator;
import com.elrivia.holder.ViewHolder;
import com.elrivia.pullrefresh.PullableListView;
import com.elrivia.ui.BaseFragment;
import com.elrivia.ui.R;
import com.elrivia.ui.consulting.AddConsultation;
import com.elrivia.ui.consulting.ConsultationDetail;
import com.elrivia.ui.consulting.ConsultationSheetBean;
import com.elrivia.ui.consulting.CountBean;
import com.elrivia.ui.consulting.ExpertListActivity;
import com.elrivia.utils.CommonListener;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.byme.FragmentUtils;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.HeadLayoutTitleView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewConsultationListFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Rows currently shown; the adapter was built on this same list, so it is changed in place and
     * followed by notifyDataSetChanged rather than replaced.
     */
    private List<ConsultationSheetBean> mData;
    /**
     * Unfiltered copy of the last fetch; searchData() rebuilds mData from it on every filter
     * change, so filtering never refetches.
     */
    private List<ConsultationSheetBean> searchData;
    /**
     * groupList holds group names plus one catch-all entry at the end, or a single-space
     * placeholder plus that entry when the server returns no groups.
     */
    private List<String> typeList, groupList;
    /**
     * Group ids in the same order as groupList, so spinner index i maps to idList.get(i) for every
     * entry except the trailing catch-all.
     */
    private List<String> idList;
    /**
     * Replaced on each setData call, so it always refers to the dialog of the most recent load.
     */
    private DialogProgress progressDialog;
    private SpinnerAdapter groupAdapter;
    private SpinnerAdapter typeAdapter;
    /**
     * When 1, setData empties both lists before fetching; refresh and unhide set it to 1, and no
     * code sets any other value.
     */
    private int mPage = 1;
    /**
     * An empty string means no filter on that field; both start empty, so the first load shows
     * every row.
     */
    private String selectedGroup, selectedType;
    private UserBean userBean;
    private String user_id;
    private CommonAdapter<ConsultationSheetBean> commonAdapter;
    private AppCompatSpinner groupSpinner, typeSpinner;
    private TextView consulting_frequency;
    private Button reset;
    private PullableListView mListView;
    /**
     * Number of fetched rows whose isnew is "1"; sent to EventBus subscribers inside a CountBean.
     */
    private int count = 0;
    private CountBean countBean;

    /**
     * Inflates the layout and does all wiring in initiaView before returning the view.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.fragment_consultation_menu_layout_new, container, false);
        initiaView(view);
        return view;
    }

    /**
     * Runs once per view: sets up the header, list adapter, both spinners, the reset button and
     * the refresh layout, and starts the group fetch, which later applies the current filters.
     */
    @Override
    protected void initiaView(View view) {
        HeadLayoutTitleView mTitle = view.findViewById(R.id.consultation_fragment_toptitle);
        mTitle.setTitle("远程会诊/双向转诊咨询记录");
        mTitle.setRightImageView(R.drawable.add);
        // Left icon finishes the host activity; right icon opens AddConsultation with request code
        // 0.
        mTitle.setImageRightOnClickListener(new HeadLayoutTitleView.OnViewClickListener() {
            @Override
            public void setImgLeftOnClickListener(@Nullable View view) {
                FragmentUtils.finishActivityOnFragment(NewConsultationListFragment.this);
            }
            @Override
            public void setImgRightOnClickListener(@Nullable View view) {
                Intent intent = new Intent(requireContext(), AddConsultation.class);
                startActivityForResult(intent, 0);
            }
        });

        // The user comes from the local database; getId is called straight away, so a stored user
        // must exist here.
        userBean = DbOperator.getInstance().selectUserInfo();
        user_id = ""+ userBean.getId();

        consulting_frequency = view.findViewById(R.id.consulting_frequency);

        groupSpinner =  view.findViewById(R.id.consultation_group_spinner);
        typeSpinner =  view.findViewById(R.id.consultation_type_spinner);
        reset =  view.findViewById(R.id.consultation_reset);

        mData = new ArrayList<>();
        searchData = new ArrayList<>();

        groupList = new ArrayList<>();
        idList = new ArrayList<>();

        mListView =  view.findViewById(R.id.consultation_mlistview);
        initGroupList();
        // convert reads every field from mData at the given position instead of using the item
        // argument, so mData must match the adapter's data at draw time.
        commonAdapter = new CommonAdapter<ConsultationSheetBean>(getActivity(), mData,
                R.layout.consultation_sheet_cell) {
            @Override
            public void convert(ViewHolder holder, ConsultationSheetBean item, final int position) {
                holder.setText(R.id.sheet_cell_id, NewConsultationListFragment.this.mData.get(position).getId());
                holder.setText(R.id.sheet_cell_name, NewConsultationListFragment.this.mData.get(position).getName());
                holder.setText(R.id.sheet_cell_sex, NewConsultationListFragment.this.mData.get(position).getSex());
                holder.setText(R.id.sheet_cell_age, NewConsultationListFragment.this.mData.get(position).getAge());
                holder.setText(R.id.sheet_cell_keyword, NewConsultationListFragment.this.mData.get(position).getKeyword());
                // The new-flag icon shows only when is_new is exactly "1"; INVISIBLE keeps its
                // space so rows keep the same layout.
                ImageView imageView = holder.getView(R.id.sheet_cell_is_new);
                if(NewConsultationListFragment.this.mData.get(position).getIs_new().equals("1")){
                    imageView.setVisibility(View.VISIBLE);
                }else {
                    imageView.setVisibility(View.INVISIBLE);
                }
                ImageView imageView1 = holder.getView(R.id.sheet_cell_image);
                System.out.println("type is "+NewConsultationListFragment.this.mData.get(position).getType());
                // is_del "1" shows icon e for every type; otherwise type "0" shows a, "1" shows b,
                // "2" shows c, "3" and "4" both show d, and any other value falls back to a.
                // Example: type "2" with is_del "0" gives c.
                switch (NewConsultationListFragment.this.mData.get(position).getType()) {
                    case "0":
                        if(NewConsultationListFragment.this.mData.get(position).getIs_del().equals("1")) {
                            imageView1.setImageDrawable(getResources().getDrawable(R.drawable.e));
                        }else imageView1.setImageDrawable(getResources().getDrawable(R.drawable.a));
                        break;
                    case "1":
                        if(NewConsultationListFragment.this.mData.get(position).getIs_del().equals("1")) {
                            imageView1.setImageDrawable(getResources().getDrawable(R.drawable.e));
                        }else imageView1.setImageDrawable(getResources().getDrawable(R.drawable.b));
                        break;
                    case "2":
                        if(NewConsultationListFragment.this.mData.get(position).getIs_del().equals("1")) {
                            imageView1.setImageDrawable(getResources().getDrawable(R.drawable.e));
                        }else imageView1.setImageDrawable(getResources().getDrawable(R.drawable.c));
                        break;
                    case "3":
                        if(NewConsultationListFragment.this.mData.get(position).getIs_del().equals("1")) {
                            imageView1.setImageDrawable(getResources().getDrawable(R.drawable.e));
                        }else imageView1.setImageDrawable(getResources().getDrawable(R.drawable.d));
                        break;
                    case "4":
                        if(NewConsultationListFragment.this.mData.get(position).getIs_del().equals("1")) {
                            imageView1.setImageDrawable(getResources().getDrawable(R.drawable.e));
                        }else imageView1.setImageDrawable(getResources().getDrawable(R.drawable.d));
                        break;
                    default:
                        if (NewConsultationListFragment.this.mData.get(position).getIs_del().equals("1")) {
                            imageView1.setImageDrawable(getResources().getDrawable(R.drawable.e));
                        }else imageView1.setImageDrawable(getResources().getDrawable(R.drawable.a));
                        break;
                }
                // Type "0" rows open ConsultationDetail with the id, rid and is_del; every other
                // type opens ExpertListActivity with the id only. The listener gets the position
                // back and reads mData at click time.
                if(NewConsultationListFragment.this.mData.get(position).getType().equals("0")){
                    holder.setOnClickListener(R.id.sheet_cell, position, new CommonListener() {
                        @Override
                        public void commonListener(View v, int i) {
                            Intent intent = new Intent(mContext, ConsultationDetail.class);
                            intent.putExtra("cid", NewConsultationListFragment.this.mData.get(i).getId());
                            intent.putExtra("rid", NewConsultationListFragment.this.mData.get(i).getRid());
                            intent.putExtra("Is_del", NewConsultationListFragment.this.mData.get(i).getIs_del());
                            startActivityForResult(intent, 0);
                        }
                    });
                }
                else {
                    holder.setOnClickListener(R.id.sheet_cell, position, new CommonListener() {
                        @Override
                        public void commonListener(View v, int i) {
                            Intent intent=new Intent(mContext, ExpertListActivity.class);
                            intent.putExtra("cid",NewConsultationListFragment.this.mData.get(i).getId());
                            startActivityForResult(intent, 0);
                        }
                    });
                }
            }
        };


        mListView.setAdapter(commonAdapter);
        selectedGroup = "";
        selectedType = "";
        // Labels for the state spinner; the last label stands for no state filter.
        typeList = new ArrayList<>();
        typeList.add("待接诊");
        typeList.add("待挂号");
        typeList.add("会诊中");
        typeList.add("已完成");
        typeList.add("会诊状态查询");

        typeAdapter = new SpinnerAdapter(getContext(), android.R.layout.simple_spinner_item, typeList);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(typeAdapter);
        // Starts on the last label, so the list is not narrowed by state at first.
        typeSpinner.setSelection(typeList.size() - 1, true);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Maps spinner positions to the state codes in the data: 0→"0", 1→"1", 2→"2",
                // 3→"4", 4→empty (no filter). Example: position 3 keeps only rows whose state is
                // "4", so rows with state "3" appear only when no state filter is set.
                switch (i){
                    case 0 : selectedType = "0";
                        break;
                    case 1 : selectedType = "1";
                        break;
                    case 2 : selectedType = "2";
                        break;
                    case 3 : selectedType = "4";
                        break;
                    case 4 : selectedType = "";
                        break;
                }
                Log.e("11",selectedGroup+"======="+selectedType);
                searchData(selectedGroup, selectedType);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                System.out.println("selected");
                // A single-space first entry means no groups were loaded; the group filter stays
                // empty and no search runs. Otherwise the last entry clears the filter and any
                // other index takes the id at the same index, e.g. with two groups, positions 0
                // and 1 pick their ids and 2 clears the filter.
                if(groupList.get(0).equals(" ")) selectedGroup = "";
                else {
                    if(i == groupList.size() - 1){
                        selectedGroup = "";
                    }
                    else selectedGroup = idList.get(i);
                    searchData(selectedGroup, selectedType);
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves both spinners back to their last entries; when that changes the selection,
                // their listeners clear the filters and rebuild the list.
                typeSpinner.setSelection(typeList.size() - 1, true);
                groupSpinner.setSelection(groupList.size() - 1, true);
            }
        });
        final RefreshLayout refreshLayout = view.findViewById(R.id.consultation_frequent_list_swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting mPage makes setData clear both lists before refetching; the indicator
                // closes after 2000 ms whether or not the fetch has finished.
                mPage = 1;
                setData();
                refreshLayout.finishRefresh(2000);
            }
        });
        //设置 加载
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Only closes the load-more indicator after 2000 ms; setData is not called, so the
                // list is left as it is.
                refreshLayout.finishLoadMore(2000);
            }
        });
    }

    /**
     * Runs on a worker thread; with no network it shows a toast and returns before filling the
     * lists, so groupList stays empty and the group spinner gets no adapter.
     */
    private void initGroupList(){

        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder url = new StringBuilder("https://www.consult-service.example/api/Query.php?");
                if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
                    ToastUtils.showLongToast(getActivity(),"请连接网络!");
                    return;
                }
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // Posts action MylistGroup to the query endpoint and expects a JSON object with a
                // dataList array of group_id and groupname.
                params.add(new BasicNameValuePair("action", "MylistGroup"));
                MyHttpClient myHttpClient = new MyHttpClient();
                String res = myHttpClient.posts(params, url.toString(), getContext());
                System.out.println("my group is  "+ res);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    //读取dataList
                    JSONArray jsonArray = jsonObject.getJSONArray("dataList");
                    // Names and ids are appended in step so indexes match, then the catch-all is
                    // added. With no groups, the placeholder and the catch-all are added and
                    // idList stays empty, which the spinner listener detects through the
                    // placeholder.
                    if(StringUtil.isJSONArrayNotEmpty(jsonArray)) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String id = object.getString("group_id");
                            String name = object.getString("groupname");
                            groupList.add(name);
                            idList.add(id);
                        }
                        groupList.add("已加联盟搜索");
                    }
                    else {
                        groupList.add(" ");
                        groupList.add("已加联盟搜索");
                    }
                    // Stops if the fragment is detached; the adapter and spinner are touched only
                    // on the UI thread.
                    if (NewConsultationListFragment.this.getActivity() == null) {return;}
                    NewConsultationListFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            groupAdapter = new SpinnerAdapter(getContext(), android.R.layout.simple_spinner_item, groupList);
                            groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            groupSpinner.setAdapter(groupAdapter);
                            // Selects the catch-all entry (no group filter) and reapplies the
                            // current filters to whatever setData has loaded so far.
                            groupSpinner.setSelection(groupList.size() - 1, true);
                            searchData(selectedGroup, selectedType);
                        }
                    });
                } catch (JSONException e) {
                }
            }
        }).start();
    }

    /**
     * Rebuilds mData from searchData by exact string match; an empty argument ignores that field,
     * and the four branches cover every combination. Example: group "7" with empty state keeps
     * rows whose group_id is "7" in any state; both empty copies every row.
     */
    private void searchData(String group_id, String state){
        if(group_id.equals("") && state.equals("")){
            mData.clear();
            for(int i = 0 ; i < searchData.size(); i ++){
                mData.add(searchData.get(i));
            }
            commonAdapter.notifyDataSetChanged();
        }else if(!group_id.equals("") && state.equals("")){
            mData.clear();
            for(int i = 0 ; i < searchData.size(); i ++){
                if(searchData.get(i).getGroup_id().equals(group_id)){
                    mData.add(searchData.get(i));
                }
            }
            commonAdapter.notifyDataSetChanged();
        }else if(group_id.equals("") && !state.equals("")){
            mData.clear();
            for(int i = 0 ; i < searchData.size(); i ++){
                if(searchData.get(i).getType().equals(state)){
                    mData.add(searchData.get(i));
                }
            }
            commonAdapter.notifyDataSetChanged();
        }else if(!group_id.equals("") && !state.equals("")) {
            mData.clear();
            for(int i = 0 ; i < searchData.size(); i ++){
                if(searchData.get(i).getType().equals(state) && searchData.get(i).getGroup_id().equals(group_id)){
                    mData.add(searchData.get(i));
                }
            }
            commonAdapter.notifyDataSetChanged();
        }
    }

    /**
     * When the fragment is shown again, posts the string "2" on EventBus and reloads from the
     * first page.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            EventBus.getDefault().post("2");
            mPage = 1;
            setData();
            Log.e("hidden", "event test hidden change"  );
        }
    }


    /**
     * Shows a loading dialog and keeps it in a final local so the callback dismisses the dialog of
     * this call even if a later call replaces progressDialog. Because mPage is only ever 1, every
     * call empties both lists first, so old rows disappear while loading.
     */
    private void setData(){
        progressDialog = new DialogProgress(getActivity());
        progressDialog.show();
        final DialogProgress dialog = progressDialog;
        if(mPage == 1){
            count = 0;
            mData.clear();
            searchData.clear();
            commonAdapter.notifyDataSetChanged();
        }
        Log.e("data", "event test mmdata size1 is "+mData.size() );
        final StringBuilder url = new StringBuilder("https://www.consult-service.example/api/Query.php?");
        // With no network the dialog is dismissed and no request is made; the lists stay empty.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(getActivity(),"请连接网络!");
            progressDialog.dismiss();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("action", "listDoctorSheet"));
                // The request always sends state "0"; filtering by the state spinner is done
                // locally afterwards by searchData().
                params.add(new BasicNameValuePair("state", "0"));
                MyHttpClient myHttpClient = new MyHttpClient();
                String res = myHttpClient.posts(params, url.toString(), getContext());
                Log.e("response===","=="+ res);
                System.out.println("huizhen list is "+res);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    //读取dataList
                    JSONArray jsonArray = jsonObject.getJSONArray("dataList");

                    final List<ConsultationSheetBean> rows = new ArrayList<>();
                    final List<ConsultationSheetBean> ordered = new ArrayList<>();
                    int newCount = 0;
                    if(StringUtil.isJSONArrayNotEmpty(jsonArray)) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String id = object.getString("id");
                            String name = object.getString("name");
                            String sex = object.getString("sex");
                            String age = object.getString("age");
                            String keyword = object.getString("keyword");
                            String type = object.getString("state");
                            String group_id = object.getString("group_id");
                            String is_new = object.getString("isnew");
                            String is_del = object.getString("is_del");
                            // newCount counts rows with isnew "1" for the CountBean posted later.
                            if(is_new.equals("1")) newCount ++;
                            ConsultationSheetBean sheetBean = new ConsultationSheetBean(id, name, sex,
                                    age, keyword, type, group_id, is_new, is_del);
                            rows.add(sheetBean);
                        }
                        // Two passes put isnew "1" rows first and "0" rows after, each keeping
                        // server order; rows with any other isnew value are left out. Example:
                        // isnew values 0,1,0,1 come out in the order of rows 2,4,1,3.
                        for(int i = 0 ; i < rows.size(); i ++){
                            if(rows.get(i).getIs_new().equals("1")){
                                ordered.add(rows.get(i));
                            }
                        }
                        for(int i = 0 ; i < rows.size(); i ++){
                            if(rows.get(i).getIs_new().equals("0")){
                                ordered.add(rows.get(i));
                            }
                        }
                    }
                    // Copied into a final local so the UI-thread Runnable can read it.
                    final int finalCount = newCount;
                    // If the fragment is detached, nothing is applied to the UI.
                    if (NewConsultationListFragment.this.getActivity() == null) {return;}
                    NewConsultationListFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            count = finalCount;
                            // Both lists are refilled from the ordered result; the counter text
                            // shows the full unfiltered size before the filters are applied.
                            mData.clear();
                            mData.addAll(ordered);
                            searchData.clear();
                            for(int i = 0 ; i < mData.size(); i ++){
                                searchData.add(mData.get(i));
                            }
                            consulting_frequency.setText(String.valueOf(mData.size()));
                            Log.e("count","final count is "+ mData.toString() );
                            System.out.println(" event test mdata size is "+mData.size());
                            commonAdapter.update(mData);
                            commonAdapter.notifyDataSetChanged();
                            Log.e("count","final count is "+ count );
                            // Subscribers get the new-sheet count with the "0" tag.
                            countBean = new CountBean("0",count);
                            EventBus.getDefault().post(countBean);
                            // The filter runs last, so mData ends filtered while searchData keeps
                            // every fetched row.
                            searchData(selectedGroup, selectedType);
                        }
                    });
                } catch (JSONException e) {
                    // On a JSON error, this call's dialog is dismissed and a failure toast shown
                    // on the UI thread, if an activity is still attached.
                    final android.app.Activity activity = NewConsultationListFragment.this.getActivity();
                    if (activity == null) {return;}
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            ToastUtils.showLongToast(activity, "数据加载失败");
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("fragment", "event test stop");
    }

    /**
     * Reloads on every resume, including the return from activities started for a result, so the
     * list reflects their changes.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e("fragment", "event test resume");
        setData();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("fragment", "event test pause");
    }




    /**
     * Dismisses the dialog of the most recent load.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        progressDialog.dismiss();
    }

    /**
     * Results from the activities started with request code 0 are only passed to super; the reload
     * in onResume refreshes the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Required by View.OnClickListener; the shown code registers other listeners for its views.
     */
    @Override
    public void onClick(View view) {

    }


}
