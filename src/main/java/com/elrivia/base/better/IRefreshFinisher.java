/*
 * Callbacks that end a refresh, either normally or with failure; both base screens implement them.
 */
package com.elrivia.base.better;

public interface IRefreshFinisher {

    void finishRefresh();

    void refreshFailure();

}
