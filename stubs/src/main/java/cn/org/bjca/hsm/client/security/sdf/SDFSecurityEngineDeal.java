/*
 * Stand-in for the HSM's SDF (GM/T 0018) client. It is not the device: it keeps its keys in this
 * process and does the cryptography with the relocated BouncyCastle, answering in the byte layouts
 * that BjcaKeyUtil reads.
 */
package cn.org.bjca.hsm.client.security.sdf;

import cn.org.bjca.chaos.asn1.gm.GMNamedCurves;
import cn.org.bjca.chaos.asn1.x9.X9ECParameters;
import cn.org.bjca.chaos.crypto.AsymmetricCipherKeyPair;
import cn.org.bjca.chaos.crypto.generators.ECKeyPairGenerator;
import cn.org.bjca.chaos.crypto.params.ECDomainParameters;
import cn.org.bjca.chaos.crypto.params.ECKeyGenerationParameters;
import cn.org.bjca.chaos.crypto.params.ECPublicKeyParameters;
import cn.org.bjca.chaos.crypto.params.ParametersWithRandom;
import cn.org.bjca.chaos.crypto.signers.SM2Signer;
import cn.org.bjca.chaos.crypto.signers.StandardDSAEncoding;
import cn.org.bjca.chaos.math.ec.ECPoint;
import cn.org.bjca.chaos.util.BigIntegers;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SDFSecurityEngineDeal {

    private static final X9ECParameters SM2_CURVE = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters SM2 = new ECDomainParameters(SM2_CURVE.getCurve(), SM2_CURVE.getG(), SM2_CURVE.getN());
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The device's SM2 signing key pairs by index, made on first use and kept for the life of the process. */
    private static final Map<Integer, AsymmetricCipherKeyPair> SM2_KEYS = new ConcurrentHashMap<>();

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
        ECPoint q = ((ECPublicKeyParameters) sm2Key(keyIndex).getPublic()).getQ();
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
        signer.init(true, new ParametersWithRandom(sm2Key(keyIndex).getPrivate(), RANDOM));
        try {
            BigInteger[] rs = StandardDSAEncoding.INSTANCE.decode(SM2.getN(), signer.generateSignature());
            byte[] out = new byte[128];
            put(rs[0], out, 0, 64);
            put(rs[1], out, 64, 64);
            return out;
        } catch (Exception ex) {
            throw new IllegalStateException("SM2 signing failed", ex);
        }
    }

    public byte[] SDF_GenerateRandom(byte[] session, int length) {
        byte[] out = new byte[length];
        RANDOM.nextBytes(out);
        return out;
    }

    private static AsymmetricCipherKeyPair sm2Key(int keyIndex) {
        return SM2_KEYS.computeIfAbsent(keyIndex, i -> {
            ECKeyPairGenerator generator = new ECKeyPairGenerator();
            generator.init(new ECKeyGenerationParameters(SM2, RANDOM));
            return generator.generateKeyPair();
        });
    }

    /** Writes value right-aligned into a field of the given length at offset. */
    private static void put(BigInteger value, byte[] out, int offset, int length) {
        byte[] bytes = BigIntegers.asUnsignedByteArray(length, value);
        System.arraycopy(bytes, 0, out, offset, length);
    }
}
