/*
 * Signs the digest of the message, not the message itself, with Ed25519. The digest is chosen by
 * the provider's registration.
 */
package cn.org.bjca.chaos.jce.provider;

import cn.org.bjca.chaos.crypto.Digest;
import cn.org.bjca.chaos.crypto.signers.Ed25519Signer;
import cn.org.bjca.chaos.crypto.util.PrivateKeyFactory;
import cn.org.bjca.chaos.crypto.util.PublicKeyFactory;
import cn.org.bjca.chaos.jcajce.provider.asymmetric.edec.BjcaBCEdDSAPrivateKey;

/**
 * "SHA256WithED25519" and "SHA512WithED25519": Ed25519 over the digest of M. A device key signs in
 * the device; a software key signs here; both verify here.
 */
class Ed25519SignatureSpi extends BjcaSignatureSpi {

    /**
     * Reused by every sign and verify; the digest helper's doFinal leaves it reset for the next
     * call.
     */
    private final Digest digest;

    Ed25519SignatureSpi(BJCAJCEProvider provider, Digest digest) {
        super(provider);
        this.digest = digest;
    }

    byte[] sign(byte[] message) throws Exception {
        // The hash is the Ed25519 message, so a signature checks only against this same digest of
        // M.
        byte[] hash = digest(digest, message);
        if (key instanceof BjcaBCEdDSAPrivateKey) {
            // The device's answer is returned as is, with no re-encoding.
            return provider.getDevice().SDF_InternalSign_Ed25519(provider.getSession(), ((BjcaBCEdDSAPrivateKey) key).getKeyIndex(), hash);
        }
        Ed25519Signer signer = new Ed25519Signer();
        // A software key is rebuilt from its PKCS#8 encoding into low-level parameters.
        signer.init(true, PrivateKeyFactory.createKey(key.getEncoded()));
        signer.update(hash, 0, hash.length);
        return signer.generateSignature();
    }

    boolean verify(byte[] message, byte[] signature) throws Exception {
        byte[] hash = digest(digest, message);
        Ed25519Signer signer = new Ed25519Signer();
        // Verifying needs only the public key's X.509 encoding, whichever kind of key signed.
        signer.init(false, PublicKeyFactory.createKey(key.getEncoded()));
        signer.update(hash, 0, hash.length);
        return signer.verifySignature(signature);
    }
}
