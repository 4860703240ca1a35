/*
 * Runs two Ed25519 round trips through the BJCAJCE provider: generate a key pair, sign a fixed
 * message, then verify it. Each run prints the public key, the signature bytes, the signature
 * length and the verify result. The two methods differ only in the initialize argument and the
 * signature algorithm name. Each one registers the provider if it is absent, so either can run
 * first. Exceptions are printed and not rethrown, so a failure in the first method does not stop
 * the second.
 */
package cn.org.bjca.chaos.test.jce;

import cn.org.bjca.chaos.jce.provider.BJCAJCEProvider;
import cn.org.bjca.chaos.util.encoders.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.Signature;
import java.util.Arrays;

public class TestED25519SignVerify {
    public static void main(String[] args) {
        internalED25519SignVerify();
        externalED25519SignVerify();
    }

    private static void internalED25519SignVerify(){
        try{
            // Provider registration is JVM-wide and shared with the other method. This check means
            // the provider is built and added only by whichever method runs first.
            if (Security.getProvider("BJCAJCE") == null)
            {
                Security.addProvider(new BJCAJCEProvider("D://BJCAROOT"));
            }
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("ED25519", "BJCAJCE");
            // The provider alone decides what this argument means. This path passes 65536, while
            // externalED25519SignVerify passes 256.
            keyPairGenerator.initialize(65536);
            KeyPair keyPair =keyPairGenerator.generateKeyPair();
            System.out.println(Base64.toBase64String(keyPair.getPublic().getEncoded()));

            Signature signature = Signature.getInstance("SHA256WithED25519", "BJCAJCE");
            signature.initSign(keyPair.getPrivate());
            // The verify step must feed these exact bytes. For this ASCII text, the default
            // charset gives the same bytes on common platforms.
            byte[] message = "hello123".getBytes();
            signature.update(message);
            byte[] arr = signature.sign();
            System.out.println("ED25519 sign" + Arrays.toString(arr));
            System.out.println(arr.length);
            // initVerify resets the Signature object's state, so the message has to be supplied
            // again with update before verify.
            signature.initVerify(keyPair.getPublic());
            signature.update(message);
            boolean bool = signature.verify(arr);
            System.out.println("ED25519 verify:" + bool);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static void externalED25519SignVerify(){
        try{
            if (Security.getProvider("BJCAJCE") == null)
            {
                Security.addProvider(new BJCAJCEProvider("D://BJCAROOT"));
            }
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("ED25519", "BJCAJCE");
            // Same flow as the method above, but with 256 here and SHA512WithED25519 below. The
            // provider decides how both are applied.
            keyPairGenerator.initialize(256);
            KeyPair keyPair =keyPairGenerator.generateKeyPair();
            System.out.println(Base64.toBase64String(keyPair.getPublic().getEncoded()));

            Signature signature = Signature.getInstance("SHA512WithED25519", "BJCAJCE");
            signature.initSign(keyPair.getPrivate());
            byte[] message = "hello123".getBytes();
            signature.update(message);
            byte[] arr = signature.sign();
            System.out.println("ED25519 sign" + Arrays.toString(arr));
            System.out.println(arr.length);
            signature.initVerify(keyPair.getPublic());
            signature.update(message);
            boolean bool = signature.verify(arr);
            System.out.println("ED25519 verify:" + bool);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
