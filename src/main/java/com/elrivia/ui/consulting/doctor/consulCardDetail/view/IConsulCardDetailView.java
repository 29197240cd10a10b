/*
 * View callbacks the case-detail presenter calls, added to BaseView's toast and context methods.
 */
package com.elrivia.ui.consulting.doctor.consulCardDetail.view;

import com.elrivia.base.BaseView;
import com.elrivia.ui.consulting.doctor.consulCardDetail.model.CardDetailBeen;

/**
 * 会诊病例详情View层
 * */

public interface IConsulCardDetailView extends BaseView{


    void updateDetailData(CardDetailBeen data);
    void updateDetailError(int type,String error);
}
