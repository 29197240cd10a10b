/*
 * The fragment form of the MVP base, holding the presenter that BasePresenter registers through
 * setPresenter. In onDestroy it tears the presenter down the same way as BaseMvpActivity does.
 */
package com.elrivia.base.better.mvp;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elrivia.base.better.BaseFragment;
import com.elrivia.utils.byme.ObjectUtils;

public abstract class BaseMvpFragment<P extends IPresenter> extends BaseFragment implements IView<P> {

    private P mPresenter;

    @Override
    public final void setPresenter(@NonNull P presenter) {
        mPresenter = ObjectUtils.checkNotNull(presenter);
    }

    @Nullable
    public final P getPresenter() {
        return mPresenter;
    }

    @NonNull
    public final P requirePresenter() {
        return ObjectUtils.checkNotNull(mPresenter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After the fragment's own onDestroy, a BasePresenter clears its model before destroy.
        // Other presenters only get destroy.
        if (mPresenter instanceof BasePresenter) {
            ((BasePresenter) mPresenter).onDestroy();
        } else if (mPresenter != null) {
            mPresenter.destroy();
        }
    }
}
