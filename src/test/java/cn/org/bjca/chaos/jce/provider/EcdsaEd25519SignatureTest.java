/*
 * Checks BJCAJCE signatures for ECDSA and Ed25519: each verifies only the data it was made over,
 * and device signatures verify with the JDK's SunEC over the same digest. It also checks that
 * TestEcdsaSignVerify.convert turns a DER signature into fixed 32-byte r and s. Keys and
 * signatures come from the Signing helpers, which register the provider.
 */
package cn.org.bjca.chaos.jce.provider;

import cn.org.bjca.chaos.crypto.digests.SHA512Digest;
import cn.org.bjca.chaos.crypto.digests.SM3Digest;
import cn.org.bjca.chaos.jcajce.provider.asymmetric.util.BjcaDSAEncoder;
import cn.org.bjca.chaos.test.jce.TestEcdsaSignVerify;
import cn.org.bjca.chaos.util.BigIntegers;
import cn.org.bjca.chaos.util.Arrays;
import org.junit.Test;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import static cn.org.bjca.chaos.jce.provider.Signing.keyPair;
import static cn.org.bjca.chaos.jce.provider.Signing.sign;
import static cn.org.bjca.chaos.jce.provider.Signing.verify;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules that the ECDSA and Ed25519 jobs rest on.
 */
public class EcdsaEd25519SignatureTest {

    private static final byte[] DATA = "hello123".getBytes();

    @Test
    public void signatureDoesNotVerifyOtherData() throws Exception {
        // Each pair is a key-generation algorithm, then the signature algorithm used with that
        // key.
        for (String[] algorithms : new String[][]{{"ECDSA", "SM3WithECDSA"}, {"ED25519", "SHA256WithED25519"}}) {
            // 65536 is 1 << 16, a size at or above 16 bits; SM2SignatureTest shows such sizes name
            // device keys for EC.
            KeyPair keyPair = keyPair(algorithms[0], 65536);
            byte[] signature = sign(algorithms[1], keyPair, DATA);
            assertTrue(verify(algorithms[1], keyPair.getPublic(), DATA, signature));
            // "hello124" differs from DATA in its last byte only.
            assertFalse(verify(algorithms[1], keyPair.getPublic(), "hello124".getBytes(), signature));
        }
    }

    @Test
    public void deviceSignaturesVerifyWithTheJdk() throws Exception {
        KeyPair ecdsa = keyPair("ECDSA", 65536);
        // Re-reading the provider's X.509 encoding through the JDK's KeyFactory also checks that
        // encoding.
        PublicKey ecKey = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(ecdsa.getPublic().getEncoded()));
        byte[] sm3 = BjcaSignatureSpi.digest(new SM3Digest(), DATA);
        // NONEwithECDSA verifies its input as given, so passing the separately computed SM3 digest
        // shows SM3WithECDSA is plain ECDSA over the SM3 hash, DER-encoded as SunEC expects.
        assertTrue(verify(Signature.getInstance("NONEwithECDSA", "SunEC"), ecKey, sm3, sign("SM3WithECDSA", ecdsa, DATA)));

        KeyPair ed25519 = keyPair("ED25519", 65536);
        PublicKey edKey = KeyFactory.getInstance("Ed25519").generatePublic(new X509EncodedKeySpec(ed25519.getPublic().getEncoded()));
        byte[] sha512 = BjcaSignatureSpi.digest(new SHA512Digest(), DATA);
        // SunEC's Ed25519 treats its input as the message, so passing the SHA-512 digest shows
        // SHA512WithED25519 runs Ed25519 over SHA-512 of the data rather than over the data.
        assertTrue(verify(Signature.getInstance("Ed25519", "SunEC"), edKey, sha512, sign("SHA512WithED25519", ed25519, DATA)));
    }

    @Test
    public void convertAlignsLongRAndShortS() throws Exception {
        // r has bit 255 set, 33 bytes as a DER integer, and s needs two; convert must give each
        // exactly 32 bytes, dropping r's sign byte and left-padding s with zeros.
        BigInteger r = BigInteger.ONE.shiftLeft(255).add(BigInteger.valueOf(5));
        BigInteger s = BigInteger.valueOf(0x1234);
        byte[] der = new BjcaDSAEncoder().encode(r, s);
        assertArrayEquals(Arrays.concatenate(BigIntegers.asUnsignedByteArray(32, r), BigIntegers.asUnsignedByteArray(32, s)),
                TestEcdsaSignVerify.convert(der));
    }
}
