package com.elrivia.bean.event

/**
 * 添加我的商品事件
 */
class AddProductEvent
