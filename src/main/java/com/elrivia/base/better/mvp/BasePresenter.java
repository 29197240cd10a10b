/*
 * A presenter base that links one model and one view. It binds itself into the view from the
 * constructor and gets a Context from the view when the view implements IHelper. Teardown goes
 * through onDestroy, which the MVP activity and fragment call.
 */
package com.elrivia.base.better.mvp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elrivia.utils.byme.ObjectUtils;

public abstract class BasePresenter<M extends BaseModel, V extends IView>
        implements IPresenter {

    private final M mModel;
    private V mView;

    /**
     * Both arguments are null-checked first. The final setPresenter call leaks this before a
     * subclass constructor has finished.
     */
    public BasePresenter(@NonNull M model, @NonNull V view) {
        ObjectUtils.checkNotNull(model);
        ObjectUtils.checkNotNull(view);

        mModel = model;
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {

    }

    void onDestroy() {
        // Cancels the model's requests before the subclass's destroy hook runs.
        if (mModel != null) {
            mModel.onCleared();
        }
        destroy();
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public final Context getContext() {
        // Returns null when the view does not implement IHelper, and also when its getContext
        // returns null.
        if (mView instanceof IHelper) {
            return ((IHelper) mView).getContext();
        } else {
            return null;
        }
    }

    @NonNull
    public final Context requireContext() {
        // Throws only when the view lacks IHelper; the returned Context itself is not checked.
        if (mView instanceof IHelper) {
            return ((IHelper) mView).getContext();
        } else {
            throw new IllegalStateException("View not provide context");
        }
    }

    @Nullable
    public final M getModel() {
        return mModel;
    }

    @Nullable
    public final V getView() {
        return mView;
    }

    @NonNull
    public final M requireModel() {
        return ObjectUtils.checkNotNull(mModel);
    }

    @NonNull
    public final V requireView() {
        return ObjectUtils.checkNotNull(mView);
    }

}
