package com.elrivia.ui.consulting.doctor.consultationCardRecord.model;

/**
 * 会诊单记录列表的应答
 */
public class ConsulCardRecordBeen {
}
