package com.elrivia.base.better.kotlin.helper

import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.max
import kotlin.math.min

val Number.D: Double
    get() {
        return toDouble()
    }
val Number.F: Float
    get() {
        return toFloat()
    }
val Number.L: Long
    get() {
        return toLong()
    }
val Number.I: Int
    get() {
        return toInt()
    }
/**
 * The char code comes from the Int, so 65.C is 'A'.
 */
val Number.C: Char
    get() {
        return toInt().toChar()
    }
val Number.S: Short
    get() {
        return toShort()
    }
val Number.B: Byte
    get() {
        return toByte()
    }

val Number.ND: Double
    get() {
        return -toDouble()
    }
val Number.NF: Float
    get() {
        return -toFloat()
    }
val Number.NL: Long
    get() {
        return -toLong()
    }

val Number.NI: Int
    get() {
        return -toInt()
    }

/**
 * Narrows first, then negates as Int. 200.NB is 56, since 200 as a Byte is -56.
 */
val Number.NS: Int
    get() {
        return -toShort().toInt()
    }
val Number.NB: Int
    get() {
        return -toByte().toInt()
    }



/**
 *  同精确到的位数,将浮点数格式化成特定位数的浮点数
 *
 * @receiver Float NaN 按 0 处理
 * @param [newScale]想要精确到的位数
 * @param [roundingMode] 舍入方式，默认HALF_UP（四舍五入)
 * @return Float
 */
fun Float.scale(newScale: Int, roundingMode: RoundingMode = RoundingMode.HALF_UP): Float {
    // Goes through toString so the decimal form is rounded. 2.675 with scale 2 gives 2.68, not the
    // binary 2.67499…. Infinity makes BigDecimal throw NumberFormatException.
    return BigDecimal((if (isNaN()) 0f else this).toString()).setScale(newScale, roundingMode).toFloat()
}

/**
 *  同精确到的位数,将浮点数格式化成特定位数的浮点数
 *
 * @receiver Double NaN 按 0 处理
 * @param [newScale]想要精确到的位数
 * @param [roundingMode] RoundingMode 舍入方式，默认HALF_UP（四舍五入)
 * @return Double
 */
fun Double.scale(newScale: Int, roundingMode: RoundingMode = RoundingMode.HALF_UP): Double {
    return BigDecimal((if (isNaN()) 0.0 else this).toString()).setScale(newScale, roundingMode).toDouble()
}

/**
 * 限制范围扩展
 *
 * @receiver Long 提供的数字
 * @param min Long 小范围
 * @param max Long 大范围
 * @return Long 限制后的数字
 */
fun Long.between(min:Long,max:Long) = min(max, max(this, min))

/**
 * 限制范围扩展
 *
 * @receiver Int 提供的数字
 * @param min Int 小范围
 * @param max Int 大范围
 * @return Int 限制后的数字
 */
fun Int.between(min:Int,max:Int) = min(max, max(this, min))
/**
 * 限制范围扩展
 *
 * @receiver Float 提供的数字
 * @param min Float 小范围
 * @param max Float 大范围
 * @return Float 限制后的数字
 */
fun Float.between(min:Float,max:Float) = min(max, max(this, min))

/**
 * 限制范围扩展
 *
 * @receiver Double 提供的数字
 * @param min Double 小范围
 * @param max Double 大范围
 * @return Double 限制后的数字
 */
fun Double.between(min:Double,max:Double) = min(max, max(this, min))

/**
 *
 * 去掉8E/5这种科学计数法表示，去除小于精度也没有意义的尾数
 *
 *  解决思路：
 *
 *  　　科学计数法的字符串转换成BigDecimal,使用BigDecimal的toPlainString(),
 *  　　该方法不会采用科学计数法。
 *
 *
 * @receiver Double
 * @return 非科学计数法的数字字符串
 */

fun Double.toPlainString():String{


    // Zero, including -0.0, returns "0" directly.
    return if(this == 0.0){
        toInt().toString()
    }else{
        val parseDouble = BigDecimal(toString())

        // 1.0E-5 gives "0.00001", and 100.0 gives "100".
        parseDouble.stripTrailingZeros().toPlainString()
    }


}

/**
 *
 * 去掉8E/5这种科学计数法表示，去除小于精度也没有意义的尾数
 *
 *  解决思路：
 *
 *  　　科学计数法的字符串转换成BigDecimal,使用BigDecimal的toPlainString(),
 *  　　该方法不会采用科学计数法。
 *
 *
 * @receiver Float
 * @return 非科学计数法的数字字符串
 */
fun Float.toPlainString():String{

    return if(this == 0f){
        toInt().toString()
    }else{
        val parseDouble = BigDecimal(toString())
        return parseDouble.stripTrailingZeros().toPlainString()
    }


}


/**
 * The exponent is a multiple of three, so 1.2E-5 gives "12E-6".
 */
fun Double.toEngineeringString():String{
    val bigDecimal =  BigDecimal(toString())

    return bigDecimal.toEngineeringString()
}


fun Float.toEngineeringString():String{
    val bigDecimal =  BigDecimal(toString())

    return bigDecimal.toEngineeringString()
}

// NL in function form, as callers also write it: getNL(1)
@JvmName("negativeLongOf")
fun getNL(number: Number): Long = number.NL
