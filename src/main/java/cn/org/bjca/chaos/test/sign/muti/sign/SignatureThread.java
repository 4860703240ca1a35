package cn.org.bjca.chaos.test.sign.muti.sign;

import java.security.KeyPair;
import java.security.Signature;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Worker that signs the same data with its own Signature instance in an endless loop, counting
 * successes in shared statics.
 */
public class SignatureThread extends Thread {

	private KeyPair keyPair;

	public static int totalThread = 0;
	static long currentTime = System.currentTimeMillis();
	static int taskCount = 0;

	static AtomicLong okCount = new AtomicLong(0);

    static long incrementtime = 0l;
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
			Signature signature = Signature.getInstance("SM3WithSM2", "BJCAJCE");
			signature.initSign(keyPair.getPrivate());
			// Data is fed only once, and sign() resets the object, so later iterations sign empty
			// input.
			signature.update("hello".getBytes("UTF-8"));
			while (true)
			{


				long start = System.currentTimeMillis();
				byte[] sign = signature.sign();
				long end = System.currentTimeMillis();
				if (sign != null)
				{
					okCount.incrementAndGet();
					// Plain += on a shared static long from many threads is not atomic, so the
					// summed time is approximate.
					incrementtime += (end - start);
				}
				else
				{
					System.err.println("error !!!");
				}

				}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
