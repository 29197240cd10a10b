/*
 * Shows one article from the local database in a WebView and can read it aloud. getData looks the
 * article up by the intent's id, checks its type and owner against the stored user, and passes the
 * HTML to LoadHtmlTask. Off the main thread, that task gives each readable block an id, a class
 * and an onclick hook, and rewrites image sources. The finished page goes into the WebView, and
 * the tagged HTML becomes the WebView's tag, which the first speech request parses into an ordered
 * id-to-text map and caches there. Tapping a block calls back through the JavaScript bridge to
 * speak from that block. A seek bar and plus/minus buttons change and store the text zoom.
 */
package com.elrivia.ui.medicalknowledge;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrivia.bean.ArticleBean;
import com.elrivia.comm.ConstConfig;
import com.elrivia.comm.LoadingTip;
import com.elrivia.database.DES;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.ui.SystemUpdate;
import com.elrivia.ui.account.CommonDialog;
import com.elrivia.utils.FileUtils;
import com.elrivia.utils.byme.Prefs;
import com.elrivia.utils.byme.SpeakText;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.view.CommonDialogtwo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 类描述：文章Activity，根据文章id，获取本地数据库content中的文章内容。<p>
 */
@SuppressLint("SetJavaScriptEnabled")
public class ArticleActivity extends BaseActivity {

    private WebView webView;
    private TextView textTitle;
    private TextView speechBtn;
    /**
     * Panel that holds the font controls. While it slides its tag is "hide" or "show", and it is
     * null when idle; the touch listener reads that tag.
     */
    private View bottomController;

