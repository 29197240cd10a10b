/*
 * Callbacks that end a load-more step, either with a more-data flag or with failure.
 */
package com.elrivia.base.better;

public interface ILoadMoreFinisher {

    void finishLoadMore(boolean hasMoreData);

    void loadMoreFailure();

}
