/*
 * Prints once per second how many signatures completed in the last second and their mean time. It
 * reads the SignatureThread counters before and after a one-second sleep and takes the
 * differences.
 */
package cn.org.bjca.chaos.test.sign.muti.sign;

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

			// Example: okCount rises from 5000 to 5800 and incrementtime rises by 4000 ms. That
			// gives 800 per second and a response of 4000 / 800 = 5 ms, using truncating integer
			// division.
			int countPerSec = SignatureThread.okCount.intValue() - count;
			long response = 0l;
			// This skips the division when nothing completed, which would otherwise divide by
			// zero.
			if (countPerSec != 0) {
				response = (SignatureThread.incrementtime.get() - time)
						/ countPerSec;
			}
			System.out.println(sdf.format(new Date()) + " : " + countPerSec
					+ " ," + "response time: " + response + " ms");
		}

	}
}
