package cn.org.bjca.chaos.jce.provider;

import cn.org.bjca.chaos.jcajce.provider.asymmetric.rsa.BjcaRSAPrivateKey;
import cn.org.bjca.chaos.jcajce.provider.asymmetric.util.BjcaKeyUtil;
import cn.org.bjca.chaos.jcajce.spec.BJCAECGenParameterSpec;
import cn.org.bjca.hsm.client.security.sdf.SDFSecurityEngineDeal;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGeneratorSpi;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;

/**
 * Key pairs in software or from the device. A key size below 65536 asks for a software key, made
 * by BouncyCastle's own generator (an EC key is on this generator's curve whatever the size). From
 * 65536 up it names a device key: v = keySize >>> 16 is 2 * index - 1 for the signing key at that
 * index, so keyIndex = (v + 1) / 2 and keyType = v & 1. A BJCAECGenParameterSpec is read the same
 * way from its key size; any other spec gives a software key.
 */
class BjcaKeyPairGeneratorSpi extends KeyPairGeneratorSpi {

    private final BJCAJCEProvider provider;
    private final String algorithm;
    private final KeyPairGeneratorSpi software;
    /** The curve of an EC generator's software keys; null for the others. */
    private final String curveName;
    /** 0 for a software key. */
    private int keyIndex;
    private int keyType;

    BjcaKeyPairGeneratorSpi(BJCAJCEProvider provider, String algorithm, KeyPairGeneratorSpi software, String curveName) {
        this.provider = provider;
        this.algorithm = algorithm;
        this.software = software;
        this.curveName = curveName;
    }

    /** Reads keySize as a device key's index and type; false for a software key. */
    private boolean device(int keySize) {
        // Example: keySize 65536 (1 << 16) gives v = 1, so keyIndex 1 and keyType 1. 131072 gives
        // v = 2, keyIndex 1, keyType 0. 196608 gives v = 3, keyIndex 2, keyType 1. The low 16 bits
        // are ignored. A negative keySize has its top bit set and so names a device key.
        int v = keySize >>> 16;
        // Set even for a software key: v = 0 leaves keyIndex 0, which generateKeyPair reads as
        // software. This also clears a device choice made by an earlier initialize.
        keyIndex = (v + 1) / 2;
        keyType = v & 1;
        return v != 0;
    }

    public void initialize(int keySize, SecureRandom random) {
        if (device(keySize)) {
            return;
        }
        // A non-EC generator gets the size unchanged.
        if (curveName == null) {
            software.initialize(keySize, random);
            return;
        }
        try {
            // EC software keys always use this generator's curve, and the requested size is
            // dropped. A rejected curve surfaces as InvalidParameterException, since this
            // initialize declares no checked exception.
            software.initialize(new ECGenParameterSpec(curveName), random);
        } catch (InvalidAlgorithmParameterException e) {
            throw new InvalidParameterException(e.getMessage());
        }
    }

    public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
        // Any spec other than BJCAECGenParameterSpec counts as size 0: a software key, with the
        // spec passed to BouncyCastle unchanged.
        if (!device(params instanceof BJCAECGenParameterSpec ? ((BJCAECGenParameterSpec) params).getKeySize() : 0)) {
            software.initialize(params, random);
        }
    }

    public KeyPair generateKeyPair() {
        // Without any initialize, keyIndex is 0 and BouncyCastle's generator runs with its own
        // defaults.
        if (keyIndex == 0) {
            return software.generateKeyPair();
        }
        SDFSecurityEngineDeal device = provider.getDevice();
        // Both come from the provider, so all generators and signers share one session.
        byte[] session = provider.getSession();
        // The private value never leaves the device; BouncyCastle wants d in [1, n-1], so the key
        // index stands in for it.
        byte[] d = BigInteger.valueOf(keyIndex).toByteArray();
        byte[] publicKey;
        switch (algorithm) {
            case "ECDSA":
                // keyType is carried into the keys only; the device call takes just the session
                // and the index.
                publicKey = device.SDF_ExportSignPublicKey_ECDSA(session, keyIndex);
                return new KeyPair(BjcaKeyUtil.convertEcdsaToBjcaPublicKey(keyIndex, keyType, publicKey),
                        BjcaKeyUtil.convertEcdsaToBjcaPriKey(keyIndex, keyType, d, publicKey));
            case "ED25519":
                publicKey = device.SDF_ExportSignPublicKey_Ed25519(session, keyIndex);
                return new KeyPair(BjcaKeyUtil.convertEd25519ToBjcaPublicKey(keyIndex, keyType, publicKey),
                        BjcaKeyUtil.convertEd25519ToBjcaPriKey(keyIndex, keyType, publicKey));
            case "RSA":
                // RSArefPublicKey: the modulus at 4..259, the public exponent at 260..515
                publicKey = device.SDF_ExportSignPublicKey_RSA(session, keyIndex);
                // new BigInteger(1, ...) reads the bytes as unsigned big-endian. Leading zero
                // bytes drop out, so bitLength gives the true modulus size. copyOfRange zero-fills
                // past the end of a shorter array.
                BigInteger modulus = new BigInteger(1, Arrays.copyOfRange(publicKey, 4, 260));
                BigInteger exponent = new BigInteger(1, Arrays.copyOfRange(publicKey, 260, 516));
                try {
                    // The public half is a plain JCA RSA key from the first provider offering
                    // "RSA". Only the private half names the device key.
                    return new KeyPair(KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(modulus, exponent)),
                            new BjcaRSAPrivateKey(keyIndex, keyType, modulus));
                } catch (GeneralSecurityException e) {
                    // Wrapped because generateKeyPair declares no checked exceptions.
                    throw new ProviderException(e);
                }
            default:
                // Every other name ("SM2", "EC") takes the ECC export.
                publicKey = device.SDF_ExportSignPublicKey_ECC(session, keyIndex);
                return new KeyPair(BjcaKeyUtil.convertToBjcaPublicKey(keyIndex, keyType, publicKey),
                        BjcaKeyUtil.convertToBjcaPriKey(keyIndex, keyType, d, publicKey));
        }
    }
}
