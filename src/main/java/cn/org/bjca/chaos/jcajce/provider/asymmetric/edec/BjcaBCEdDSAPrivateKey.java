package cn.org.bjca.chaos.jcajce.provider.asymmetric.edec;

import cn.org.bjca.chaos.crypto.params.BjcaEd25519PrivateKeyParameters;

/**
 * A handle on the private key of an Ed25519 key pair held in the device at keyIndex.
 */
public class BjcaBCEdDSAPrivateKey extends BCEdDSAPrivateKey {

    private final int keyIndex;
    private final int keyType;

    public BjcaBCEdDSAPrivateKey(int keyIndex, int keyType, BjcaEd25519PrivateKeyParameters privKey) {
        // The superclass sees only the placeholder key. Ed25519SignatureSpi checks for this type
        // first and signs in the device at keyIndex.
        super(privKey.getKey());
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
