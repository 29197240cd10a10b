/*
 * View side of the card-detail screen; the presenter gives it either the parsed detail bean or an
 * error code and message.
 */
package com.elrivia.ui.consulting.professorCenter.professorConsulCard.view;

import com.elrivia.base.BaseView;
import com.elrivia.ui.consulting.professorCenter.consulCardInfo.ProfessorCardDetailBeen;

/**
 *  会诊单卡详情   view层接口
 */
public interface INewCardDetailView extends BaseView {
    //更新数据
    void updateDetailData(ProfessorCardDetailBeen model);
    void updateDetailError(int errorCode, String errorMsg);
}
