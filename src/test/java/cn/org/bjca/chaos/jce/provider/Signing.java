/*
 * Test helpers that route key generation, signing and verification through the BJCAJCE provider.
 * The static block registers the provider the first time the class is used, before any helper
 * runs.
 */
package cn.org.bjca.chaos.jce.provider;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;

/**
 * Key pairs and signatures through the registered BJCAJCE provider.
 */
final class Signing {

    static {
        // Without this, each getInstance naming "BJCAJCE" throws NoSuchProviderException.
        Security.addProvider(new BJCAJCEProvider());
    }

    static KeyPair keyPair(String algorithm, int keySize) throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance(algorithm, "BJCAJCE");
        // keySize goes through unchanged; the callers use sizes of 65536 and up for device keys.
        gen.initialize(keySize);
        return gen.generateKeyPair();
    }

    static byte[] sign(String algorithm, KeyPair keyPair, byte[] data) throws Exception {
        Signature signature = Signature.getInstance(algorithm, "BJCAJCE");
        signature.initSign(keyPair.getPrivate());
        signature.update(data);
        return signature.sign();
    }

    static boolean verify(String algorithm, PublicKey key, byte[] data, byte[] signature) throws Exception {
        // Uses BJCAJCE's own verifier; the overload below accepts a Signature from any provider,
        // such as SunEC.
        return verify(Signature.getInstance(algorithm, "BJCAJCE"), key, data, signature);
    }

    static boolean verify(Signature verifier, PublicKey key, byte[] data, byte[] signature) throws Exception {
        verifier.initVerify(key);
        verifier.update(data);
        return verifier.verify(signature);
    }
}
