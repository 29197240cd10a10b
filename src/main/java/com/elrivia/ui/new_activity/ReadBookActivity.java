/*
 * Shows an encrypted PDF book with a table-of-contents drawer and page-by-page read-aloud.
 * initView reads the book name, path, catalog file and start page from the intent, builds a tree
 * catalog from the catalog text, and decrypts and opens the PDF on a background thread. The speak
 * button starts SpeakRunnable, which takes the stored page text or runs OCR on the page bitmap,
 * then hands the lines to SpeakText. The button carries two tags: a keyed flag saying whether
 * continuous reading is on, and an unkeyed count of lines queued for the current page, which the
 * speech callback uses to move to the next page. Progress is saved in onPause and the file is
 * encrypted again in onDestroy.
 */
package com.elrivia.ui.new_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrivia.bean.kentity.BookContent;
import com.elrivia.comm.SpUtils;
import com.elrivia.data.dao.BookContentDao;
import com.elrivia.data.dao.ReadProgressDao;
import com.elrivia.ui.R;
import com.elrivia.utils.FileCryptoUtils;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.byme.ExtractPageContent;
import com.elrivia.utils.byme.NetWork;
import com.elrivia.utils.byme.OCRHelper;
import com.elrivia.utils.byme.RecognizeService;
import com.elrivia.utils.byme.SpeakText;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.byme.ThreadExecutors;
import com.elrivia.utils.byme.Toaster;
import com.elrivia.utils.string.TextFileExchange;
import com.github.barteksc.pdfviewer.page.PdfPage;
import com.github.barteksc.pdfviewer.page.PdfPageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import tellh.com.recyclertreeview_lib.LayoutItemType;
import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewAdapter;
import tellh.com.recyclertreeview_lib.TreeViewBinder;

public class ReadBookActivity extends Activity {
    private PdfPageView pdfView;

    private ExtractPageContent content;
    private DrawerLayout drawerLayout;
    private List<Map> listMap;
    private RecyclerView listView;
    private TextView muluBtn;
    private TextView speakBtn;
    private final SpeakText mSpeakText = new SpeakText(this);
    private RelativeLayout rlOperationInstructions;
    private TextView tvNoLongerDisplayed;

