package cn.org.bjca.chaos.jce.provider;

import java.security.SecureRandomSpi;

/**
 * "RND": every byte, for nextBytes and generateSeed alike, is drawn from the device.
 */
class BjcaSecureRandomSpi extends SecureRandomSpi {

    private final BJCAJCEProvider provider;

    BjcaSecureRandomSpi(BJCAJCEProvider provider) {
        this.provider = provider;
    }

    protected void engineSetSeed(byte[] seed) {
        // the device seeds itself
    }

    protected void engineNextBytes(byte[] bytes) {
        // Draws exactly bytes.length bytes from the device. An empty array still makes a device
        // call.
        byte[] random = engineGenerateSeed(bytes.length);
        System.arraycopy(random, 0, bytes, 0, bytes.length);
    }

    protected byte[] engineGenerateSeed(int numBytes) {
        // The first call opens the device and session through the provider.
        return provider.getDevice().SDF_GenerateRandom(provider.getSession(), numBytes);
    }
}
