package com.elrivia.ui.consulting.professorCenter.consulCardInfo;

/**
 * 专家查看的会诊单详情（meetDetail）应答
 */
public class ProfessorCardDetailBeen {
}
