/*
 * Fetches one page of live-stream entries with a form POST and keeps the page cursor between
 * calls. A refresh resets the shared Pager before the request, and the page sent is whatever the
 * Pager holds at that point. The response is either parsed into beans or turned into an error that
 * carries the server message. The cursor advances only after a non-empty page.
 */
package com.elrivia.ui.livestreaming.fragment;

import android.support.annotation.NonNull;

import com.elrivia.base.better.MineException;
import com.elrivia.base.better.OldRawResponse;
import com.elrivia.base.better.Pager;
import com.elrivia.base.better.http.core.OkCallback;
import com.elrivia.base.better.http.core.OkFunction;
import com.elrivia.base.better.http.core.OkSource;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.bean.LiveStreamingBean;
import com.elrivia.utils.JsonUtils;

import java.util.List;

import okhttp3.Response;

class LiveStreamingListModel extends BaseModel {
    /**
     * Page cursor shared by every load on this model; a refresh resets it and a non-empty
     * successful page advances it.
     */
    private final Pager mPager = new Pager();

    /**
     * @param refresh  is refresh
     * @param callback 直播列表回调
     */
    public void loadLiveStreamingList(boolean refresh, Callback<List<LiveStreamingBean>> callback) {
        if (refresh) {
            mPager.reset();
        }

        newPost("http://www.app-host.example/api/Query.php?")
                .addFormParameter("action", "video")
                .addFormParameter("dir", "10407")
                .addFormParameter("page", mPager.get())
                .addFormParameter("pagesize", 10)
                .mapResponse(new OkFunction<Response, OkSource<List<LiveStreamingBean>>>() {
                    @Override
                    public OkSource<List<LiveStreamingBean>> apply(@NonNull Response response) throws Exception {
                        OldRawResponse rawResponse = OldRawResponse.from(response);
                        if (rawResponse.isOk()) {
                            // Takes the "video" array from the response data object and
                            // deserializes it as a list of LiveStreamingBean.
                            String content = rawResponse.getDataAsJSONObject().optJSONArray("video").toString();
                            List<LiveStreamingBean> list = (List<LiveStreamingBean>) JsonUtils.fromJson(content, JsonUtils.getListType(LiveStreamingBean.class));
                            return OkSource.just(list);
                        }
                        // A non-OK response becomes a MineException carrying the server message,
                        // and that exception reaches the callback's onError.
                        return OkSource.error(new MineException(rawResponse.getMsg()));
                    }
                })
                .enqueue(new OkCallback<List<LiveStreamingBean>>() {
                    @Override
                    public void onSuccess(@NonNull List<LiveStreamingBean> result) {
                        // Because the cursor advances only on a non-empty page, an empty result
                        // leaves it in place, and the next load-more asks for the same page again.
                        // For example, after a reset a full first page moves the cursor on, so the
                        // following load-more requests the next page.
                        if (!result.isEmpty()) {
                            mPager.plusAndGet();
                        }
                        doOnSuccess(callback, result);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        doOnError(callback, throwable);
                    }
                });
    }
}
