/*
 * Callbacks for the follow sheet screen: the loaded sheet, or an error code and message, with the
 * context coming from BaseView.
 */
package com.elrivia.ui.consulting.doctor.followSheet.view;

import com.elrivia.base.BaseView;
import com.elrivia.ui.consulting.doctor.followSheet.model.FollowSheetBeen;

public interface IFollowSheetView extends BaseView {
    void updateDate(FollowSheetBeen followSheetBeen);
    void updateError(int errorCode, String msg);
}
