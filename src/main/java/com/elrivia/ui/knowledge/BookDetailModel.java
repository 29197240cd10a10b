/*
 * Fetches a book's detail with a form POST that sends action "book_xq" and the item's id. On
 * success it writes the first returned entry into the KnowledgeItem it was given and passes that
 * same object to the callback. Both an empty response and a request failure go to the callback's
 * error path.
 */
package com.elrivia.ui.knowledge;

import android.support.annotation.NonNull;

import com.elrivia.base.better.OldResponse;
import com.elrivia.base.better.http.core.OkGenericCallback;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.bean.BookSearchBean;
import com.elrivia.bean.KnowledgeItem;

import java.util.List;

class BookDetailModel extends BaseModel {

    /**
     * Mutates item in place, so a caller holding the same reference, as the presenter does, sees
     * the new link, info, introduce and catalogue values even before the callback runs.
     */
    public void loadBookDetail(final KnowledgeItem item, final Callback<KnowledgeItem> callback) {
        newPost().addFormParameter("action", "book_xq")
                .addFormParameter("id", item.getId())
                .enqueue(new OkGenericCallback<OldResponse<List<BookSearchBean.DataListBean.BookBean>>>() {
                    @Override
                    public void onSuccess(@NonNull OldResponse<List<BookSearchBean.DataListBean.BookBean>> response) {
                        // An empty response is treated as an error, using the server's message
                        // text.
                        if (response.isEmpty()) {
                            doOnError(callback, response.getMsg());
                        } else {
                            // Only index 0 is read; any further entries in the list are ignored.
                            BookSearchBean.DataListBean.BookBean data = response.getData().get(0);
                            // jj becomes the link, abstract2 the info line, abstract1 the
                            // introduction, and json_str the catalogue source.
                            item.setLink(data.getJj());
                            item.setInfo(data.getAbstract2());
                            item.setIntroduce(data.getAbstract1());
                            item.setCatalogue(data.getJson_str());
                            doOnSuccess(callback, item);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Network or parse failures are passed on as the throwable itself instead
                        // of a message.
                        doOnError(callback, t);
                    }
                });
    }
}
