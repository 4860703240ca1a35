/*
 * Makes PKCS#1 v1.5 signatures with SHA-256. For a device key it builds the padded block here and
 * has the device apply the raw private-key operation to it. For a software key it leaves hashing
 * and padding to the digest signer.
 */
package cn.org.bjca.chaos.jce.provider;

import cn.org.bjca.chaos.asn1.ASN1Encoding;
import cn.org.bjca.chaos.asn1.DERNull;
import cn.org.bjca.chaos.asn1.nist.NISTObjectIdentifiers;
import cn.org.bjca.chaos.asn1.x509.AlgorithmIdentifier;
import cn.org.bjca.chaos.asn1.x509.DigestInfo;
import cn.org.bjca.chaos.crypto.digests.SHA256Digest;
import cn.org.bjca.chaos.crypto.signers.RSADigestSigner;
import cn.org.bjca.chaos.crypto.util.PrivateKeyFactory;
import cn.org.bjca.chaos.crypto.util.PublicKeyFactory;
import cn.org.bjca.chaos.jcajce.provider.asymmetric.rsa.BjcaRSAPrivateKey;

import java.util.Arrays;

/**
 * "SHA256WithRSA": PKCS#1 v1.5 (EMSA-PKCS1-v1_5 with the SHA-256 DigestInfo, RFC 8017). A device
 * key's encoded block goes to the device's private-key operation; a software key signs here; both
 * verify here.
 */
class RSASignatureSpi extends BjcaSignatureSpi {

    /**
     * The SHA-256 algorithm identifier with NULL parameters, as it appears inside the DigestInfo.
     */
    private static final AlgorithmIdentifier SHA256 = new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256, DERNull.INSTANCE);

    RSASignatureSpi(BJCAJCEProvider provider) {
        super(provider);
    }

    byte[] sign(byte[] message) throws Exception {
        if (key instanceof BjcaRSAPrivateKey) {
            BjcaRSAPrivateKey deviceKey = (BjcaRSAPrivateKey) key;
            // T is the DER DigestInfo over the SHA-256 hash, 51 bytes long.
            byte[] t = new DigestInfo(SHA256, digest(new SHA256Digest(), message)).getEncoded(ASN1Encoding.DER);
            // EM = 0x00 || 0x01 || 0xFF... || 0x00 || T, as long as the modulus
            byte[] em = new byte[(deviceKey.getModulus().bitLength() + 7) / 8];
            // em[0] stays 0 from the array's creation. For a 2048-bit modulus em has 256 bytes:
            // 0xFF at 2..203, 0x00 at 204 and T at 205..255.
            em[1] = 1;
            Arrays.fill(em, 2, em.length - t.length - 1, (byte) 0xFF);
            System.arraycopy(t, 0, em, em.length - t.length, t.length);
            // The device's answer is the signature as returned.
            return provider.getDevice().SDF_InternalPrivateKeyOperation_RSA(provider.getSession(), deviceKey.getKeyIndex(), em);
        }
        // This signer hashes the message itself, so it is given the raw data rather than a digest.
        RSADigestSigner signer = new RSADigestSigner(new SHA256Digest());
        signer.init(true, PrivateKeyFactory.createKey(key.getEncoded()));
        signer.update(message, 0, message.length);
        return signer.generateSignature();
    }

    boolean verify(byte[] message, byte[] signature) throws Exception {
        RSADigestSigner signer = new RSADigestSigner(new SHA256Digest());
        // Verification uses the public key's encoding, for a key of either kind.
        signer.init(false, PublicKeyFactory.createKey(key.getEncoded()));
        signer.update(message, 0, message.length);
        return signer.verifySignature(signature);
    }
}
