package cn.org.bjca.chaos.jce.provider;

import cn.org.bjca.chaos.crypto.params.ParametersWithRandom;
import cn.org.bjca.chaos.crypto.signers.SM2Signer;
import cn.org.bjca.chaos.jcajce.provider.asymmetric.ec.BjcaECPrivateKey;
import cn.org.bjca.chaos.jcajce.provider.asymmetric.util.ECUtil;
import cn.org.bjca.chaos.jcajce.spec.BJCAECGenParameterSpec;
import org.junit.BeforeClass;
import org.junit.Test;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * The rules that the SM2 jobs rest on: device keys named by the key size, and SM2 signatures.
 */
public class SM2SignatureTest {

    private static final byte[] DATA = "hello".getBytes();

    @BeforeClass
    public static void addProvider() {
        Security.addProvider(new BJCAJCEProvider());
    }

    private static KeyPair keyPair(int keySize) throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("EC", "BJCAJCE");
        gen.initialize(keySize);
        return gen.generateKeyPair();
    }

    private static byte[] sign(String algorithm, KeyPair keyPair, byte[] data) throws Exception {
        Signature signature = Signature.getInstance(algorithm, "BJCAJCE");
        signature.initSign(keyPair.getPrivate());
        signature.update(data);
        return signature.sign();
    }

    private static boolean verify(String algorithm, KeyPair keyPair, byte[] data, byte[] signature) throws Exception {
        Signature verifier = Signature.getInstance(algorithm, "BJCAJCE");
        verifier.initVerify(keyPair.getPublic());
        verifier.update(data);
        return verifier.verify(signature);
    }

    @Test
    public void keySizeNamesDeviceKeyIndexAndType() throws Exception {
        BjcaECPrivateKey key = (BjcaECPrivateKey) keyPair((5 * 2 - 1) << 16).getPrivate();
        assertEquals(5, key.getKeyIndex());
        assertEquals(1, key.getKeyType());
        key = (BjcaECPrivateKey) keyPair((5 * 2) << 16).getPrivate();
        assertEquals(5, key.getKeyIndex());
        assertEquals(0, key.getKeyType());
        assertFalse(keyPair(65535).getPrivate() instanceof BjcaECPrivateKey);

        KeyPairGenerator gen = KeyPairGenerator.getInstance("EC", "BJCAJCE");
        gen.initialize(new BJCAECGenParameterSpec(3 << 16, "sm2p256v1"));
        key = (BjcaECPrivateKey) gen.generateKeyPair().getPrivate();
        assertEquals(2, key.getKeyIndex());
        assertEquals(1, key.getKeyType());
        gen.initialize(new BJCAECGenParameterSpec(256, "sm2p256v1"));
        assertFalse(gen.generateKeyPair().getPrivate() instanceof BjcaECPrivateKey);
    }

    @Test
    public void signatureDoesNotVerifyOtherData() throws Exception {
        for (KeyPair keyPair : new KeyPair[]{keyPair(65536), keyPair(256)}) {
            byte[] signature = sign("SM3WithSM2", keyPair, DATA);
            assertTrue(verify("SM3WithSM2", keyPair, DATA, signature));
            assertFalse(verify("SM3WithSM2", keyPair, "hellp".getBytes(), signature));
        }
    }

    @Test
    public void sm3WithSm2AgreesWithBouncyCastle() throws Exception {
        KeyPair keyPair = keyPair(256);
        SM2Signer signer = new SM2Signer();
        signer.init(false, ECUtil.generatePublicKeyParameter(keyPair.getPublic()));
        signer.update(DATA, 0, DATA.length);
        assertTrue(signer.verifySignature(sign("SM3WithSM2", keyPair, DATA)));

        signer.init(true, new ParametersWithRandom(ECUtil.generatePrivateKeyParameter(keyPair.getPrivate())));
        signer.update(DATA, 0, DATA.length);
        assertTrue(verify("SM3WithSM2", keyPair, DATA, signer.generateSignature()));
    }

    @Test
    public void malformedSignatureIsRejected() throws Exception {
        KeyPair keyPair = keyPair(65536);
        assertThrows(SignatureException.class, () -> verify("SM2", keyPair, DATA, new byte[]{1, 2, 3}));
    }
}
