/*
 * Prints once per second the number of device signatures completed and their mean time. It takes
 * the difference of the test0018 SignatureThread counters across a one-second sleep.
 */
package cn.org.bjca.chaos.test.sign.muti.test0018;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Speed extends Thread {

	static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	public void run() {

		int count = -1;
		int second=0;
		long time = -1l;
		while (true) {
			count = SignatureThread.okCount.intValue();
			time = SignatureThread.incrementtime.get();

			try {
				Thread.sleep(1000);
				second++;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Example: 12000 completed before and 12600 after gives 600. If the time sum grew by
			// 1800 ms, the response is 3 ms.
			int countPerSec = SignatureThread.okCount.intValue() - count;
			long response = 0l;
			// This guards against dividing by zero when a second passes with no completed
			// signature.
			if (countPerSec != 0) {
				response = (SignatureThread.incrementtime.get() - time)
						/ countPerSec;
			}
			System.out.println(sdf.format(new Date()) + " : " + countPerSec
					+ " ," + "response time: " + response + " ms");
		}

	}
}
