/*
 * Contract for fetching one page of consultation card records, in overloads that differ by which
 * filters they take; results come back through the listener, not as return values.
 */
package com.elrivia.ui.consulting.doctor.consultationCardRecord.model;

import android.content.Context;

import com.elrivia.utils.callback.DownloadCompleteListener;

public interface IConsulCardRecordModel {
    void getConsulCardRecordList(Context context,int page,String status,String action, DownloadCompleteListener downloadCompleteListener);
    void getConsulCardRecordList(Context context,int page,String status,String action, String order,DownloadCompleteListener downloadCompleteListener);
    void getConsulCardRecordList(Context context,int page,String mtype, DownloadCompleteListener downloadCompleteListener);
}
