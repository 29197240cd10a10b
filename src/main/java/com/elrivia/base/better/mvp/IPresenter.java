/*
 * Presenter lifecycle contract with a start hook and a destroy hook.
 */
package com.elrivia.base.better.mvp;

public interface IPresenter {

    void start();
     /**
     * 在MVP出栈时执行，在{@link BaseModel#onCleared()}之后执行
     */
    void destroy();

}
