/*
 * Checks BJCAJCE's SHA256WithRSA against the JDK's SunRsaSign: a device key's signature must
 * verify there, and a software key's signature must match the JDK's byte for byte. PKCS#1 v1.5
 * signing is deterministic, so the two outputs can be compared directly.
 */
package cn.org.bjca.chaos.jce.provider;

import org.junit.Test;

import java.security.KeyPair;
import java.security.Signature;

import static cn.org.bjca.chaos.jce.provider.Signing.keyPair;
import static cn.org.bjca.chaos.jce.provider.Signing.sign;
import static cn.org.bjca.chaos.jce.provider.Signing.verify;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

/**
 * SHA256WithRSA is PKCS#1 v1.5 as the JDK's own SHA256withRSA does it.
 */
public class RSASignatureTest {

    private static final byte[] DATA = "HELLO".getBytes();

    @Test
    public void signaturesMatchTheJdk() throws Exception {
        // (7·2 − 1) << 16 = 851968, far above any modulus length, so the size names a device key.
        KeyPair device = keyPair("RSA", (7 * 2 - 1) << 16);
        assertTrue(verify(Signature.getInstance("SHA256withRSA", "SunRsaSign"), device.getPublic(), DATA, sign("SHA256WithRSA", device, DATA)));

        // 2048 is below 1 << 16, so this is a software key the JDK can sign with directly.
        KeyPair software = keyPair("RSA", 2048);
        Signature jdk = Signature.getInstance("SHA256withRSA", "SunRsaSign");
        jdk.initSign(software.getPrivate());
        jdk.update(DATA);
        assertArrayEquals(jdk.sign(), sign("SHA256WithRSA", software, DATA));
    }
}
