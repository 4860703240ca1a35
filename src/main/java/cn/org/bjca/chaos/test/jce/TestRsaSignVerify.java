/*
 * Runs two SHA256WithRSA round trips through the BJCAJCE provider: generate an RSA key pair, sign
 * "hello", print the Base64 signature, then verify and print the result. The runs differ only in
 * the initialize argument and in the root path used if they register the provider. Exceptions are
 * printed and swallowed.
 */
package cn.org.bjca.chaos.test.jce;

import cn.org.bjca.chaos.jce.provider.BJCAJCEProvider;
import cn.org.bjca.chaos.util.encoders.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.Signature;

public class TestRsaSignVerify {

    public static void main(String[] args) {
        internalRsaSignVerify();
        externalRsaSignVerify();
    }

    private static void internalRsaSignVerify(){
        try{
            if (Security.getProvider("BJCAJCE") == null)
            {
                Security.addProvider(new BJCAJCEProvider("D://BJCAROOT"));
            }

            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA", "BJCAJCE");
            // 128 * 1536 = 196608, which is passed to initialize and interpreted by the provider.
            // The external method passes an ordinary 2048.
            gen.initialize(128 * 1536);

            KeyPair rsaKeyPair = gen.generateKeyPair();
            Signature sign = Signature.getInstance("SHA256WithRSA", "BJCAJCE");
            sign.initSign(rsaKeyPair.getPrivate());
            sign.update("hello".getBytes());
            byte[] signValue = sign.sign();
            System.out.println("密码机RSA签名(base64):" + Base64.toBase64String(signValue));

            // initVerify resets the Signature object, so "hello" must be supplied again before
            // verify.
            sign.initVerify(rsaKeyPair.getPublic());
            sign.update("hello".getBytes());
            boolean verify = sign.verify(signValue);
            System.out.println("密码机RSA验签：" + verify);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static void externalRsaSignVerify(){

        try{
            if (Security.getProvider("BJCAJCE") == null)
            {
                // When started from main, internalRsaSignVerify has already registered the
                // provider with a different path, so this constructor is skipped.
                Security.addProvider(new BJCAJCEProvider("C://BJCAROOT"));
            }

            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA", "BJCAJCE");
            gen.initialize(2048);

            KeyPair rsaKeyPair = gen.generateKeyPair();
            Signature sign = Signature.getInstance("SHA256WithRSA", "BJCAJCE");
            sign.initSign(rsaKeyPair.getPrivate());
            sign.update("hello".getBytes());
            byte[] signValue = sign.sign();
            System.out.println("RSA签名(base64):" + Base64.toBase64String(signValue));

            sign.initVerify(rsaKeyPair.getPublic());
            sign.update("hello".getBytes());
            boolean verify = sign.verify(signValue);
            System.out.println("RSA验签:"+verify);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
