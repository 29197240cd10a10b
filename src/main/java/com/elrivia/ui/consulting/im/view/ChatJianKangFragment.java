/*
 * Builds a chat screen on top of the IM library's chat fragment. Single chats (chatType 1) show a
 * doctor profile panel and group chats (chatType 2) show group tools, and voice and video call
 * messages are rendered as custom rows. setUpView wires the views and creates the popup and
 * consultation list that later callbacks fill. Each onResume starts background HTTP form posts:
 * group detail plus the server group name, or member info, then this conversation's open
 * consultations and a chain of notice requests that may pop up an unread notice. Worker threads
 * write shared fields such as group_head, my_count and isOwner, then return to the UI thread
 * through runOnUiThread or a Handler.
 */
package com.elrivia.ui.consulting.im.view;

import android.Manifest;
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
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elrivia.adapter.CommonAdapter;
import com.elrivia.base.DoctorUser;
import com.elrivia.base.better.Poster;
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
import com.elrivia.ui.consulting.ConsultationExpertDetail;
import com.elrivia.ui.consulting.GonGaoActivity;
import com.elrivia.ui.consulting.GonGaoXQActivity;
import com.elrivia.ui.consulting.GridViewBean;
import com.elrivia.ui.consulting.SendGongGaoActivity;
import com.elrivia.ui.consulting.im.InviteMessage;
import com.elrivia.ui.consulting.im.db.InviteMessgeDao;
import com.elrivia.ui.consulting.im.view.group.addmembers.AddGroupMembersActivity;
import com.elrivia.ui.consulting.im.view.group.applylist.GroupApplyListActivity;
import com.elrivia.ui.consulting.im.view.group.lookmembers.GroupMembersActivity;
import com.elrivia.ui.consulting.im.widget.ChatRowVoiceCall;
import com.elrivia.ui.consulting.recipe.RecipeDetailActivity;
import com.elrivia.ui.group.GroupDetailsActivityTWO;
import com.elrivia.ui.group.GroupJianJieActivity;
import com.elrivia.ui.group.ModifyGroupInformationActivity;
import com.elrivia.ui.group.StatisticsEvaluateActivity;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.JkbImageLoader;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.TimeUtils;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.logutils.LogUtils;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.TitlePopup;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.NewEaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EasyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话界面
 */
public class ChatJianKangFragment extends NewEaseChatFragment implements NewEaseChatFragment.EaseChatFragmentHelper {
    /**
     * Request code for the group details screen started by onEnterToChatDetails; onActivityResult
     * passes its result on to the base class without handling it here.
     */
    private static final int REQUEST_CODE_GROUP_DETAIL = 13; // 请求码：群详情界面

    /**
     * Most recent Intent built by a click handler. Several handlers overwrite this shared field
     * before starting their screen, and the back-button handler starts whatever it holds at that
     * moment.
     */
    private Intent intent;
    private EMGroup group;
    /**
     * Progress dialog for exitGroup, held in a field so the worker thread can dismiss it after the
     * request returns.
     */
    private DialogProgress progressDialog;

