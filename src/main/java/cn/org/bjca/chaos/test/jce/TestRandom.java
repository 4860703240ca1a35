/*
 * Registers the BJCAJCE provider if it is absent and gets its RND SecureRandom. It prints 16 bytes
 * from generateSeed, then 10 bytes from nextBytes. Any exception is printed and swallowed.
 */
package cn.org.bjca.chaos.test.jce;

import cn.org.bjca.chaos.jce.provider.BJCAJCEProvider;

import java.security.SecureRandom;
import java.security.Security;
import java.util.Arrays;

public class TestRandom
{
    public static void main(String[] args)
    {
        genRandom();
    }
    
    private static void genRandom()
    {
    	try
    	{
            if (Security.getProvider("BJCAJCE") == null)
            {
                // The root path only matters if no BJCAJCE provider is registered yet in this JVM.
                // Otherwise construction is skipped.
                Security.addProvider(new BJCAJCEProvider("C://BJCAROOT"));
            }
            SecureRandom rnd = SecureRandom.getInstance("RND", "BJCAJCE");
            byte[] rndBytes = rnd.generateSeed(16);
            System.out.println("生成随机数：" + Arrays.toString(rndBytes));

            // nextBytes fills the whole array in place, so the array length (10) sets how many
            // bytes are produced.
            byte[] b = new byte[10];
            rnd.nextBytes(b);
            System.out.println("生成随机数："+Arrays.toString(b));
    	}
    	catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
