package cn.org.bjca.chaos.jcajce.provider.asymmetric.ec;

import cn.org.bjca.chaos.crypto.params.ECPrivateKeyParameters;
import cn.org.bjca.chaos.jcajce.provider.config.ProviderConfiguration;
import cn.org.bjca.chaos.jce.spec.ECParameterSpec;

/**
 * A handle on the private key of an EC key pair held in the device at keyIndex; exParam keeps its
 * public key as the device exported it.
 */
public class BjcaECPrivateKey extends BCECPrivateKey {

    /**
     * Signers that find this type sign in the device at keyIndex and never use the placeholder d
     * in params.
     */
    private final int keyIndex;
    private final int keyType;
    private final byte[] exParam;

    public BjcaECPrivateKey(int keyIndex, int keyType, byte[] exParam, String algorithm, ECPrivateKeyParameters params,
                            BCECPublicKey pubKey, ECParameterSpec spec, ProviderConfiguration configuration) {
        super(algorithm, params, pubKey, spec, configuration);
        this.keyIndex = keyIndex;
        this.keyType = keyType;
        // Stored as passed, not copied.
        this.exParam = exParam;
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    public int getKeyType() {
        return keyType;
    }

    public byte[] getExParam() {
        return exParam;
    }
}
