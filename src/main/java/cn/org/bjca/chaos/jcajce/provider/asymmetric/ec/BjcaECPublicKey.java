/*
 * Extends the EC public key with the device index and type of its key pair and the public key
 * bytes as the device exported them, all set once in the constructor.
 */
package cn.org.bjca.chaos.jcajce.provider.asymmetric.ec;

import cn.org.bjca.chaos.jcajce.provider.config.ProviderConfiguration;
import cn.org.bjca.chaos.jce.spec.ECPublicKeySpec;

/**
 * The public key of an EC key pair held in the device at keyIndex.
 */
public class BjcaECPublicKey extends BCECPublicKey {

    private final int keyIndex;
    private final int keyType;
    private final byte[] exParam;

    public BjcaECPublicKey(int keyIndex, int keyType, byte[] exParam, String algorithm, ECPublicKeySpec spec, ProviderConfiguration configuration) {
        super(algorithm, spec, configuration);
        this.keyIndex = keyIndex;
        this.keyType = keyType;
        this.exParam = exParam;
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    public int getKeyType() {
        return keyType;
    }

    /**
     * Returns the array the key holds, not a copy, so a caller's changes to it show in this key.
     */
    public byte[] getExParam() {
        return exParam;
    }
}
