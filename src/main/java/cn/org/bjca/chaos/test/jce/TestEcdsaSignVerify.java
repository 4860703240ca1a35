/*
 * Signs and verifies "hello" with SM3WithECDSA through the BJCAJCE provider in two runs. The runs
 * differ only in the value passed to initialize. Each run registers the provider if it is missing
 * and prints the public key, the raw and Base64 signature, and the verify result. Errors are
 * printed and swallowed. convert turns a DER-encoded ECDSA signature into a fixed 64-byte r
 * followed by s.
 */
package cn.org.bjca.chaos.test.jce;

import cn.org.bjca.chaos.jce.provider.BJCAJCEProvider;
import cn.org.bjca.chaos.util.encoders.Base64;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.Signature;
import java.util.Arrays;

import sun.security.util.DerInputStream;
import sun.security.util.DerValue;

public class TestEcdsaSignVerify
{
    public static void main(String[] args) throws Exception{

        internalEcdsaSignVerify();
        externalEcdsaSignVerify();

    }

    private static void internalEcdsaSignVerify(){
        try{
            // Whichever method runs first registers the provider for the whole JVM, and later
            // checks skip construction.
            if (Security.getProvider("BJCAJCE") == null)
            {
                Security.addProvider(new BJCAJCEProvider("D://BJCAROOT"));
            }
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("ECDSA", "BJCAJCE");
            // The provider interprets 65536. The external method passes 256 instead, and the rest
            // of the flow is identical.
            keyPairGenerator.initialize(65536);
            KeyPair keyPair =keyPairGenerator.generateKeyPair();

            System.out.println(Base64.toBase64String(keyPair.getPublic().getEncoded()));

            Signature signature = Signature.getInstance("SM3WithECDSA", "BJCAJCE");
            signature.initSign(keyPair.getPrivate());
            signature.update("hello".getBytes());
            byte[] sign = signature.sign();
            System.out.println(Arrays.toString(sign));
            System.out.println("ECDSA签名：" + Base64.toBase64String(sign));
            // After initVerify, the same "hello" bytes must be fed again, or verify checks a
            // different message.
            signature.initVerify(keyPair.getPublic());
            signature.update("hello".getBytes());
            boolean verify =signature.verify(sign);
            System.out.println("ECDSA验签:" + verify);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private static void externalEcdsaSignVerify(){

        try{
            if (Security.getProvider("BJCAJCE") == null)
            {
                Security.addProvider(new BJCAJCEProvider("D://BJCAROOT"));
            }
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("ECDSA", "BJCAJCE");
            keyPairGenerator.initialize(256);
            KeyPair keyPair =keyPairGenerator.generateKeyPair();

            System.out.println(Base64.toBase64String(keyPair.getPublic().getEncoded()));

            Signature signature = Signature.getInstance("SM3WithECDSA", "BJCAJCE");
            signature.initSign(keyPair.getPrivate());
            signature.update("hello".getBytes());
            byte[] sign = signature.sign();
            System.out.println(Arrays.toString(sign));
            System.out.println("外部ECDSA签名：" + Base64.toBase64String(sign));

            signature.initVerify(keyPair.getPublic());
            signature.update("hello".getBytes());
            boolean verify =signature.verify(sign);
            System.out.println("外部ECDSA验签:" + verify);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //Abstract Syntax Notation One
    public static byte[] convert(byte[] sign) throws IOException {

        // Parses a DER SEQUENCE whose first two elements are read as the integers r and s.
        // getSequence throws IOException if the input is not a SEQUENCE.
        DerInputStream derInputStream = new DerInputStream(sign);
        DerValue[] values = derInputStream.getSequence(2);

        // toByteArray returns a two's-complement encoding, so a 32-byte value with its top bit set
        // comes back as 33 bytes with a leading 0x00. A value with leading zero bytes comes back
        // shorter than 32 bytes.
        byte[] r = values[0].getPositiveBigInteger().toByteArray();
        byte[] s = values[1].getPositiveBigInteger().toByteArray();

        byte[] tokenSignature = new byte[64];

        // Places r right-aligned in bytes 0-31. For a 33-byte r, copying starts at index 1,
        // dropping the sign byte, and 32 bytes land at offset 0. For a 31-byte r, all 31 bytes
        // land at offset 1 and byte 0 stays zero. The logic assumes r fits in 33 bytes.
        System.arraycopy(r, r.length > 32? 1: 0,
                tokenSignature, r.length < 32? 32 - r.length : 0,
                r.length > 32 ? 32: r.length);

        // Places s the same way in bytes 32-63. For a 30-byte s, copying goes to offset 64 - 30 =
        // 34, and bytes 32-33 stay zero.
        System.arraycopy(s, s.length > 32? 1: 0,
                tokenSignature, s.length < 32? 64 - s.length: 32,
                s.length > 32 ? 32: s.length);

        System.out.println(Arrays.toString(tokenSignature));
        System.out.println("Full Signature length: " + tokenSignature.length + " r length: " + r.length + " s length" + s.length);
        return tokenSignature;
    }

}
