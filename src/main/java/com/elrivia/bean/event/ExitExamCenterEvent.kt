package com.elrivia.bean.event

/**
 * 点击退出多点执业按钮事件
 */
class ExitExamCenterEvent
