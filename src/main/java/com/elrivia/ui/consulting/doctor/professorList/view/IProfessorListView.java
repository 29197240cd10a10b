/*
 * Callbacks the ProfessorPresenter drives to show experts, subjects, provinces, send results and
 * errors, plus the context it uses for every request.
 */
package com.elrivia.ui.consulting.doctor.professorList.view;

import android.content.Context;

import com.elrivia.ui.consulting.doctor.professorList.model.bean.KemuBeen;
import com.elrivia.ui.consulting.doctor.professorList.model.bean.ProfessorListBean;
import com.elrivia.ui.consulting.doctor.professorList.model.bean.ProvinceDataBean;

import java.util.List;

public interface IProfessorListView {

    void updateListData(List<ProfessorListBean.DataBean> data);


    /**
     * Read only once, when the presenter is constructed.
     */
    Context getMycontext();


    void sendCardSuccess(Object o);

    void showToast(int id);

    void updateListDataError(int code, String msg);

    void showToast(String msg);

    void updateKemu(KemuBeen o);

    void updateProvince(ProvinceDataBean o);
}
