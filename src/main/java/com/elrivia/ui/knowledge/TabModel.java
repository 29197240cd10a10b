package com.elrivia.ui.knowledge;

import com.elrivia.base.better.mvp.BaseModel;

/**
 * 知识标签表现模型
 */
class TabModel extends BaseModel {

}
