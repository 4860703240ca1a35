/*
 * Load-tests signing on an SDF device. It opens the device and one session, then starts 200
 * SignatureThreads that all share that single engine and session handle. A Speed thread reports
 * throughput from their counters once a second.
 */
package cn.org.bjca.chaos.test.sign.muti.test0018;

import cn.org.bjca.hsm.client.security.sdf.SDFSecurityEngineDeal;

public class MultiSignatureThread {

	public static void main(String[] args) {
		try {
			Speed speedThread = new Speed();
			speedThread.start();
			SDFSecurityEngineDeal sdfSecurityEngineDeal = SDFSecurityEngineDeal.SDF_OpenDevice();
			byte [] sessionHandle = sdfSecurityEngineDeal.SDF_OpenSession();
			int threadCount = 200;
			SignatureThread.totalThread = 10000;


			System.out
					.println("Multi-thread Signature start !!!!!!!!!!!!!!!!!!!!");
			// The start time is recorded just before the workers are launched.
			SignatureThread.currentTime = System.currentTimeMillis();
			for (int i = 0; i < threadCount; i++) {
				SignatureThread testThread = new SignatureThread(i + 1,
						sdfSecurityEngineDeal,sessionHandle);
				testThread.start();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
