/*
 * Stand-in for the HSM's SDF (GM/T 0018) client. It is not the device: it keeps its keys in this
 * process and does the cryptography with the relocated BouncyCastle, answering in the byte layouts
 * that BjcaKeyUtil reads.
 */
package cn.org.bjca.hsm.client.security.sdf;

import cn.org.bjca.chaos.asn1.gm.GMNamedCurves;
import cn.org.bjca.chaos.crypto.AsymmetricCipherKeyPair;
import cn.org.bjca.chaos.crypto.AsymmetricCipherKeyPairGenerator;
import cn.org.bjca.chaos.crypto.ec.CustomNamedCurves;
import cn.org.bjca.chaos.crypto.engines.RSABlindedEngine;
import cn.org.bjca.chaos.crypto.generators.ECKeyPairGenerator;
import cn.org.bjca.chaos.crypto.generators.Ed25519KeyPairGenerator;
import cn.org.bjca.chaos.crypto.generators.RSAKeyPairGenerator;
import cn.org.bjca.chaos.crypto.params.ECDomainParameters;
import cn.org.bjca.chaos.crypto.params.ECKeyGenerationParameters;
import cn.org.bjca.chaos.crypto.params.ECPublicKeyParameters;
import cn.org.bjca.chaos.crypto.params.Ed25519KeyGenerationParameters;
import cn.org.bjca.chaos.crypto.params.Ed25519PublicKeyParameters;
import cn.org.bjca.chaos.crypto.params.ParametersWithRandom;
import cn.org.bjca.chaos.crypto.params.RSAKeyGenerationParameters;
import cn.org.bjca.chaos.crypto.params.RSAKeyParameters;
import cn.org.bjca.chaos.crypto.signers.ECDSASigner;
import cn.org.bjca.chaos.crypto.signers.Ed25519Signer;
import cn.org.bjca.chaos.crypto.signers.SM2Signer;
import cn.org.bjca.chaos.crypto.signers.StandardDSAEncoding;
import cn.org.bjca.chaos.math.ec.ECPoint;
import cn.org.bjca.chaos.util.BigIntegers;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SDFSecurityEngineDeal {

    private static final ECDomainParameters SM2 = new ECDomainParameters(GMNamedCurves.getByName("sm2p256v1"));
    private static final ECDomainParameters P256 = new ECDomainParameters(CustomNamedCurves.getByName("secp256r1"));
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * The device's signing key pairs by algorithm and index, made on first use and kept for the
     * life of the process.
     */
    private static final Map<String, AsymmetricCipherKeyPair> KEYS = new ConcurrentHashMap<>();

    public static SDFSecurityEngineDeal SDF_OpenDevice() {
        return new SDFSecurityEngineDeal();
    }

    /** The real client reads its configuration under rootPath; the stand-in has none to read. */
    public static SDFSecurityEngineDeal SDF_OpenDevice(String rootPath) {
        return SDF_OpenDevice();
    }

    public byte[] SDF_OpenSession() {
        return SDF_GenerateRandom(null, 8);
    }

    /** A 4-byte code, all zero when granted; the stand-in grants any non-empty password. */
    public byte[] SDF_GetPrivateKeyAccessRight(byte[] session, int keyIndex, byte[] password) {
        return new byte[]{0, 0, 0, (byte) (password == null || password.length == 0 ? 1 : 0)};
    }

    /** ECCrefPublicKey: a 4-byte bit length, then x and y, each right-aligned in a 64-byte field. */
    public byte[] SDF_ExportSignPublicKey_ECC(byte[] session, int keyIndex) {
        ECPoint q = ((ECPublicKeyParameters) key("SM2", keyIndex).getPublic()).getQ();
        byte[] out = new byte[132];
        out[2] = 1;
        put(q.getAffineXCoord().toBigInteger(), out, 4, 64);
        put(q.getAffineYCoord().toBigInteger(), out, 68, 64);
        return out;
    }

    /** ECCSignature of the 32-byte e: r right-aligned in bytes 0..63, s in 64..127. */
    public byte[] SDF_InternalSign_ECC(byte[] session, int keyIndex, final byte[] e) {
        SM2Signer signer = new SM2Signer() {
            protected BigInteger calculateE(BigInteger n, byte[] message) {
                return new BigInteger(1, e);
            }
        };
        signer.init(true, new ParametersWithRandom(key("SM2", keyIndex).getPrivate(), RANDOM));
        try {
            return concat(StandardDSAEncoding.INSTANCE.decode(SM2.getN(), signer.generateSignature()), 64);
        } catch (Exception ex) {
            throw new IllegalStateException("SM2 signing failed", ex);
        }
    }

    /** The secp256r1 signing public key: 0x04, then x and y in 32 bytes each. */
    public byte[] SDF_ExportSignPublicKey_ECDSA(byte[] session, int keyIndex) {
        return ((ECPublicKeyParameters) key("ECDSA", keyIndex).getPublic()).getQ().getEncoded(false);
    }

    /** The ECDSA signature of hash: r then s, in 32 bytes each. */
    public byte[] SDF_InternalSign_ECDSA(byte[] session, int keyIndex, byte[] hash) {
        ECDSASigner signer = new ECDSASigner();
        signer.init(true, new ParametersWithRandom(key("ECDSA", keyIndex).getPrivate(), RANDOM));
        return concat(signer.generateSignature(hash), 32);
    }

    public byte[] SDF_ExportSignPublicKey_Ed25519(byte[] session, int keyIndex) {
        return ((Ed25519PublicKeyParameters) key("Ed25519", keyIndex).getPublic()).getEncoded();
    }

    /** The 64-byte Ed25519 signature of data. */
    public byte[] SDF_InternalSign_Ed25519(byte[] session, int keyIndex, byte[] data) {
        Ed25519Signer signer = new Ed25519Signer();
        signer.init(true, key("Ed25519", keyIndex).getPrivate());
        signer.update(data, 0, data.length);
        return signer.generateSignature();
    }

    /**
     * RSArefPublicKey of the 2048-bit signing key: a 4-byte bit length, then the modulus and the
     * public exponent, each right-aligned in a 256-byte field.
     */
    public byte[] SDF_ExportSignPublicKey_RSA(byte[] session, int keyIndex) {
        RSAKeyParameters key = (RSAKeyParameters) key("RSA", keyIndex).getPublic();
        byte[] out = new byte[516];
        out[2] = 8;
        put(key.getModulus(), out, 4, 256);
        put(key.getExponent(), out, 260, 256);
        return out;
    }

    /** The raw RSA private-key operation on a block of the modulus' length. */
    public byte[] SDF_InternalPrivateKeyOperation_RSA(byte[] session, int keyIndex, byte[] block) {
        RSABlindedEngine engine = new RSABlindedEngine();
        engine.init(true, new ParametersWithRandom(key("RSA", keyIndex).getPrivate(), RANDOM));
        return engine.processBlock(block, 0, block.length);
    }

    public byte[] SDF_GenerateRandom(byte[] session, int length) {
        byte[] out = new byte[length];
        RANDOM.nextBytes(out);
        return out;
    }

    private static AsymmetricCipherKeyPair key(String algorithm, int keyIndex) {
        return KEYS.computeIfAbsent(algorithm + "/" + keyIndex, k -> generator(algorithm).generateKeyPair());
    }

    private static AsymmetricCipherKeyPairGenerator generator(String algorithm) {
        if (algorithm.equals("Ed25519")) {
            Ed25519KeyPairGenerator generator = new Ed25519KeyPairGenerator();
            generator.init(new Ed25519KeyGenerationParameters(RANDOM));
            return generator;
        }
        if (algorithm.equals("RSA")) {
            RSAKeyPairGenerator generator = new RSAKeyPairGenerator();
            generator.init(new RSAKeyGenerationParameters(BigInteger.valueOf(65537), RANDOM, 2048, 100));
            return generator;
        }
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(algorithm.equals("SM2") ? SM2 : P256, RANDOM));
        return generator;
    }

    /** r and s, each right-aligned in a field of the given length. */
    private static byte[] concat(BigInteger[] rs, int length) {
        byte[] out = new byte[2 * length];
        put(rs[0], out, 0, length);
        put(rs[1], out, length, length);
        return out;
    }

    /** Writes value right-aligned into a field of the given length at offset. */
    private static void put(BigInteger value, byte[] out, int offset, int length) {
        byte[] bytes = BigIntegers.asUnsignedByteArray(length, value);
        System.arraycopy(bytes, 0, out, offset, length);
    }
}
