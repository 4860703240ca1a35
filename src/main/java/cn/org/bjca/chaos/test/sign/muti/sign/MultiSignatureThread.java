/*
 * Load-tests SM2 signing in software. It starts a Speed reporter, registers the provider and
 * generates one key pair with a BJCAECGenParameterSpec carrying 65536 and "sm2p256v1". It then
 * launches ten SignatureThreads that all share that key pair and sign without end. Speed prints
 * throughput each second from the counters those threads update.
 */
package cn.org.bjca.chaos.test.sign.muti.sign;

import cn.org.bjca.chaos.jcajce.spec.BJCAECGenParameterSpec;
import cn.org.bjca.chaos.jce.provider.BJCAJCEProvider;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.AlgorithmParameterSpec;

public class MultiSignatureThread {

	public static void main(String[] args) {
		try {

			// The reporter starts before any signing, so its first lines show 0 signatures and 0
			// ms.
			Speed speedThread = new Speed();
			speedThread.start();

			Security.addProvider(new BJCAJCEProvider());
			int threadCount = 10;
			SignatureThread.totalThread = 10000;

			KeyPair sm2KeyPair = null;
			try {

				AlgorithmParameterSpec sm2Spec = new BJCAECGenParameterSpec(
						65536, "sm2p256v1");
				KeyPairGenerator gen = null;
				gen = KeyPairGenerator.getInstance("EC", "BJCAJCE");
				gen.initialize(sm2Spec, new SecureRandom());
				sm2KeyPair = gen.generateKeyPair();

			} catch (Exception e) {
				e.printStackTrace();
			}

			System.out
					.println("Multi-thread Signature start !!!!!!!!!!!!!!!!!!!!");
			SignatureThread.currentTime = System.currentTimeMillis();
			for (int i = 0; i < threadCount; i++) {
				// Threads are numbered 1 to threadCount.
				SignatureThread testThread = new SignatureThread(i + 1,
						sm2KeyPair);
				testThread.start();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
