package cn.org.bjca.chaos.jcajce.spec;

import java.security.spec.ECGenParameterSpec;

/**
 * An ECGenParameterSpec that carries a key size, read as the key generators read an int key size:
 * below 65536 a software key on the named curve, from 65536 up a device key.
 */
public class BJCAECGenParameterSpec extends ECGenParameterSpec {

    private final int keySize;

    public BJCAECGenParameterSpec(int keySize, String curveName) {
        super(curveName);
        // BjcaKeyPairGeneratorSpi reads only this size. For a device key, the curve name is
        // ignored.
        this.keySize = keySize;
    }

    public int getKeySize() {
        return keySize;
    }
}
