/*
 * Registers key pair generators, signatures and a random source whose instances are each built
 * with a reference to this provider. The first service that asks for the device opens it, with
 * rootPath when one was given, and opens a session on it. The device and session are kept for the
 * life of the provider and shared by all of its services. getDevice and getSession are
 * synchronized on the provider, so concurrent first calls open a single device and session.
 */
package cn.org.bjca.chaos.jce.provider;

import cn.org.bjca.chaos.crypto.digests.SHA256Digest;
import cn.org.bjca.chaos.crypto.digests.SHA512Digest;
import cn.org.bjca.chaos.jcajce.provider.asymmetric.ec.KeyPairGeneratorSpi;
import cn.org.bjca.chaos.jcajce.provider.config.ProviderConfiguration;
import cn.org.bjca.hsm.client.security.sdf.SDFSecurityEngineDeal;

import java.security.Provider;
import java.util.function.Supplier;

/**
 * The BJCAJCE provider: BouncyCastle's algorithms with keys in software or held in the HSM. The
 * device is opened with the root path, once, on the first use of a device key or of "RND", and
 * every service of this provider uses that session.
 */
public class BJCAJCEProvider extends Provider {

    /**
     * One configuration object, shared by every EC generator built here.
     */
    public static final ProviderConfiguration CONFIGURATION = new BouncyCastleProviderConfiguration();

    /**
     * Null means the device is opened with the no-argument call.
     */
    private final String rootPath;
    private SDFSecurityEngineDeal device;
    private byte[] session;

    public BJCAJCEProvider() {
        this(null);
    }

    public BJCAJCEProvider(String rootPath) {
        super("BJCAJCE", 1.0, "BJCAJCE Security Provider v1.0: BouncyCastle with keys held in an HSM");
        this.rootPath = rootPath;
        // "SM2" and "EC" make software keys on sm2p256v1 and "ECDSA" on secp256r1; "ED25519" and
        // "RSA" pass no curve, so a software key takes its size as given.
        add("KeyPairGenerator", "SM2", BjcaKeyPairGeneratorSpi.class,
                () -> new BjcaKeyPairGeneratorSpi(this, "SM2", new KeyPairGeneratorSpi.EC("EC", CONFIGURATION), "sm2p256v1"));
        add("KeyPairGenerator", "EC", BjcaKeyPairGeneratorSpi.class,
                () -> new BjcaKeyPairGeneratorSpi(this, "EC", new KeyPairGeneratorSpi.EC("EC", CONFIGURATION), "sm2p256v1"));
        add("KeyPairGenerator", "ECDSA", BjcaKeyPairGeneratorSpi.class,
                () -> new BjcaKeyPairGeneratorSpi(this, "ECDSA", new KeyPairGeneratorSpi.EC("ECDSA", CONFIGURATION), "secp256r1"));
        add("KeyPairGenerator", "ED25519", BjcaKeyPairGeneratorSpi.class,
                () -> new BjcaKeyPairGeneratorSpi(this, "ED25519", new cn.org.bjca.chaos.jcajce.provider.asymmetric.edec.KeyPairGeneratorSpi.Ed25519(), null));
        add("KeyPairGenerator", "RSA", BjcaKeyPairGeneratorSpi.class,
                () -> new BjcaKeyPairGeneratorSpi(this, "RSA", new cn.org.bjca.chaos.jcajce.provider.asymmetric.rsa.KeyPairGeneratorSpi(), null));
        // The flag picks the SM3 path: "SM3WithSM2" signs SM3(Z || M), while "SM2" takes the data
        // fed in as the value to sign.
        add("Signature", "SM3WithSM2", SM2SignatureSpi.class, () -> new SM2SignatureSpi(this, true));
        add("Signature", "SM2", SM2SignatureSpi.class, () -> new SM2SignatureSpi(this, false));
        add("Signature", "SM3WithECDSA", ECDSASignatureSpi.class, () -> new ECDSASignatureSpi(this));
        add("Signature", "SHA256WithED25519", Ed25519SignatureSpi.class, () -> new Ed25519SignatureSpi(this, new SHA256Digest()));
        add("Signature", "SHA512WithED25519", Ed25519SignatureSpi.class, () -> new Ed25519SignatureSpi(this, new SHA512Digest()));
        add("Signature", "SHA256WithRSA", RSASignatureSpi.class, () -> new RSASignatureSpi(this));
        add("SecureRandom", "RND", BjcaSecureRandomSpi.class, () -> new BjcaSecureRandomSpi(this));
    }

    /**
     * Registers a service whose implementation is made by spi, so that it can be handed this
     * provider and its device session.
     */
    private void add(String type, String algorithm, Class<?> spiClass, final Supplier<Object> spi) {
        // Overriding newInstance ignores the class name and any constructor parameter, so each
        // getInstance gets a fresh object from the supplier, already bound to this provider.
        putService(new Service(this, type, algorithm, spiClass.getName(), null, null) {
            public Object newInstance(Object constructorParameter) {
                return spi.get();
            }
        });
    }

    synchronized SDFSecurityEngineDeal getDevice() {
        // The device and session are opened together, once; later calls only return them.
        if (device == null) {
            device = rootPath == null ? SDFSecurityEngineDeal.SDF_OpenDevice() : SDFSecurityEngineDeal.SDF_OpenDevice(rootPath);
            session = device.SDF_OpenSession();
        }
        return device;
    }

    synchronized byte[] getSession() {
        // Calling getDevice first makes sure the session has been opened before it is returned.
        getDevice();
        return session;
    }
}
