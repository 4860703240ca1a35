/*
 * Runs two RSA sign-then-verify round trips through the BJCAJCE provider and prints each signature
 * and its verification result. main runs standardRSA, which uses a fresh 2048-bit key, and then
 * bjcaRSA, whose key size argument packs a key index. Each method registers the provider itself.
 * Security.addProvider returns -1 and changes nothing if a provider of that name is already
 * installed, so the second registration is harmless. unPadding is a standalone helper that no
 * method here calls.
 */
package cn.org.bjca.chaos.test.sign;

import cn.org.bjca.chaos.jce.provider.BJCAJCEProvider;
import cn.org.bjca.chaos.util.Arrays;
import cn.org.bjca.chaos.util.encoders.Base64;
import cn.org.bjca.hsm.client.utils.PrintUtil;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public class TestRsaKeyPair {

	public static void main(String[] args) throws BadPaddingException,
			IllegalBlockSizeException {
		standardRSA();
		bjcaRSA();
	}

	public static void bjcaRSA() {
		
		Security.addProvider(new BJCAJCEProvider());

		try
		{  
			// With index 1025, the value passed to initialize is (2*1025-1) << 16 = 2049 * 65536 =
			// 134283264.
			int index = 1025;
			KeyPairGenerator gen = null;
			gen = KeyPairGenerator.getInstance("RSA", "BJCAJCE");
			// key index in the upper bits, key size flag in the lower bits
			gen.initialize((index * 2 - 1) << 16, new SecureRandom());
			KeyPair rsaKeyPair = gen.generateKeyPair();
			
			Signature sign = Signature.getInstance("SHA256WithRSA", "BJCAJCE");
			sign.initSign(rsaKeyPair.getPrivate());
			sign.update("HELLO".getBytes());
			byte[] signValue = sign.sign();
			
			System.out.println("RSA加密机签名=" + Base64.toBase64String(signValue));
			

			// The same Signature object is reused: initVerify resets it into verify mode, so
			// "HELLO" has to be fed again before verify.
			sign.initVerify(rsaKeyPair.getPublic());
			sign.update("HELLO".getBytes());
			boolean verify = sign.verify(signValue);
			System.out.println("RSA加密机验签=" + verify);

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void standardRSA() {
		// 添加BJCA 密码提供者
		Security.addProvider(new BJCAJCEProvider());

		try {
			// 生成密钥对
			KeyPairGenerator gen = null;
			gen = KeyPairGenerator.getInstance("RSA", "BJCAJCE");
			gen.initialize(2048,  new SecureRandom());
			KeyPair rsaKeyPair = gen.generateKeyPair();

			// 签名
			Signature sign = Signature.getInstance("SHA256WithRSA", "BJCAJCE");
			sign.initSign(rsaKeyPair.getPrivate());
			sign.update("HELLO".getBytes());
			byte[] signValue = sign.sign();

			System.out.println("RSA签名=");
			PrintUtil.printWithHex(signValue);

			// 验签
			sign.initVerify(rsaKeyPair.getPublic());
			sign.update("HELLO".getBytes());
			boolean verify = sign.verify(signValue);
			System.out.println("RSA验签=" + verify);

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Strips trailing padding whose length is given by the last byte, and returns a new array. For
	 * example, a 256-byte input ending in 0x10 yields its first 240 bytes.
	 */
	public static byte[] unPadding(byte[] input)
			throws BadPaddingException, IllegalBlockSizeException {
		int inputLen = input.length;
		byte[] output = null;
		int outputLen = 0;
		int blockSize = 128;

		// 根据长度分组长度来检查数据是否合法
		if (inputLen % blockSize != 0) {
			throw new IllegalBlockSizeException("数据长度[" + inputLen
					+ "]分组长度[" + blockSize + "]");
		}

		// The byte is sign-extended, so last bytes 0x80 to 0xFF become negative and are rejected
		// by the check below.
		int padData = input[inputLen - 1];
		if (padData > blockSize || padData < 0) {
			throw new BadPaddingException("错误的补位, 最后一位[" + padData + "]分组长度["
					+ blockSize + "]");
			
		}
		// A last byte of 0 removes nothing and copies the whole input.
		outputLen = inputLen - padData;

		output = new byte[outputLen];

		System.arraycopy(input, 0, output, 0, outputLen);

		// This wipes the caller's array, because arrays are passed by reference. Setting input to
		// null below clears only the local variable.
		Arrays.fill(input, (byte) 0);

		input = null;

		return output;

	}
}
