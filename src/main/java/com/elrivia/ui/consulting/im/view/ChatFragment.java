/*
 * Runs a chat screen on top of the EaseUI chat fragment and serves as its own helper, so message,
 * avatar, bubble and extend-menu callbacks all land here. In onResume, chatType 2 (group) loads
 * group details over HTTP, plus the member count from the chat server, and builds the title-bar
 * menu. Any other chatType loads the peer's profile instead, unless the username matches one of
 * the patterns that skip the request. Every resume also chains showGonGao, getMessages and
 * getFirst, each on its own worker thread, and may end in a notice popup. Worker threads write
 * shared fields such as owner, mid, isOwner and the counts, and the UI runnables read them. Menu
 * item ids and list positions select actions by switch, so menu order and switch cases must change
 * together.
 */
package com.elrivia.ui.consulting.im.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elrivia.adapter.CommonAdapter;
import com.elrivia.base.DoctorUser;
import com.elrivia.base.better.OldRawResponse;
import com.elrivia.base.better.Poster;
import com.elrivia.base.better.http.core.OkFaker;
import com.elrivia.base.better.http.core.OkFunction;
import com.elrivia.base.better.http.core.OkSource;
import com.elrivia.bean.UserBean;
import com.elrivia.comm.App;
import com.elrivia.database.DbOperator;
import com.elrivia.database.UserManager;
import com.elrivia.holder.ViewHolder;
import com.elrivia.ui.ActionItem;
import com.elrivia.ui.R;
import com.elrivia.ui.account.CommonDialog;
import com.elrivia.ui.consulting.AddConsultation;
import com.elrivia.ui.consulting.AddConsultationSimple;
import com.elrivia.ui.consulting.ConsultRecordsActivity;
import com.elrivia.ui.consulting.ConsultationExpertDetail;
import com.elrivia.ui.consulting.GonGaoActivity;
import com.elrivia.ui.consulting.GonGaoXQActivity;
import com.elrivia.ui.consulting.GridViewBean;
import com.elrivia.ui.consulting.GuideRecordsActivity;
import com.elrivia.ui.consulting.SendGongGaoActivity;
import com.elrivia.ui.consulting.im.db.InviteMessgeDao;
import com.elrivia.ui.consulting.im.widget.ChatRowVoiceCall;
import com.elrivia.ui.consulting.recipe.RecipeDetailActivity;
import com.elrivia.ui.group.AddFriendsActivity;
import com.elrivia.ui.group.GroupDetailsActivity;
import com.elrivia.ui.group.GroupJianJieActivity;
import com.elrivia.ui.group.ManagementHandoverActivity;
import com.elrivia.ui.group.ModifyGroupInformationActivity;
import com.elrivia.ui.group.StatisticsEvaluateActivity;
import com.elrivia.ui.group.ViewMemberStatisticsActivity;
import com.elrivia.ui.wxapi.MyWXApi;
import com.elrivia.ui.wxapi.WXShare;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.GlideRoundTransform;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.TimeUtils;
import com.elrivia.utils.byme.IntentUtils;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.logutils.LogUtils;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.TitlePopup;
import com.elrivia.view.chatrow.EaseChatRowShare;
import com.calvono.publicframework.activity.ShopGoodsDetailActivity;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.ui.NewEaseChatFragment;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EasyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.text.MatchResult;
import kotlin.text.Regex;

