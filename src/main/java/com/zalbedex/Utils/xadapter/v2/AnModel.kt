package com.zalbedex.Utils.xadapter.v2

/**
 * Chooses whether items animate moving down, up, or both ways.
 */
enum class AnModel {
    NORMAL,//默认向下向上都执行动画
    ONLY_DOWN,//仅仅向下执行动画
    ONLY_UP//仅仅向上执行动画
}
