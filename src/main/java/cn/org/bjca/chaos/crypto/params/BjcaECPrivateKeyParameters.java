package cn.org.bjca.chaos.crypto.params;

import java.math.BigInteger;

/**
 * EC private key parameters of a key held in the device: keyIndex and keyType name it there,
 * exParam keeps its public key as the device exported it. d is only a placeholder, as the private
 * value never leaves the device.
 */
public class BjcaECPrivateKeyParameters extends ECPrivateKeyParameters {

    private final int keyIndex;
    private final int keyType;
    private final byte[] exParam;

    public BjcaECPrivateKeyParameters(int keyIndex, int keyType, byte[] exParam, BigInteger d, ECDomainParameters parameters) {
        // d reaches the superclass only as a placeholder. The device fields are kept beside it for
        // signers that check for this type.
        super(d, parameters);
        this.keyIndex = keyIndex;
        this.keyType = keyType;
        // The array is stored as passed, not copied, so later changes the caller makes to it show
        // here.
        this.exParam = exParam;
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    public int getKeyType() {
        return keyType;
    }

    /**
     * Returns the stored array itself; callers must not write to it.
     */
    public byte[] getExParam() {
        return exParam;
    }
}