import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatFragment extends NewEaseChatFragment implements NewEaseChatFragment.EaseChatFragmentHelper {
    /**
     * Labels for the group-administration ListPopupWindow. setUpView copies them into mDatas and
     * initSpinner appends a seventh entry, so list positions 0 to 6 in that popup's click switch
     * follow this order exactly.
     */
    private String leixing[] = new String[]{"添加会员", "会员申请", "删除会员", "修改信息", "管理移交", "查看会员统计/评定"};
    /**
     * Group details filled by getMemberInfo from the group_detail JSON and copied into intents by
     * the menus and the presentation click. type_titleName is the exception: onEventMainThread
     * sets it and groupInfoHandler message 2 reads it.
     */
    private String type_titleName, group_name, description, user_id, group_head, group_hz, group_msz, group_fhz, group_dz, group_dh, group_nf;
    /**
     * Second column of the stored login info. getMemberInfo compares it with the group's owner to
     * decide isOwner, and exitGroup sends it as the username.
     */
    private String account_txt;
    private List<String> mDatas;
    private CommonAdapter<String> popupAdapter;
    private ListPopupWindow mPopup;
    /**
     * Shared intent field. Several handlers assign it before starting a screen, and the title
     * bar's left button starts whatever it last held when this is the only activity in the task.
     */
    private Intent intent;
    /**
     * Starts as true and is overwritten only in getMemberInfo's UI callback. It chooses which item
     * list initPopWindow builds and which switch onitemClick uses.
     */
    private Boolean isOwner = true;
    private UserBean userBean;
    /**
     * Stays null until getMemberInfo's UI callback calls initPopWindow. The right title-bar button
     * guards its show call with a catch for that reason.
     */
    private TitlePopup titlePopup;
    private ListView consultationList;
    /**
     * Replaced by showGonGao and filled by getMessages on its worker thread. Only the id of its
     * first entry is used afterwards, to fetch that notice.
     */
    private List<Map<String, Object>> list_content;
    /**
     * Owner account from group_detail. It is compared with account_txt and passed as the "owner"
     * extra to group screens.
     */
    private String owner;
    private InviteMessgeDao dao;
    private EMGroup group;
    private RecyclerView gridView;
    /**
     * Request code for GroupDetailsActivity opened from onEnterToChatDetails. onActivityResult
     * only calls super, so no result is handled here.
     */
    private static final int REQUEST_CODE_GROUP_DETAIL = 13;
    /**
     * Filled from the group's cate_id field and passed as "group_type" or "type" to the
     * member-application and modify-info screens.
     */
    private String gruop_types;
    private BaseQuickAdapter<GridViewBean, BaseViewHolder> commonAdapter;
    private List<GridViewBean> mData;
    private ArrayList<String> lists;
    /**
     * my_count comes from the group detail "count" field. zixu_count and zhidao_count come from
     * the two blocking count requests. All three feed menu badges and the title-bar total.
     */
    private int my_count, zixu_count, zhidao_count;


    /**
     * Receives a Bundle whose "typesss" entry becomes the new group name. Message 2 then renames
     * the group on the chat server and updates the title, both on the handler's thread.
     */
    public void onEventMainThread(Bundle b) {

        this.type_titleName = b.getString("typesss");
        groupInfoHandler.sendEmptyMessage(2);
    }


    /**
     * Adds nothing to the base onCreate. All setup happens in setUpView and onResume.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    //获取公告
    private void showGonGao(String group_id) {
        // Start of the notice chain: a fresh list_content is created before any request, so
        // entries from an earlier resume are dropped. The chain is showGonGao, then getMessages,
        // then getFirst, and it can end in showGonGaoPopWindow.
        list_content = new ArrayList<>();
        final String url1 = "https://www.doctor-service.example/api/Query.php?";
        // When the network check fails, a toast is shown and the chain stops at this step. No
        // retry follows until the next onResume.
        if (NetWorkReceiverUtils.getInstance().getNetwork()) {
            // posts returns the response body directly, so the request is blocking and must run
            // off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<NameValuePair> list = new ArrayList<>();
                    // The "dataList" string returned for get_jion_time is passed unchanged to
                    // getMessages as the join time filter.
                    list.add(new BasicNameValuePair("action", "get_jion_time"));
                    list.add(new BasicNameValuePair("group_id", group_id));

                    MyHttpClient httpClient = new MyHttpClient();
                    String response = httpClient.posts(list, url1, getActivity());
                    try {
                        // A response that is not valid JSON or lacks "dataList" throws
                        // JSONException. The exception is only logged, and the chain ends without
                        // a popup.
                        JSONObject jsonObject = new JSONObject(response);
                        String dataList = jsonObject.getString("dataList");
                        getMessages(dataList, group_id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }).start();
        } else {
            ToastUtils.showLongToast(getActivity(), "请连接网络!");
        }
    }

    /**
     * Holds the realname from the most recent read_notice response. It stays null until getFirst
     * succeeds and is sent as "qunzhiu_id" by owner menu id 7 and non-owner menu id 3.
     */
    private String mid;

    /**
     * Second step of the chain. Lists the group's notices newer than join_time for the current
     * user's zw value, collects them into list_content and forwards the first notice's id to
     * getFirst.
     */
    private void getMessages(String join_time, String group_id) {
        final String url1 = "https://www.doctor-service.example/api/Query.php?";
        if (NetWorkReceiverUtils.getInstance().getNetwork()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<NameValuePair> list = new ArrayList<>();
                    String zw = App.getInstance().getZw();
                    list.add(new BasicNameValuePair("action", "notice_list"));
                    list.add(new BasicNameValuePair("group_id", group_id));
                    // The parameter key spelling "jion_time" is what the request sends, and it
                    // pairs with the get_jion_time action.
                    list.add(new BasicNameValuePair("jion_time", join_time));
                    list.add(new BasicNameValuePair("zw", zw));

                    MyHttpClient httpClient = new MyHttpClient();
                    String response = httpClient.posts(list, url1, getActivity());
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String dataList = jsonObject.getString("dataList");
                        JSONArray array = new JSONArray(dataList);
                        // Each array element is read as a string and parsed again. Object elements
                        // therefore pass through a string round trip before their fields are read,
                        // and a non-object element throws and ends the loop.
                        for (int j = 0; j < array.length(); j++) {

                            String consultationData = array.getString(j);
                            JSONObject consultationInfo = new JSONObject(consultationData);
                            String title = consultationInfo.getString("title");
                            String content = consultationInfo.getString("content");
                            String addtime = consultationInfo.getString("addtime");
                            String id = consultationInfo.getString("id");

                            // Keys used later by readers of list_content. The server's addtime is
                            // stored under "time", and id, title and content keep their names.
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("title", title);
                            map.put("time", addtime);
                            map.put("content", content);
                            map.put("id", id);
                            list_content.add(map);
                        }
                        // Only index 0 is read. With two notices, [{"id":"9"...},{"id":"4"...}],
                        // getFirst("9") runs. getFirst is called on this worker thread and starts
                        // another thread of its own.
                        if (list_content.size() != 0) {
                            Map<String, Object> content1 = list_content.get(0);
                            String id = content1.get("id").toString();
                            getFirst(id);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }).start();
        } else {
            ToastUtils.showLongToast(getActivity(), "请连接网络!");
        }
    }

    /**
     * Last network step of the chain. Fetches one notice with read_notice, works out how many
     * distinct users have read it, and shows the popup only when the current user is not among
     * them.
     */
    private void getFirst(final String id) {

        final String url1 = "http://www.doctor-service.example/api/Query.php?";
        if (NetWorkReceiverUtils.getInstance().getNetwork()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<NameValuePair> list1 = new ArrayList<>();

                    list1.add(new BasicNameValuePair("action", "read_notice"));
                    list1.add(new BasicNameValuePair("nid", id));

                    MyHttpClient httpClient1 = new MyHttpClient();
                    String response1 = httpClient1.posts(list1, url1, getActivity());
                    try {
                        JSONObject jsonObject = new JSONObject(response1);
                        String dataList = jsonObject.getString("dataList");
                        JSONObject object = new JSONObject(dataList);
                        final String title = object.getString("title");
                        final String content = object.getString("content");
                        final String realname = object.getString("realname");
                        final String addtime = object.getString("addtime");
                        final String readuser = object.getString("readuser");

                        // mid is written on this worker thread before the UI runnable below reads
                        // it, so the comparison there sees this response's realname.
                        mid = realname;
                        final String my_id = App.getInstance().getId();
                        // "\\," is an escaped comma and splits the same way as ",". For readuser
                        // "12,7,12" the result is ["12","7","12"]. An empty readuser yields one
                        // empty string.
                        String splitIds[] = readuser.split("\\,");
                        // Copies the split array element by element. The result is the same ids in
                        // the same order, used as input to the duplicate filter below.
                        String readerIds[] = new String[splitIds.length];
                        for (int i = 0; i < splitIds.length; i++) {
                            String readerId = splitIds[i];
                            Log.i("aastr", readerId);
                            readerIds[i] = readerId;
                        }
                        // Removes repeated ids while keeping first occurrences. "12,7,12" becomes
                        // [12, 7], so the popup shows a read count of 2.
                        final List list = new ArrayList();

                        for (int m = 0; m < readerIds.length; m++) {
                            if (!list.contains(readerIds[m])) {
                                list.add(readerIds[m]);
                            }
                        }

                        //去除重复后的list集合
                        System.out.println("去除重复后的list集合" + list);
                        // If the current user's id is already among the readers, the notice counts
                        // as read and no popup is shown.
                        if (list.contains(my_id)) {
                            return;
                        }

                        // The fragment may have been detached while the request ran. Without this
                        // check, getActivity() would return null and runOnUiThread would throw.
                        if (getActivity() == null) {
                            return;
                        }

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // The popup is skipped when the notice's realname equals the
                                // current user's id. Otherwise it opens with the deduplicated
                                // reader count passed as a string.
                                if (mid.equals(my_id)) {
                                    Log.e("tag", "群主就不弹公告了");
                                } else {

                                    showGonGaoPopWindow(title, addtime, String.valueOf(list.size()), content, realname, id);
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            ToastUtils.showLongToast(getActivity(), "请连接网络!");
        }
    }

    /**
     * Inflates the notice layout, fills it from the arguments, shows it centered over the
     * fragment's view and dims the activity window. The dismiss listener restores the brightness.
     */
    private void showGonGaoPopWindow(String title, String addtime, String size, String content, String realname, final String id) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_gongao, null);
        TextView name = view.findViewById(R.id.name);
        TextView title1 = view.findViewById(R.id.title);
        TextView time = view.findViewById(R.id.time);
        TextView yidu = view.findViewById(R.id.yidunumber);
        TextView content1 = view.findViewById(R.id.content);
        TextView close = view.findViewById(R.id.close);
        TextView gongao_xq = view.findViewById(R.id.gongao_xq);
        title1.setText(title);
        time.setText(addtime);
        yidu.setText(size + "人已读");
        content1.setText(content);
        name.setText(realname);
        // Created with focusable false, then setFocusable(true) below. The popup ends up
        // focusable, so taps and back presses go to it first.
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // An empty background drawable is set so setOutsideTouchable can dismiss the popup on
        // outside taps, which older platform versions only do when a background is present.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        // Width is 80 percent of the display, computed in integer math. For 1080 px, 1080 * 8 / 10
        // = 864. Multiplying before dividing matters, since 8 / 10 alone would be 0.
        int popupWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth() * 8 / 10;
        pop.setWidth(popupWidth);
        pop.showAtLocation(this.getView(), Gravity.CENTER, 0, 0);
        // Dims the whole activity window to alpha 0.5 while the popup is open.
        // poponDismissListener sets it back to 1, and both close paths end in dismiss(), so the
        // dim is undone either way.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.5f;
        getActivity().getWindow().setAttributes(lp);
        //添加pop窗口关闭事件
        pop.setOnDismissListener(new poponDismissListener());
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        // Opens the notice detail screen with the notice id under the "mid" extra key. The field
        // named mid is not used here, and the popup is dismissed after the start.
        gongao_xq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GonGaoXQActivity.class);
                intent.putExtra("mid", id);
                startActivity(intent);
                pop.dismiss();
            }
        });


    }

    /**
     * Restores full window alpha when the notice popup closes, undoing the 0.5 dim set in
     * showGonGaoPopWindow.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = 1f;
            getActivity().getWindow().setAttributes(lp);
        }
    }

    /**
     * Returns the base view unchanged. View lookups happen in setUpView, after the base has
     * created the layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Loads the current account and user, prepares the admin list and helper, and runs the base
     * setup. It then attaches title-bar and group-panel click handlers and creates the
     * consultation strip adapter over mData.
     */
    @Override
    protected void setUpView() {
        List loginInfo = DbOperator.getInstance().selectLoginInfo();
        // Index 1 of the stored login row is taken as the account name. A list shorter than two
        // entries would throw here.
        account_txt = (String) loginInfo.get(1);
        userBean = DbOperator.getInstance().selectUserInfo();
        user_id = userBean.getId();
        mDatas = new ArrayList<>();
        // Copies the six labels in order. initSpinner then appends the seventh, so mDatas must be
        // filled before initSpinner runs.
        for (int i = 0; i < leixing.length; i++) {
            mDatas.add(leixing[i]);
        }

         initSpinner();
        // Registers this fragment as the helper before super.setUpView(), so the overrides below
        // handle chat callbacks.
        setChatFragmentListener(this);

        super.setUpView();
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // EasyUtils.isSingleActivity checks whether this is the only activity in the task.
                // When it is and a screen was launched earlier, that last intent is started again
                // before going back.
                if (EasyUtils.isSingleActivity(requireContext()) && intent != null) {
                    startActivity(intent);
                }
                onBackPressed();
            }
        });

        // With chatType 1 the right button clears the history. Otherwise it shows titlePopup, and
        // any exception is ignored, including the one before titlePopup exists, so the tap does
        // nothing until getMemberInfo has finished.
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chatType == 1) {
                    emptyHistory();
                } else {
                    try {
                        titlePopup.show(getView().findViewById(R.id.title_bar));
                    } catch (Exception e) {
                    }


                }
            }
        });

        // chatType 2 shows the group panel and hides the peer profile. Every other value does the
        // reverse.
        if (chatType == 2) {
            gruop_type.setVisibility(View.VISIBLE);
            user_info.setVisibility(View.GONE);

        } else {
            gruop_type.setVisibility(View.GONE);
            user_info.setVisibility(View.VISIBLE);
        }
        //统计与评定 查询
        group_statistics_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(getActivity(), StatisticsEvaluateActivity.class);
                intent.putExtra("user_id", user_id);
                intent.putExtra("group_id", toChatUsername);
                startActivity(intent);
            }
        });
        // Hides the soft keyboard first so it does not cover the list, then anchors the admin
        // popup to the tapped view. The size check only matters if mDatas were emptied, since
        // setUpView fills seven entries.
        group_administration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                if (mDatas.size() == 0) return;
                mPopup.setAnchorView(group_administration);
                mPopup.show();

            }
        });
        // Asks for confirmation through initDialogs. Confirming calls exitGroup with type "out".
        group_statistics_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initDialogs("out", "您确定要退出吗？");
            }
        });
        // Opens the group introduction screen from the fields getMemberInfo filled. Until that
        // request finishes, those extras are null.
        group_presentation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(getActivity(), GroupJianJieActivity.class);
                //群介绍
                intent.putExtra("group_name", group_name + "(" + group_member_count + ")");
                intent.putExtra("group_jianjie", description);
                intent.putExtra("group_head", group_head);
                intent.putExtra("group_huizhang", group_hz);
                intent.putExtra("group_mishuzhang", group_msz);
                intent.putExtra("group_fuhuizhang", group_fhz);
                intent.putExtra("group_dizhi", group_dz);
                intent.putExtra("group_dianhua", group_dh);
                intent.putExtra("group_nianfei", group_nf);
                intent.putExtra("group_owner", owner);
                startActivity(intent);
            }
        });
        /*----------------------------------------------群问诊 开始-----------------------------------------*/
        gridView = (RecyclerView) getView().findViewById(R.id.group_grid_view);
        // A horizontal LinearLayoutManager turns the RecyclerView named group_grid_view into a
        // single scrolling row of cells.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        gridView.setLayoutManager(manager);

        //数据
        mData = new ArrayList<GridViewBean>();
        // Each cell shows the item's keyword. Tapping it opens the expert detail screen with the
        // item's id and rid, using request code 3, which onActivityResult does not handle beyond
        // super.
        commonAdapter = new BaseQuickAdapter<GridViewBean, BaseViewHolder>(R.layout.grid_view_cell, mData) {
            @Override
            protected void convert(BaseViewHolder viewHolder, GridViewBean item) {
                System.out.println("Grid view runned");
                viewHolder.setText(R.id.grid_view_cell_keyword, item.getKeyword());
                LinearLayout linearLayout = viewHolder.getView(R.id.grid_view_cell_layout1);
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), ConsultationExpertDetail.class);
                        intent.putExtra("cid", item.getId());
                        intent.putExtra("rid", item.getRid());
                        startActivityForResult(intent, 3);
                    }
                });
            }
        };

        // The adapter is bound to mData itself, so code that edits mData must follow with
        // notifyDataSetChanged on the UI thread to show the change.
        gridView.setAdapter(commonAdapter);

    }

    /**
     * 获取群问诊内容
     */
    private void getConsultationData() {
        // Clears mData on the calling thread. The worker then adds matching entries and notifies
        // the adapter from the UI thread.
        mData.clear();
        final String url1 = "https://www.doctor-service.example/api/Query.php?";
        if (NetWorkReceiverUtils.getInstance().getNetwork()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<NameValuePair> list = new ArrayList<>();
                    // Uses the same action as getZhidaoCount, but keeps full items instead of a
                    // count.
                    list.add(new BasicNameValuePair("action", "DoctorapplySheetlist"));
                    MyHttpClient httpClient = new MyHttpClient();
                    String response = httpClient.posts(list, url1, getContext());
                    Log.e("response===", "==" + response);
                    System.out.println("expert list is " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String dataList = jsonObject.getString("dataList");
                        JSONObject j = new JSONObject(dataList);
                        // "dataList" is itself parsed as a JSON object, and its "list" array holds
                        // the entries.
                        JSONArray array = j.getJSONArray("list");
                        // The loop and the UI refresh run only for a non-empty array.
                        if (StringUtil.isJSONArrayNotEmpty(array)) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject consultationInfo = array.getJSONObject(i);
                                String id = consultationInfo.getString("id");
                                String keyword = consultationInfo.getString("keyword");
                                String rstate = consultationInfo.getString("rstate");
                                String group_id = consultationInfo.getString("group_id");
                                String rid = consultationInfo.getString("rid");
                                GridViewBean gridViewBean = new GridViewBean(id, keyword, rid);
                                System.out.println("type is " + rstate + " group id is " + group_id + " chat user name is " + toChatUsername);
                                // Keeps an entry only when rstate is "0" and its group_id equals
                                // this conversation's id. For example,
                                // {"rstate":"0","group_id":"g1"} is kept in chat g1 and dropped in
                                // chat g2 or when rstate is "1".
                                if ("0".equals(rstate) && StringUtils.equals(group_id, toChatUsername))
                                    mData.add(gridViewBean);
                            }

                            if (getActivity() == null) {
                                return;
                            }

                            // Adapter notifications must happen on the UI thread, hence
                            // runOnUiThread. The null check above covers a detached fragment.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    System.out.println("mdata size is " + mData.size());
                                    commonAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    } catch (JSONException e) {

                    }
                }
            }).start();
        } else {
            ToastUtils.showLongToast(getActivity(), "请连接网络!");
        }

    }

    /**
     * Builds a new TitlePopup each time it is called from getMemberInfo's UI callback, reading
     * isOwner and the three counts. It must therefore run after those fields are set.
     */
    private void initPopWindow() {

        titlePopup = new TitlePopup(getContext(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // onitemClick handles every item by its id. Ids 11 and 12 also get their own listener, and
        // onitemClick has no case for them, so they reach its default branch.
        titlePopup.setItemOnClickListener(onitemClick);
        titlePopup.addAction(new ActionItem(getContext(), 0, "添加会诊/转诊单"));
        if (chatType == 2) {
            // Ids 11 and 12 carry zixu_count and zhidao_count as badges and open their record
            // screens directly.
            titlePopup.addAction(new ActionItem(getContext(), 11, "咨询记录", zixu_count, new TitlePopup.OnItemOnClickListener() {
                @Override
                public void onItemClick(ActionItem item, int position) {
                    startActivity(new Intent(getContext(), ConsultRecordsActivity.class));
                }
            }));
            titlePopup.addAction(new ActionItem(getContext(), 12, "指导记录", zhidao_count, new TitlePopup.OnItemOnClickListener() {
                @Override
                public void onItemClick(ActionItem item, int position) {
                    startActivity(new Intent(getContext(), GuideRecordsActivity.class));
                }
            }));
        }
        // Ids 1 and 2 mean the same thing for owners and members. From id 3 on, the meaning
        // depends on isOwner, and onitemClick switches on the same isOwner value.
        titlePopup.addAction(new ActionItem(getContext(), 1, "查看会员"));
        titlePopup.addAction(new ActionItem(getContext(), 2, "评定/统计查询"));
        // Owners get ids 3 to 10, and id 4 shows my_count as its badge. Members get ids 3 to 5
        // with different actions. Adding or reordering entries requires matching changes in both
        // switches of onitemClick.
        if (isOwner) {
            titlePopup.addAction(new ActionItem(getContext(), 3, "添加会员"));
            titlePopup.addAction(new ActionItem(getContext(), 4, "会员申请", my_count));
            titlePopup.addAction(new ActionItem(getContext(), 5, "删除会员"));
            titlePopup.addAction(new ActionItem(getContext(), 6, "修改信息"));
            titlePopup.addAction(new ActionItem(getContext(), 7, "发布消息"));
            titlePopup.addAction(new ActionItem(getContext(), 8, "管理移交"));
            titlePopup.addAction(new ActionItem(getContext(), 9, "查看会员统计/评定"));
            titlePopup.addAction(new ActionItem(getContext(), 10, "清空数据"));
        } else {
            titlePopup.addAction(new ActionItem(getContext(), 3, "查看公告"));
            titlePopup.addAction(new ActionItem(getContext(), 4, "清空数据"));
            titlePopup.addAction(new ActionItem(getContext(), 5, "退出"));

        }
    }

    /**
     * Keeps the base extend-menu items. For chatType 1 it only logs, and registers nothing extra.
     */
    @Override
    protected void registerExtendMenuItem() {
        super.registerExtendMenuItem();

        if (chatType == 1) {
            LogUtils.e("开始注册视频通话");
        }

    }

    /**
     * Only forwards to super. Request codes 1, 3 and 13 used in this fragment get no handling
     * here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adds a "userName" attribute to every outgoing message: the professor real name for
     * professors, otherwise the real name. onAvatarClick reads it back as the display name, and
     * "where" is always "0".
     */
    @Override
    public void onSetMessageAttributes(EMMessage message) {
        final DoctorUser user = DoctorUser.getUser();
        Log.e("send message", "send message 1");
        if (user.isProfessor()) {
            Log.e("getProfessorRealName", "==" + user.getProfessorRealName());
            message.setAttribute("userName", user.getProfessorRealName());
        } else {
            message.setAttribute("userName", user.getRealname());
        }

        message.setAttribute("where","0");
    }

    @Override
    public void onEnterToChatDetails() {
        if (chatType == 2) {
            // The group must be known to the local group manager. Otherwise a toast is shown and
            // no details screen opens.
            if (EMClient.getInstance().groupManager().getGroup(toChatUsername) == null) {
                Toast.makeText(getActivity(), R.string.gorup_not_found, Toast.LENGTH_SHORT).show();
                return;
            }
            //如果是群聊跳转到群聊详情
            Intent intent = new Intent(getActivity(), GroupDetailsActivity.class).putExtra("group_id", toChatUsername).putExtra("owner", owner);
            startActivityForResult(intent, REQUEST_CODE_GROUP_DETAIL);
        }
    }

    /**
     * Only incoming messages with a non-blank sender open a one-to-one chat with that sender. The
     * title uses the sender's "userName" attribute, falling back to the raw sender id.
     */
    @Override
    public void onAvatarClick(EMMessage message) {
        //头像点击事件
        if (message.direct() != EMMessage.Direct.SEND && !StringUtils.isNullOrBlank(message.getFrom())) {
            Intent intent = new Intent(getActivity(), HxChatActivity.class);
            intent.putExtra("hx_account", message.getFrom());
            intent.putExtra("chatType", 1);
            intent.putExtra("name", message.getStringAttribute("userName", message.getFrom()));
            startActivity(intent);
        }
    }

    /**
     * Opens a shop item when a text message contains a JSON object. Returns true when it handles
     * the tap and false to let the base handle it.
     */
    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        try {
            EMMessageBody body = message.getBody();
            if (body instanceof EMTextMessageBody) {
                String messageContent = ((EMTextMessageBody) body).getMessage();
                // The non-greedy pattern stops at the first "}". For example, "see
                // {\"goods_id\":\"5\"} now" yields {"goods_id":"5"}. A nested object such as
                // {"a":{"b":1}} is cut to {"a":{"b":1}, which fails to parse, and the method
                // returns false.
                MatchResult matchResult = new Regex("\\{.*?\\}").find(messageContent, 0);
                if (matchResult != null) {
                    String detail = matchResult.getValue();
                    JSONObject jsonObject = new JSONObject(detail);
                    Intent intent = new Intent(getContext(), ShopGoodsDetailActivity.class);
                    // product_id is optional and becomes "" when missing. goods_id is required:
                    // getString throws, the exception is caught, and the tap falls back to the
                    // base handling.
                    intent.putExtra("product_id", jsonObject.optString("product_id"));
                    intent.putExtra("goods_id", jsonObject.getString("goods_id"));
                    intent.putExtra("account_txt", UserManager.INSTANCE.getUsername());
                    intent.putExtra("pwd", UserManager.INSTANCE.getPassword());
                    startActivity(intent);
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Long-pressing an avatar has no effect.
     */
    @Override
    public void onAvatarLongClick(EMMessage message) {

    }

    /**
     * Asks before deleting. On confirm, the message is removed from the local conversation when
     * one exists and the list refreshes either way. Returns true so the base does not also act on
     * the long press.
     */
    @Override
    public boolean onMessageBubbleLongClick(final EMMessage message) {
        // 消息框长按事件
        new EaseAlertDialog(getActivity(), null, "您是否要删除这条消息?", null, new EaseAlertDialog.AlertDialogUser() {
            @Override
            public void onResult(boolean confirmed, Bundle bundle) {
                if (confirmed) {
                    if (conversation != null)
                        conversation.removeMessage(message.getMsgId());
                    messageList.refresh();
                }
            }
        }, true).show();
        return true;
    }

    /**
     * Starts a voice or video call for item ids ITEM_VOICE_CALL (3) and ITEM_VIDEO_CALL (4).
     * Returns false for every id, including those two.
     */
    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        LogUtils.e("开始聊天");
        switch (itemId) {
            case ITEM_VOICE_CALL:
                LogUtils.e("开始语音聊天");
                startVoiceCall();
                break;
            case ITEM_VIDEO_CALL:
                LogUtils.e("开始视频聊天");
                startVideoCall();
                break;
            default:
                break;
        }
        //扩展菜单点击事件
        return false;
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        return new CustomChatRowProvider();
    }

    /**
     * Requires a live connection to the chat server, and shows a toast otherwise. The call screen
     * opens as an outgoing call to toChatUsername, and the extend menu is collapsed afterwards.
     */
    protected void startVoiceCall() {
        if (!EMClient.getInstance().isConnected()) {
            Toast.makeText(getActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent(getActivity(), VoiceCallActivity.class).putExtra("username", toChatUsername).putExtra("isComingCall", false));
            inputMenu.hideExtendMenuContainer();
        }
    }

    /**
     * Same as startVoiceCall, but starts VideoCallActivity.
     */
    protected void startVideoCall() {
        if (!EMClient.getInstance().isConnected()) {
            Toast.makeText(getActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent(getActivity(), VideoCallActivity.class).putExtra("username", toChatUsername).putExtra("isComingCall", false));
            inputMenu.hideExtendMenuContainer();
        }
    }

    /**
     * 初始化下拉列表
     */
    @SuppressLint("RestrictedApi")
    private void initSpinner() {

        // The appended entry lands at position 6, which the click switch maps to emptyHistory.
        mDatas.add("清空数据");
        // Binds each label to the view with id made in list_popupwindow.
        popupAdapter = new CommonAdapter<String>(getActivity(), mDatas, R.layout.list_popupwindow) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {
                holder.setText(R.id.made, item);

            }
        };

        mPopup = new ListPopupWindow(getActivity());
        mPopup.setPromptPosition(ListPopupWindow.POSITION_PROMPT_BELOW);
        mPopup.setForceIgnoreOutsideTouch(false);
        // Modal means outside touches close the list instead of reaching views behind it.
        mPopup.setModal(true);
        mPopup.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.heise_bg));
        mPopup.setAdapter(popupAdapter);
        mPopup.setAnimationStyle(R.style.menu_pop_anim);
        // The popup is dismissed before dispatch. The switch keys on the list position, so
        // positions follow mDatas order: the six leixing labels, then the appended entry.
        mPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPopup.dismiss();
                switch (position) {
                    case 0:
                        intent = new Intent(getActivity(), AddFriendsActivity.class);
                        intent.putExtra("group_id", toChatUsername);
                        startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(getActivity(), NewFriendsMsgActivity.class);
                        intent.putExtra("group_type", gruop_types);
                        intent.putExtra("group_name", group_name);
                        startActivity(intent);
                        break;
                    // Opens the same group details screen as menu id 1, but with "ha" and
                    // "sc_status" set to "2" instead of "1".
                    case 2:
                        intent = new Intent(getActivity(), com.elrivia.ui.group.GroupDetailsActivity.class);
                        intent.putExtra("group_id", toChatUsername);
                        intent.putExtra("ha", "2");
                        intent.putExtra("sc_status", "2");
                        intent.putExtra("owner", owner);
                        startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(getActivity(), ModifyGroupInformationActivity.class);
                        intent.putExtra("group_id", toChatUsername);
                        intent.putExtra("group_head", group_head);
                        intent.putExtra("group_name", group_name);
                        intent.putExtra("group_presentation", description);
                        intent.putExtra("group_huizhang", group_hz);
                        intent.putExtra("group_mishuzhang", group_msz);
                        intent.putExtra("group_fuhuizhang", group_fhz);
                        intent.putExtra("group_dizhi", group_dz);
                        intent.putExtra("group_dianhua", group_dh);
                        intent.putExtra("group_nianfei", group_nf);
                        intent.putExtra("type", gruop_types);
                        startActivity(intent);

                        break;
                    case 4:
                        intent = new Intent(getActivity(), ManagementHandoverActivity.class);
                        intent.putExtra("group_id", toChatUsername);
                        intent.putExtra("owner", owner);
                        startActivity(intent);
                        break;
                    case 5:
                        intent = new Intent(getActivity(), ViewMemberStatisticsActivity.class);
                        intent.putExtra("group_id", toChatUsername);
                        startActivity(intent);
                        break;
                    case 6:
                        emptyHistory();
                        break;
                }
            }
        });
    }

    /**
     * Dispatches on the menu item's id, not its position. The position argument is ignored, so
     * reordering items within a list does not change what each does.
     */
    private TitlePopup.OnItemOnClickListener onitemClick = new TitlePopup.OnItemOnClickListener() {
        @Override
        public void onItemClick(ActionItem item, int position) {
            if (isOwner) {

                switch (item.id) {
                    // Case 0 assigns the shared intent field, which the left title-bar handler may
                    // start again later. The braced cases declare a local intent that shadows the
                    // field, so the field keeps its old value.
                    case 0:
                        intent = new Intent(getActivity(), AddConsultation.class);
                        intent.putExtra("group_id", toChatUsername);
                        intent.putExtra("clickable", "0");
                        startActivity(intent);
                        break;
                    // Opens the members screen with request code 1. onActivityResult only forwards
                    // to super.
                    case 1: {
                        //查看会员
                        Intent intent = new Intent(getActivity(), com.elrivia.ui.group.GroupDetailsActivity.class);
                        intent.putExtra("group_id", toChatUsername);
                        intent.putExtra("ha", "1");
                        intent.putExtra("sc_status", "1");
                        intent.putExtra("owner", owner);
                        startActivityForResult(intent, 1);
                        break;
                    }
                    case 2: {
                        Intent intent = new Intent(getActivity(), StatisticsEvaluateActivity.class);
                        intent.putExtra("user_id", user_id);
                        intent.putExtra("group_id", toChatUsername);
                        startActivity(intent);
                        break;
                    }
                    case 3: {
                        Intent intent = new Intent(getActivity(), AddFriendsActivity.class);
                        intent.putExtra("group_id", toChatUsername);
                        startActivity(intent);
                        //添加会员
                        break;
                    }
                    case 4: {
                        //会员申请

                        Intent intent = new Intent(getActivity(), NewFriendsMsgActivity.class);
                        intent.putExtra("group_type", gruop_types);
                        intent.putExtra("group_name", group_name);
                        intent.putExtra("group_id", toChatUsername);
                        startActivity(intent);

                        break;
                    }
                    case 5: {
                        Intent intent = new Intent(getActivity(), com.elrivia.ui.group.GroupDetailsActivity.class);
                        intent.putExtra("group_id", toChatUsername);
                        intent.putExtra("ha", "2");
                        intent.putExtra("sc_status", "2");
                        intent.putExtra("owner", owner);
                        startActivity(intent);
                        //删除会员
                        break;
                    }
                    case 6: {
                        Intent intent = new Intent(getActivity(), ModifyGroupInformationActivity.class);
                        intent.putExtra("group_id", toChatUsername);
                        intent.putExtra("group_head", group_head);
                        intent.putExtra("group_name", group_name);
                        intent.putExtra("group_presentation", description);
                        intent.putExtra("group_huizhang", group_hz);
                        intent.putExtra("group_mishuzhang", group_msz);
                        intent.putExtra("group_fuhuizhang", group_fhz);
                        intent.putExtra("group_dizhi", group_dz);
                        intent.putExtra("group_dianhua", group_dh);
                        intent.putExtra("group_nianfei", group_nf);
                        intent.putExtra("type", gruop_types);
                        startActivity(intent);

                        //修改信息
                        break;
                    }
                    // Passes mid, the realname from the last read notice, as "qunzhiu_id". It is
                    // null if no notice has been fetched yet.
                    case 7: {
                        Intent intent = new Intent(getActivity(), SendGongGaoActivity.class);
                        intent.putExtra("qunzhiu_id", mid);
                        intent.putExtra("group_id", toChatUsername);
                        startActivity(intent);
                        break;
                    }
                    case 8: {
                        Intent intent = new Intent(getActivity(), ManagementHandoverActivity.class);
                        intent.putExtra("group_id", toChatUsername);
                        intent.putExtra("owner", owner);
                        startActivity(intent);
                        //管理移交
                        break;
                    }
                    case 9: {
                        Intent intent = new Intent(getActivity(), ViewMemberStatisticsActivity.class);
                        intent.putExtra("group_id", toChatUsername);
                        startActivity(intent);
                        //查看统计
                        break;
                    }
                    case 10:
                        emptyHistory();
                        break;
                    default:
                        break;
                }
            } else {
                // Member menu: ids 0 to 2 match the owner branch, while 3, 4 and 5 here are the
                // notice list, clearing the history and leaving the group.
                switch (item.id) {
                    case 0:
                        intent = new Intent(getActivity(), AddConsultation.class);
                        intent.putExtra("group_id", toChatUsername);
                        intent.putExtra("clickable", "0");
                        startActivity(intent);
                        break;
                    case 1: {
                        Intent intent = new Intent(getActivity(), com.elrivia.ui.group.GroupDetailsActivity.class);
                        intent.putExtra("group_id", toChatUsername);
                        intent.putExtra("ha", "1");
                        intent.putExtra("sc_status", "1");
                        intent.putExtra("owner", owner);
                        startActivityForResult(intent, 1);
                        break;
                    }
                    case 2: {
                        Intent intent = new Intent(getActivity(), StatisticsEvaluateActivity.class);
                        intent.putExtra("user_id", user_id);
                        intent.putExtra("group_id", toChatUsername);
                        startActivity(intent);
                        break;
                    }
                    case 3: {
                        Intent intent = new Intent(getActivity(), GonGaoActivity.class);
                        intent.putExtra("qunzhiu_id", mid);
                        intent.putExtra("group_id", toChatUsername);
                        startActivity(intent);
                        //公告
                        break;
                    }
                    case 4:
                        emptyHistory();
                        //清空数据
                        break;
                    // Leaving follows the same confirm path as the panel's exit button:
                    // initDialogs, then exitGroup("out").
                    case 5:
                        initDialogs("out", "您确定要退出吗？");
                        //退出
                        break;
                    default:
                        break;
                }
            }
        }
    };


    /**
     * Loads group details for toChatUsername under a progress dialog. It fills the group fields,
     * ownership and counts on the worker thread, then on the UI thread sets visibilities and
     * badges and builds titlePopup.
     */
    private void getMemberInfo() {
        final DialogProgress progressDialog = new DialogProgress(getActivity());
        progressDialog.show();
        final String url1 = "http://www.doctor-service.example/api/Query.php?";
        // When offline, the progress dialog is closed and the method returns without a toast,
        // leaving the group fields as they were.
        if (NetWorkReceiverUtils.getInstance().getNetwork()) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<NameValuePair> list = new ArrayList<>();
                    // Expects dataList to be an object holding "group_detail" and an optional
                    // "count".
                    list.add(new BasicNameValuePair("action", "group_detail"));
                    list.add(new BasicNameValuePair("group_id", toChatUsername));
                    MyHttpClient httpClient = new MyHttpClient();
                    String response = httpClient.posts(list, url1, getContext());
                    System.out.println("group detail id is " + toChatUsername);
                    Log.e("response", "==" + response);
                    Log.e("url", "==" + url1);
                    System.out.println("group detail is " + response);
                    progressDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject data = jsonObject.getJSONObject("dataList");
                        JSONObject detail = data.getJSONObject("group_detail");
                        // optInt yields 0 when "count" is missing, which hides the application
                        // badge.
                        my_count = data.optInt("count");
                        System.out.println("detail is " + detail);
                        // Fields read with getString are required, and a missing one throws and
                        // skips all UI updates. The optString fields fall back to "".
                        owner = detail.getString("owner");
                        group_head = detail.getString("pic");
                        group_name = detail.getString("groupname");
                        description = detail.getString("description");
                        group_hz = detail.optString("hz");
                        group_msz = detail.optString("msz");
                        group_fhz = detail.optString("fhz");
                        group_dz = detail.optString("address");
                        group_dh = detail.optString("tel");
                        group_nf = detail.optString("fee");
                        System.out.println("group detail username is " + account_txt);
                        System.out.println("test runned 4");
                        // Ownership is decided by matching the stored account name against the
                        // group owner, and stored as "1" or "0" for the UI runnable.
                        final String is_owner = account_txt.equals(detail.getString("owner")) ? "1" : "0";
                        gruop_types = detail.getString("cate_id");
                        System.out.println("test runned 3");
                        //只有群聊获取咨询和指导记录数量
                        if (chatType == 2) {
                            // Both counts are fetched here, blocking this worker thread, so the
                            // badge total below already includes them.
                            zixu_count = getZixuCount();
                            zhidao_count = getZhidaoCount();
                        }
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                System.out.println("test runned 2");
                                // Message 1 loads the group portrait through groupInfoHandler when
                                // pic is non-empty.
                                if (!StringUtil.isEmpty(group_head)) {
                                    groupInfoHandler.sendEmptyMessage(1);
                                }
                                // Owners see the details panel and the admin button, while members
                                // see the statistics and exit row instead.
                                if (is_owner.equals("1")) {

                                    isOwner = true;
                                    group_details_layout.setVisibility(View.VISIBLE);
                                    group_statistics_exit_layout.setVisibility(View.GONE);
                                    group_administration.setVisibility(View.VISIBLE);
                                } else {
                                    isOwner = false;
                                    group_details_layout.setVisibility(View.GONE);
                                    group_statistics_exit_layout.setVisibility(View.VISIBLE);
                                    group_administration.setVisibility(View.GONE);
                                }
                                // A zero count hides the badge. A non-zero count is shown only to
                                // owners, though its text is set in both cases.
                                if (my_count == 0) {
                                    count.setVisibility(View.GONE);
                                } else {

                                    if (is_owner.equals("1")) {
                                        count.setVisibility(View.VISIBLE);
                                    }
                                    count.setText(my_count + "");
                                }
                                // Called after isOwner and the counts are set, because
                                // initPopWindow reads them when choosing items and badges.
                                initPopWindow();
                                group_presentation.setText(description);
                                // For example, zixu_count 2, zhidao_count 1 and my_count 3 give 6
                                // for an owner and 3 for a member.
                                titleBar.setRightCount(zixu_count + zhidao_count + (isOwner ? my_count : 0));
                                System.out.println("test runned 1");
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("aaaaaaaaaaaaaaa===", e.toString());
                    }
                }
            }).start();
        } else {
            progressDialog.dismiss();
            return;
        }
    }

    /**
     * 获取单聊对方用户信息
     */
    private void getUserInfo() {
        // An empty username leaves the profile panel untouched.
        if (TextUtils.isEmpty(toChatUsername)) {
            return;
        }
        Log.e("TAG", "username: " + toChatUsername);
        // Usernames containing "jkb", "gl" or "ky", or made only of digits, skip the request and
        // take the branch at the end. For example, "12345" does, while "ysb7" and "ab" do not. Any
        // name containing "bdjkb" already contains "jkb".
        if (!toChatUsername.contains("jkb") && !toChatUsername.contains("bdjkb") && !toChatUsername.contains("gl") && !toChatUsername.contains("ky") && !toChatUsername.matches("[0-9]+")) {
            // "ysb" and "hsb" users get no profile request. The title comes from the "name"
            // argument, or a fixed fallback when it is empty.
            if (toChatUsername.contains("ysb")) {
                Log.i("tag", "药师宝用户");
                user_info.setVisibility(View.GONE);
                String name = getArguments().getString("name");
                if (!StringUtil.isEmpty(name)) {
                    title_bars.setTitle(name);
                } else {
                    title_bars.setTitle("药师宝在线");
                }
            } else if (toChatUsername.contains("hsb")) {
                Log.i("tag", "护师宝用户");
                user_info.setVisibility(View.GONE);
                String name = getArguments().getString("name");
                if (!StringUtil.isEmpty(name)) {
                    title_bars.setTitle(name);
                } else {
                    title_bars.setTitle("护师宝在线");
                }
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final String url1 = "http://www.doctor-service.example/api/Query.php?";
                            if (NetWorkReceiverUtils.getInstance().getNetwork()) {
                                List<NameValuePair> list = new ArrayList<>();
                                list.add(new BasicNameValuePair("action", "member_info"));
                                // The username is sent wrapped in single quotes, so "ab" goes out
                                // as 'ab'.
                                list.add(new BasicNameValuePair("uname", "'" + toChatUsername + "'"));
                                MyHttpClient httpClient = new MyHttpClient();
                                String response = httpClient.posts(list, url1, getContext());
                                Log.e("single chat", "uname is " + toChatUsername);
                                Log.e("single chat", "response is " + response);
                                JSONObject jsonObject = new JSONObject(response);
                                // The request and parsing run on the worker thread. Only the view
                                // updates, inside the runnable, run on the UI thread.
                                final JSONArray list1 = jsonObject.getJSONArray("dataList");

                                if (getActivity() == null) {
                                    return;
                                }

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Every entry writes the same views, so with several
                                            // entries the last one decides what is shown.
                                            if (StringUtil.isJSONArrayNotEmpty(list1)) {

                                                for (int i = 0; i < list1.length(); i++) {
                                                    JSONObject object = list1.getJSONObject(i);
                                                    Log.e("single chat", "user info is " + object);
                                                    //头像
                                                    Glide.with(getContext()).load("http://www.doctor-service.example" + object.getString("head")).error(R.drawable.user_photo_placeholder).into(user_image);
                                                    //名字
                                                    user_name.setText(object.getString("realname"));
                                                    // The title shows the peer's realname from the
                                                    // response.
                                                    title_bars.setTitle(object.getString("realname"));
                                                    //职位
                                                    user_position.setText(object.getString("position_level_name"));
                                                    user_position.setVisibility(View.VISIBLE);
                                                    //单位
                                                    user_dwname.setText(object.getString("dwname"));
                                                    //科室
                                                    user_ks.setText(object.getString("ks"));
                                                    //qq
                                                    user_qq = object.getString("qq");
                                                    //性别
                                                    user_sex.setText(object.getString("sex"));
                                                    // Levels "1" to "4" each set a label and show the
                                                    // field. Values outside "0" to "4" leave user_level
                                                    // as it was.
                                                    switch (object.getString("level")) {
                                                        case "0":
                                                            //无级别
                                                            user_level.setText("");
                                                            user_level.setVisibility(View.GONE);
                                                            user_level.setText("县级");
                                                            user_level.setVisibility(View.VISIBLE);
                                                            break;
                                                        case "1":
                                                            //县级
                                                            user_level.setText("县级");
                                                            user_level.setVisibility(View.VISIBLE);
                                                            break;
                                                        case "2":
                                                            //市级
                                                            user_level.setText("市级");
                                                            user_level.setVisibility(View.VISIBLE);
                                                            break;
                                                        case "3":
                                                            //省级
                                                            user_level.setText("省级");
                                                            user_level.setVisibility(View.VISIBLE);
                                                            break;
                                                        case "4":
                                                            //国家级
                                                            user_level.setText("国家级");
                                                            user_level.setVisibility(View.VISIBLE);
                                                            break;
                                                    }
                                                    user_sc.setText("擅长：" + object.getString("sc"));
                                                    // Kept in a field so the call button's dialog can
                                                    // show and dial it later.
                                                    mobile = object.getString("mobile");
                                                    String birth = object.getString("birth");
                                                    String age = "";
                                                    // An empty birth leaves the age text empty.
                                                    // Otherwise TimeUtils.getAge computes it from the
                                                    // birth value.
                                                    if (!StringUtil.isEmpty(birth)) {
                                                        age = TimeUtils.getAge(birth);//计算年龄

                                                    }
                                                    user_age.setText(age);
                                                    // If the package is installed, a non-blank user_qq
                                                    // opens a chat with that number through the mqqwpa
                                                    // URI. A blank one launches the app's main screen,
                                                    // and a missing app only shows a toast.
                                                    qq.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            setButtonFocus(v);
                                                            boolean qqInstalled = checkApkExist(getContext(), "com.tencent.mobileqq");
                                                            if (qqInstalled == true) {
                                                                if (StringUtils.isNotNullOrBlank(user_qq)) {
                                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + user_qq + "&version=1")));
                                                                } else {
                                                                    Intent intent = requireContext().getPackageManager().
                                                                            getLaunchIntentForPackage("com.tencent.mobileqq");
                                                                    startActivity(intent);
                                                                }
                                                            } else {
                                                                Toast.makeText(getContext(), "本机未安装QQ应用", Toast.LENGTH_SHORT).show();
                                                            }

                                                        }
                                                    });
                                                    // Checks MyWXApi.canUseWX first and shows a toast
                                                    // when it fails. Otherwise it shares a fixed
                                                    // greeting text through WXShare.
                                                    weixin.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            setButtonFocus(v);
                                                            if (!MyWXApi.canUseWX()) {
                                                                ToastUtils.showToast(getContext(), getString(R.string.wx_unuseful));
                                                                return;
                                                            }
                                                            WXShare.shareText("你好啊");

                                                        }
                                                    });
                                                    // This button only updates the highlight and
                                                    // performs no other action.
                                                    chat.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            setButtonFocus(v);

                                                        }
                                                    });
                                                    // A confirmation dialog shows the peer's mobile, and
                                                    // only the right button dials it through
                                                    // IntentUtils.openDial.
                                                    call.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            setButtonFocus(v);
                                                            CommonDialog commonDialog = new CommonDialog(getContext(), R.style.dialog);
                                                            commonDialog.setContent(mobile);
                                                            commonDialog.setRightBtnText("呼叫");
                                                            commonDialog.setLeftBtnText("取消");
                                                            commonDialog.setListener(new CommonDialog.DialogClickListener() {
                                                                @Override
                                                                public void onLeftBtnClick(Dialog dialog) {
                                                                    dialog.dismiss();
                                                                }

                                                                @Override
                                                                public void onRightBtnClick(Dialog dialog) {
                                                                    dialog.dismiss();
                                                                    IntentUtils.openDial(requireContext(), mobile);

                                                                }
                                                            });
                                                            commonDialog.show();
                                                        }
                                                    });
                                                    // Opens AddConsultationSimple for chatType 1 and
                                                    // AddConsultation otherwise. Each gets a one-item
                                                    // list holding this peer's username.
                                                    send.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            setButtonFocus(v);
                                                            if (chatType == 1) {
                                                                intent = new Intent(getContext(), AddConsultationSimple.class);
                                                                lists = new ArrayList<>();
                                                                lists.add(toChatUsername);
                                                                intent.putStringArrayListExtra("list", lists);
                                                                startActivity(intent);
                                                            } else {
                                                                intent = new Intent(getContext(), AddConsultation.class);
                                                                lists = new ArrayList<>();
                                                                lists.add(toChatUsername);
                                                                intent.putStringArrayListExtra("list", lists);
                                                                startActivity(intent);
                                                            }
                                                        }
                                                    });
                                                    // Opens the recipe editor prefilled for this peer.
                                                    sendRx.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            setButtonFocus(v);
                                                            RecipeDetailActivity.edit(requireContext(), toChatUsername);
                                                        }
                                                    });
                                                }
                                            }
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                });


                            } else {
                                ToastUtils.showLongToast(getContext(), "请连接网络!");
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }).start();
            }
        } else {
            // Branch for the usernames matched above. No request is made, the profile panel is
            // hidden, and the title comes from "name" or a fixed fallback.
            Log.i("tag", "健康宝用户");
            user_info.setVisibility(View.GONE);
            String name = getArguments().getString("name");
            if (!StringUtil.isEmpty(name)) {
                title_bars.setTitle(name);
            } else {
                title_bars.setTitle("健康宝在线");
            }
        }
    }

    /**
     * 判断应用是否已安装
     */
    public boolean checkApkExist(Context context, String packageName) {
        // A null or empty package name counts as not installed, without asking the PackageManager.
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed.
            // That exception is the false result below.
            context.getPackageManager().getApplicationInfo(packageName,
                    0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Resets all six profile buttons to the normal background, then highlights only the one
     * tapped, so at most one appears selected.
     */
    private void setButtonFocus(View v) {
        chat.setBackgroundResource(R.drawable.button_style_green_corner);
        call.setBackgroundResource(R.drawable.button_style_green_corner);
        qq.setBackgroundResource(R.drawable.button_style_green_corner);
        weixin.setBackgroundResource(R.drawable.button_style_green_corner);
        send.setBackgroundResource(R.drawable.button_style_green_corner);
        sendRx.setBackgroundResource(R.drawable.button_style_green_corner);

        // A view id not in this list leaves all six buttons in the normal style.
        switch (v.getId()) {
            case R.id.user_info_chat:
                chat.setBackgroundResource(R.drawable.button_style_green_foucs_corner);
                break;
            case R.id.user_info_call:
                call.setBackgroundResource(R.drawable.button_style_green_foucs_corner);
                break;
            case R.id.user_info_qq:
                qq.setBackgroundResource(R.drawable.button_style_green_foucs_corner);
                break;
            case R.id.user_info_weixin:
                weixin.setBackgroundResource(R.drawable.button_style_green_foucs_corner);
                break;
            case R.id.user_info_send:
                send.setBackgroundResource(R.drawable.button_style_green_foucs_corner);
                break;
            case R.id.user_info_rx_send:
                sendRx.setBackgroundResource(R.drawable.button_style_green_foucs_corner);
                break;
        }
    }
    /**
     * 点击下方按钮退出群弹出的dialogs
     */
    private void initDialogs(final String nima, String msg) {
        // The cancel button dismisses the dialog. Confirming calls exitGroup with the given type
        // and leaves the dialog open. On success the activity finishes, which removes the dialog
        // with it.
        final CommonDialog commonDialog = new CommonDialog(getActivity(), R.style.dialog);
        commonDialog.setContent(msg);
        commonDialog.setRightBtnText("确定");
        commonDialog.setLeftBtnText("取消");
        commonDialog.setListener(new CommonDialog.DialogClickListener() {
            @Override
            public void onLeftBtnClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightBtnClick(Dialog dialog) {
                exitGroup(nima);
            }
        });
        commonDialog.show();
    }

    /**
     * Progress dialog for exitGroup. getMemberInfo uses its own local dialog with the same name.
     */
    private DialogProgress progressDialog;

    /**
     * 网申退出该群
     */
    private void exitGroup(final String type) {

        // The dialog is shown on the calling thread and dismissed on the worker thread once the
        // response arrives, or at once when offline.
        progressDialog = new DialogProgress(getActivity());
        progressDialog.show();
        final String url1 = "http://www.doctor-service.example/api/Submit.php?";
        if (NetWorkReceiverUtils.getInstance().getNetwork()) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<NameValuePair> list = new ArrayList<>();
                    list.add(new BasicNameValuePair("action", "group_kicking"));
                    // The map is sent as one JSON string in the "data" field, for example
                    // {"username":"u1","group_id":"g1","type":"out"}. Key order follows HashMap
                    // iteration and is not fixed.
                    Map<String, String> map = new HashMap<>();
                    map.put("username", account_txt);
                    map.put("group_id", toChatUsername);
                    map.put("type", type);

                    Gson gson = new Gson();
                    String s = gson.toJson(map);
                    list.add(new BasicNameValuePair("data", s));
                    MyHttpClient httpClient = new MyHttpClient();
                    String response = httpClient.posts(list, url1, getContext());
                    Log.e("response==", "==" + response);
                    progressDialog.dismiss();

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Both "code" and "msg" are required. A missing one throws, and the error
                        // is only logged, with no toast.
                        final String code = jsonObject.getString("code");
                        final String message = jsonObject.getString("msg");

                        LogUtils.e("code===" + code + ", message===" + message);
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Code "1" means success: the activity result is set to 2 and the
                                // activity finishes. Any other code shows the server's msg.
                                if (code.equals("1")) {
                                    ToastUtils.showLongToast(getActivity(), "退出成功");
                                    getActivity().setResult(2);
                                    getActivity().finish();
                                } else {
                                    ToastUtils.showLongToast(getActivity(), message);
                                }
                            }
                        });


                    } catch (JSONException e) {
                        Log.e("11111===", e.toString());
                    }
                }
            }).start();
        } else {
            progressDialog.dismiss();
            ToastUtils.showLongToast(getActivity(), "请连接网络!");
        }
    }

    /**
     * Created without a Looper argument, so it posts to the Looper of the thread that constructs
     * the fragment. Message 1 loads the group portrait and message 2 renames the group.
     */
    private Handler groupInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == 1) {
                    // Glide.with(Activity) is called only on the main thread, so the portrait load
                    // is skipped when the handler runs elsewhere.
                    if (Util.isOnMainThread()) {
                        // The image URL is the host plus "/" plus the pic path from group_detail.
                        // The user avatar in getUserInfo is built without the extra slash.
                        Glide.with(getActivity()).load("http://www.doctor-service.example/" + group_head).bitmapTransform(new GlideRoundTransform(getActivity())).error(R.drawable.user_photo_placeholder).into(group_portrait);
                    }
                } else if (msg.what == 2) {
                    // The name is copied before the thread starts, so a later onEventMainThread
                    // cannot change what this rename sends.
                    final String newGroupName = type_titleName;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // changeGroupName is a blocking SDK call, hence the thread.
                                // Failures are only logged, while the title below changes at once
                                // whatever the result.
                                EMClient.getInstance().groupManager().changeGroupName(toChatUsername, newGroupName);
                            } catch (HyphenateException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    //修改标题
                    title_bars.setTitle(type_titleName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    //==============================================获取咨询与指导数量=====================================================
    private int getZixuCount() {
        // Counts entries with isnew equal to "1" in the listDoctorSheet response for state 0. For
        // example, [{"isnew":"1"},{"isnew":"0"},{"isnew":"1"}] gives 2. The int return means the
        // request finishes before this method returns.
        return OkFaker.newPost().addFormParameter("action", "listDoctorSheet")
                .addEncodedFormParameter("state", "0")
                .mapResponse(new OkFunction<Response, OkSource<Integer>>() {
                    @Override
                    public OkSource<Integer> apply(@NonNull Response response) throws Exception {
                        JSONArray array = OldRawResponse.from(response).getDataAsJSONArray();
                        int sum = 0;
                        int len = array.length();
                        for (int i = 0; i < len; i++) {
                            if (StringUtils.equals("1", array.optJSONObject(i).optString("isnew")))
                                sum++;
                        }
                        return OkSource.just(sum);
                    }
                })
                .safeExecute(0);
    }

    private int getZhidaoCount() {
        // Counts entries in dataList.list whose isnew and isshow are both "1". For example,
        // {"isnew":"1","isshow":"0"} is not counted, and {"isnew":"1","isshow":"1"} is.
        return OkFaker.newPost()
                .addFormParameter("action", "DoctorapplySheetlist")
                .mapResponse(new OkFunction<Response, OkSource<Integer>>() {
                    @Override
                    public OkSource<Integer> apply(@NonNull Response response) throws Exception {
                        JSONArray array = OldRawResponse.from(response).getDataAsJSONObject().optJSONArray("list");
                        int sum = 0;
                        int len = array.length();
                        for (int i = 0; i < len; i++) {
                            //只统计未查看且显示的指导数量
                            if ("1".equals(array.optJSONObject(i).optString("isnew"))
                                    && "1".equals(array.optJSONObject(i).optString("isshow")))
                                sum++;
                        }
                        return OkSource.just(sum);
                    }
                }).safeExecute(0);
    }

    /**
     * Runs on every resume, so details, counts, the title and the notice check are fetched again
     * each time the screen returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (chatType == 2) {
            getMemberInfo();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // getGroupFromServer is a blocking server call. Failures are logged, and
                        // the title keeps its previous text.
                        final EMGroup group = EMClient.getInstance().groupManager().getGroupFromServer(toChatUsername);
                        final String groupName = group.getGroupName();
                        // Poster.runOnUiThread receives the fragment together with the runnable
                        // that updates the title.
                        Poster.runOnUiThread(ChatFragment.this, new Runnable() {
                            @Override
                            public void run() {
                                // Stored for the presentation click, which shows it in brackets
                                // after the group name.
                                group_member_count = group.getMemberCount();
                                // For the group "Heart" with 12 members, the title becomes
                                // "Heart(12)".
                                title_bars.setTitle(groupName + "(" + group_member_count + ")");
                            }
                        });

                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        } else {
            getUserInfo();
        }

        // Runs for both chat types. The conversation id is used as the group_id of the notice
        // requests.
        showGonGao(toChatUsername);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Compared against the item id passed to onExtendMenuItemClick to choose a voice or video
     * call.
     */
    private static final int ITEM_VOICE_CALL = 3;
    private static final int ITEM_VIDEO_CALL = 4;

    /**
     * Maps call and share messages to their own row types and views. Any message it does not
     * recognize gets type 0 and a null row.
     */
    private final class CustomChatRowProvider implements EaseCustomChatRowProvider {

        /**
         * Matches the six type constants below, 1 to 6, which cover sent and received voice call,
         * video call and share rows.
         */
        @Override
        public int getCustomChatRowTypeCount() {
            //音视频通话及分享消息发送接收共6种
            return 6;
        }

        @Override
        public int getCustomChatRowType(EMMessage message) {
            // Flags are checked in order: voice, then video, then share. A message with both call
            // flags gets a voice type, and only text messages are considered.
            if (message.getType() == EMMessage.Type.TXT) {
                //音视频通话
                if (message.getBooleanAttribute("is_voice_call", false)) {
                    // Received messages map to the RECV constant, and anything else maps to the
                    // SENT one.
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE_CALL : MESSAGE_TYPE_SENT_VOICE_CALL;
                } else if (message.getBooleanAttribute("is_video_call", false)) {
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VIDEO_CALL : MESSAGE_TYPE_SENT_VIDEO_CALL;
                } else if (message.getBooleanAttribute("em_is_spell_group_share", false)) {
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_SHARE : MESSAGE_TYPE_SENT_SHARE;
                }
            }
            return 0;
        }

        @Override
        public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
            // Voice and video calls share ChatRowVoiceCall, while the type values above still keep
            // the two call types apart.
            if (message.getType() == EMMessage.Type.TXT) {
                // 音视频通话
                if (message.getBooleanAttribute("is_voice_call", false)
                        || message.getBooleanAttribute("is_video_call", false)) {
                    return new ChatRowVoiceCall(getActivity(), message, position, adapter);
                    //自定义消息: 此处分享的消息类型是自定义的消息
                } else if (message.getBooleanAttribute("em_is_spell_group_share", false)) {
                    return new EaseChatRowShare(getActivity(), message, position, adapter);
                }
            }
            return null;
        }
    }

    /**
     * Type values 1 to 6 must stay distinct and within the count of 6 that
     * getCustomChatRowTypeCount returns.
     */
    private static final int MESSAGE_TYPE_RECV_VOICE_CALL = 2;
    private static final int MESSAGE_TYPE_SENT_VOICE_CALL = 1;
    private static final int MESSAGE_TYPE_RECV_VIDEO_CALL = 4;
    private static final int MESSAGE_TYPE_SENT_VIDEO_CALL = 3;
    private static final int MESSAGE_TYPE_RECV_SHARE = 5;
    private static final int MESSAGE_TYPE_SENT_SHARE = 6;

}
