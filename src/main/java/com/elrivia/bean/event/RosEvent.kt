package com.elrivia.bean.event

//定义一个当保存并使用Ros后引起的事件，被添加到EventBus中
class RosEvent
