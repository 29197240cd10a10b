/*
 * An activity base for MVP screens that holds the presenter the presenter itself hands over
 * through setPresenter. On destroy it runs a BasePresenter's full teardown, which clears the model
 * and then calls destroy. Any other non-null presenter gets only destroy.
 */
package com.elrivia.base.better.mvp;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elrivia.base.better.BaseActivity;
import com.elrivia.utils.byme.ObjectUtils;

public abstract class BaseMvpActivity<P extends IPresenter> extends BaseActivity implements IView<P> {

    private P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    public final void setPresenter(@NonNull P presenter) {
        // Rejects null through checkNotNull, so a set presenter is never null.
        mPresenter = ObjectUtils.checkNotNull(presenter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the activity's own onDestroy. Presenters that are not BasePresenter only get
        // destroy.
        if (mPresenter instanceof BasePresenter) {
            ((BasePresenter) mPresenter).onDestroy();
        } else if (mPresenter != null) {
            mPresenter.destroy();
        }
    }

    @Nullable
    protected final P getPresenter() {
        return mPresenter;
    }

    @NonNull
    protected final P requirePresenter() {
        return ObjectUtils.checkNotNull(mPresenter);
    }
}
