package com.elrivia.ui.informationandservice.mvp;

/**
 * 占位文件
 */
class InformationServicePlaceholder {
}
