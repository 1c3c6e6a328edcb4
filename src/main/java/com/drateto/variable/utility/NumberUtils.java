package com.drateto.variable.utility;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic for order estimates (cost, tax, rates): products and quotients taken
 * through BigDecimal, so a price times a volume carries no binary rounding error. Quotients round
 * half up at the given scale; a zero divisor gives 0.
 */
public final class NumberUtils
{
    private NumberUtils()
    {
    }

    public static double multiply(double a, double b)
    {
        return new BigDecimal(Double.toString(a)).multiply(new BigDecimal(Double.toString(b))).doubleValue();
    }

    public static BigDecimal multiply(BigDecimal a, BigDecimal b, int scale, RoundingMode mode)
    {
        return a.multiply(b).setScale(scale, mode);
    }

    public static BigDecimal multiplyDecimal(BigDecimal a, BigDecimal b, int scale, RoundingMode mode)
    {
        return multiply(a, b, scale, mode);
    }

    public static String divide(String a, String b, int scale)
    {
        BigDecimal divisor = new BigDecimal(b.trim());
        if (divisor.signum() == 0)
            return BigDecimal.ZERO.setScale(scale).toPlainString();
        return new BigDecimal(a.trim()).divide(divisor, scale, RoundingMode.HALF_UP).toPlainString();
    }

    public static float divide(float a, float b, int scale)
    {
        if (b == 0)
            return 0f;
        return new BigDecimal(Float.toString(a)).divide(new BigDecimal(Float.toString(b)), scale, RoundingMode.HALF_UP).floatValue();
    }

    public static float divideFloat(float a, float b, int scale)
    {
        return divide(a, b, scale);
    }
}
