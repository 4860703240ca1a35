/*
 * Worker that signs through the SDF engine with the device's internal ECC key at index 1. It first
 * obtains access rights to that key on the shared session, then signs a fixed 32-byte value in an
 * endless loop. Each non-null result bumps the static counters that Speed reads.
 */
package cn.org.bjca.chaos.test.sign.muti.test0018;

import cn.org.bjca.chaos.crypto.CryptoException;
import cn.org.bjca.hsm.client.security.sdf.SDFSecurityEngineDeal;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

public class SignatureThread extends Thread {

	private SDFSecurityEngineDeal sdfSecurityEngineDeal;
	private byte[] sessionHandle;

	public static int totalThread = 0;
	static long currentTime = System.currentTimeMillis();
	static int taskCount = 0;

	static AtomicLong okCount = new AtomicLong(0);

    static AtomicLong incrementtime = new AtomicLong(0);
	static byte[] inData = "hello".getBytes();

	public int n = 0;

	public SignatureThread(int i, SDFSecurityEngineDeal sdfSecurityEngineDeal,byte[] sessionHandle)
	{
		this.n = i;
		this.sdfSecurityEngineDeal = sdfSecurityEngineDeal;
		this.sessionHandle=sessionHandle;
	}

	@Override
	public void run()
	{

		// A 32-byte ASCII value, passed unchanged to the device as the data to sign.
		byte []eHash= "12345678123456781234567812345678".getBytes();
		try
		{
			// Key index 1 here must match the index used by SDF_InternalSign_ECC below.
			byte[] getAccessRight=sdfSecurityEngineDeal.SDF_GetPrivateKeyAccessRight(sessionHandle,1,"PRIVATE_KEY_PASSWORD".getBytes());
			byte[] rightRet=new byte[]{0,0,0,0};
			// Success is indicated by four zero bytes. Any other result throws and is caught
			// below, so the thread ends before signing anything.
			if (!Arrays.equals(getAccessRight,rightRet)){
				throw new CryptoException("unable to get privatekey access right");
			}
			while (true)
			{


				long start = System.currentTimeMillis();
				// Every thread issues signs on the same session handle at once.
				byte[] sign=sdfSecurityEngineDeal.SDF_InternalSign_ECC(sessionHandle,1,eHash);
				long end = System.currentTimeMillis();
				if (sign != null)
				{
					// Null results are only logged and counted neither as successes nor in the
					// timing.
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
			// Any exception, including a refused access right, ends this worker.
			e.printStackTrace();
		}
	}

}
