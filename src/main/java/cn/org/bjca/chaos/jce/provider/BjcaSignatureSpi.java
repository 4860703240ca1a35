/*
 * Buffers every byte fed to a signature until sign or verify, then hands the whole message to the
 * subclass's sign or verify. The key given at init stays in a field, and a subclass picks the
 * device or the software path by its class. Any exception from a subclass reaches the caller as a
 * SignatureException.
 */
package cn.org.bjca.chaos.jce.provider;

import cn.org.bjca.chaos.crypto.Digest;
import cn.org.bjca.chaos.jcajce.provider.asymmetric.util.BjcaDSAEncoder;
import cn.org.bjca.chaos.jcajce.provider.asymmetric.util.DSAEncoder;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.SignatureSpi;

/**
 * The provider's signatures: the data fed in is kept until sign or verify, which the subclasses
 * do with a software key or with a key held in the device.
 */
abstract class BjcaSignatureSpi extends SignatureSpi {

    /**
     * Static, so one encoder and one random source serve every signature instance.
     */
    static final DSAEncoder ENCODER = new BjcaDSAEncoder();
    static final SecureRandom RANDOM = new SecureRandom();

    final BJCAJCEProvider provider;
    /**
     * Set by either init; the subclasses test its class to choose between the device and software
     * paths.
     */
    Key key;
    /**
     * Grows with all the data fed in, since nothing is hashed until sign or verify.
     */
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();

    BjcaSignatureSpi(BJCAJCEProvider provider) {
        this.provider = provider;
    }

    abstract byte[] sign(byte[] message) throws Exception;

    abstract boolean verify(byte[] message, byte[] signature) throws Exception;

    protected void engineInitSign(PrivateKey privateKey) {
        key = privateKey;
        // Drops any data left from an earlier operation that never reached sign or verify.
        data.reset();
    }

    protected void engineInitVerify(PublicKey publicKey) {
        key = publicKey;
        data.reset();
    }

    protected void engineUpdate(byte b) {
        data.write(b);
    }

    protected void engineUpdate(byte[] b, int off, int len) {
        data.write(b, off, len);
    }

    protected byte[] engineSign() throws SignatureException {
        try {
            // message() empties the buffer before sign runs, so the next operation starts empty
            // even if this one fails.
            return sign(message());
        } catch (Exception e) {
            // Device and parsing failures, unchecked ones included, all surface as
            // SignatureException.
            throw new SignatureException(e.getMessage(), e);
        }
    }

    protected boolean engineVerify(byte[] signature) throws SignatureException {
        try {
            return verify(message(), signature);
        } catch (Exception e) {
            throw new SignatureException(e.getMessage(), e);
        }
    }

    protected void engineSetParameter(String param, Object value) {
        throw new UnsupportedOperationException("engineSetParameter unsupported");
    }

    protected Object engineGetParameter(String param) {
        throw new UnsupportedOperationException("engineGetParameter unsupported");
    }

    /** The digest of the parts, one after the other. */
    static byte[] digest(Digest digest, byte[]... parts) {
        // The parts are hashed in order with nothing between them, so digest(d, a, b) equals the
        // digest of a followed by b.
        for (byte[] part : parts) {
            digest.update(part, 0, part.length);
        }
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return out;
    }

    /** The data fed in since the last init, sign or verify. */
    private byte[] message() {
        byte[] message = data.toByteArray();
        data.reset();
        return message;
    }
}
