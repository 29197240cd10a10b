/*
 * Loads one page of prescription records per call and keeps the page position in mPager between
 * calls, so successive calls with reset false walk the list ten records at a time. The JSON reply
 * is reshaped into a map with total, sum and list entries for the presenter.
 */
package com.elrivia.ui.consulting.recipe;

import android.support.annotation.NonNull;

import com.elrivia.base.better.MineException;
import com.elrivia.base.better.Pager;
import com.elrivia.base.better.http.core.OkGenericCallback;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.bean.RecipeRecordBean;
import com.elrivia.utils.JsonUtils;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecipeRecordsModel extends BaseModel {

    /**
     * The pager is shared across calls: reset rewinds it and a non-empty page advances it.
     */
    private final Pager mPager = new Pager();

    public void loadRecipeRecords(int from, boolean reset,
                                  @NonNull Callback<Map<String, Object>> callback) {
        if (reset) {
            mPager.reset();
        }

        newPost()
                .addFormParameter("action", "pre_list")
                .addFormParameter("type", from)
                .addFormParameter("page", mPager.get())
                .addFormParameter("pagesize", 10)
                .enqueue(new OkGenericCallback<JsonObject>() {
                    @Override
                    public void onSuccess(@NonNull JsonObject response) {
                        // A status of 1 marks success, and any other value becomes a MineException
                        // carrying the reply's msg text.
                        if (response.get("status").getAsInt() == 1) {
                            List<RecipeRecordBean> dataList = JsonUtils.fromJson(response.getAsJsonArray("dataList"),
                                    new TypeToken<List<RecipeRecordBean>>() {
                                    });
                            Map<String, Object> t = new HashMap<>();
                            // total is read from total.zs and sum from wcl.sum; the presenter
                            // casts both back to Integer.
                            t.put("total", response.getAsJsonObject("total").get("zs").getAsInt());
                            t.put("sum", response.getAsJsonObject("wcl").get("sum").getAsInt());
                            t.put("list", dataList);
                            doOnSuccess(callback, t);

                            // The page moves on only after the callback, and only when records
                            // came back, so an empty page is requested again on the next load-more
                            // instead of being skipped.
                            if (dataList != null && !dataList.isEmpty()) {
                                mPager.plusAndGet();
                            }
                        } else {
                            doOnError(callback, new MineException(response.get("msg").getAsString()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        doOnError(callback, e);
                    }
                });
    }

}
