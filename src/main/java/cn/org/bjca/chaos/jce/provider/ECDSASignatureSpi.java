/*
 * Hashes the message with SM3 and signs the 32-byte hash with ECDSA. For a device key only the
 * index and the hash reach the device. Every result, from the device or from software, is
 * DER-encoded so that one verify path serves both.
 */
package cn.org.bjca.chaos.jce.provider;

import cn.org.bjca.chaos.crypto.digests.SM3Digest;
import cn.org.bjca.chaos.crypto.params.ParametersWithRandom;
import cn.org.bjca.chaos.crypto.signers.ECDSASigner;
import cn.org.bjca.chaos.jcajce.provider.asymmetric.ec.BjcaECPrivateKey;
import cn.org.bjca.chaos.jcajce.provider.asymmetric.ec.BjcaECPublicKey;
import cn.org.bjca.chaos.jcajce.provider.asymmetric.util.BjcaKeyUtil;
import cn.org.bjca.chaos.jcajce.provider.asymmetric.util.ECUtil;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Arrays;

/**
 * "SM3WithECDSA": ECDSA on secp256r1 over SM3(M). A device key signs in the device, which answers
 * r || s; a software key signs here; both verify here.
 */
class ECDSASignatureSpi extends BjcaSignatureSpi {

    ECDSASignatureSpi(BJCAJCEProvider provider) {
        super(provider);
    }

    byte[] sign(byte[] message) throws Exception {
        // Both paths sign this hash, never the raw message.
        byte[] hash = digest(new SM3Digest(), message);
        BigInteger[] rs;
        if (key instanceof BjcaECPrivateKey) {
            byte[] sig = provider.getDevice().SDF_InternalSign_ECDSA(provider.getSession(), ((BjcaECPrivateKey) key).getKeyIndex(), hash);
            // The device's answer holds r in bytes 0..31 and s in bytes 32..63, each read as an
            // unsigned big-endian number.
            rs = new BigInteger[]{new BigInteger(1, Arrays.copyOfRange(sig, 0, 32)), new BigInteger(1, Arrays.copyOfRange(sig, 32, 64))};
        } else {
            ECDSASigner signer = new ECDSASigner();
            // The per-signature random value comes from the shared RANDOM.
            signer.init(true, new ParametersWithRandom(ECUtil.generatePrivateKeyParameter((PrivateKey) key), RANDOM));
            rs = signer.generateSignature(hash);
        }
        return ENCODER.encode(rs[0], rs[1]);
    }

    boolean verify(byte[] message, byte[] signature) throws Exception {
        ECDSASigner signer = new ECDSASigner();
        // A device public key is turned into parameters by the device helper, and any other key by
        // the generic EC one.
        signer.init(false, key instanceof BjcaECPublicKey
                ? BjcaKeyUtil.generateEcdsaPublicKeyParameter((BjcaECPublicKey) key)
                : ECUtil.generatePublicKeyParameter((PublicKey) key));
        // A malformed DER signature throws here rather than returning false.
        BigInteger[] rs = ENCODER.decode(signature);
        return signer.verifySignature(digest(new SM3Digest(), message), rs[0], rs[1]);
    }
}
