package com.elrivia.bean.event

/**
 * 从编辑界面返回时候事件回调
 */
class ModifyExamCenterEvent
