package com.elrivia.bean.event

/**
 * description : 提交问卷成功事件
 */
class SubmitExamSuccessEvent
