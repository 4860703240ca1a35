/*
 * Runs SM2 sign-and-verify checks through the BJCAJCE provider; main calls only hashedDatasm2.
 * Both hashedDatasm2 and sm2 initialize the EC generator with the bare integer 65536, while
 * standardsm2 passes the named curve "sm2p256v1". hashedDatasm2 signs a fixed 32-byte value with
 * the "SM2" algorithm. The other two sign a short message with "SM3WithSM2". hashedDatasm2 and sm2
 * verify with a second Signature instance, whereas standardsm2 reuses the signing one.
 */
package cn.org.bjca.chaos.test.sign;

import cn.org.bjca.chaos.jce.provider.BJCAJCEProvider;
import cn.org.bjca.chaos.util.encoders.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;

public class TestSM2KeyPair {

	public static void main(String[] args) {
		hashedDatasm2();
	}

	public static void hashedDatasm2() {
		// 添加BJCA 密码提供者
				Security.addProvider(new BJCAJCEProvider());

				try
				{  
					
					// 生成密钥对
					KeyPairGenerator gen = null;
					gen = KeyPairGenerator.getInstance("EC", "BJCAJCE");
					// 65536 is passed where a key size in bits would normally go; it equals 1 <<
					// 16.
					gen.initialize(65536);
					KeyPair sm2KeyPair = gen.generateKeyPair();
					
					Signature sign = Signature.getInstance("SM2", "BJCAJCE");
					sign.initSign(sm2KeyPair.getPrivate());
										
					// "12345678" repeated four times gives 32 ASCII bytes, the length of an SM3
					// digest. The bytes are passed to update as they are.
					byte [] hash = "12345678123456781234567812345678".getBytes("UTF-8");
					
					sign.update(hash);
					
					byte[] signValue = sign.sign();
					
					System.out.println("SM2密码机签名=" + Base64.toBase64String(signValue));

					// A separate instance is used for verification, so the signer's state is left
					// untouched.
					Signature verifySign = Signature.getInstance("SM2",
							"BJCAJCE");
					verifySign.initVerify(sm2KeyPair.getPublic());
					verifySign.update(hash);
					boolean verify = verifySign.verify(signValue);
					System.out.println("SM2密码机验签=" + verify);

				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
		
		

	}

	
	public static void standardsm2() {
		// 添加BJCA 密码提供者
		Security.addProvider(new BJCAJCEProvider());

		try {
			// 生成密钥对
			ECGenParameterSpec sm2Spec = new ECGenParameterSpec("sm2p256v1");
			KeyPairGenerator gen = null;
			gen = KeyPairGenerator.getInstance("EC", "BJCAJCE");
			// The named-curve spec selects the curve explicitly instead of relying on an integer
			// size.
			gen.initialize(sm2Spec, new SecureRandom());
			KeyPair sm2KeyPair = gen.generateKeyPair();

			// 签名
			Signature sign = Signature.getInstance("SM3WithSM2", "BJCAJCE");
			sign.initSign(sm2KeyPair.getPrivate());
			sign.update("HELLO".getBytes());
			byte[] signValue = sign.sign();

			System.out.println("SM2签名=" + Base64.toBase64String(signValue));

			// 验签
			sign.initVerify(sm2KeyPair.getPublic());
			sign.update("HELLO".getBytes());
			boolean verify = sign.verify(signValue);
			System.out.println("SM2验签=" + verify);

		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	
	public static void sm2() {
		Security.addProvider(new BJCAJCEProvider());

		try
		{  
			KeyPairGenerator gen = null;
			gen = KeyPairGenerator.getInstance("EC", "BJCAJCE");
			gen.initialize(65536);
			KeyPair sm2KeyPair = gen.generateKeyPair();
			
			Signature sign = Signature.getInstance("SM3WithSM2", "BJCAJCE");
			sign.initSign(sm2KeyPair.getPrivate());
			// The charset is given explicitly here, whereas the other methods use the platform
			// default. For ASCII text like "hello" the bytes are identical either way.
			sign.update("hello".getBytes("UTF-8"));
			byte[] signValue = sign.sign();
			System.out.println("SM2密码机签名=" + Base64.toBase64String(signValue));

			Signature verifySign = Signature.getInstance("SM3WithSM2", "BJCAJCE");
			verifySign.initVerify(sm2KeyPair.getPublic());
			verifySign.update("hello".getBytes("UTF-8"));
			boolean verify = verifySign.verify(signValue);
			System.out.println("SM2密码机验签=" + verify);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
