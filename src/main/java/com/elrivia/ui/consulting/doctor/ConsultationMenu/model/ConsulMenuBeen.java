package com.elrivia.ui.consulting.doctor.ConsultationMenu.model;

/**
 * 会诊单列表（meetList / listDoctorSheet）的应答
 */
public class ConsulMenuBeen {
}
