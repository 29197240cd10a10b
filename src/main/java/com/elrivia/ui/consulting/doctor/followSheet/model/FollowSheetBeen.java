package com.elrivia.ui.consulting.doctor.followSheet.model;

/**
 * 会诊单跟进（meetDetail）的应答
 */
public class FollowSheetBeen {
}
