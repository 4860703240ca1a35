package cn.org.bjca.chaos.jcajce.provider.asymmetric.edec;

import cn.org.bjca.chaos.crypto.params.BjcaEd25519PublicKeyParameters;

/**
 * The public key of an Ed25519 key pair held in the device at keyIndex.
 */
public class BjcaBCEdDSAPublicKey extends BCEdDSAPublicKey {

    private final int keyIndex;
    private final int keyType;

    public BjcaBCEdDSAPublicKey(int keyIndex, int keyType, BjcaEd25519PublicKeyParameters pubKey) {
        // Only the Ed25519 key goes to the superclass, so this encodes and verifies like a
        // software key.
        super(pubKey.getKey());
        this.keyIndex = keyIndex;
        this.keyType = keyType;
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    public int getKeyType() {
        return keyType;
    }
}
