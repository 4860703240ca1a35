/*
 * Checks that BigIntEuclidean.calculate returns gcd, x and y with a*x + b*y = gcd. It tests one
 * coprime pair and one pair sharing a factor.
 */
package cn.org.bjca.chaos.pqc.math.ntru.euclid.test;

import cn.org.bjca.chaos.pqc.math.ntru.euclid.BigIntEuclidean;

import java.math.BigInteger;

import junit.framework.TestCase;

public class BigIntEuclideanTest
    extends TestCase
{
    public void testCalculate()
    {
        // 120*(-9) + 23*47 = -1080 + 1081 = 1. Many (x, y) pairs satisfy the identity, but these
        // exact values are asserted, so only this pair passes.
        BigIntEuclidean r = BigIntEuclidean.calculate(BigInteger.valueOf(120), BigInteger.valueOf(23));
        assertEquals(BigInteger.valueOf(-9), r.x);
        assertEquals(BigInteger.valueOf(47), r.y);
        assertEquals(BigInteger.valueOf(1), r.gcd);

        // 126*2 + 231*(-1) = 21, and 21 is the greatest common factor of 126 = 2*3*3*7 and 231 =
        // 3*7*11.
        r = BigIntEuclidean.calculate(BigInteger.valueOf(126), BigInteger.valueOf(231));
        assertEquals(BigInteger.valueOf(2), r.x);
        assertEquals(BigInteger.valueOf(-1), r.y);
        assertEquals(BigInteger.valueOf(21), r.gcd);
    }
}
