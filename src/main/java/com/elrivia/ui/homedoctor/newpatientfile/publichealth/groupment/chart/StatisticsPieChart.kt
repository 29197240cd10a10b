/*
 * Draws the share of detected versus not-detected counts as a solid pie with percentage values
 * outside the slices and a two-item legend on the right. The init block sets look and margins
 * once. setData turns the two counts into fractions, entries and legend, then redraws. onMeasure
 * re-centres the description title above the pie after each measure.
 */
package com.elrivia.ui.homedoctor.newpatientfile.publichealth.groupment.chart

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import com.elrivia.base.better.kotlin.helper.scale
import com.elrivia.base.better.kotlin.helper.toPlainString
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LegendEntry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.utils.Utils

class StatisticsPieChart @JvmOverloads constructor(
   context: Context, attrs: AttributeSet? = null) : PieChart(context, attrs) {

    private companion object {
        const val EDGE_SPACING = 7f
        val ValueColor = Color.parseColor("#000029")
        val PieColor1 = Color.parseColor("#00B192")
        val PieColor2 = Color.parseColor("#F4AA29")

        /**
         * Measures "00.00%" with a new Paint at the given size, converting dp to pixels for the
         * paint and the width back to dp, so the margins can fit an outside value label.
         */
        fun calMaxValueTextWidthDp(valueTextSize: Float): Float {
            val paint = Paint().apply {
                textSize = Utils.convertDpToPixel(valueTextSize)
            }
            return Utils.convertPixelsToDp(paint.measureText("00.00%"))
        }
    }

    init {
        //设置图表为实心饼图
        isDrawHoleEnabled = false
        //设置图表不能旋转
        isRotationEnabled = false
        //设置图表无法点击
        setTouchEnabled(false)
        //设置Description文本居中
        description.apply {
            //设置Description文本居中对齐
            textAlign = Paint.Align.CENTER
            //设置Description文本大小
            textSize = 14f
        }
        //设置图例文本大小
        legend.textSize = 12f
        //设置图例显示在图表右侧且居中
        legend.apply {
            orientation = Legend.LegendOrientation.VERTICAL
            verticalAlignment = Legend.LegendVerticalAlignment.CENTER
            horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        }
        //根据标签偏移设置边距
        extraTopOffset = Utils.convertPixelsToDp(EDGE_SPACING) + EDGE_SPACING
        // Left and right offsets both get the label width so outside labels on either side have
        // room.
        val labelOffset = calMaxValueTextWidthDp(12f)
        extraLeftOffset = labelOffset
        extraRightOffset = labelOffset
    }


    /**
     * 设置数据
     */
    fun setData(title: String, detectCount: Int, noDetectCount: Int) {
        //设置标题
        description.text = title
        //计算总人数
        val totalCount = detectCount + noDetectCount
        //计算检出占比
        val detectProportion = if (totalCount == 0) 0f else (detectCount.toFloat() / totalCount)
        //计算未检出占比
        val noDetectProportion = if (totalCount == 0) 0f else (noDetectCount.toFloat() / totalCount)
        //设置图例
        val customs = arrayOf(
            LegendEntry().apply {
                label = "未检出人数"
                formColor = PieColor1
            },
            LegendEntry().apply {
                label = "检出人数"
                formColor = PieColor2
            },
        )
        // A custom legend keeps both items shown even when the detected slice is left out below.
        this.legend.setCustom(customs.toList())
        //定义数据节点
        val entries = mutableListOf<PieEntry>()
        //添加未检出节点
        entries.add(PieEntry(noDetectProportion, "未检出人数"))
        //如果存在检出人数则添加检出节点
        if (detectCount > 0) {
            // The not-detected entry is always added, but the detected one only when its count is
            // above zero, so no empty slice or 0% label is drawn; with 3 detected and 9 not, the
            // entries are 0.75 and 0.25.
            entries.add(PieEntry(detectProportion, "检出人数"))
        }
        val pieDataSet = PieDataSet(entries, "")
        //不绘制标签
        setDrawEntryLabels(false)
        //设置图表标签文本颜色
        pieDataSet.valueTextColor = ValueColor
        //设置图表标签文本大小
        pieDataSet.valueTextSize = 12f
        //设置图表颜色
        pieDataSet.colors = listOf(PieColor1, PieColor2)
        //设置图表标签连线长度
        pieDataSet.valueLinePart1Length = 0.4f
        pieDataSet.valueLinePart2Length = 0.6f
        //设置图表标签绘制在图表外
        pieDataSet.yValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
        //格式化标签
        pieDataSet.valueFormatter = object : ValueFormatter() {
            // Entries hold fractions, so the value is multiplied by 100 before scale(2) and
            // toPlainString and gets a percent sign; 0.25 becomes 25 before formatting.
            override fun getFormattedValue(value: Float): String {
                return "${(value * 100).scale(2).toPlainString()}%"
            }
        }
        // Replacing the data alone does not repaint, hence the invalidate call after it.
        this.data = PieData(pieDataSet)
        //刷新布局
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The super call must run first so measuredWidth holds the new width used for the centre.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (description.isEnabled) {
            //设置Description绘制在图表上方且居中
            val centerX = measuredWidth / 2f
            // The y position is the description text size plus the edge spacing in pixels, so the
            // title sits below the top edge; it is recomputed on each measure.
            val centerY = description.textSize + Utils.convertDpToPixel(EDGE_SPACING)
            description.setPosition(centerX, centerY)
        }
    }
}
