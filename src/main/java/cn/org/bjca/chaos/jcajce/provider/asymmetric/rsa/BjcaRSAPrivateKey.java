package cn.org.bjca.chaos.jcajce.provider.asymmetric.rsa;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.interfaces.RSAKey;

/**
 * A handle on the private key of an RSA key pair held in the device at keyIndex. The private value
 * never leaves the device, so the handle has no encoding; it knows the public modulus.
 */
public class BjcaRSAPrivateKey implements PrivateKey, RSAKey {

    private final int keyIndex;
    private final int keyType;
    private final BigInteger modulus;

    public BjcaRSAPrivateKey(int keyIndex, int keyType, BigInteger modulus) {
        this.keyIndex = keyIndex;
        this.keyType = keyType;
        this.modulus = modulus;
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    public int getKeyType() {
        return keyType;
    }

    /**
     * The modulus sets the length of the padded block that RSASignatureSpi sends to the device.
     */
    public BigInteger getModulus() {
        return modulus;
    }

    public String getAlgorithm() {
        return "RSA";
    }

    public String getFormat() {
        return null;
    }

    /**
     * There is no encoding here. RSASignatureSpi checks for this type before it could call
     * getEncoded.
     */
    public byte[] getEncoded() {
        return null;
    }
}
