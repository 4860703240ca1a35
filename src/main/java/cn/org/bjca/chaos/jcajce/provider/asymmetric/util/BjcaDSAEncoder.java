/*
 * Turns a signature's (r, s) pair into its DER SEQUENCE of two INTEGERs and back.
 */
package cn.org.bjca.chaos.jcajce.provider.asymmetric.util;

import cn.org.bjca.chaos.asn1.ASN1Encodable;
import cn.org.bjca.chaos.asn1.ASN1Encoding;
import cn.org.bjca.chaos.asn1.ASN1Integer;
import cn.org.bjca.chaos.asn1.ASN1Sequence;
import cn.org.bjca.chaos.asn1.DERSequence;
import cn.org.bjca.chaos.util.Arrays;

import java.io.IOException;
import java.math.BigInteger;

/**
 * The DER encoding of a signature: SEQUENCE { r INTEGER, s INTEGER }.
 */
public class BjcaDSAEncoder implements DSAEncoder {

    public byte[] encode(BigInteger r, BigInteger s) throws IOException {
        return new DERSequence(new ASN1Encodable[]{new ASN1Integer(r), new ASN1Integer(s)}).getEncoded(ASN1Encoding.DER);
    }

    public BigInteger[] decode(byte[] encoding) throws IOException {
        ASN1Sequence seq = ASN1Sequence.getInstance(encoding);
        // Re-encoding the parsed sequence and comparing it byte for byte rejects any input that is
        // not exactly the DER form, as well as a sequence of other than two elements; both become
        // an IOException.
        if (seq.size() != 2 || !Arrays.areEqual(encoding, seq.getEncoded(ASN1Encoding.DER))) {
            throw new IOException("malformed signature");
        }
        // Each element must parse as an INTEGER.
        return new BigInteger[]{ASN1Integer.getInstance(seq.getObjectAt(0)).getValue(), ASN1Integer.getInstance(seq.getObjectAt(1)).getValue()};
    }
}
