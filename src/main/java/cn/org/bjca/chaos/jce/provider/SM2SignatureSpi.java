/*
 * Makes and checks SM2 signatures. In the SM3 mode the value signed is SM3 of Z followed by the
 * message, where Z is built from the ID, the curve and the public key. A device key sends that
 * value to the device and takes Z's public point from the exported exParam. A software key signs
 * here, recomputing its public point as d·G. Both kinds verify here with the SM2 equations, and
 * the signature is DER-encoded either way.
 */
package cn.org.bjca.chaos.jce.provider;

import cn.org.bjca.chaos.crypto.digests.SM3Digest;
import cn.org.bjca.chaos.crypto.params.BjcaECPrivateKeyParameters;
import cn.org.bjca.chaos.crypto.params.ECDomainParameters;
import cn.org.bjca.chaos.crypto.params.ECPrivateKeyParameters;
import cn.org.bjca.chaos.crypto.params.ECPublicKeyParameters;
import cn.org.bjca.chaos.jcajce.provider.asymmetric.ec.BjcaECPrivateKey;
import cn.org.bjca.chaos.jcajce.provider.asymmetric.ec.BjcaECPublicKey;
import cn.org.bjca.chaos.jcajce.provider.asymmetric.util.BjcaKeyUtil;
import cn.org.bjca.chaos.jcajce.provider.asymmetric.util.ECUtil;
import cn.org.bjca.chaos.math.ec.ECAlgorithms;
import cn.org.bjca.chaos.math.ec.ECMultiplier;
import cn.org.bjca.chaos.math.ec.ECPoint;
import cn.org.bjca.chaos.math.ec.FixedPointCombMultiplier;
import cn.org.bjca.chaos.util.BigIntegers;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * SM2 signatures (GB/T 32918.2). "SM3WithSM2" signs e = SM3(Z || M), Z from the default ID and the
 * public key; "SM2" signs the data fed in as e, as given. A device key signs in the device; a
 * software key signs here; both verify here.
 */
class SM2SignatureSpi extends BjcaSignatureSpi {

    /**
     * 16 bytes, so the ID length put into Z is 128 bits.
     */
    private static final byte[] DEFAULT_ID = "1234567812345678".getBytes();

    private final boolean sm3;

    SM2SignatureSpi(BJCAJCEProvider provider, boolean sm3) {
        super(provider);
        this.sm3 = sm3;
    }

    byte[] sign(byte[] message) throws Exception {
        BigInteger[] rs;
        if (key instanceof BjcaECPrivateKey) {
            // The device parameters carry the index and the exported public key that Z needs.
            BjcaECPrivateKeyParameters p = BjcaKeyUtil.generatePrivateKeyParameter((BjcaECPrivateKey) key);
            byte[] e = e(message, p.getParameters(), BjcaKeyUtil.convertToPoint(p.getExParam()));
            // The device's raw answer is split into r and s before the shared DER encoding.
            rs = BjcaKeyUtil.convertToRS(provider.getDevice().SDF_InternalSign_ECC(provider.getSession(), p.getKeyIndex(), e));
        } else {
            ECPrivateKeyParameters p = (ECPrivateKeyParameters) ECUtil.generatePrivateKeyParameter((PrivateKey) key);
            ECDomainParameters dp = p.getParameters();
            ECMultiplier multiplier = new FixedPointCombMultiplier();
            BigInteger n = dp.getN(), d = p.getD(), k, r, s;
            // The public point is recomputed as d·G, since Z needs it and the private key alone is
            // at hand.
            BigInteger e = new BigInteger(1, e(message, dp, multiplier.multiply(dp.getG(), d)));
            do {
                // The random value k is drawn in [1, n-1].
                k = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), RANDOM);
                // r = (e + x1) mod n, where x1 is the affine x of k·G.
                r = e.add(multiplier.multiply(dp.getG(), k).normalize().getAffineXCoord().toBigInteger()).mod(n);
                // s = (1 + d)^-1 · (k − r·d) mod n.
                s = d.add(BigInteger.ONE).modInverse(n).multiply(k.subtract(r.multiply(d))).mod(n);
            } while (r.signum() == 0 || r.add(k).equals(n) || s.signum() == 0);
            rs = new BigInteger[]{r, s};
        }
        return ENCODER.encode(rs[0], rs[1]);
    }

    boolean verify(byte[] message, byte[] signature) throws Exception {
        ECPublicKeyParameters p = key instanceof BjcaECPublicKey
                ? BjcaKeyUtil.generatePublicKeyParameter((BjcaECPublicKey) key)
                : (ECPublicKeyParameters) ECUtil.generatePublicKeyParameter((PublicKey) key);
        ECDomainParameters dp = p.getParameters();
        BigInteger n = dp.getN();
        BigInteger[] rs = ENCODER.decode(signature);
        BigInteger r = rs[0], s = rs[1];
        // A signature with r or s outside [1, n-1] is rejected without any point arithmetic.
        if (r.signum() <= 0 || r.compareTo(n) >= 0 || s.signum() <= 0 || s.compareTo(n) >= 0) {
            return false;
        }
        // t = (r + s) mod n; a t of 0 is rejected.
        BigInteger t = r.add(s).mod(n);
        if (t.signum() == 0) {
            return false;
        }
        // Computes s·G + t·Q in one combined multiplication; its affine x is x1.
        ECPoint x1 = ECAlgorithms.sumOfTwoMultiplies(dp.getG(), s, p.getQ(), t).normalize();
        BigInteger e = new BigInteger(1, e(message, dp, p.getQ()));
        // Valid only when (e + x1) mod n equals r.
        return e.add(x1.getAffineXCoord().toBigInteger()).mod(n).equals(r);
    }

    /** The value signed: SM3(Z || message) for "SM3WithSM2", the message itself for "SM2". */
    private byte[] e(byte[] message, ECDomainParameters dp, ECPoint q) {
        if (!sm3) {
            return message;
        }
        // ENTL, the ID length in bits, goes in as two big-endian bytes: 128 gives 0x00 0x80.
        int idBits = DEFAULT_ID.length * 8;
        ECPoint g = dp.getG().normalize();
        ECPoint pub = q.normalize();
        // Z = SM3(ENTL || ID || a || b || xG || yG || xA || yA), each field element in its
        // fixed-length encoding.
        byte[] z = digest(new SM3Digest(), new byte[]{(byte) (idBits >> 8), (byte) idBits}, DEFAULT_ID,
                dp.getCurve().getA().getEncoded(), dp.getCurve().getB().getEncoded(),
                g.getAffineXCoord().getEncoded(), g.getAffineYCoord().getEncoded(),
                pub.getAffineXCoord().getEncoded(), pub.getAffineYCoord().getEncoded());
        // e = SM3(Z || M).
        return digest(new SM3Digest(), z, message);
    }
}