    /**
     * Wraps text-to-speech for this activity. It is released in onDestroy, and its callbacks
     * switch the speech button label.
     */
    private final SpeakText mSpeakText = new SpeakText(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article);
        // Must run before getData, which writes into textTitle and webView.
        initiaView();
        getData();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initiaView() {

        bottomController = findViewById(R.id.bottom_controller);
        textTitle = findViewById(R.id.title_article);
        webView = findViewById(R.id.webView);
        speechBtn = findViewById(R.id.button_speech);

        // 拦截长按事件
        webView.setOnLongClickListener(v -> true);
        // Exposes JsCallJava to page scripts as window.Android, the name the onclick script from
        // getOnClickJs calls.
        webView.addJavascriptInterface(new JsCallJava(), "Android");
        // Stored zoom offset, 0 by default. Zoom is 143 plus the offset, so a seek bar max of 160
        // gives 143 to 303 percent; an offset of 20 gives 163.
        int fontSize = Prefs.INSTANCE.getInt("font_size", 0, "html_font_size");
        final WebSettings settings = webView.getSettings();
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(false);
        settings.setTextZoom(143 + fontSize);
        settings.setJavaScriptEnabled(true);

        SeekBar seekBar = findViewById(R.id.seek_bar);
        seekBar.setMax(160);
        seekBar.setProgress(fontSize);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Saves on every change, including the programmatic setProgress calls from the
                // plus/minus buttons. The zoom itself is applied only when tracking stops or a
                // button is clicked.
                Prefs.INSTANCE.put("font_size", progress, "html_font_size");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                settings.setTextZoom(143 + seekBar.getProgress());
            }
        });

        findViewById(R.id.button_font_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SeekBar clamps progress to 0..max, so reading it back gives the clamped value.
                // From 5, minus stores 0 and sets zoom 143.
                seekBar.setProgress(seekBar.getProgress() - 10);
                settings.setTextZoom(143 + seekBar.getProgress());
            }
        });

        findViewById(R.id.button_font_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBar.setProgress(seekBar.getProgress() + 10);
                settings.setTextZoom(143 + seekBar.getProgress());
            }
        });

        // The press position is kept per gesture so that release can tell a tap from a drag.
        webView.setOnTouchListener(new View.OnTouchListener() {
            float downX = 0;
            float downY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // A vertical drag of more than 10 px hides the panel, but only while it is
                    // visible and no slide is running (tag null).
                    if (Math.abs(event.getY() - downY) > 10) {
                        if (bottomController.getTag() == null && bottomController.isShown()) {
                            toggleFontController();
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Only a release at exactly the press position counts as a tap that shows the
                    // panel. Returning false lets the WebView still scroll and run page onclick
                    // handlers.
                    if (event.getX() == downX && event.getY() == downY
                            && !bottomController.isShown()) {
                        toggleFontController();
                    }
                }
                return false;
            }
        });

        // Consumes every touch on the panel so it does not fall through to the page below.
        bottomController.setOnTouchListener((v, event) -> true);

        // The same button stops speech that is running or starts reading from the first block.
        speechBtn.setOnClickListener(v -> {
            if (mSpeakText.isSpeaking()) {
                mSpeakText.stop();
            } else {
                startSpeech(null);
            }
        });
        mSpeakText.setCallback(new SpeakText.Callback() {
            @Override
            public void onStart(String utteranceId) {
                // changeSpeechButtonText posts to the view, so these callbacks may arrive on any
                // thread.
                changeSpeechButtonText("停止");
            }

            @Override
            public void onDone(String utteranceId) {
                changeSpeechButtonText("朗读");
            }

            @Override
            public void onError(String utteranceId) {
                changeSpeechButtonText("朗读");
            }

            @Override
            public void onStop() {
                changeSpeechButtonText("朗读");
            }
        });
    }

    private void toggleFontController() {
        // Stops any slide in progress so the new one starts from a fixed translation.
        bottomController.animate().cancel();
        if (bottomController.isShown()) {
            // The tag marks a slide in progress; the end listener clears it.
            bottomController.setTag("hide");
            bottomController.setTranslationY(0F);
            bottomController.animate()
                    .translationY(bottomController.getHeight())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The panel becomes GONE only after sliding down by its own height.
                            bottomController.setVisibility(View.GONE);
                            bottomController.setTag(null);
                        }
                    }).start();
        } else {
            bottomController.setTag("show");
            // The panel starts one height below its place and slides up to 0. It is made VISIBLE
            // when the animation starts.
            bottomController.setTranslationY(bottomController.getHeight());
            bottomController.animate()
                    .translationY(0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            bottomController.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            bottomController.setTag(null);
                        }
                    }).start();
        }
    }

    private void startSpeech(String startContentId) {
        // A null start id means reading from the first block.
        List<String> speakTexts = getSpeakContentTextList(startContentId);
        mSpeakText.speak(speakTexts);
    }

    private void changeSpeechButtonText(CharSequence text) {
        speechBtn.post(() -> speechBtn.setText(text));
    }

    private List<String> getSpeakContentTextList(String startContentId) {
        // The tag holds either the HTML string set in onPostExecute or the Map cached after the
        // first parse. Anything else, such as a page not yet loaded, gives an empty list.
        Object tag = webView.getTag();
        Map<String, String> speakTextMap;
        if (tag instanceof Map) {
            // noinspection unchecked
            speakTextMap = (Map<String, String>) tag;
        } else if (tag instanceof String) {
            speakTextMap = getSpeakTextMap((String) tag);
            webView.setTag(speakTextMap);
        } else {
            return Collections.emptyList();
        }
        List<String> speakTextList = new ArrayList<>();
        boolean startSpeak = false;
        // LinkedHashMap keeps document order. Once the start key is met, that entry and every
        // later one are added. With keys content_0 to content_3 and start content_2, the texts of
        // content_2 and content_3 are returned. An unknown start id gives an empty list.
        for (Map.Entry<String, String> entry : speakTextMap.entrySet()) {
            if (startContentId == null || TextUtils.equals(entry.getKey(), startContentId)) {
                startSpeak = true;
            }
            if (startSpeak) {
                speakTextList.add(entry.getValue());
            }
        }
        return speakTextList;
    }

    /**
     * Builds the map from blocks with class content whose id contains "content" and whose text is
     * not blank, in document order.
     */
    private static Map<String, String> getSpeakTextMap(String html) {
        Map<String, String> speakTextMap = new LinkedHashMap<>();
        try {
            Document doc = Jsoup.parse(html);
            Elements contentElements = doc.getElementsByClass("content");
            for (Element element : contentElements) {
                String contentId = element.id();
                String text = element.text();
                if (contentId.contains("content") && StringUtils.isNotNullOrBlank(text)) {
                    speakTextMap.put(contentId, text);
                }
            }
            // If no tagged block exists, the whole text is split into 100-character chunks keyed
            // by their start offset. The last chunk is keyed by the total length. For 250
            // characters the keys are "0", "100" and "250", and the last holds characters 200 to
            // 249.
            if (speakTextMap.isEmpty()) {
                String text = doc.text();
                int length = text.length();
                if (length > 100) {
                    int separatelyLength = 100;
                    int currentIndex = 0;
                    while (currentIndex + separatelyLength < length) {
                        String subText = text.substring(currentIndex, currentIndex + separatelyLength);
                        speakTextMap.put(String.valueOf(currentIndex), subText);
                        currentIndex += separatelyLength;
                    }
                    if (currentIndex < length) {
                        speakTextMap.put(String.valueOf(length), text.substring(currentIndex, length));
                    }
                } else {
                    // Text of 100 characters or fewer, even empty text, becomes a single entry.
                    speakTextMap.put("content", text);
                }
            }
        } catch (Exception e) {
            // ignore
        }
        // A parse exception leaves the map as far as it was filled, possibly empty.
        return speakTextMap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the speech engine together with the activity.
        mSpeakText.close();
    }

    @Override
    protected void getData() {
        // The id is 0 when the extra is missing.
        int id = getIntent().getIntExtra("id", 0);// 获取文章id
        ArticleBean bean = DbOperator.getInstance().selectArticle(id);
        // With no matching row, the title and page stay empty and no loading starts.
        if (bean == null)
            return;
        int initial = bean.getInitial();
        String hx_account = bean.getHx_account();
        // 根据字段initial的值判断文章属于哪种类型,根据字段hx_account判断文章属于哪个医生(文章和当前登录号是否一致)
        try {
            // An exception from the lookup or the decryption jumps to the catch, which skips the
            // dialog, but the article still loads below.
            String userAccount = DbOperator.getInstance().selectUserInfo().getUsername();
            String decryptDES = DES.decryptDES(hx_account, DES.KEY);
            // The dialog appears when initial is not 1 or the decrypted account differs from the
            // username. Either way, loading continues afterwards.
            if (initial != 1 || !decryptDES.equals(userAccount)) {
                // 弹出提示
                CommonDialogtwo dialogtwo = new CommonDialogtwo(ArticleActivity.this, R.style.dialog);
                String numb = "\u3000\u3000请从正规途径使用医师宝。\n" + "\u3000\u3000电话：000-00000000\n\u3000\u3000\u3000\u3000\u300000000000000";
                dialogtwo.setContent(numb);
                dialogtwo.setLeftBtnText("关闭");
                // Both buttons only dismiss the dialog.
                dialogtwo.setListener(new CommonDialog.DialogClickListener() {

                    @Override
                    public void onRightBtnClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onLeftBtnClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                dialogtwo.show();
                // Each time the dialog is shown, the folder named by SystemUpdate.DoctorAideImg is
                // deleted.
                FileUtils.delFolder(SystemUpdate.DoctorAideImg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        textTitle.setText(bean.getTitle());
        // The task gets only the WebView, so parsing and formatting run off the main thread.
        new LoadHtmlTask(webView).execute(bean.getContent());
    }

    private static class LoadHtmlTask extends AsyncTask<String, Void, Pair<String, String>> {
        /**
         * A weak reference lets the WebView be freed if the screen closes first. The callbacks
         * then do nothing.
         */
        private final WeakReference<WebView> mWebView;

        public LoadHtmlTask(WebView webView) {
            mWebView = new WeakReference<>(webView);
        }

        @Override
        protected void onPreExecute() {
            WebView webView = mWebView.get();
            if (webView != null) {
                // The progress indicator is shown before the background work. It is dismissed in
                // onPostExecute only if the WebView is still reachable.
                LoadingTip.showProgress(webView.getContext());
            }
        }

        @Override
        protected Pair<String, String> doInBackground(String... strings) {
            // The pair's first value is the full page with rewritten image sources. The second is
            // the tagged body without that rewrite, kept for speech.
            String replaceContent = replaceContent(strings[0]);
            // The style limits images to the screen width and sets text size and line height, and
            // the viewport meta sets the page width to the device width.
            String htmlData = "<html><head><style type='text/css'>" +
                    "img{max-width:100%;width:auto !important;height:auto !important;align=\"middle\"}" +
                    "body,div,td,th{font-size: 1em;line-height: 2.3em;}" +
                    "</style>" +
                    "<meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=2,user-scalable=yes'> " +
                    "</head><body style=\"padding: 5px;\" >" +
                    formatHtml(replaceContent) +
                    "</body></html>";
            return new Pair<>(htmlData, replaceContent);
        }

        @Override
        protected void onPostExecute(Pair<String, String> content) {
            WebView webView = mWebView.get();
            if (webView != null && content != null) {
                // The base URL is null, so the rewritten image paths are used exactly as written.
                webView.loadDataWithBaseURL(null, content.first, "text/html", "UTF-8", null);
                // Stores the tagged HTML for getSpeakContentTextList to parse on first use.
                webView.setTag(content.second);
                LoadingTip.dismissProgress();
            }
        }
    }

    /**
     * 替换img标签src值
     */
    private static String formatHtml(String originHtml) {
        StringBuffer sb = new StringBuffer();
        // The lookbehind and lookahead match only the text between src=" and the next quote, so
        // replacing a match keeps the quotes. This applies to every src attribute, not just img.
        Matcher m = Pattern.compile("(?<=src=\").*?(?=\")").matcher(originHtml);
        while (m.find()) {
            String group = m.group();// group 方法的作用是返回由以前匹配操作所匹配的输入子序列。
            if (!group.startsWith("http://") && !group.startsWith("https://")) {
                // Non-http sources keep only the file name under the local image path:
                // "images/a/b.png" becomes ARTICLE_IMG_PATH + "/b.png".
                group = ConstConfig.ARTICLE_IMG_PATH + "/" + group.substring(group.lastIndexOf("/") + 1);// 修改图片地址
            }
            m.appendReplacement(sb, group);// appendReplacement
            // 方法执行了两个动作，第一个动作将现有字符读取进StringBuffer，第二个是将当前匹配中的文本进行了替换。
        }
        // Copies the text after the last match.
        m.appendTail(sb);
        return sb.toString();
    }

    private static String replaceContent(String oldHtml) {

        StringBuilder builder = new StringBuilder();

        Document doc = Jsoup.parse(oldHtml);
        // Used as a mutable counter shared through the recursive calls, giving the ids content_0,
        // content_1 and so on in visit order.
        AtomicInteger contentId = new AtomicInteger();

        Elements pElements = doc.getElementsByTag("p");
        // p tags are preferred, and divs are tagged only when the document has no p at all.
        if (!pElements.isEmpty()) {
            addAttrsToElements("p", pElements, contentId);
        } else {
            Elements divElements = doc.getElementsByTag("div");
            addAttrsToElements("div", divElements, contentId);
        }

        Element body = doc.body();
        // Direct span children of body are also tagged, continuing the same numbering.
        for (Element element : body.children()) {
            if ("span".equals(element.tagName())) {
                addAttrsToElement(element, contentId);
            }
        }

        // Element.toString includes the body tags, so they are stripped to leave the inner markup.
        builder.append(body.toString()
                .replace("<body>", "")
                .replace("</body>", ""));

        // Appended style that highlights a block while it is pressed.
        builder.append("<style>")
                .append(" .content:active ")
                .append("{ ")
                .append("background-color:rgba(0, 177, 146, 0.4); ")
                .append("} ")
                .append("</style>");

        return builder.toString();
    }

    private static void addAttrsToElements(String tagName, Elements elements, AtomicInteger contentId) {
        if (elements == null) {
            return;
        }
        for (Element element : elements) {
            // If an element has a div among its children, the method recurses into the children
            // instead of tagging the whole element. Only elements with the requested tag name are
            // tagged.
            if (hasDivChild(element)) {
                addAttrsToElements(tagName, element.children(), contentId);
            } else if (tagName.equals(element.tagName())) {
                addAttrsToElement(element, contentId);
            }
        }
    }

    private static void addAttrsToElement(Element element, AtomicInteger contentId) {
        // Blank blocks get no id and use no number.
        if (StringUtils.isNotNullOrBlank(element.text())) {
            // The id and the onclick both read the counter before the increment, so they name the
            // same block.
            element.id("content_" + contentId.get());
            element.attr("class", "content");
            element.attr("onclick", getOnClickJs(contentId.get()));
            contentId.incrementAndGet();
        }
    }

    private static boolean hasDivChild(Element element) {
        // A null element counts as having no div child.
        Elements children = element == null ? null : element.children();
        if (children == null) {
            return false;
        }
        for (Element child : children) {
            // getElementsByTag includes the child itself, so a child that is a div also counts.
            if (!child.getElementsByTag("div").isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static String getContentId(int contentIndex) {
        // Index 3 gives id="content_3".
        return "id=\"content_" + contentIndex + "\"";
    }

    private static String getContentOnClick(int contentIndex) {
        return "onclick=\"" + getOnClickJs(contentIndex) + "\"";
    }

    private static String getOnClickJs(int contentIndex) {
        String contentId = "content_" + contentIndex;
        // Index 2 gives javascript:window.Android.speak('content_2',
        // document.getElementById('content_2').innerText);
        return "javascript:window.Android.speak('" + contentId + "', document.getElementById('" + contentId + "').innerText);";
    }

    public class JsCallJava {
        /**
         * The text argument is unused. Speech restarts from the cached map, beginning at
         * contentId.
         */
        @JavascriptInterface
        public void speak(String contentId, String text) {
            startSpeech(contentId);
        }
    }

}
