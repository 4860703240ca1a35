/*
 * Checks BjcaKeyUtil's conversions between signature values, curve points and byte arrays. It also
 * checks that an ECDSA key pair built from raw bytes through it signs and verifies on
 * x9ECDSAParameters. Every input comes from constants or the curve generator, so each expected
 * byte layout can be worked out by hand.
 */
package cn.org.bjca.chaos.jcajce.provider.asymmetric.util;

import cn.org.bjca.chaos.crypto.signers.ECDSASigner;
import cn.org.bjca.chaos.jcajce.provider.asymmetric.ec.BjcaECPrivateKey;
import cn.org.bjca.chaos.math.ec.ECPoint;
import cn.org.bjca.chaos.util.BigIntegers;
import org.junit.Test;

import java.math.BigInteger;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * BjcaKeyUtil's byte layouts and ECDSA keys.
 */
public class BjcaKeyUtilTest {

    @Test
    public void convertToSignRoundTripsThroughConvertToRS() {
        // r = 2^255 + 1 has bit 255 set, so its signed encoding needs a leading zero byte; s =
        // 0x1234 needs only two bytes, so both an over-long and a short value go through the
        // conversion.
        BigInteger r = BigInteger.ONE.shiftLeft(255).add(BigInteger.ONE);
        BigInteger s = BigInteger.valueOf(0x1234);
        byte[] sign = BjcaKeyUtil.convertToSign(new BigInteger[]{r, s});
        // 128 bytes for two values: the length is fixed by the layout, not by how many bytes r and
        // s take.
        assertEquals(128, sign.length);
        assertArrayEquals(new BigInteger[]{r, s}, BjcaKeyUtil.convertToRS(sign));
    }

    @Test
    public void convertPointToPubBytesKeepsTopBitCoordinate() {
        // Walks G, 2G, 3G, ... until the affine x has bit 255 set, so that x's
        // BigInteger.toByteArray would be 33 bytes with a sign byte; normalize keeps the affine
        // coordinates readable after each add.
        ECPoint g = BjcaKeyUtil.x9ECParameters.getG();
        ECPoint point = g;
        while (!point.getAffineXCoord().toBigInteger().testBit(255)) {
            point = point.add(g).normalize();
        }
        byte[] bytes = BjcaKeyUtil.convertPointToPubBytes(point);
        // Bytes 0..31 must be x as a plain 32-byte big-endian value and bytes 32..63 y; a leaked
        // sign byte would shift both fields.
        assertArrayEquals(BigIntegers.asUnsignedByteArray(32, point.getAffineXCoord().toBigInteger()), Arrays.copyOfRange(bytes, 0, 32));
        assertArrayEquals(BigIntegers.asUnsignedByteArray(32, point.getAffineYCoord().toBigInteger()), Arrays.copyOfRange(bytes, 32, 64));
    }

    @Test
    public void toByteArrayDropsSignByteOnly() {
        // 0x8000 gives toByteArray {0x00, 0x80, 0x00}, whose leading zero is only a sign byte and
        // is dropped; 0x7F00 gives {0x7F, 0x00} with no sign byte, and its trailing zero must
        // stay.
        assertArrayEquals(new byte[]{(byte) 0x80, 0}, BjcaKeyUtil.toByteArray(BigInteger.valueOf(0x8000)));
        assertArrayEquals(new byte[]{0x7F, 0}, BjcaKeyUtil.toByteArray(BigInteger.valueOf(0x7F00)));
    }

    @Test
    public void ecdsaPrivateKeySignsOnSecp256r1() throws Exception {
        // A fixed scalar d and its public point Q = d·G, encoded uncompressed as 0x04, x, y.
        BigInteger d = BigInteger.valueOf(0x1234567);
        ECPoint q = BjcaKeyUtil.x9ECDSAParameters.getG().multiply(d).normalize();
        byte[] pub = q.getEncoded(false);
        // d.toByteArray() is 4 bytes here (01 23 45 67), well short of 32, so the conversion must
        // accept a short scalar.
        BjcaECPrivateKey key = BjcaKeyUtil.convertEcdsaToBjcaPriKey(0, 0, d.toByteArray(), pub);
        byte[] hash = new byte[32];
        ECDSASigner signer = new ECDSASigner();
        signer.init(true, ECUtil.generatePrivateKeyParameter(key));
        BigInteger[] rs = signer.generateSignature(hash);
        // The public key is rebuilt from the same uncompressed bytes, so passing shows both
        // conversions agree on the curve and the point.
        signer.init(false, BjcaKeyUtil.generateEcdsaPublicKeyParameter(BjcaKeyUtil.convertEcdsaToBjcaPublicKey(0, 0, pub)));
        assertTrue(signer.verifySignature(hash, rs[0], rs[1]));
    }
}
