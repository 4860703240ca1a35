/*
 * Worker that signs the bytes of "hello" with SM3WithSM2 in an endless loop, using the private key
 * it was given. After each non-null signature it bumps the static counters. All instances share
 * these counters, and Speed samples them once a second.
 */
package cn.org.bjca.chaos.test.sign.muti.sign;

import java.security.KeyPair;
import java.security.Signature;
import java.util.concurrent.atomic.AtomicLong;

public class SignatureThread extends Thread {

	private KeyPair keyPair;

	public static int totalThread = 0;
	static long currentTime = System.currentTimeMillis();
	static int taskCount = 0;

	/**
	 * AtomicLong, because every worker increments it concurrently.
	 */
	static AtomicLong okCount = new AtomicLong(0);

    /**
     * Sum of the milliseconds spent in sign() over all successful signatures from all threads.
     */
    static AtomicLong incrementtime = new AtomicLong(0);
	static byte[] inData = "hello".getBytes();

	public int n = 0;

	public SignatureThread(int i, KeyPair keyPair)
	{
		this.n = i;
		this.keyPair = keyPair;
	}

	@Override
	public void run()
	{

		try
		{
			// Each thread creates its own Signature, since the object carries per-operation state
			// that concurrent callers would corrupt.
			Signature signature = Signature.getInstance("SM3WithSM2", "BJCAJCE");
			signature.initSign(keyPair.getPrivate());
			while (true)
			{
				// sign() resets the object, so the data is fed again on each iteration.
				signature.update(inData);

				// The timing has millisecond resolution, so a signature that finishes within the
				// same millisecond adds 0.
				long start = System.currentTimeMillis();
				byte[] sign = signature.sign();
				long end = System.currentTimeMillis();
				if (sign != null)
				{
					okCount.incrementAndGet();
					incrementtime.addAndGet(end - start);
				}
				else
				{
					System.err.println("error !!!");
				}

				}
		}
		catch (Exception e)
		{
			// Any exception ends the loop, and this thread stops signing.
			e.printStackTrace();
		}
	}

}
