package cn.org.bjca.chaos.crypto.params;

/**
 * The public key of an Ed25519 key pair held in the device at keyIndex. BouncyCastle's
 * Ed25519PublicKeyParameters is final, so this carries one rather than extending it.
 */
public class BjcaEd25519PublicKeyParameters extends AsymmetricKeyParameter {

    private final int keyIndex;
    private final int keyType;
    private final Ed25519PublicKeyParameters key;

    public BjcaEd25519PublicKeyParameters(int keyIndex, int keyType, byte[] buf, int off) {
        // false marks this as a public key.
        super(false);
        this.keyIndex = keyIndex;
        this.keyType = keyType;
        // Reads an Ed25519 public key from buf at off. buf must hold the full key from off, or
        // this throws.
        this.key = new Ed25519PublicKeyParameters(buf, off);
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    public int getKeyType() {
        return keyType;
    }

    public Ed25519PublicKeyParameters getKey() {
        return key;
    }
}
