package com.elrivia.bean.event

/**
 * 刷新商品事件
 */
class RefreshMyProductEvent
