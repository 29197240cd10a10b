package com.elrivia.bean.event

import com.elrivia.ui.skillsandexperience.bean.ChooseExam

/**
 * description : 选择试卷事件
 */
class OnChoosePaperEvent(val p: ChooseExam.CoPlBean)
