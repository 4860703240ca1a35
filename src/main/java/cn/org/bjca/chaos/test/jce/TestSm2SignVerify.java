/*
 * Exercises SM2 signing through the BJCAJCE provider in four runs, called in a fixed order from
 * main. Two runs use SM3WithSM2 on the message "hello". The other two use the plain SM2 algorithm
 * on a 32-byte value supplied as the data. Each run passes either 2 * 32768 or 256 to initialize,
 * generates a key pair, signs, re-feeds the same bytes after initVerify, and prints the results.
 * Each method registers the provider if it is absent, and exceptions are printed without stopping
 * the later runs.
 */
package cn.org.bjca.chaos.test.jce;

import cn.org.bjca.chaos.jce.provider.BJCAJCEProvider;
import cn.org.bjca.chaos.util.encoders.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.Signature;

public class TestSm2SignVerify {

    public static void main(String[] args) {

        internalSm2SignVerify();
        externalSm2SignVerify();

        internalSm2HashSignVerify();
        externalSm2HashSignVerify();
    }

    private static void internalSm2SignVerify(){

        try{
            if (Security.getProvider("BJCAJCE") == null)
            {
                Security.addProvider(new BJCAJCEProvider("D://BJCAROOT"));
            }

            KeyPairGenerator gen = KeyPairGenerator.getInstance("SM2", "BJCAJCE");
            // 2 * 32768 = 65536, the same value the other internal tests pass. The external
            // methods pass 256.
            gen.initialize(2 * 32768);

            KeyPair sm2KeyPair = gen.generateKeyPair();
            System.out.println(Base64.toBase64String(sm2KeyPair.getPublic().getEncoded()));

            // The algorithm name pairs SM3 with SM2, so the message "hello" itself is passed in.
            // The hash-based runs below instead pass a ready 32-byte value.
            Signature sign = Signature.getInstance("SM3WithSM2", "BJCAJCE");
            sign.initSign(sm2KeyPair.getPrivate());

            sign.update("hello".getBytes());
            byte[] signValue = sign.sign();
            System.out.println("密码机SM2签名(base64):" + Base64.toBase64String(signValue));

            // initVerify clears the signing state, so the identical bytes must be fed again before
            // verify.
            sign.initVerify(sm2KeyPair.getPublic());
            sign.update("hello".getBytes());

            boolean verify = sign.verify(signValue);
            System.out.println("密码机SM2验签:" + verify);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static void externalSm2HashSignVerify(){

        try{
            if (Security.getProvider("BJCAJCE") == null)
            {
                Security.addProvider(new BJCAJCEProvider("D://BJCAROOT"));
            }
            KeyPairGenerator gen = KeyPairGenerator.getInstance("SM2", "BJCAJCE");
            // The value 256 is used by the external runs, while the internal runs pass 2 * 32768.
            gen.initialize(256);

            KeyPair sm2KeyPair = gen.generateKeyPair();
            System.out.println(Base64.toBase64String(sm2KeyPair.getPublic().getEncoded()));

            //外部SM2签名//Hash签名方式
            Signature sign = Signature.getInstance("SM2", "BJCAJCE");
            // The plain SM2 algorithm name is used here rather than SM3WithSM2, so the provider
            // receives the bytes below without an SM3 step named in the algorithm.
            sign.initSign(sm2KeyPair.getPrivate());

            // This string has 32 ASCII characters, so getBytes yields exactly 32 bytes, the size
            // of an SM3 digest.
            sign.update("12345678123456781234567812345678".getBytes());
            byte[] signValue = sign.sign();
            System.out.println("外部SM2签名(base64):" + Base64.toBase64String(signValue));

            sign.initVerify(sm2KeyPair.getPublic());
            // The verify side must receive the same 32 bytes that were signed.
            sign.update("12345678123456781234567812345678".getBytes());

            boolean verify = sign.verify(signValue);
            System.out.println("外部SM2验签:" + verify);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private static void externalSm2SignVerify(){

        try{
            if (Security.getProvider("BJCAJCE") == null)
            {
                Security.addProvider(new BJCAJCEProvider("D://BJCAROOT"));
            }

            KeyPairGenerator gen = KeyPairGenerator.getInstance("SM2", "BJCAJCE");
            // Same key setup as externalSm2HashSignVerify. This method differs only in using
            // SM3WithSM2 on "hello".
            gen.initialize(256);

            KeyPair sm2KeyPair = gen.generateKeyPair();
            System.out.println(Base64.toBase64String(sm2KeyPair.getPublic().getEncoded()));

            //外部SM2签名
            Signature sign = Signature.getInstance("SM3WithSM2", "BJCAJCE");
            sign.initSign(sm2KeyPair.getPrivate());

            sign.update("hello".getBytes());
            byte[] signValue = sign.sign();
            System.out.println("外部SM2签名(base64):" + Base64.toBase64String(signValue));

            sign.initVerify(sm2KeyPair.getPublic());
            sign.update("hello".getBytes());

            boolean verify = sign.verify(signValue);
            System.out.println("外部SM2验签:" + verify);

        }catch (Exception e){
            e.printStackTrace();
        }

    }


    private static void internalSm2HashSignVerify(){
        try{
            if (Security.getProvider("BJCAJCE") == null)
            {
                Security.addProvider(new BJCAJCEProvider("D://BJCAROOT"));
            }

            KeyPairGenerator gen = KeyPairGenerator.getInstance("SM2", "BJCAJCE");
            // 65536 again, matching internalSm2SignVerify. Only the algorithm name and the input
            // bytes differ from that method.
            gen.initialize(2 * 32768);

            KeyPair sm2KeyPair = gen.generateKeyPair();

            //密码机SM2签名
            Signature sign = Signature.getInstance("SM2", "BJCAJCE");
            // 传32字节摘要数据(byte[])
            byte[] hash = "12345678123456781234567812345678".getBytes();
            // The same hash array feeds both sign and verify. Changing either side makes verify
            // return false.
            sign.initSign(sm2KeyPair.getPrivate());
            sign.update(hash);

            byte[] signValue = sign.sign();
            System.out.println("SM2密码机摘要签名(base64):" + Base64.toBase64String(signValue));

            sign.initVerify(sm2KeyPair.getPublic());
            sign.update(hash);

            boolean verify = sign.verify(signValue);
            System.out.println("SM2密码机摘要验签:" + verify);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


}