    private String bookname, bookpah;
    private TextView tvCatalogTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readbook);
        // OCR is initialised before the view setup, so SpeakRunnable can call
        // OCRHelper.parseBitmap on pages that have no stored text.
        OCRHelper.init(this);
        initView();
    }

    private void initView() {
        pdfView = findViewById(R.id.pdfview);
        listMap = new ArrayList<>();
        listMap.clear();

        Intent intent = getIntent();
        bookname = intent.getStringExtra("bookname");
        bookpah = intent.getStringExtra("bookpath");
        String bookmulu = intent.getStringExtra("bookmulu");
        int position = intent.getIntExtra("bookposition", -1);
        // An explicit bookposition is a 1-based page number and becomes a 0-based index clamped at
        // 0, so 1 and 0 both open the first page and 5 opens index 4; the -1 default means no page
        // was given, so the index that onPause saved for this path is used instead.
        position = position == -1 ? (int) ReadProgressDao.INSTANCE.getPosition(bookpah) : Math.max(0, position - 1);

        String chapterlist = null;
        try {
            // If reading the catalog file fails, chapterlist stays null and handleMulu returns
            // without setting an adapter, which leaves the drawer list empty.
            chapterlist = TextFileExchange.readTxt(bookmulu);
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        listView = findViewById(R.id.v4_listview);

        handleMulu(chapterlist);

        drawerLayout = findViewById(R.id.v4_drawerlayout);
        // Locking the drawer closed stops edge swipes from opening it; showDrawerLayout still
        // opens and closes it from code, for the catalog button and for leaf clicks.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        muluBtn = findViewById(R.id.dakai);
        muluBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDrawerLayout();
            }
        });

        speakBtn = findViewById(R.id.speak);
        // The keyed tag tag_extra is the continuous-reading flag that the page-change listener and
        // the speech callbacks read; it is set true right after the current page is queued.
        speakBtn.setOnClickListener(v -> {
            if (!mSpeakText.checkEngineInstalled()) {
                return;
            }
            if (mSpeakText.isSpeaking()) {
                mSpeakText.stop();
                v.setTag(R.id.tag_extra, false);
            } else {
                speakPage(pdfView.getCurrentPageIndex(), true);
                v.setTag(R.id.tag_extra, true);
            }
        });

        rlOperationInstructions = findViewById(R.id.rl_operation_instructions);
        rlOperationInstructions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlOperationInstructions.setVisibility(View.GONE);
            }
        });

        tvNoLongerDisplayed = findViewById(R.id.tv_no_longer_displayed);
        //不再显示
        tvNoLongerDisplayed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpUtils.putParam(ReadBookActivity.this, "show_guidance", false);
                rlOperationInstructions.setVisibility(View.GONE);
            }
        });

        // The guidance overlay shows unless the user tapped the no-longer-display text, which
        // stores false under show_guidance.
        if (SpUtils.getBooleanParam(this, "show_guidance", true)) {
            rlOperationInstructions.setVisibility(View.VISIBLE);
        }

        tvCatalogTitle = findViewById(R.id.tv_catalog_title);
        if (!StringUtil.isEmpty(bookname)) {
            tvCatalogTitle.setText(bookname + "目录");
        }

        pdfView.setOnPageChangeListener(pageIndex -> {
            boolean isSpeaking = StringUtils.parseBoolean(StringUtils.valueOf(speakBtn.getTag(R.id.tag_extra)));
            // While continuous reading is on, turning the page stops speech for the old page and
            // starts the new one, without the loading tip.
            if (isSpeaking) {
                mSpeakText.stop();
                speakPage(pageIndex, false);
            }
        });

        mSpeakText.setCallback(new SpeakText.Callback() {
            @Override
            public void onStart(String utteranceId) {
                speakBtn.setText("停止");
            }

            @Override
            public void onDone(String utteranceId) {
                speakBtn.setText("朗读");
                // The unkeyed tag holds how many lines were queued for this page, and the
                // utterance id is parsed as a line index; with 4 lines, finishing id 3 moves to
                // the next page, while ids 0 to 2 only reset the button text.
                int theTotal = StringUtils.parseInt(String.valueOf(speakBtn.getTag()));
                if (StringUtils.parseInt(utteranceId) == (theTotal - 1)) {
                    if (!pdfView.hasNext()) {
                        // On the last page the continuous-reading flag is cleared, so a later page
                        // change does not restart speech.
                        speakBtn.setTag(R.id.tag_extra, false);
                        return;
                    }
                    // The index is read before next(), so the request made after next() targets
                    // the page being moved to.
                    int currentPageIndex = pdfView.getCurrentPageIndex();
                    pdfView.next();
                    speakPage(currentPageIndex + 1, false);
                }
            }

            @Override
            public void onError(String utteranceId) {
                speakBtn.setText("朗读");
                // An error ends continuous reading; onStop keeps the flag, which lets the
                // page-change listener restart speech after it stops the old page.
                speakBtn.setTag(R.id.tag_extra, false);
            }

            @Override
            public void onStop() {
                speakBtn.setText("朗读");
            }
        });

        // position is reassigned above, so it is copied into a local that the lambda can capture.
        int pageToOpen = position;
        // Decryption and opening run off the main thread; when the PDF's page count differs from
        // the count stored for this path, ExtractPageContent extracts the page text, and the
        // instance is kept so onDestroy can close it.
        ThreadExecutors.execute(() -> {
            File file = FileCryptoUtils.decrypt(new File(bookpah));
            pdfView.open(file, pageToOpen);
            int count = BookContentDao.INSTANCE.getPageCount(bookpah);
            if (pdfView.getPageCount() != count) {
                this.content = new ExtractPageContent(bookname, bookpah);
                this.content.extract();
            }
        });
    }

    /**
     * Leaf clicks call this while the drawer is open, so for them it closes the drawer.
     */
    private void showDrawerLayout() {
        if (!drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.openDrawer(Gravity.START);
        } else {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    private void speakPage(int position, boolean showTip) {
        // PdfPageView indexes pages from 0 but BookContentDao numbers them from 1, hence position
        // + 1; SpeakRunnable subtracts 1 again when it fetches the page bitmap.
        ThreadExecutors.execute(new SpeakRunnable(pdfView, speakBtn, mSpeakText,
                bookname, bookpah, position + 1, showTip));
    }

    /**
     * Shows each catalog node without its leading ideographic spaces, with an arrow only on nodes
     * that have children, rotated 90 degrees when expanded to match the ±90 animation in onToggle.
     */
    public static class MuluNodeBinder extends TreeViewBinder<MuluNodeBinder.ViewHolder> {

        static class ViewHolder extends TreeViewBinder.ViewHolder {
            public ImageView ivArrow;
            public TextView tvName;

            public ViewHolder(View rootView) {
                super(rootView);
                this.ivArrow = rootView.findViewById(R.id.iv_arrow);
                this.tvName = (TextView) rootView.findViewById(R.id.text_jb_item);
            }
        }

        @Override
        public ViewHolder provideViewHolder(View itemView) {
            return new ViewHolder(itemView);
        }

        @Override
        public void bindView(ViewHolder holder, int position, TreeNode node) {
            Mulu mulu = (Mulu) node.getContent();
            holder.tvName.setText(mulu.getTrimName());
            if (!node.isLeaf()) {
                holder.ivArrow.setVisibility(View.VISIBLE);
                holder.ivArrow.setRotation(node.isExpand() ? 90 : 0);
            } else {
                holder.ivArrow.setVisibility(View.GONE);
            }
        }

        @Override
        public int getLayoutId() {
            return R.layout.catalog_item;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the 0-based page index, which initView reads back unchanged when no explicit page
        // is passed.
        ReadProgressDao.INSTANCE.save(bookpah, pdfView.getCurrentPageIndex());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (content != null) {
            content.close();
        }
        pdfView.close();
        mSpeakText.close();

        // The decrypted file is encrypted again in the background, after the viewer and the speech
        // engine are closed.
        ThreadExecutors.execute(() -> FileCryptoUtils.encrypt(bookpah));
    }

    private void handleMulu(String jmulu) {
        if (jmulu == null) {
            return;
        }
        List<TreeNode> nodes = new ArrayList<>();
        String[] rs = jmulu.split("\\,");
        for (String r : rs) {
            try {
                // The name runs up to the first # and the page is everything after it; an entry
                // without # or with a non-numeric page throws and the empty catch skips it, as it
                // does an indented entry before any root, since last() fails on the empty list.
                String name = r.substring(r.indexOf(""), r.indexOf("#"));
                int page = Integer.parseInt(r.substring(r.indexOf("#") + 1));
                TreeNode node = new TreeNode<>(new Mulu(name, page));
                int level = getStartLength(name);
                if (level == 0) {
                    nodes.add(node);
                } else {
                    TreeNode last = last(nodes);
                    TreeNode parent = findParent(last, level);
                    if (parent == null) {
                        parent = last;
                    }
                    parent.addChild(node);
                }
            } catch (Throwable e) {
            }
        }
        initAdapter(nodes);
    }

    private void initAdapter(List<TreeNode> nodes) {
        for (TreeNode node : nodes) {
            // Only top-level nodes are toggled here, so nested branches keep their initial state.
            if (!node.isLeaf()) node.toggle();  //所有非叶子节点切换展开状态
        }
        final TreeViewAdapter adapter = new TreeViewAdapter(
                nodes, Collections.singletonList(new MuluNodeBinder()));
        //点击事件
        adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                // A branch click only runs the arrow animation here.
                if (!node.isLeaf()) {
                    //自己处理逻辑，非默认的点击折叠、展开,已经交给逻辑处理了。
                    onToggle(!node.isExpand(), holder);
                } else {
                    // A leaf click closes the drawer and jumps to the entry's 0-based page, but
                    // only once the background thread has opened the PDF.
                    showDrawerLayout();
                    if (pdfView.isOpened()) {
                        Mulu mulu = (Mulu) node.getContent();
                        pdfView.show(mulu.page, true);
                    }
                }
                return false;
            }

            @Override
            public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
                MuluNodeBinder.ViewHolder dirViewHolder = (MuluNodeBinder.ViewHolder) holder;
                // Rotates by a delta rather than to a fixed angle, so the arrow stays between 0
                // and 90 as long as each call matches one real change of state.
                int rotation = isExpand ? 90 : -90;
                dirViewHolder.ivArrow.animate().rotationBy(rotation).start();
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * Throws on an empty list; handleMulu relies on its catch for that case.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    /**
     * Depth-first search for the first node whose depth is exactly one less than level, checking
     * the node itself before its children and the newest child first, so a new entry attaches to
     * the latest fitting ancestor. For level 2 under root A with children B1 and B2, B2 is
     * returned. Null means nothing in the subtree fits.
     */
    private static TreeNode<?> findParent(TreeNode<?> node, int level) {
        Mulu mulu = ((Mulu) node.getContent());
        if (level - getStartLength(mulu.name) == 1) {
            return node;
        }
        if (node.getChildList() != null && node.getChildList().size() > 0) {
            //选择从后往前找
            List<TreeNode> nodes = new ArrayList<>(node.getChildList());
            Collections.reverse(nodes);
            for (TreeNode n : nodes) {
                final TreeNode<?> parent = findParent(n, level);
                if (parent != null) {
                    return parent;
                }
            }
        }
        return null;
    }

    /**
     * Counts only leading ideographic spaces (U+3000); ordinary ASCII spaces add no depth.
     */
    private static int getStartLength(String name) {
        char[] chars = name.toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length && chars[i] == '　') {
            i++;
        }
        return i;
    }

    private static class Mulu implements LayoutItemType {
        public String name;
        public int page;

        public Mulu(String name, int page) {
            this.name = name;
            // Catalog page numbers are 1-based; storing them 0-based lets a leaf click pass page
            // straight to PdfPageView.show, so #3 opens index 2.
            this.page = page - 1;
        }

        public String getTrimName() {
            if (name == null) {
                return null;
            }
            // Strips the depth indent for display, while name keeps it for findParent.
            return name.replaceAll("^[　]+", "");
        }

        @Override
        public String toString() {
            return "Mulu{" +
                    "name='" + name + '\'' +
                    ", page=" + page +
                    '}';
        }

        @Override
        public int getLayoutId() {
            return R.layout.catalog_item;
        }
    }

    /**
     * Runs on an executor thread with the page number fixed when it is created, so the reader may
     * have turned the page before text or OCR results arrive; both speaking paths compare
     * mTargetPage with the current 0-based index plus one and drop stale pages.
     */
    private static class SpeakRunnable implements Runnable {

        private final PdfPageView mPdfPageView;
        private final View mSpeakBtn;
        private final SpeakText mSpeakText;
        private final String mBookName;
        private final String mBookPath;
        private final int mTargetPage;
        private final boolean mShowTip;
        private final Context mContext;

        public SpeakRunnable(PdfPageView pdfPageView, View speakBtn, SpeakText speakText,
                             String bookName, String bookPath, int targetPage, boolean showTip) {
            mPdfPageView = pdfPageView;
            mSpeakBtn = speakBtn;
            mSpeakText = speakText;
            mBookName = bookName;
            mBookPath = bookPath;
            mTargetPage = targetPage;
            mShowTip = showTip;
            mContext = mPdfPageView.getContext();
        }

        @Override
        public void run() {
            // A null row means no text is stored for this page yet; the tip shows only for a
            // button press, not for automatic page turns.
            BookContent content = BookContentDao.INSTANCE.query(mBookPath, mTargetPage);
            if (content == null) {
                if (mShowTip) {
                    Toaster.toast(mContext, "正在加载朗读数据，请稍后再试...");
                }
                return;
            }
            // Empty stored text triggers OCR of the rendered page bitmap; the result is saved
            // joined by newlines, so the next request for this page takes the stored-text branch.
            if (StringUtils.isEmpty(content.getBookPageContent())) {
                PdfPage page = mPdfPageView.getPage(mTargetPage - 1);
                // Recognition needs the page's bitmap, so a page that is missing or recycled gets
                // the cannot-read message instead.
                if (page != null && !page.isRecycled()) {
                    try {
                        OCRHelper.parseBitmap(mContext, page.getBitmap(), new RecognizeService.ServiceListListener() {
                            @Override
                            public void onResult(List<String> result) {
                                BookContentDao.INSTANCE.save(mBookName, mBookPath, mTargetPage, StringUtils.join("\n", result));
                                if (mTargetPage == mPdfPageView.getCurrentPageIndex() + 1) {
                                    // The line count goes into the unkeyed tag before speaking, so
                                    // onDone can recognise the last utterance of this page.
                                    mSpeakBtn.setTag(result.size());
                                    mSpeakText.speak(result);
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                if (!NetWork.isAvailable()) {
                                    Toaster.toast(mContext, "朗读失败，请检查网络后再点击朗读");
                                } else {
                                    Toaster.toast(mContext, "朗读失败，请稍后重试");
                                }
                            }
                        });
                    } catch (Exception e) {
                        if (!NetWork.isAvailable()) {
                            Toaster.toast(mContext, "朗读失败，请检查网络后再点击朗读");
                        } else {
                            Toaster.toast(mContext, "朗读失败");
                        }
                    }
                } else {
                    Toaster.toast(mContext, "本页无法朗读");
                }
            } else {
                if (mTargetPage == mPdfPageView.getCurrentPageIndex() + 1) {
                    // Splitting on newline mirrors how the OCR lines were joined, so each stored
                    // line becomes one utterance.
                    List<String> contents = StringUtils.split(content.getBookPageContent(), "\n");
                    mSpeakBtn.setTag(contents.size());
                    mSpeakText.speak(contents);
                }
            }
        }

    }

}
