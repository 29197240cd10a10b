package com.elrivia.bean.event

//定义一个发布试卷成功后返回事件，被添加到EventBus中
class ReleasePaperSuccessEvent
