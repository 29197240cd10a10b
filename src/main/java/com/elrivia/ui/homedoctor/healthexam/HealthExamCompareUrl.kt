/*
 * Supplies the fixed base URL that the single-item contrast query is sent to.
 */
package com.elrivia.ui.homedoctor.healthexam

/**
 * 检查单解读-单项对比信息
 * action=contrast
 * data={idcard:目标的身份证,username,name:单项名称,id:检测记录的id,pid:检测记录的参考id}
 */
internal object HealthExamCompareUrl : () -> String {
    override fun invoke() = "https://www.exam-api.example/api/jkb.php?"
}
