/*
 * Encodes a signature's r and s pair into bytes and decodes it back; either step may throw
 * IOException.
 */
package cn.org.bjca.chaos.jcajce.provider.asymmetric.util;

import java.io.IOException;
import java.math.BigInteger;

public interface DSAEncoder
{
    byte[] encode(BigInteger r, BigInteger s)
        throws IOException;

    BigInteger[] decode(byte[] encoding)
        throws IOException;
}
