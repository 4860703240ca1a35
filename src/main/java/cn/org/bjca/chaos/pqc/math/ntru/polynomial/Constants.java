/*
 * Holds BigInteger zero, BigInteger one and BigDecimal one as package-private constants, visible
 * only within this package.
 */
package cn.org.bjca.chaos.pqc.math.ntru.polynomial;

import java.math.BigDecimal;
import java.math.BigInteger;

public class Constants
{
    static final BigInteger BIGINT_ZERO = BigInteger.valueOf(0);
    static final BigInteger BIGINT_ONE = BigInteger.valueOf(1);
    static final BigDecimal BIGDEC_ONE = BigDecimal.valueOf(1);
}
