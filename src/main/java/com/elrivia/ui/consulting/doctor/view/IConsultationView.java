/*
 * Callbacks ConsultationPresenter uses to show loaded records, confirm a save, show error text and
 * get its context.
 */
package com.elrivia.ui.consulting.doctor.view;

import android.content.Context;

import com.elrivia.ui.consulting.doctor.model.SickenInfoEntity;

import java.util.List;

public interface IConsultationView {
    Context getMyContext();

    void updateRecordeData(List<SickenInfoEntity> data);

    void saveCardSucess();

    void showToast(String msg);


}
