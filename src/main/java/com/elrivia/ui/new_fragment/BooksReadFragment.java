/*
 * Shows the book-reading screen: a banner, two tabs that swap a Western or Chinese book list into
 * the tihuan container, and a badge counting downloaded PDFs. onCreateView loads the banner,
 * registers a receiver for the "delete" broadcast, scans the storage folder through flashData,
 * then wires the views in initiaView and registers with EventBus. The scan picks a folder from
 * saved storage preferences, creates it if absent, and collects PDF base names into the shared
 * list field through the recursive getFileName; the badge shows that list's size. A "delete"
 * broadcast or a storage-switch event reruns the scan through flashData2, which refreshes only the
 * badge.
 */
package com.elrivia.ui.new_fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.bean.TestEvent;
import com.elrivia.bean.kentity.HomeIconText;
import com.elrivia.data.repository.HomeIconTextRepository;
import com.elrivia.ui.BaseFragment;
import com.elrivia.ui.R;
import com.elrivia.ui.SystemUpdate;
import com.elrivia.ui.new_activity.LocationBookActivity;
import com.elrivia.utils.GuangGaoUtils;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.storage.SharePreferenceUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for both tab labels; onClick tells them apart by view id.
 */
public class BooksReadFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bars under each tab: the selected tab's bar is green and the other one white.
     */
    private TextView xiyi_xian, zhongyi_xian;
    /**
     * Tab labels: the selected one is green and bold, the other black and plain. The Western tab
     * starts bold.
     */
    private TextView xiyi_book, zhongyi_book;

    /**
     * Last Chinese list put into tihuan; a new instance is built on every click of that tab.
     */
    private ChineseBookReadFragment chineseBookReadFragment = null;
    /**
     * initiaView installs a Western list only when this is null or is_delete is set, so a kept
     * instance across view recreation skips the replace.
     */
    private WesternBookReadFragment westernBookReadFragment = null;
    /**
     * Base names of the PDFs found by the last scan. Each scan assigns a new list before
     * getFileName appends to it, so its size is the badge count.
     */
    private List<String> list;
    private View view;
    /**
     * Registered in onCreateView and unregistered in onDestroyView; it is reset to null so a
     * second unregister is not attempted.
     */
    private ReceiveBrocad broadcastReceiver = null;
    /**
     * Empty until a "delete" broadcast arrives, then "1" for the rest of this instance. While
     * non-empty, initiaView always replaces tihuan with a fresh Western list.
     */
    private String is_delete="";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_readbooks, container, false);
        list = new ArrayList<>();



        /*加载轮播图*/
        List<String> imgUrls = new ArrayList<>();
        ImageView startImg = (ImageView) view.findViewById(com.elrivia.ui.R.id.banner_collose);
        GuangGaoUtils.initGuanggao(getActivity(),"6",startImg,imgUrls);



        //动态注册广播
        broadcastReceiver = new ReceiveBrocad();
        // Registering on the activity ties the receiver to that context, so onDestroyView must
        // unregister it from the same activity.
        final IntentFilter filter = new IntentFilter("delete");
        getActivity().registerReceiver(broadcastReceiver, filter);



        // Must run after view is inflated, since flashData ends in initiaView, which looks up
        // views in it.
        flashData();



        // Unregistered in onDestroy rather than onDestroyView, so events keep arriving for the
        // fragment's whole lifetime.
        EventBus.getDefault().register(this);


        return view;
    }


    /**
     * Passes the recount to handler as message 1 and sets is_delete, so a later initiaView
     * installs a fresh Western list.
     */
    class ReceiveBrocad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            handler.sendEmptyMessage(1);
            is_delete="1";
        }
    }


    /**
     * Built with the Looper of the thread that constructs the fragment. Message 1 reruns
     * flashData2; message 0 is accepted and ignored.
     */
    public Handler handler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    break;
                case 1:
                    flashData2();
                    break;
            }
        }
    };





    /**
     * Recounts PDFs and updates only the badge, leaving the tabs and the child fragment untouched.
     * It returns at once when no activity is attached, because the preference reads need one.
     */
    private void flashData2() {


        String path = SystemUpdate.savePath;
        if(getActivity()==null){
            return;
        }
        String stroe_path = String.valueOf(SharePreferenceUtil.getParam(getActivity(), "stroe_path", "", "stroe_path"));
        String stroe_name = String.valueOf(SharePreferenceUtil.getParam(getActivity(), "stroe_name", "", "stroe_path"));
        if(!StringUtil.isEmpty(stroe_name)){
            if(stroe_name.equals("SD卡存储")){
                getCachePath(getActivity());
            }
        }



        // The SD card folder is used only when the saved path is non-empty and the saved name is
        // "SD卡存储"; otherwise SystemUpdate.savePath stays. Example: stroe_path "/storage/sdcard1"
        // and package "a.b" give "/storage/sdcard1/Android/data/a.b/cache/DoctorAideImg/doctor/".
        if(!StringUtil.isEmpty(stroe_path)&&stroe_name.equals("SD卡存储")){
            path = stroe_path+"/Android/data/"+getActivity().getPackageName()+"/cache"+"/"+"DoctorAideImg"+"/"+"doctor"+"/";
        }

        final File fileFolder = new File(path);
        // A missing folder is created, so a successful mkdirs makes listFiles return an empty
        // array rather than null; getFileName also skips a null array.
        if (!fileFolder.exists()) {
            fileFolder.mkdirs();
        }
        File[] files = null;
        files = fileFolder.listFiles();

        // A fresh list is needed because getFileName only appends; reusing the old one would count
        // each PDF again.
        list = new ArrayList<>();

        getFileName(files, ".pdf");


        TextView text_number = (TextView) view.findViewById(R.id.text_number);
        // The count is shown as text, e.g. 3 PDFs give "3"; zero hides the badge.
        if(list.size()>0){
            text_number.setVisibility(View.VISIBLE);
            text_number.setText(list.size()+"");
        }else{
            text_number.setVisibility(View.GONE);
        }


    }




    /**
     * Runs the same folder scan as flashData2 and then the full view setup through initiaView;
     * onCreateView calls it once the view exists.
     */
    public void flashData() {

        String path = SystemUpdate.savePath;
        if(getActivity()==null){
            return;
        }
        String stroe_path = String.valueOf(SharePreferenceUtil.getParam(getActivity(), "stroe_path", "", "stroe_path"));
        String stroe_name = String.valueOf(SharePreferenceUtil.getParam(getActivity(), "stroe_name", "", "stroe_path"));
        if(!StringUtil.isEmpty(stroe_name)){
            if(stroe_name.equals("SD卡存储")){
                getCachePath(getActivity());
            }
        }



        if(!StringUtil.isEmpty(stroe_path)&&stroe_name.equals("SD卡存储")){
            path = stroe_path+"/Android/data/"+getActivity().getPackageName()+"/cache"+"/"+"DoctorAideImg"+"/"+"doctor"+"/";
        }

        final File fileFolder = new File(path);
        if (!fileFolder.exists()) {
            fileFolder.mkdirs();
        }
        File[] files = null;
        files = fileFolder.listFiles();

        list = new ArrayList<>();

        getFileName(files, ".pdf");




        initiaView(view);


    }

    /**
     * Chooses the app's external cache dir when external storage is mounted or not removable, else
     * the internal cache dir.
     */
    public String getCachePath(Context context) {
        return (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState()) || !Environment
                .isExternalStorageRemovable()) ? context.getExternalCacheDir()
                .getPath() : context.getCacheDir().getPath();
    }


    /**
     * Binds the tabs, the badge, the title bar and the first child fragment. It reads list, so the
     * scan in flashData must fill it first.
     */
    @Override
    protected void initiaView(View view) {

        zhongyi_xian = (TextView) view.findViewById(R.id.zhongyi_xian);

        xiyi_xian = (TextView) view.findViewById(R.id.xiyi_xian);

        zhongyi_book = (TextView) view.findViewById(R.id.zhongyi_book);
        zhongyi_book.setOnClickListener(this);

        xiyi_book = (TextView) view.findViewById(R.id.xiyi_book);
        xiyi_book.getPaint().setFakeBoldText(true);
        xiyi_book.setOnClickListener(this);


        TextView text_number = (TextView) view.findViewById(R.id.text_number);
        if(list.size()>0){
            text_number.setVisibility(View.VISIBLE);
            text_number.setText(list.size()+"");
        }else{
            text_number.setVisibility(View.GONE);
        }


        TextView txt_right = (TextView) view.findViewById(com.elrivia.ui.R.id.txt_right);
        txt_right.setText("已下载书籍");
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent2 = new Intent(getActivity(), LocationBookActivity.class);
                startActivity(intent2);
            }
        });


        TextView txt_title = (TextView) view.findViewById(com.calvono.publicframework.R.id.txt_title);

        // The title comes from HomeIconText record 28 when the repository has one; otherwise the
        // fixed fallback text is shown.
        HomeIconText homeIconText = HomeIconTextRepository.INSTANCE.getById(28);
        if (homeIconText != null) {
            txt_title.setText(homeIconText.getTitle2());
        } else {
            txt_title.setText("医疗技术  专家经验");
        }

        ImageView img_left = (ImageView) view.findViewById(com.calvono.publicframework.R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon finishes the hosting activity, not just this fragment.
                getActivity().finish();
            }
        });



        // With is_delete set, the Western list is rebuilt even if one exists. That assignment
        // makes the null check below false, so the container is replaced only once.
        if(!StringUtil.isEmpty(is_delete)){
            westernBookReadFragment = new WesternBookReadFragment();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // commitAllowingStateLoss lets the replace go through even after the activity has
            // saved its state; the change can then be lost on restore.
            transaction.replace(R.id.tihuan, westernBookReadFragment).commitAllowingStateLoss();
        }

        if (westernBookReadFragment == null) {
            westernBookReadFragment = new WesternBookReadFragment();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.tihuan, westernBookReadFragment).commitAllowingStateLoss();
        }

    }

    @Override
    public void onClick(View view) {
        // A transaction is begun for every click; an id other than the two tabs leaves it
        // uncommitted.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (view.getId()) {
            case R.id.xiyi_book:

                xiyi_book.setTextColor(getResources().getColor(R.color.green));
                xiyi_xian.setBackgroundColor(getResources().getColor(R.color.green));
                zhongyi_xian.setBackgroundColor(getResources().getColor(R.color.white));

                xiyi_book.getPaint().setFakeBoldText(true);
                zhongyi_book.setTextColor(getResources().getColor(R.color.black));
                zhongyi_book.getPaint().setFakeBoldText(false);

                // Each click builds a new child fragment, so nothing from the previous list is
                // kept.
                westernBookReadFragment = new WesternBookReadFragment();
                transaction.replace(R.id.tihuan, westernBookReadFragment).commitAllowingStateLoss();

                break;

            case R.id.zhongyi_book:

                xiyi_xian.setBackgroundColor(getResources().getColor(R.color.white));
                zhongyi_xian.setBackgroundColor(getResources().getColor(R.color.green));

                zhongyi_book.setTextColor(getResources().getColor(R.color.green));
                zhongyi_book.getPaint().setFakeBoldText(true);
                xiyi_book.setTextColor(getResources().getColor(R.color.black));
                xiyi_book.getPaint().setFakeBoldText(false);

                chineseBookReadFragment = new ChineseBookReadFragment();
                transaction.replace(R.id.tihuan, chineseBookReadFragment).commitAllowingStateLoss();

                break;
        }
    }


    /**
     * Starts activity class c from the host activity, with bundle's entries copied in as extras.
     */
    public void gotoActivity(Bundle bundle, Class<?> c) {
        Intent i = new Intent(getActivity(), c);
        i.putExtras(bundle);
        startActivity(i);
    }

    /**
     * Walks files depth first and adds to list the base name (text before the last dot) of each
     * file ending in suffix. Example: "guide.v2.pdf" adds "guide.v2", while "notes.PDF" is skipped
     * because endsWith is case-sensitive. The returned string holds, one per line, only the names
     * found at this level, since nested results are not added; callers here read list instead.
     */
    private String getFileName(File[] files, String suffix) {
        String file_Name = "";
        if (files != null) {// 先判断目录是否为空，否则会报空指针
            for (File file : files) {
                if (file.isDirectory()) {

                    Log.i("zeng", "若是文件目录。继续读1" + file.getName().toString() + file.getPath().toString());
                    getFileName(file.listFiles(), suffix);
                    Log.i("zeng", "若是文件目录。继续读2" + file.getName().toString() + file.getPath().toString());
                } else {

                    String file_Name1 = file.getName();
                    if (file_Name1.endsWith(suffix)) {
                        String file_Txt1 = file_Name1.substring(0, file_Name1.lastIndexOf(".")).toString();
                        Log.i("zeng", "文件名txt：：   " + file_Txt1);

                        list.add(file_Txt1);


                        file_Name += file_Name1.substring(0, file_Name1.lastIndexOf(".")) + "\n";
                    }


                }
            }
        }
        return file_Name;
    }




    @Override
    public void onDestroyView() {
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(TestEvent event) {
        // Only the storage-switch message starts a recount; any exception from the rescan is
        // caught and dropped.
        if(event.getMsg().equals("切换存储路径")){
            try{
                flashData2();
            }catch ( Exception e){

            }

        }
    }
}
