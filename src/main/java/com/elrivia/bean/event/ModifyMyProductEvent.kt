package com.elrivia.bean.event

/**
 * 修改商品事件
 */
class ModifyMyProductEvent(val status: String?)
