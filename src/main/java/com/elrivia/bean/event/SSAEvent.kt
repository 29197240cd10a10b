package com.elrivia.bean.event

//定义一个携带三个字符串的事件，被添加到EventBus中
class SSAEvent(val numberOfPieces: String, val totalBuyNumber: String, val totalBuyMoney: String)
