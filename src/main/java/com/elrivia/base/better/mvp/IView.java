/*
 * The contract through which a presenter hands itself to its view. BasePresenter calls
 * setPresenter from its constructor.
 */
package com.elrivia.base.better.mvp;

import android.support.annotation.NonNull;

public interface IView <P extends IPresenter>{


    /**
     * 绑定代理类，View层销毁时调用{@link IPresenter#destroy()}实现解绑
     *
     * @param presenter 代理类
     */
    void setPresenter(@NonNull P presenter);

}
