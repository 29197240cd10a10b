/*
 * Draws a bar chart of each statistic target's share of the overall total, in percent, on a fixed
 * 0–100 y axis. setData places the entries at x = 1, 2, 3… and attaches the target object to each.
 * The x-axis formatter finds that data set again by DataLabel and turns each position back into a
 * title, breaking titles longer than ten characters. MyXAxisRenderer draws those one- or two-line
 * labels under the bars only, and setData adds bottom space when a title will wrap.
 */
package com.elrivia.ui.homedoctor.newpatientfile.publichealth.groupment.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import com.elrivia.base.better.kotlin.helper.scale
import com.elrivia.base.better.kotlin.helper.toPlainString
import com.elrivia.ui.homedoctor.bean.DiseaseTarget
import com.elrivia.ui.homedoctor.newpatientfile.publichealth.Statistic
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTH_SIDED
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler
import kotlin.jvm.JvmOverloads

class StatisticsBarChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BarChart(context, attrs){

    init {
        // 图例
        legend.isEnabled = false
        // 右下角描述
        description.isEnabled = false

        // Zoom and vertical drag are off, so horizontal scrolling is the only gesture left for
        // reaching bars outside the visible window.
        setScaleXEnabled(false)
        setScaleYEnabled(false)
        setDragYEnabled(false)

        val xAxis = xAxis
        xAxis.setAxisLineWidth(1f)
        xAxis.setAxisLineColor(LineColor)
        xAxis.textColor = LabelColor
        xAxis.textSize = 12f
        xAxis.position = BOTH_SIDED
        xAxis.valueFormatter = object: ValueFormatter(){
            override fun getFormattedValue(value: Float): String {
                // Entries sit at x = index + 1, so subtracting 1 turns the axis value back into a
                // list position; the data set is looked up by DataLabel, ignoring case.
                val entry = data.getDataSetByLabel(DataLabel, true).getEntryForIndex(value.toInt() - 1)
                val rawLabel = (entry?.data as? DiseaseTarget)?.getTitle()
                if(rawLabel != null){
                    return if(rawLabel.length <= 10){
                        rawLabel
                    }else{
                        // Only one break is inserted: "ABCDEFGHIJKL" becomes "ABCDEFGHIJ" and
                        // "KL", which drawLabel then draws on two lines.
                        StringBuilder(rawLabel).apply { insert(10, '\n') }.toString()
                    }
                }
                return super.getFormattedValue(value)
            }
        }

        val leftAxis = axisLeft
        leftAxis.setAxisLineWidth(1f)
        leftAxis.zeroLineWidth = 0.5f
        leftAxis.setAxisLineColor(LineColor)
        leftAxis.textColor = LabelColor
        leftAxis.textSize = 12f

        val rightAxis = axisRight
        rightAxis.setAxisLineWidth(1f)
        rightAxis.setAxisLineColor(LineColor)
        rightAxis.setDrawLabels(false)

        // Installed after the axes are configured, so x labels go through the bottom-only,
        // multi-line drawing below.
        mXAxisRenderer = MyXAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer)
    }

    fun setData(statistic: Statistic){
        val entries = mutableListOf<BarEntry>()
        var isLongText = false
        statistic.dataList.forEachIndexed { index, target ->
            val sum = target.sum
            // Share of the overall total in percent: a sum of 3 out of a total of 12 gives 25f,
            // and a zero sum gives 0f directly.
            val percent = if(sum == 0) 0f else sum.toFloat() / statistic.total * 100
            entries.add(BarEntry(index + 1f, percent, target))
            if(!isLongText) isLongText = (target.diseaseTitle ?: "").length > 10
        }
        // Reserves one label line of bottom space, or two once any title is longer than ten
        // characters and will wrap.
        val offset = if (isLongText) xAxis.textSize * 2 else xAxis.textSize
        extraBottomOffset = offset
        with(BarDataSet(entries, DataLabel)){
            color = BarColor
            valueTextColor = ValueColor
            valueTextSize = 12f

            valueFormatter = object: ValueFormatter(){
                override fun getFormattedValue(value: Float): String = "${value.scale(2).toPlainString()}%"
            }

            data = BarData(this).apply { barWidth = 0.5f }
        }
        setCustomMinMax(axisLeft)
        setCustomMinMax(axisRight)
        setCustomVisibleCount(xAxis)
        invalidate()
    }

    private fun setCustomMinMax(axis: YAxis){
        axis.axisMaximum = 100f
        axis.axisMinimum = 0f
        axis.granularity = 20f
        // Forcing six labels over 0–100 puts ticks at 0, 20, 40, 60, 80 and 100, and a visible
        // range of exactly 100 keeps the whole scale on screen.
        axis.setLabelCount(6, true)
        setVisibleYRange(100f, 100f, axis.axisDependency)
    }

    private fun setCustomVisibleCount(axis: XAxis){
        axis.granularity = 1f
        // With more than six bars, about 6.6 are shown at once and the rest are reached by
        // scrolling.
        setVisibleXRangeMaximum(6.6f)
    }

    private class MyXAxisRenderer(viewPortHandler: ViewPortHandler?, xAxis: XAxis?, trans: Transformer?):
            XAxisRenderer(viewPortHandler, xAxis, trans){

        override fun renderAxisLabels(c: Canvas?) {
            // For BOTH_SIDED, labels are drawn once, below the content area, instead of on both
            // sides.
            if(mXAxis.position != BOTH_SIDED){
                super.renderAxisLabels(c)
                return
            }
            if (!mXAxis.isEnabled || !mXAxis.isDrawLabelsEnabled){
                return
            }

            mAxisLabelPaint.typeface = mXAxis.typeface
            mAxisLabelPaint.textSize = mXAxis.textSize
            mAxisLabelPaint.color = mXAxis.textColor

            // Anchor (0.5, 0) centres each label on its bar and hangs it downward from the given
            // y.
            val pointF = MPPointF.getInstance(0.5f, 0f)
            drawLabels(c, mViewPortHandler.contentBottom() + mXAxis.yOffset, pointF)
            MPPointF.recycleInstance(pointF)
        }

        override fun drawLabel(c: Canvas?, formattedLabel: String?, x: Float, y: Float, anchor: MPPointF?, angleDegrees: Float) {
            formattedLabel?.split("\n")?.also {
                val dp2 = Utils.convertDpToPixel(2f)
                for((index, label) in it.withIndex()){
                    // Each line drops by one text height, plus a 2dp gap after the first: with
                    // 30px text, the second line starts at y + 30px + 2dp.
                    val value = y + (mAxisLabelPaint.textSize * index + if(index > 0) dp2 else 0f)
                    Utils.drawXAxisValue(c, label, x, value, mAxisLabelPaint, anchor, angleDegrees)
                }
            }
        }
    }

    companion object{
        private val LineColor = Color.parseColor("#515151")
        private val LabelColor = Color.parseColor("#333333")
        private val BarColor = Color.parseColor("#F4AA29")
        private val ValueColor = Color.parseColor("#000029")

        /**
         * setData names the data set with this label and the x-axis formatter finds the set by it,
         * so both must stay equal.
         */
        const val DataLabel = "statistic"
    }
}
