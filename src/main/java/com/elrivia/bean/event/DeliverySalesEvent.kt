package com.elrivia.bean.event

/**
 * 上架或者下架商品事件
 */
class DeliverySalesEvent(val status: String?)
