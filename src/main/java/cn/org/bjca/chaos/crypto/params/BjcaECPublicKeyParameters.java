package cn.org.bjca.chaos.crypto.params;

import cn.org.bjca.chaos.math.ec.ECPoint;

/**
 * EC public key parameters of a key that may be held in the device: keyIndex and keyType name it
 * there, exParam keeps the public key as the device exported it.
 */
public class BjcaECPublicKeyParameters extends ECPublicKeyParameters {

    private final int keyIndex;
    private final int keyType;
    private final byte[] exParam;

    public BjcaECPublicKeyParameters(int keyIndex, int keyType, byte[] exParam, ECPoint q, ECDomainParameters parameters) {
        // q and parameters go to the superclass. The device fields are only carried along.
        super(q, parameters);
        this.keyIndex = keyIndex;
        this.keyType = keyType;
        // exParam is stored as passed, not copied.
        this.exParam = exParam;
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    public int getKeyType() {
        return keyType;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[] getExParam() {
        return exParam;
    }
}
