package com.elrivia.bean.event

//定义一个用户手动输入时候引起的事件，被添加到EventBus中
class InputTextEvent(val str: String)
