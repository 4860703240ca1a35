/*
 * Checks how BJCAJCE's EC generator reads a key size or a BJCAECGenParameterSpec size as a device
 * key index and type. It also checks SM3WithSM2: a signature rejects other data and agrees in both
 * directions with the library's SM2Signer. Malformed signature bytes must throw.
 */
package cn.org.bjca.chaos.jce.provider;

import cn.org.bjca.chaos.crypto.params.ParametersWithRandom;
import cn.org.bjca.chaos.crypto.signers.SM2Signer;
import cn.org.bjca.chaos.jcajce.provider.asymmetric.ec.BjcaECPrivateKey;
import cn.org.bjca.chaos.jcajce.provider.asymmetric.util.ECUtil;
import cn.org.bjca.chaos.jcajce.spec.BJCAECGenParameterSpec;
import org.junit.Test;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SignatureException;

import static cn.org.bjca.chaos.jce.provider.Signing.keyPair;
import static cn.org.bjca.chaos.jce.provider.Signing.sign;
import static cn.org.bjca.chaos.jce.provider.Signing.verify;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * The rules that the SM2 jobs rest on: device keys named by the key size, and SM2 signatures.
 */
public class SM2SignatureTest {

    private static final byte[] DATA = "hello".getBytes();

    @Test
    public void keySizeNamesDeviceKeyIndexAndType() throws Exception {
        // 9 << 16: the bits above 16 hold 9, odd, which gives index (9 + 1) / 2 = 5 and type 1.
        BjcaECPrivateKey key = (BjcaECPrivateKey) keyPair("EC", (5 * 2 - 1) << 16).getPrivate();
        assertEquals(5, key.getKeyIndex());
        assertEquals(1, key.getKeyType());
        // 10 << 16: the upper value 10 is even, which gives index 10 / 2 = 5 and type 0.
        key = (BjcaECPrivateKey) keyPair("EC", (5 * 2) << 16).getPrivate();
        assertEquals(5, key.getKeyIndex());
        assertEquals(0, key.getKeyType());
        // 65535 has no bits at or above 16, so no device key is made.
        assertFalse(keyPair("EC", 65535).getPrivate() instanceof BjcaECPrivateKey);

        KeyPairGenerator gen = KeyPairGenerator.getInstance("EC", "BJCAJCE");
        // 3 << 16 in the spec follows the same rule: 3 is odd, which gives index 2 and type 1.
        gen.initialize(new BJCAECGenParameterSpec(3 << 16, "sm2p256v1"));
        key = (BjcaECPrivateKey) gen.generateKeyPair().getPrivate();
        assertEquals(2, key.getKeyIndex());
        assertEquals(1, key.getKeyType());
        // 256 has no bits at or above 16, so the spec also yields an ordinary key.
        gen.initialize(new BJCAECGenParameterSpec(256, "sm2p256v1"));
        assertFalse(gen.generateKeyPair().getPrivate() instanceof BjcaECPrivateKey);
    }

    @Test
    public void signatureDoesNotVerifyOtherData() throws Exception {
        // One device key and one software key must both sign and verify the same way.
        for (KeyPair keyPair : new KeyPair[]{keyPair("EC", 65536), keyPair("EC", 256)}) {
            byte[] signature = sign("SM3WithSM2", keyPair, DATA);
            assertTrue(verify("SM3WithSM2", keyPair.getPublic(), DATA, signature));
            assertFalse(verify("SM3WithSM2", keyPair.getPublic(), "hellp".getBytes(), signature));
        }
    }

    @Test
    public void sm3WithSm2AgreesWithBouncyCastle() throws Exception {
        KeyPair keyPair = keyPair("EC", 256);
        SM2Signer signer = new SM2Signer();
        // SM2Signer with its defaults must accept the provider's signature, which shows both use
        // the same message hashing and encoding.
        signer.init(false, ECUtil.generatePublicKeyParameter(keyPair.getPublic()));
        signer.update(DATA, 0, DATA.length);
        assertTrue(signer.verifySignature(sign("SM3WithSM2", keyPair, DATA)));

        // The reverse direction: a signature made by SM2Signer with fresh randomness must verify
        // through the provider.
        signer.init(true, new ParametersWithRandom(ECUtil.generatePrivateKeyParameter(keyPair.getPrivate())));
        signer.update(DATA, 0, DATA.length);
        assertTrue(verify("SM3WithSM2", keyPair.getPublic(), DATA, signer.generateSignature()));
    }

    @Test
    public void malformedSignatureIsRejected() throws Exception {
        KeyPair keyPair = keyPair("EC", 65536);
        // Three bytes are no valid signature encoding, and verify must throw SignatureException
        // rather than return false.
        assertThrows(SignatureException.class, () -> verify("SM2", keyPair.getPublic(), DATA, new byte[]{1, 2, 3}));
    }
}
