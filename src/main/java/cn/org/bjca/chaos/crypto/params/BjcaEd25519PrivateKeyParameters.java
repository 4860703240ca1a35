package cn.org.bjca.chaos.crypto.params;

/**
 * A handle on the private key of an Ed25519 key pair held in the device at keyIndex. The private
 * value never leaves the device: the bytes given are only a placeholder for it. BouncyCastle's
 * Ed25519PrivateKeyParameters is final, so this carries one rather than extending it.
 */
public class BjcaEd25519PrivateKeyParameters extends AsymmetricKeyParameter {

    private final int keyIndex;
    private final int keyType;
    private final Ed25519PrivateKeyParameters key;

    public BjcaEd25519PrivateKeyParameters(int keyIndex, int keyType, byte[] buf, int off) {
        // true marks this as a private key for code that checks isPrivate().
        super(true);
        this.keyIndex = keyIndex;
        this.keyType = keyType;
        // Reads the placeholder key from buf at off. buf must hold a full Ed25519 private key from
        // off, or this throws.
        this.key = new Ed25519PrivateKeyParameters(buf, off);
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    public int getKeyType() {
        return keyType;
    }

    public Ed25519PrivateKeyParameters getKey() {
        return key;
    }
}
