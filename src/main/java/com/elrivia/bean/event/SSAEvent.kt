package com.elrivia.bean.event

//定义一个携带三个字符串的事件，被添加到EventBus中
class SSAEvent(val a1: String, val a2: String, val a3: String)