    /**
     * Group detail values that getMemberInfo copies from the response keys description, pic,
     * groupname, hz, msz, fhz, address, tel and fee. They stay null until that response arrives
     * and are forwarded as extras to the intro and edit screens.
     */
    private String description;
    private String group_head;
    private String group_name;
    private String user_id;
    /**
     * Category id of the group, read from the cate_id key and passed as the type extra to the edit
     * screen.
     */
    private String gruop_types;
    /**
     * New title applied by the what 2 branch of groupInfoHandler, which also renames the IM group
     * to this value.
     */
    private String type_titleName;
    private String group_hz;
    private String group_msz;
    private String group_fhz;
    private String group_dz;
    private String group_dh;
    private String group_nf;
    private String mid;
    /**
     * Pending-application count from the count key of the group detail response, kept as a string.
     * initPopWindow parses it as an integer, and getMemberInfo compares it with "0" to decide
     * whether the badge is hidden.
     */
    private String my_count;
    private InviteMessgeDao dao;
    private List<InviteMessage> msgs;
    private List<InviteMessage> tempmsgs;
    /**
     * Login account read from the local database in setUpView. It is compared with the group owner
     * to decide ownership and sent as hx_account in the exit and read-notice requests.
     */
    private String account_txt;
    private CommonAdapter<String> commonAdapter;
    /**
     * Labels for the owner administration popup, copied from leixing in setUpView. Positions in
     * initSpinner's click switch follow this order.
     */
    private List<String> mDatas ;
    private RecyclerView gridView;
    /**
     * Consultations shown in the horizontal list. getConsultationData clears and refills it, and
     * gridAdapter renders it.
     */
    private List<GridViewBean> mData;
    private BaseQuickAdapter<GridViewBean, BaseViewHolder> gridAdapter;
    private ListView consultationList;
    private ListPopupWindow mPopup;
    /**
     * Six labels for the administration popup, in the order its click handler expects.
     */
    private String[] leixing = new String[]{"添加会员","会员申请","删除会员","修改信息","管理移交", "查看会员统计/评定"};
    /**
     * Starts true, and only getMemberInfo's UI callback changes it, so in single chats it stays
     * true. It selects the title-menu items and suppresses the unread notice popup for owners.
     */
    private Boolean isOwner = true;
    /**
     * Title-bar menu for group chats, rebuilt by initPopWindow after each group detail load. The
     * right title-bar button needs it to exist before it can show it.
     */
    private TitlePopup titlePopup;
    /**
     * Notices gathered by getMessages. showGonGao replaces it with a new empty list before each
     * load.
     */
    private List<Map<String, Object>> list_content;
    private UserBean userBean;
    private String owner;
    /**
     * One-element list holding the peer account, passed to the consultation creation screens.
     */
    private ArrayList<String> lists;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Prepares the popup data and the helper listener before the base set-up, then wires the title
     * bar, the group panel buttons and the horizontal consultation list. mDatas must be filled
     * before initSpinner runs, because its adapter is built over that list. mData and gridAdapter
     * are created here, and getConsultationData later fills and refreshes them, so this must run
     * before onResume's requests return.
     */
    @Override
    protected void setUpView() {
        // Index 1 of the stored login info is the account used as this user's chat id in later
        // requests.
        account_txt = DbOperator.getInstance().selectLoginInfo().get(1);
        mDatas = new ArrayList<>();
        for(int m = 0 ; m < leixing.length;m++){
            mDatas.add(leixing[m]);
        }
        initSpinner();
        setChatFragmentListener(this);
        int chatType = this.chatType;
        super.setUpView();
        // Back button: when EasyUtils reports this activity as the only one in its task, the held
        // intent is started before onBackPressed leaves the screen.
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (EasyUtils.isSingleActivity(getActivity())) {
                    startActivity(intent);
                }
                onBackPressed();
            }
        });

        // Right button: single chats (chatType 1) clear the history. Other chats open titlePopup
        // under the title bar, which requires getMemberInfo to have built it already.
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(ChatJianKangFragment.this.chatType == 1) {
                    emptyHistory();
                }else{
                    titlePopup.show(getView().findViewById(R.id.title_bar));
                }
            }
        });

        // Group chats show the group toolbar and hide the peer profile panel; every other chat
        // type does the reverse.
        if(this.chatType == 2){
            gruop_type.setVisibility(View.VISIBLE);
            user_info.setVisibility(View.GONE);
        }else{
            gruop_type.setVisibility(View.GONE);
            user_info.setVisibility(View.VISIBLE);
        }

        // Opens the statistics screen for this group. The IM conversation id toChatUsername
        // doubles as the group id.
        group_statistics_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(getActivity(), StatisticsEvaluateActivity.class);
                intent.putExtra("user_id", user_id);
                intent.putExtra("group_id", toChatUsername);
                startActivity(intent);
            }
        });

        group_administration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the soft keyboard, then shows the administration list anchored under
                // the button. With no labels there is nothing to show, so it returns early.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                if(mDatas.size() ==0){
                    return;
                }
                mPopup.setAnchorView(group_administration);
                mPopup.show();
            }
        });

        // Leaving the group goes through a confirmation dialog; initDialogs calls exitGroup only
        // when the right button is pressed.
        group_statistics_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDialogs("out","您确定要退出吗？");
            }
        });

        // Opens the group intro screen with the detail fields loaded by getMemberInfo. If that
        // load has not finished, these extras are null.
        group_presentation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(getActivity(), GroupJianJieActivity.class);
                intent.putExtra("group_name", group_name);
                intent.putExtra("group_jianjie", description);
                intent.putExtra("group_head", group_head);
                intent.putExtra("group_huizhang", group_hz);
                intent.putExtra("group_mishuzhang", group_msz);
                intent.putExtra("group_fuhuizhang", group_fhz);
                intent.putExtra("group_dizhi", group_dz);
                intent.putExtra("group_dianhua", group_dh);
                intent.putExtra("group_nianfei", group_nf);
                startActivity(intent);
            }
        });
        // Consultations are laid out as a single horizontal row.
        gridView = (RecyclerView)getView().findViewById(R.id.group_grid_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        gridView.setLayoutManager(layoutManager);
        mData = new ArrayList<>();
        // Each cell shows the consultation keyword. The click listener on the cell layout and the
        // adapter item listener below both open the expert detail with cid and rid under request
        // code 3.
        gridAdapter = new BaseQuickAdapter<GridViewBean, BaseViewHolder>(R.layout.grid_view_cell, mData) {
            @Override
            protected void convert(BaseViewHolder helper, final GridViewBean item) {
                helper.setText(R.id.grid_view_cell_keyword, item.getKeyword());
                LinearLayout grid_view_cell= helper.getView(R.id.grid_view_cell_layout1);
                grid_view_cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ConsultationExpertDetail.class);
                        intent.putExtra("cid", item.getId());
                        intent.putExtra("rid", item.getRid());
                        startActivityForResult(intent, 3);
                    }
                });
            }
        };
        gridView.setAdapter(gridAdapter);
        // The position indexes into mData, which is the same list the adapter renders.
        gridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), ConsultationExpertDetail.class);
                intent.putExtra("cid", mData.get(position).getId());
                intent.putExtra("rid", mData.get(position).getRid());
                startActivityForResult(intent, 3);
            }
        });

    }

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that constructs the
     * fragment. what 1 loads group_head into the portrait, using a placeholder. what 2 renames the
     * IM group to type_titleName and then sets the title; a failed rename is only printed, and the
     * title is still set.
     */
    private Handler groupInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                JkbImageLoader.load(group_portrait, group_head, com.elrivia.ui.R.drawable.user_photo_placeholder);
            }else if(msg.what == 2){
                try {
                    EMClient.getInstance().groupManager().changeGroupName(toChatUsername,type_titleName);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                title_bars.setTitle(type_titleName);
            }
        }
    };

    /**
     * Loads consultation requests and keeps only those that belong to this conversation. mData is
     * cleared on the calling thread. A worker thread then posts the DoctorapplySheetlist action,
     * reads dataList and its list array, and adds an item only when rstate is "0" and group_id
     * equals toChatUsername. Example: for toChatUsername "g1", an item with rstate "0" and
     * group_id "g1" is kept, while rstate "1" with "g1", or rstate "0" with "g2", is dropped.
     */
    private void getConsultationData() {
        mData.clear();
        final StringBuilder builder = new StringBuilder();
        builder.append("https://www.medquery.example/api/Query.php?");
        boolean isNetAvali = NetWorkReceiverUtils.getInstance().getNetwork();
        // With no network the user gets a toast and no request is made, so mData stays cleared.
        if (!isNetAvali) {
            ToastUtils.showLongToast(getActivity(), "请连接网络!");
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                List nameValuePairs = new ArrayList();
                nameValuePairs.add(new BasicNameValuePair("action", "DoctorapplySheetlist"));
                MyHttpClient http = new MyHttpClient();
                final String result = http.posts(nameValuePairs, builder.toString(), getContext());
                Log.e("response===", "==" + result);
                System.out.println("expert list is " +  result);
                try {
                    // A parse failure is swallowed silently, which leaves any items already added
                    // without an adapter refresh.
                    JSONObject json = new JSONObject(result);
                    // dataList arrives as a string holding a JSON object, so it is parsed a second
                    // time to reach the list array.
                    String dataList = json.getString("dataList");
                    JSONObject jsonObject = new JSONObject(dataList);
                    JSONArray list = jsonObject.getJSONArray("list");
                    if (StringUtil.isJSONArrayNotEmpty(list)){
                        for (int  i = 0; i < list.length(); i++){
                            JSONObject item = list.getJSONObject(i);
                            String id = item.getString("id");
                            String keyword = item.getString("keyword");
                            String type = item.getString("rstate");
                            String groupID = item.getString("group_id");
                            String rid = item.getString("rid");
                            GridViewBean gridViewBean = new GridViewBean(id,keyword, rid);
                            System.out.println("type is " + type + " group id is " + groupID + " chat user name is " + toChatUsername);
                            if (type.equals("0") && toChatUsername.equals(groupID)) {
                                mData.add(gridViewBean);
                            }
                        }
                        // A detached fragment has no activity to post to, so the refresh is
                        // dropped. The adapter is also refreshed only when the array was not
                        // empty.
                        if(getActivity()==null){
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                System.out.println("mdata size is " + mData.size());
                                gridAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                } catch (JSONException e) {
                }
            }
        }).start();

    }

    //群聊显示tabbar
    private TitlePopup.OnItemOnClickListener onitemClick = new TitlePopup.OnItemOnClickListener() {
        // Positions follow the order in which initPopWindow adds the actions. Owner menu: 0
        // members, 1 add members, 2 applications, 3 member list with type 1 (the delete label), 4
        // edit info, 5 post notice, 6 member list with type 2. Other members: 0 members, 1
        // notices, 2 leave after confirmation.
        public void onItemClick(ActionItem item,int position) {
            if (isOwner){
                switch (position) {
                    case 0:
                        startActivity(new Intent(getActivity(), GroupMembersActivity.class).putExtra("group_id", toChatUsername));
                        break;
                    case 1:
                        startActivity(new Intent(getActivity(), AddGroupMembersActivity.class).putExtra("group_id", toChatUsername));
                        break;
                    case 2:
                        startActivity(new Intent(getActivity(), GroupApplyListActivity.class).putExtra("group_id", toChatUsername));
                        break;
                    case 3:
                        startActivity(new Intent(getActivity(), GroupMembersActivity.class).putExtra("group_id", toChatUsername).putExtra("type",1));
                        break;
                    case 4:

                        // The edit screen gets every loaded detail field plus is_jkb true. The
                        // values are whatever getMemberInfo last stored.
                        intent = new Intent(getActivity(), ModifyGroupInformationActivity.class);
                        intent.putExtra("group_id", toChatUsername);
                        intent.putExtra("group_head", group_head);
                        intent.putExtra("group_name", group_name);
                        intent.putExtra("group_presentation", description);
                        intent.putExtra("type", gruop_types);
                        intent.putExtra("group_huizhang",group_hz);
                        intent.putExtra("group_mishuzhang",group_msz);
                        intent.putExtra("group_fuhuizhang",group_fhz);
                        intent.putExtra("group_dizhi",group_dz);
                        intent.putExtra("group_dianhua",group_dh);
                        intent.putExtra("group_nianfei",group_nf);
                        intent.putExtra("is_jkb", true);
                        startActivity(intent);

                        break;

                    case 5:
                        intent = new Intent(getActivity(), SendGongGaoActivity.class);
                        intent.putExtra("group_id", toChatUsername);
                        intent.putExtra("is_jkb", true);
                        startActivity(intent);
                        break;
                    case 6:
                        startActivity(new Intent(getActivity(), GroupMembersActivity.class).putExtra("group_id", toChatUsername).putExtra("type",2));
                        break;

                    default:
                        break;
                }
            }else{
                switch (position) {
                    case 0:
                        startActivity(new Intent(getActivity(), GroupMembersActivity.class).putExtra("group_id",toChatUsername));
                        break;
                    case 1:
                        // Non-owners reach the notice list. mid is sent as qunzhiu_id, and type is
                        // the fixed string jkb.
                        intent = new Intent(getActivity(), GonGaoActivity.class);
                        intent.putExtra("qunzhiu_id", mid);
                        intent.putExtra("group_id", toChatUsername);
                        intent.putExtra("type","jkb");
                        startActivity(intent);
                        break;
                    case 2:
                        initDialogs("out","您确定要退出吗？");
                        break;

                    default:
                        break;
                }
            }

        }
    };

    /**
     * Rebuilds the title menu from scratch each time group detail arrives, so its items follow the
     * current isOwner. Owners get seven actions, and the application entry carries my_count as a
     * badge number. Other members get three actions. my_count must hold an integer string here,
     * for example "3", because it is parsed with Integer.parseInt.
     */
    private void initPopWindow(){
        titlePopup = new TitlePopup(getContext(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titlePopup.setItemOnClickListener(onitemClick);
        titlePopup.addAction(new ActionItem(getContext(), "查看会员"));
        if (isOwner) {
            titlePopup.addAction(new ActionItem(getContext(), "添加会员"));
            titlePopup.addAction(new ActionItem(Integer.parseInt(my_count), getContext(), "会员申请"));
            titlePopup.addAction(new ActionItem(getContext(), "删除会员"));
            titlePopup.addAction(new ActionItem(getContext(), "修改信息"));
            titlePopup.addAction(new ActionItem(getContext(), "发布消息"));
            titlePopup.addAction(new ActionItem(getContext(), "管理移交"));
        }else{
            titlePopup.addAction(new ActionItem(getContext(), "查看公告"));
            titlePopup.addAction(new ActionItem(getContext(), "退出"));
        }
    }

    @Override
    protected void registerExtendMenuItem() {
        // Keeps the base registration and only adds a log line for single chats.
        super.registerExtendMenuItem();
        if(chatType == 1){
            LogUtils.e("开始注册视频通话");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the base class. Results from the group detail screen and from the
        // expert detail screen (request code 3) get no extra handling here.
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onSetMessageAttributes(EMMessage message) {
        DoctorUser doctorUser = DoctorUser.getUser();
        Log.e("send message","send message 1");
        if (doctorUser.isProfessor()){
            Log.e("getProfessorRealName","=="+doctorUser.getProfessorRealName());
            message.setAttribute("userName",doctorUser.getProfessorRealName());
        }else {
            message.setAttribute("userName",doctorUser.getRealname());
        }
        message.setAttribute("where","0");
    }

    @Override
    public void onEnterToChatDetails() {
        // Group chats only. It opens group details for a result only when the IM client knows the
        // group locally; otherwise it shows a not-found toast.
        if (chatType == 2) {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
            if (group == null) {
                Toast.makeText(getActivity(), R.string.gorup_not_found, Toast.LENGTH_SHORT).show();
                return;
            }
            startActivityForResult(
                    (new Intent(getActivity(), GroupDetailsActivityTWO.class).putExtra("group_id", toChatUsername)),
                    REQUEST_CODE_GROUP_DETAIL);
        }
    }

    @Override
    public void onAvatarClick(EMMessage message) {
        // Only incoming messages react, and messages with a blank sender are ignored. A tap opens
        // a single chat with the sender, titled by the userName attribute, or by the sender id
        // when that attribute is absent.
        if (message.direct() != EMMessage.Direct.SEND) {
            if (StringUtils.isNullOrBlank(message.getFrom())) {
                return;
            }
            Intent intent = new Intent(getActivity(), HxChatActivity.class);
            intent.putExtra("hx_account", message.getFrom());
            intent.putExtra("chatType", 1);
            String nickname = message.getStringAttribute("userName",message.getFrom());
            intent.putExtra("name", nickname);
            startActivity(intent);
        }
    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        LogUtils.e("开始聊天");
        switch (itemId){
            case 3:
                LogUtils.e("开始语音聊天");
                startVoiceCall();
                break;
            case 4:
                LogUtils.e("开始视频聊天");
                startVideoCall();
                break;
        }
        return false;
    }


    /**
     * Extend-menu ids that onExtendMenuItemClick matches by value.
     */
    private static final int ITEM_VOICE_CALL = 3;
    private static final int ITEM_VIDEO_CALL = 4;
    /**
     * Row type ids returned by CustomChatRowProvider: 1 and 2 for sent and received voice calls, 3
     * and 4 for sent and received video calls. 0 means no custom row.
     */
    private static final int MESSAGE_TYPE_RECV_VOICE_CALL = 2;
    private static final int MESSAGE_TYPE_SENT_VOICE_CALL =1;

    private static final int MESSAGE_TYPE_RECV_VIDEO_CALL = 4;
    private static final int MESSAGE_TYPE_SENT_VIDEO_CALL = 3;


    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        return new CustomChatRowProvider();
    }

    /**
     * 调动sdk的语音或视频通话功能
     */

    // 语音通话
    protected void startVoiceCall() {

        // A call starts only while the IM client is connected. isComingCall false marks the call
        // as outgoing, and the extend menu is collapsed after launch.
        if (!EMClient.getInstance().isConnected())
            Toast.makeText(getActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
        else {
            startActivity(new Intent(getActivity(), VoiceCallActivity.class).putExtra("username", toChatUsername)
                    .putExtra("isComingCall", false));
            inputMenu.hideExtendMenuContainer();
        }
    }

    // 视频通话
    protected void startVideoCall() {
        // Same connection check and launch as startVoiceCall, but it targets the video call
        // screen.
        if (!EMClient.getInstance().isConnected())
            Toast.makeText(getActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
        else {
            startActivity(new Intent(getActivity(), VideoCallActivity.class).putExtra("username", toChatUsername)
                    .putExtra("isComingCall", false));
            inputMenu.hideExtendMenuContainer();
        }
    }

    /**
     * Maps text messages flagged is_voice_call or is_video_call to call rows, and the message
     * direction picks the sent or received type. Example: a received message with is_video_call
     * true gets type 4 and a sent one gets type 3. An untagged text message gets 0.
     */
    private final class CustomChatRowProvider implements EaseCustomChatRowProvider {
        @Override
        public int getCustomChatRowType(EMMessage message) {
            if (message.getType() == EMMessage.Type.TXT) {
                // 语音通话类型
                if (message.getBooleanAttribute("is_voice_call", false)){
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE_CALL : MESSAGE_TYPE_SENT_VOICE_CALL;
                    // 视频通话类型
                }else if (message.getBooleanAttribute("is_video_call", false)){
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VIDEO_CALL: MESSAGE_TYPE_SENT_VIDEO_CALL;
                }
            }
            return 0;
        }

        @Override
        public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
            // Both call kinds share ChatRowVoiceCall; every other message gets null.
            if(message.getType() == EMMessage.Type.TXT){
                // 语音通话或是视频通话
                if (message.getBooleanAttribute("is_voice_call", false)
                        ||message.getBooleanAttribute("is_video_call", false)){
                    return new ChatRowVoiceCall(getActivity(), message, position, adapter);
                }
            }
            return null;
        }

        /**
         * Reports 10 custom types, which covers the four ids getCustomChatRowType can return.
         */
        @Override
        public int getCustomChatRowTypeCount() {
            // 聊天消息type的总数，通话类型消息也算在里面
            return 10;
        }
    }

    @SuppressLint("RestrictedApi")
    private void initSpinner() {
        commonAdapter = new CommonAdapter<String>(getActivity(), mDatas, R.layout.list_popupwindow) {

            @Override
            public void convert(ViewHolder helper, String item, int position) {
                helper.setText(R.id.made, item);
            }
        };
        mPopup = new ListPopupWindow(getActivity());
        mPopup.setPromptPosition(1);
        mPopup.setForceIgnoreOutsideTouch(false);
        mPopup.setModal(true);
        mPopup.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.heise_bg));
        mPopup.setAdapter(commonAdapter);
        mPopup.setAnimationStyle(R.style.menu_pop_anim);
        mPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // The popup closes first, then the position picks a screen in leixing order: 0 add
                // members, 1 applications, 2 member list with type 1, 3 edit info, 4 member list
                // with type 2.
                mPopup.dismiss();
                switch (i) {
                    case 0:
                        startActivity(new Intent(getActivity(), AddGroupMembersActivity.class).putExtra("group_id", toChatUsername));
                        break;
                    case 1:
                        startActivity(new Intent(getActivity(), GroupApplyListActivity.class).putExtra("group_id", toChatUsername));
                        break;
                    case 2:
                        startActivity(new Intent(getActivity(), GroupMembersActivity.class).putExtra("group_id", toChatUsername).putExtra("type",1));
                        break;
                    case 3:
                        intent = new Intent(getActivity(), ModifyGroupInformationActivity.class);
                        intent.putExtra("group_id", toChatUsername);
                        intent.putExtra("group_head", group_head);
                        intent.putExtra("group_name", group_name);
                        intent.putExtra("group_presentation", description);
                        intent.putExtra("type", gruop_types);
                        intent.putExtra("group_huizhang",group_hz);
                        intent.putExtra("group_mishuzhang",group_msz);
                        intent.putExtra("group_fuhuizhang",group_fhz);
                        intent.putExtra("group_dizhi",group_dz);
                        intent.putExtra("group_dianhua",group_dh);
                        intent.putExtra("group_nianfei",group_nf);
                        intent.putExtra("is_jkb", true);
                        startActivity(intent);

                        break;
                    case 4:
                        startActivity(new Intent(getActivity(), GroupMembersActivity.class).putExtra("group_id", toChatUsername).putExtra("type",2));
                        break;
                    default:
                        break;
                }
            }
        });
    }
    /**
     * Loads group detail and updates the owner-only views. A progress dialog is shown on the
     * calling thread. A worker thread posts group_detail for toChatUsername, stores the detail
     * fields and compares the owner with account_txt, then switches to the UI thread to set
     * visibility, the application badge and the title menu. It runs on every onResume for group
     * chats, so edits made in child screens appear on return.
     */
    private void getMemberInfo() {
        final DialogProgress progressDialog = new DialogProgress(getActivity());
        progressDialog.show();
        final StringBuilder builder = new StringBuilder();
        builder.append("https://www.healthapp.example/api/ysb.php?");
        boolean isNetAvali = NetWorkReceiverUtils.getInstance().getNetwork();
        if (!isNetAvali) {
            progressDialog.dismiss();
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                List nameValuePairs = new ArrayList();
                // The group is identified by the conversation id.
                nameValuePairs.add(new BasicNameValuePair("action", "group_detail"));
                nameValuePairs.add(new BasicNameValuePair("group_id", toChatUsername));
                MyHttpClient http = new MyHttpClient();
                final String result = http.posts(nameValuePairs, builder.toString(), getContext());
                System.out.println("group detail id is " + toChatUsername);
                Log.e("response", "==" + result);
                Log.e("url", "==" + builder.toString());
                System.out.println("group detail is " + result);
                progressDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(result);
                    // dataList is read as an object that holds group_detail and the
                    // pending-application count.
                    JSONObject jsonObject = json.optJSONObject("dataList");
                    JSONObject detail = jsonObject.optJSONObject("group_detail");
                    my_count = jsonObject.optString("count");
                    System.out.println("detail is " + detail);
                    owner = detail.optString("owner");
                    group_head = detail.optString("pic");
                    group_name = detail.optString("groupname");
                    description = detail.optString("description");
                    group_hz = detail.optString("hz");
                    group_msz = detail.optString("msz");
                    group_fhz = detail.optString("fhz");
                    group_dz = detail.optString("address");
                    group_dh = detail.optString("tel");
                    group_nf = detail.optString("fee");
                    System.out.println("group detail username is " + account_txt);
                    String is_owner = "";
                    System.out.println("test runned 4");
                    // Ownership is a plain string match between the owner key and the login
                    // account. is_owner becomes "1" or "0" and is carried into the UI runnable as
                    // a final copy.
                    if(account_txt.equals(detail.optString("owner"))) {
                        is_owner="1";
                    }else{
                        is_owner="0";
                    }
                    gruop_types = detail.optString("cate_id");
                        System.out.println("test runned 3");
                        // A detached fragment skips all UI updates.
                        if(getActivity()==null){
                            return;
                        }
                    final String finalIs_owner = is_owner;
                    getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                System.out.println("test runned 2");
                                // The portrait is loaded through groupInfoHandler message 1, and
                                // only when a picture path came back.
                                if (!StringUtil.isEmpty(group_head)) {
                                    groupInfoHandler.sendEmptyMessage(1);
                                }
                                // Owners see the details and administration views and lose the
                                // exit row; members get the opposite.
                                if(finalIs_owner.equals("1")){
                                    isOwner = true;
                                    group_details_layout.setVisibility(View.VISIBLE);
                                    group_statistics_exit_layout.setVisibility(View.GONE);
                                    group_administration.setVisibility(View.VISIBLE);
                                }else{
                                    isOwner = false;
                                    group_details_layout.setVisibility(View.GONE);
                                    group_statistics_exit_layout.setVisibility(View.VISIBLE);
                                    group_administration.setVisibility(View.GONE);
                                }

                                // Badge rule: count "0" hides the badge. Any other value sets the
                                // text, but only owners make it visible. Example: count "3" shows
                                // 3 for the owner, while for a member the text is set and the
                                // visibility is left unchanged.
                                if (my_count.equals("0")){
                                    count.setVisibility(View.GONE);
                                }else{
                                    if(finalIs_owner.equals("1")) {
                                        count.setVisibility(View.VISIBLE);
                                    }
                                    count.setText(""+my_count);
                                }
                                // The title menu is built only here, after ownership and my_count
                                // are known.
                                initPopWindow();
                                group_presentation.setText(description);
                                System.out.println("test runned 1");
                            }
                        });

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("aaaaaaaaaaaaaaa===",e.toString());
                }

            }
        }).start();
    }


    /**
     * Fills the single-chat header. Accounts whose id contains jkb skip the profile request, hide
     * the panel and take the title from the name argument. Other accounts trigger a member_info
     * request on a worker thread, and the dataList array is applied on the UI thread. There each
     * entry fills the profile views, the title and the level, and wires the call, consultation and
     * recipe buttons, so a later entry overwrites an earlier one.
     */
    private void getUserInfo() {
        if(toChatUsername.contains("bdjkb") || toChatUsername.contains("jkb")) {
            Log.i("tag", "健康宝用户");
            user_info.setVisibility(View.GONE);
            // getArguments must be non-null here. The name argument becomes the title only when it
            // is not empty.
            String name = getArguments().getString("name");
            if (!StringUtil.isEmpty(name)) {
                title_bars.setTitle(name);
            }
        }else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final StringBuilder builder = new StringBuilder();
                        builder.append("https://www.medquery.example/api/Query.php?");
                        boolean isNetAvali = NetWorkReceiverUtils.getInstance().getNetwork();
                        if (!isNetAvali) {
                            ToastUtils.showLongToast(getContext(), "请连接网络!");
                            return;
                        }

                        List nameValuePairs = new ArrayList();
                        nameValuePairs.add(new BasicNameValuePair("action", "member_info"));
                        // The account is sent wrapped in single quotes; for example, abc is sent
                        // as 'abc'.
                        nameValuePairs.add(new BasicNameValuePair("uname", "'" + toChatUsername + "'"));
                        MyHttpClient http = new MyHttpClient();
                        final String response = http.posts(nameValuePairs, builder.toString(), getContext());
                        Log.e("single chat", "uname is " + toChatUsername);
                        Log.e("single chat", "response is " + response);
                        JSONObject json = new JSONObject(response);
                        final JSONArray list = json.getJSONArray("dataList");
                        // The response is dropped when the fragment has detached before it
                        // arrives.
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (StringUtil.isJSONArrayNotEmpty(list)) {
                                        for (int i = 0; i < list.length(); i++) {
                                            JSONObject item = list.getJSONObject(i);
                                            Log.e("single chat", "user info is " + item);
                                            // head is a server path appended to the fixed host.
                                            // Glide shows the placeholder when loading fails.
                                            Glide.with(getContext()).load("http://www.medquery.example" + item.getString("head"))
                                                    .error(R.drawable.user_photo_placeholder).into(user_image);
                                            user_name.setText(item.getString("realname"));
                                            title_bars.setTitle(item.getString("realname"));
                                            user_position.setText(item.getString("position_level_name"));
                                            user_dwname.setText(item.getString("dwname"));
                                            user_ks.setText(item.getString("ks"));
                                            user_sex.setText(item.getString("sex"));
                                            // Level code to label: 1 county, 2 city, 3 province, 4
                                            // national. Code 0 also ends with the county label
                                            // showing and visible. Any other code leaves the label
                                            // as it was.
                                            String levels = item.getString("level");
                                            String levels_txt = "";
                                            switch (levels) {
                                                case "0":
                                                    levels_txt = "";
                                                    user_level.setText(levels_txt);
                                                    user_level.setVisibility(View.GONE);
                                                    user_level.setText("县级");
                                                    user_level.setVisibility(View.VISIBLE);
                                                    break;
                                                case "1":
                                                    levels_txt = "县级";
                                                    user_level.setText(levels_txt);
                                                    user_level.setVisibility(View.VISIBLE);
                                                    break;
                                                case "2":
                                                    levels_txt = "市级";
                                                    user_level.setText(levels_txt);
                                                    user_level.setVisibility(View.VISIBLE);
                                                    break;
                                                case "3":
                                                    levels_txt = "省级";
                                                    user_level.setText(levels_txt);
                                                    user_level.setVisibility(View.VISIBLE);
                                                    break;
                                                case "4":
                                                    levels_txt = "国家级";
                                                    user_level.setText(levels_txt);
                                                    user_level.setVisibility(View.VISIBLE);
                                                    break;
                                            }
                                            String sc = item.getString("sc");
                                            user_sc.setText("擅长：" + sc);
                                            // The number is kept in mobile so the call dialog
                                            // built below can show and dial it.
                                            mobile = item.getString("mobile");
                                            String birth = item.getString("birth");
                                            String age = "";
                                            // Age is derived from birth by TimeUtils; an empty
                                            // birth leaves the age text empty.
                                            if (!StringUtil.isEmpty(birth)) {
                                                age = TimeUtils.getAge(birth);
                                            }

                                            user_age.setText(age);
                                            // The call button asks for confirmation first. The
                                            // right button dials with ACTION_CALL only when
                                            // CALL_PHONE is already granted, and otherwise returns
                                            // without asking for it.
                                            call.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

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
                                                            Intent intent = new Intent(Intent.ACTION_CALL);
                                                            Uri data = Uri.parse("tel:" + mobile);
                                                            intent.setData(data);
                                                            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                                                return;
                                                            }
                                                            startActivity(intent);
                                                        }
                                                    });
                                                    commonDialog.show();
                                                }
                                            });
                                            // Starts a new consultation with this peer. Single
                                            // chats use the simple form and other chat types use
                                            // the full form; both get a one-element list holding
                                            // toChatUsername.
                                            send.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (chatType == 1){
                                                        intent = new Intent(getContext(), AddConsultationSimple.class);
                                                        lists = new ArrayList<>();
                                                        lists.add(toChatUsername);
                                                        intent.putStringArrayListExtra("list", lists);
                                                        startActivity(intent);
                                                    }else {
                                                        intent = new Intent(getContext(), AddConsultation.class);
                                                        lists = new ArrayList<>();
                                                        lists.add(toChatUsername);
                                                        intent.putStringArrayListExtra("list", lists);
                                                        startActivity(intent);

                                                    }
                                                }
                                            });
                                            // Opens the recipe editor for this peer through
                                            // RecipeDetailActivity.edit.
                                            sendRx.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    RecipeDetailActivity.edit(requireContext(),toChatUsername);
                                                }
                                            });
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }).start();
        }
    }

    /**
     * Shows a confirm/cancel dialog with the given text. Cancel only dismisses it, and confirm
     * calls exitGroup with "out".
     */
    private void initDialogs(String type, String dialog){
        final CommonDialog commonDialog = new CommonDialog(getActivity(), R.style.dialog);
        commonDialog.setContent(dialog);
        commonDialog.setRightBtnText("确定");
        commonDialog.setLeftBtnText("取消");
        commonDialog.setListener(new CommonDialog.DialogClickListener() {
            @Override
            public void onLeftBtnClick(Dialog dialog) {
                dialog.dismiss();
            }
            @Override
            public void onRightBtnClick(Dialog dialog) {
                exitGroup("out");
            }
        });
        commonDialog.show();
    }

    /**
     * Leaves the group through the group_kicking action. The data parameter is a Gson-encoded map
     * with hx_account set to the login account, group_id set to toChatUsername and type set to the
     * argument, for example "out". On code "1" the activity gets result 2 and finishes; any other
     * code shows the server msg. Parse failures are only logged, and the screen stays open.
     */
    private void exitGroup(final String type) {
        progressDialog = new DialogProgress(getActivity());
        progressDialog.show();
        final StringBuilder builder = new StringBuilder();
        builder.append("https://www.healthapp.example/api/ysb.php?");
        boolean isNetAvali = NetWorkReceiverUtils.getInstance().getNetwork();
        // Offline, the dialog is closed and a toast is shown without sending anything.
        if (!isNetAvali) {
            progressDialog.dismiss();
            ToastUtils.showLongToast(getActivity(), "请连接网络!");
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {

                List nameValuePairs = new ArrayList();
                nameValuePairs.add(new BasicNameValuePair("action", "group_kicking"));
                Map<String, String> data = new HashMap<>();
                data.put("hx_account", account_txt);
                data.put("group_id", toChatUsername);
                data.put("type", type);
                Gson gson = new Gson();
                nameValuePairs.add(new BasicNameValuePair("data", gson.toJson(data)));
                MyHttpClient http = new MyHttpClient();
                final String result = http.posts(nameValuePairs, builder.toString(), getContext());
                Log.e("response==", "==" + result);
                progressDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(result);
                    final String code = json.getString("code");
                    final String message = json.getString("msg");
                    LogUtils.e("code===" + code + ",message===" + message);
                    // A result that arrives after detach is ignored.
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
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
                    Log.e("11111===",e.toString());
                }
            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (chatType == 2)
        {
            getMemberInfo();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // getGroupFromServer fetches from the IM server, so it runs off the UI
                        // thread. A failure is printed and leaves the title as it was.
                        final String groupName =  EMClient.getInstance().groupManager().getGroupFromServer(toChatUsername).getGroupName();
                        Poster.runOnUiThread(ChatJianKangFragment.this,new Runnable() {
                            @Override
                            public void run() {
                                title_bars.setTitle(groupName);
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
        getConsultationData();
        showGonGao(toChatUsername);

    }

    /**
     * First step of the notice chain. list_content is reset, then a worker thread asks
     * get_jion_time for this user's join time in group_id, which dataList carries as a string, and
     * passes it to getMessages. getMessages, getFirst and showGonGaoPopWindow follow in that
     * order, each started from the previous worker thread.
     */
    private void showGonGao(final String group_id) {
                list_content = new ArrayList<>();
                final StringBuilder builder = new StringBuilder();
                builder.append("https://www.healthapp.example/api/ysb.php?");
                boolean isNetAvali = NetWorkReceiverUtils.getInstance().getNetwork();
                if (!isNetAvali) {
                    ToastUtils.showLongToast(getActivity(), "请连接网络!");
                    return;
                }
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        List nameValuePairs = new ArrayList();
                        nameValuePairs.add(new BasicNameValuePair("action", "get_jion_time"));
                        nameValuePairs.add(new BasicNameValuePair("group_id", group_id));
                        MyHttpClient http = new MyHttpClient();
                        final String response = http.posts(nameValuePairs, builder.toString(), getActivity());
                        JSONObject json = null;
                        try {
                            // A response that is not JSON is only printed, and the chain stops
                            // here.
                            json = new JSONObject(response);
                            String join_time = json.getString("dataList");
                            getMessages(join_time, group_id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }).start();

    }

    /**
     * Fetches the notices posted for this group with the notice_list action, sending join_time and
     * the app-wide zw value, and collects each notice as a map in list_content. Only the first
     * notice is followed up: its id and hx_account go to getFirst. An empty list ends the chain
     * with no popup.
     */
    private void getMessages(final String join_time, final String group_id) {
        final StringBuilder builder = new StringBuilder();
        builder.append("https://www.healthapp.example/api/ysb.php?");
        boolean isNetAvali = NetWorkReceiverUtils.getInstance().getNetwork();
        if (!isNetAvali) {
            ToastUtils.showLongToast(getActivity(), "请连接网络!");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String zw = App.getInstance().getZw();
                List nameValuePairs = new ArrayList();
                nameValuePairs.add(new BasicNameValuePair("action", "notice_list"));
                nameValuePairs.add(new BasicNameValuePair("group_id", group_id));
                nameValuePairs.add(new BasicNameValuePair("jion_time", join_time));
                nameValuePairs.add(new BasicNameValuePair("zw", zw));
                MyHttpClient http = new MyHttpClient();
                final String response = http.posts(nameValuePairs, builder.toString(), getActivity());
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                    String dataList = json.getString("dataList");
                    JSONArray list = new JSONArray(dataList);
                    for (int i = 0; i < list.length(); i++) {
                        // Each element is read as a string and parsed again. This accepts elements
                        // sent either as JSON objects or as strings holding JSON.
                        String s1 = list.getString(i);

                        JSONObject json1 = new JSONObject(s1);
                        String title = json1.getString("title");
                        String content = json1.getString("content");
                        String addtime = json1.getString("addtime");
                        String id = json1.getString("id");
                        String hx_account = json1.getString("hx_account");
                        Map<String, Object> list_map2 = new HashMap<String, Object>();
                        list_map2.put("title", title);
                        list_map2.put("time", addtime);
                        list_map2.put("content", content);
                        list_map2.put("id", id);
                        list_map2.put("hx_account", hx_account);
                        list_content.add(list_map2);
                    }
                    if (list_content.size() == 0) {
                        return;
                    } else {
                        String id = list_content.get(0).get("id").toString();
                        String hx_account = list_content.get(0).get("hx_account").toString();
                        getFirst(id, hx_account);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Requests notice id with the read_notice action for account_txt and decides whether to pop it
     * up. readuser is split on commas into a set. The popup appears only for non-owners whose
     * EaseMob account is not yet in that set, and it shows the set size as the reader count.
     * Example: readuser "u1,u2" with current account u3 gives a popup reading 2. Because isOwner
     * stays true outside group chats, single chats never show it.
     */
    private void getFirst(final String id, final String hx_account) {
        final StringBuilder builder = new StringBuilder();
        builder.append("https://www.healthapp.example/api/ysb.php?");
        boolean isNetAvali = NetWorkReceiverUtils.getInstance().getNetwork();
        if (!isNetAvali) {
            ToastUtils.showLongToast(getActivity(), "请连接网络!");
            return;
        }

        new Thread(new Runnable() {

            @Override
            public void run() {

                List nameValuePairs = new ArrayList();
                nameValuePairs.add(new BasicNameValuePair("action", "read_notice"));
                nameValuePairs.add(new BasicNameValuePair("nid", id));
                nameValuePairs.add(new BasicNameValuePair("hx_account", account_txt));
                MyHttpClient http = new MyHttpClient();
                final String response = http.posts(nameValuePairs, builder.toString(), getActivity());
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                    String data_list = json.getString("dataList");
                    JSONObject jsonobject = new JSONObject(data_list);
                    final String title = jsonobject.getString("title");
                    String content = jsonobject.getString("content");
                    // The notice's hx_account value is what the popup shows as the author name.
                    String realname = jsonobject.getString("hx_account");
                    String addtime = jsonobject.getString("addtime");
                    final Set readusers = new HashSet(StringUtils.split(jsonobject.getString("readuser"), ","));
                    if (!isOwner && !readusers.contains(UserManager.INSTANCE.getEaseMobAccount())) {
                        // No popup appears once the fragment has detached.
                        if(getActivity()==null){
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showGonGaoPopWindow(
                                        title,
                                        addtime,
                                        String.valueOf(readusers.size()),
                                        content,
                                        realname,id);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }
    /**
     * Shows a notice card centred over the chat container at 80% of the screen width, for example
     * 864 px on a 1080 px screen. It dims the activity window to alpha 0.5 until dismissal
     * restores it to 1. The detail button opens the full notice with the id as mid and closes the
     * card.
     */
    private void showGonGaoPopWindow(final String title,String time, String yidunumber, String content, String name, final String id) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_gongao, null);
        TextView tv_name = (TextView) contentView.findViewById(R.id.name);
        TextView tv_title = (TextView) contentView.findViewById(R.id.title);
        TextView tv_time = (TextView) contentView.findViewById(R.id.time);
        TextView tv_yidunumber = (TextView) contentView.findViewById(R.id.yidunumber);
        TextView tv_content = (TextView) contentView.findViewById(R.id.content);
        TextView tv_close = (TextView) contentView.findViewById(R.id.close);
        TextView gongao_xq = (TextView) contentView.findViewById(R.id.gongao_xq);

        tv_title.setText(title);
        tv_time.setText(time);
        tv_yidunumber.setText(yidunumber + "人已读");
        tv_content.setText(content);
        tv_name.setText(name);

        final PopupWindow pop = new PopupWindow(contentView,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, false);
        // A background drawable together with outside-touchable lets a tap outside dismiss the
        // popup on older platform versions.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        pop.setWidth(screenWidth * 8 / 10);
        pop.showAtLocation((View) getActivity().findViewById(R.id.hx_chat_container), Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.5f;
        getActivity().getWindow().setAttributes(lp);
        // Any way of dismissing the card (the close button, the detail button or an outside tap)
        // passes through here and restores full opacity.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        gongao_xq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GonGaoXQActivity.class);
                intent.putExtra("mid", id);
                intent.putExtra("is_jkb",true);
                startActivity(intent);
                pop.dismiss();
            }
        });
    }



    @Override
    public void onAvatarLongClick(EMMessage message) {
        //点击事件未处理
    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        //点击事件未处理
        return false;
    }

    @Override
    public boolean onMessageBubbleLongClick(EMMessage message) {
        //点击事件未处理
        return false;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }
}
