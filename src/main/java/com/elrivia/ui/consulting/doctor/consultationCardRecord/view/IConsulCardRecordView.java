/*
 * Screen callbacks the presenter calls: a page of records on success, or an error code and message
 * on failure; the context comes from BaseView.
 */
package com.elrivia.ui.consulting.doctor.consultationCardRecord.view;

import com.elrivia.base.BaseView;
import com.elrivia.ui.consulting.doctor.consultationCardRecord.model.ConsulCardRecordBeen;

public interface IConsulCardRecordView extends BaseView {
    void updateList(ConsulCardRecordBeen consulCardRecordBeen);
    void updateListError(int errorCode, String msg);
}
