package com.elrivia.bean.event

/**
 * 删除商品事件
 */
class DeleteMyProductEvent(val status: String?)
