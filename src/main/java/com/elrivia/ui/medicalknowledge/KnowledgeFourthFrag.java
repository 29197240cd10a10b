/*
 * Shows one knowledge directory's subdirectories and articles in an expandable list and reacts to
 * taps and long presses on its rows. getData shows a progress tip and runs
 * DbOperator.selectDirAndArticle inside a Runnable handed to Poster.prepare; the callback builds
 * the adapter and listeners through initListView, then dismisses the tip. Tapping a row opens
 * ArticleActivity, or in directory 51 plays a local video file. Tapping a row flagged new also
 * clears its "_is_new" column on a background executor and refreshes the list. A long press asks
 * for confirmation, then deletes the article row, drops it from the adapter's lists and, for
 * directory 51, deletes the video file.
 */
package com.elrivia.ui.medicalknowledge;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrivia.adapter.KnowledgeFourthAdapter;
import com.elrivia.base.better.Poster;
import com.elrivia.bean.ArticleBean;
import com.elrivia.bean.KnowledgeBean;
import com.elrivia.comm.ConstConfig;
import com.elrivia.comm.LoadingTip;
import com.elrivia.database.DES;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.BaseFragment;
import com.elrivia.ui.R;
import com.elrivia.ui.account.CommonDialogssss;
import com.elrivia.ui.new_activity.IjkPlayerVideoActivity;
import com.elrivia.utils.byme.ThreadExecutors;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class KnowledgeFourthFrag extends BaseFragment {

    /**
     * Activity captured in onCreateView and cleared in onDestroyView; used for toasts, the adapter
     * and the loading tip.
     */
    private Context context;
    private ExpandableListView listView;
    private TextView thirdName;
    private KnowledgeFourthAdapter adapter;
    /**
     * Directory being shown, read from the "bean" argument; its id drives the query, and id 51
     * switches child taps and deletes to video handling.
     */
    private KnowledgeBean thirdBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        // Arguments must hold a KnowledgeBean under "bean"; a missing bundle throws here, and a
        // missing key makes getData fail on thirdBean.
        thirdBean = (KnowledgeBean) getArguments().getSerializable("bean");
        View view = inflater.inflate(R.layout.knowledge_fourth, container, false);
        // initiaView must run before getData, because getData writes into thirdName and listView.
        initiaView(view);
        getData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view and data references once the view hierarchy is gone, so the fragment does
        // not keep them alive.
        context = null;
        adapter = null;
        listView = null;
        thirdName = null;
        thirdBean = null;
    }

    @Override
    protected void initiaView(View view) {
        // The title and back-button ids come from the shared framework module's R class, not the
        // app's R.
        thirdName = (TextView) view.findViewById(com.calvono.publicframework.R.id.txt_title);
        listView = (ExpandableListView) view.findViewById(R.id.listView);
        ImageView leftImage = (ImageView) view.findViewById(com.calvono.publicframework.R.id.img_left);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow finishes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        });
    }

    @Override
    protected void getData() {
        thirdName.setText(thirdBean.getDirname());
        // The tip stays up until the query callback posts dismissProgress, so it also covers
        // building the adapter.
        LoadingTip.showProgress(context, "正在加载...");
        Poster.prepare(this, new Runnable() {
            @Override
            public void run() {
                // The callback receives the directory list plus, per group, a list of articles;
                // isMoreDir is handed on to the adapter unchanged.
                DbOperator.getInstance().selectDirAndArticle(thirdBean.getId(),
                        new DbOperator.DirAndArticleCallback() {
                            @Override
                            public void onDirAndArticle(int isMoreDir, List<KnowledgeBean> dirList,
                                                        List<List<ArticleBean>> articleList) {
                                // A failure while building the list is only logged, so the dismiss
                                // below still runs and the tip never stays stuck.
                                try {
                                    initListView(isMoreDir, dirList, articleList);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Posting to the list view runs the dismiss on the UI thread,
                                // after setAdapter has been queued.
                                listView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        LoadingTip.dismissProgress();
                                    }
                                });
                            }
                        });
            }
        });
    }

    private void initListView(int isMoreDir, List<KnowledgeBean> dirList,
                              List<List<ArticleBean>> articleList) {
        // When both lists are empty, no adapter or listeners are set, and the list stays blank.
        if (dirList.size() > 0 || articleList.size() > 0) {
            adapter = new KnowledgeFourthAdapter(context, isMoreDir, dirList, articleList);
            listView.setAdapter(adapter);
            listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent,
                                            final View v, int groupPosition, int childPosition, final long id) {
                    // The adapter must tag every child view with R.id.id_tag; the unboxing cast
                    // throws if the tag is absent.
                    int videoOrArtId = (int) v.getTag(R.id.id_tag);
                    // 根据位置获取当前对象
                    final ArticleBean bean = adapter.getChild(groupPosition, childPosition);
                    // The "_is_new" update runs on the executor. Only when a row is updated (num >
                    // 0) do the in-memory flag and the list refresh change, so a failed update
                    // leaves the badge showing.
                    if ((bean != null) && (bean.getIsNew())){
                        ThreadExecutors.execute(new Runnable() {
                            @Override
                            public void run() {
                                final ContentValues values = new ContentValues();
                                values.put("_is_new", 0);
                                int num = DbOperator.getInstance().updateData("article", values, videoOrArtId);
                                if (num > 0) {
                                    bean.setIsNew(false);
                                    Poster.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                        });
                    }
                    // Children of directory 51 are videos; every other directory opens the article
                    // screen.
                    if (thirdBean.getId() == 51) {
                        //播放视频
                        String video_net_url = (String) v.getTag(R.id.video_url_tag);
                        // A missing or empty URL tag makes the tap do nothing beyond the new-flag
                        // update.
                        if ((video_net_url != null) && (!"".equals(video_net_url))) {
                            try {
                                // If decryption throws, the error is only logged and the
                                // still-encrypted string is used for the name split below.
                                video_net_url = DES.decryptDES(video_net_url, DES.KEY);/*解密*/
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The text is split after its last slash: "a/b/lesson.mp4" gives
                            // nameIndex 4, head "a/b/" and file "lesson.mp4". With no slash,
                            // nameIndex is 0 and the whole string becomes the file name.
                            int nameIndex = video_net_url.lastIndexOf("/") + 1;
                            final String videoHearUrl = video_net_url.substring(0, nameIndex);
                            final String fileName = video_net_url.substring(nameIndex);
                            String fileName_code = null;
                            // The split is on a literal dot. A name without one yields a single
                            // part.
                            String[] fileNameParts = fileName.split("\\.");
                            try {
                                // The encoded base name feeds only the log lines below. UTF-8 is
                                // always supported in Java, so this catch does not fire in
                                // practice.
                                fileName_code = URLEncoder.encode(fileNameParts[0], "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            String play_url;
                            File dirF = new File(ConstConfig.VIDEO_FILE_OUT);
                            // Creates the external video folder, so the lookup and any later
                            // copies have a place to go.
                            if (!dirF.exists()) {
                                dirF.mkdirs();
                            }
                            // The external copy is preferred and the internal folder is the
                            // fallback. If neither file exists, a toast is shown and the tap ends
                            // without playing.
                            File videoFile_out = new File(dirF, fileName);
                            if (!videoFile_out.exists()) {
                                File videoFile_iner = new File(ConstConfig.VIDEO_FILE_INER, fileName);
                                if (videoFile_iner.exists()) {
                                    play_url = ConstConfig.VIDEO_FILE_INER + "/" + fileName;
                                } else {
                                    Toast.makeText(context, "找不到该视频文件！！！", Toast.LENGTH_SHORT).show();
                                    return false;
                                }
                            } else {
                                play_url = ConstConfig.VIDEO_FILE_OUT + "/" + fileName;
                            }
                            Log.e("1111", "===" + 22);
                            Log.e("2222", "===" + videoHearUrl);
                            Log.e("3333", "===" + fileName_code);
                            Log.e("4444", "===" + (fileNameParts.length > 1 ? fileNameParts[1] : ""));
                            // Playback gets a local file path built from a folder constant and the
                            // name taken from the URL, never the URL itself.
                            IjkPlayerVideoActivity.start(getActivity(), play_url, null);
                        }
                    }else {
                        // The tag id is passed as the "id" extra, which ArticleActivity uses to
                        // pick the article.
                        Intent toArt = new Intent(getActivity(), ArticleActivity.class);
                        toArt.putExtra("id", videoOrArtId);
                        startActivity(toArt);
                    }
                    // Returns false even when the tap was handled, so the click is not reported as
                    // consumed.
                    return false;
                }
            });
            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent,
                                            View v, int groupPosition, long id) {
                    // A group row tagged "art" holds an ArticleBean, and any other tag means a
                    // KnowledgeBean directory; the casts below rely on that pairing.
                    String beanFlag = (String) v.getTag(R.id.bean_tag);
                    final Serializable item = adapter.getGroup(groupPosition);
                    if ("art".equals(beanFlag)) {
                        // 只有文章
                        int art_id = (int) v.getTag(R.id.id_tag);
                        // Article groups open immediately; clearing the new flag follows in the
                        // background and does not delay navigation.
                        Intent toArt = new Intent(getActivity(), ArticleActivity.class);
                        toArt.putExtra("id", art_id);
                        startActivity(toArt);

                        final ArticleBean bean = (ArticleBean) item;
                        if (bean != null && bean.getIsNew()) {
                            ThreadExecutors.execute(new Runnable() {
                                @Override
                                public void run() {
                                    final ContentValues values = new ContentValues();
                                    values.put("_is_new", 0);
                                    // The article group uses the bean's own id for the update,
                                    // while the child branch uses the view's tag id.
                                    int num = DbOperator.getInstance().updateData("article", values, bean.getId());
                                    if (num > 0) {
                                        bean.setIsNew(false);
                                        Poster.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                adapter.notifyDataSetChanged();
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    } else {
                        // 目录
                        final KnowledgeBean bean = (KnowledgeBean) item;
                        // Directory groups clear their flag in the "category" table, not
                        // "article".
                        if (bean != null && bean.getIsNew()) {
                            ThreadExecutors.execute(new Runnable() {
                                @Override
                                public void run() {
                                    final ContentValues values = new ContentValues();
                                    values.put("_is_new", 0);
                                    int num = DbOperator.getInstance().updateData("category", values, bean.getId());
                                    if (num > 0) {
                                        bean.setIsNew(false);
                                        Poster.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                adapter.notifyDataSetChanged();
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                    // Returning true for article groups consumes the click, so the list does not
                    // try to expand them; directory groups return false and expand or collapse as
                    // usual.
                    if ("art".equals(v.getTag(R.id.bean_tag))) {//true：只有文章
                        return true;
                    }
                    return false;
                }
            });

            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, final View itemView,
                                               int position, long id) {
                    // The dialog only confirms; nothing is deleted unless the right button is
                    // pressed.
                    final CommonDialogssss dialog = new CommonDialogssss(getActivity(), R.style.dialog);
                    dialog.setContent("您确定删除吗？");
                    dialog.setRightBtnText("确定");
                    dialog.setLeftBtnText("取消");
                    dialog.setListener(new CommonDialogssss.DialogClickListener() {
                        @Override
                        public void onLeftBtnClick(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightBtnClick(Dialog dialog) {
                            int num;
                            // Every row the adapter builds must carry the group-position and id
                            // tags; child rows also need the child-position tag.
                            int gp = (int) itemView.getTag(R.id.group_position_tag);
                            int id = (int) itemView.getTag(R.id.id_tag);
                            String beanFlag = (String) itemView.getTag(R.id.bean_tag);
                            // An "art" flag marks an article shown as a group row. The layout
                            // decides how gp maps onto the adapter's lists.
                            if (beanFlag != null && !"".equals(beanFlag) && "art".equals(beanFlag)) {
                                // With no directories, all articles sit in group 0 of articleList,
                                // so gp indexes that inner list: gp 2 removes the third article.
                                if (adapter.getDirList().size() <= 0) {
                                    // 只有文章
                                    num = DbOperator.getInstance().deleteData("article", id);
                                    if (num > 0) {
                                        adapter.getArticleList().get(0).remove(gp);
                                    }
                                } else {
                                    // 目录
                                    num = DbOperator.getInstance().deleteData("article", id);
                                    if (num > 0) {
                                        adapter.getArticleList().remove(gp);
                                        adapter.getDirList().remove(gp);
                                    }
                                }
                            } else {
                                // A null flag marks a child article row, located by group and
                                // child position.
                                if (beanFlag == null) {
                                    // 文章
                                    num = DbOperator.getInstance().deleteData("article", id);
                                    if (num > 0) {
                                        int cp = (int) itemView.getTag(R.id.child_position_tag);
                                        adapter.getArticleList().get(gp).remove(cp);
                                        // 删除视频文件
                                        if (thirdBean.getId() == 51) {
                                            String video_net_url = (String) itemView.getTag(R.id.video_url_tag);
                                            if ((video_net_url != null) && (!"".equals(video_net_url))) {
                                                try {
                                                    video_net_url = DES.decryptDES(video_net_url, DES.KEY);/*解密*/
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // 内部存储和外部存储中的视频文件都删除
                                                int endIndex = video_net_url.lastIndexOf("/");
                                                String fileName_video = video_net_url.substring(endIndex + 1);
                                                File videoFile_iner = new File(ConstConfig.VIDEO_FILE_INER, fileName_video);
                                                if (videoFile_iner.exists()) {
                                                    videoFile_iner.delete();
                                                }
                                                File videoFile_out = new File(ConstConfig.VIDEO_FILE_OUT, fileName_video);
                                                if (videoFile_out.exists()) {
                                                    videoFile_out.delete();
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Rows with a non-"art" flag, such as directories, are never
                                    // deleted; -1 routes them to the failure toast.
                                    num = -1;
                                }
                            }
                            // The adapter is refreshed only when a row was actually deleted,
                            // matching the in-memory removals above.
                            if (num > 0) {
                                adapter.notifyDataSetChanged();
                                Toast.makeText(context, "删除成功！", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "删除失败！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    dialog.show();
                    return true;
                }
            });
        }
    }
}
