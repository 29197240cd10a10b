package com.elrivia.bean.event

import com.elrivia.bean.ManagementMyProductBean

/**
 * 被选择了商品
 */
class ChooseProductEvent(val data: ManagementMyProductBean.DataBean)
