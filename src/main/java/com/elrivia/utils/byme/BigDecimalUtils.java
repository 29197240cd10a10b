package com.elrivia.utils.byme;

import java.math.BigDecimal;

/**
 * 精确的浮点数加减乘除
 */
public class BigDecimalUtils {

    //默认除法运算精度
    private static final int DEF_DIV_SCALE = 10;
    //这个类不能实例化
    private BigDecimalUtils() {
    }

    /**
     * 提供精确的加法运算。
     *
     * @param v1 被加数
     * @param v2 加数
     * @return 两个参数的和
     */
    public static double add(double v1, double v2) {
        // valueOf goes through Double.toString, so 0.1 + 0.2 gives 0.3 rather than
        // 0.30000000000000004. The sum is still returned as a double.
        BigDecimal b1 = BigDecimal.valueOf(v1);
        BigDecimal b2 = BigDecimal.valueOf(v2);
        return b1.add(b2).doubleValue();
    }


    /**
     * 提供精确的加法运算。
     *
     * @param v1 被加数
     * @param v2 加数
     * @return 两个参数的和
     */
    public static double add(String v1, String v2) {
        // new BigDecimal(String) throws NumberFormatException for text that is not a number.
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.add(b2).doubleValue();
    }

    /**
     * A null or empty array gives 0.0. Entries pass through StringUtils.checkBlank with "0" as the
     * fallback. The running total is rendered with Double.toString before each step.
     */
    public static double add(String... v) {
        double res = 0.0;
        if (v != null && v.length != 0) {
            for (String v1 : v) {
                res = add(Double.toString(res), StringUtils.checkBlank(v1, "0"));
            }
        }
        return res;
    }

    public static double add(double... v) {
        double res = 0.0;
        if (v != null && v.length != 0) {
            for (double v1 : v) {
                res = add(res, v1);
            }
        }
        return res;
    }

    /**
     * 提供精确的减法运算。
     *
     * @param v1 被减数
     * @param v2 减数
     * @return 两个参数的差
     */
    public static double sub(double v1, double v2) {
        BigDecimal b1 = BigDecimal.valueOf(v1);
        BigDecimal b2 = BigDecimal.valueOf(v2);
        return b1.subtract(b2).doubleValue();
    }


    /**
     * 提供精确的减法运算。
     *
     * @param v1 被减数
     * @param v2 减数
     * @return 两个参数的差
     */
    public static double sub(String v1, String v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.subtract(b2).doubleValue();
    }
    /**
     * 提供精确的乘法运算。
     *
     * @param v1 被乘数
     * @param v2 乘数
     * @return 两个参数的积
     */
    public static double mul(double v1, double v2) {
        BigDecimal b1 = BigDecimal.valueOf(v1);
        BigDecimal b2 = BigDecimal.valueOf(v2);
        return b1.multiply(b2).doubleValue();
    }

    /**
     * A null or empty array gives 0.0, not 1.0. Any entry that falls back to "0" makes the whole
     * product 0.
     */
    public static double mul(String... v) {
        double res = 0.0;
        if (v != null && v.length != 0) {
            res = 1.0;
            for (String v1 : v) {
                res = mul(Double.toString(res), StringUtils.checkBlank(v1, "0"));
            }
        }
        return res;
    }


    /**
     * Same rules as the String version: no factors gives 0.0, otherwise the product starts from
     * 1.0.
     */
    public static double mul(double... v) {
        double res = 0.0;
        if (v != null && v.length != 0) {
            res = 1.0;
            for (double v1 : v) {
                res = mul(res, v1);
            }
        }
        return res;
    }


    /**
     * 提供精确的乘法运算。
     *
     * @param v1 被乘数
     * @param v2 乘数
     * @return 两个参数的积
     */
    public static double mul(String v1, String v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.multiply(b2).doubleValue();
    }

    /**
     * 提供（相对）精确的除法运算，当发生除不尽的情况时，
     * 精确到小数点以后10位，以后的数字四舍五入。
     *
     * @param v1 被除数
     * @param v2 除数
     * @return 两个参数的商
     */
    public static double div(double v1, double v2) throws IllegalAccessException {
        return div(v1, v2, DEF_DIV_SCALE);

    }


    /**
     * 提供（相对）精确的除法运算，当发生除不尽的情况时，
     * 精确到小数点以后10位，以后的数字四舍五入。
     *
     * @param v1 被除数
     * @param v2 除数
     * @return 两个参数的商
     */
    public static double div(String v1, String v2) throws IllegalAccessException {
        return div(v1, v2, DEF_DIV_SCALE);

    }

    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     *
     * @param v1 被除数
     * @param v2 除数
     * @param scale 表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static double div(double v1, double v2, int scale) throws IllegalAccessException {
        // A negative scale throws the checked IllegalAccessException. A zero divisor makes divide
        // throw ArithmeticException.
        if (scale < 0) {
            throw new IllegalAccessException("精确度不能小于0");
        }
            BigDecimal b1 = BigDecimal.valueOf(v1);
            BigDecimal b2 = BigDecimal.valueOf(v2);
            // HALF_UP rounds ties away from zero. For example, 2/3 at scale 2 gives 0.67, and
            // -2.345 at scale 2 gives -2.35.
            return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();


    }


    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     *
     * @param v1 被除数
     * @param v2 除数
     * @param scale 表示需要精确到小数点以后几位
     * @return 两个参数的商
     */
    public static double div(String v1, String v2, int scale) throws IllegalAccessException {
        if (scale < 0) {
            throw new IllegalAccessException("精确度不能小于0");
        }
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 提供精确的小数位四舍五入处理。
     *
     * @param v 需要四舍五入的数字
     * @param scale 小数点后保留几位
     * @return 四舍五入后的结果
     */
    public static double round(double v, int scale) throws IllegalAccessException {
        // Dividing by 1 only applies the rounding. round(2.345, 2) gives 2.35 because valueOf sees
        // the decimal text "2.345".
        return div(v, 1, scale);
    }


    /**
     * 提供精确的小数位四舍五入处理。
     *
     * @param v 需要四舍五入的数字
     * @param scale 小数点后保留几位
     * @return 四舍五入后的结果
     */
    public static double round(String v, int scale) throws IllegalAccessException {
        return div(v, "1", scale);
    }

    /**
     * 比较两个 {@link BigDecimal} 值是否相等，相等返回 true，否则返回 false
     */
    public static boolean equalTo(BigDecimal value1, BigDecimal value2) {
        // compareTo ignores scale, so 2.0 and 2.00 are equal here, unlike equals. Any null
        // argument, including two nulls, gives false.
        return value1 != null && value2 != null && value1.compareTo(value2) == 0;
    }
}
