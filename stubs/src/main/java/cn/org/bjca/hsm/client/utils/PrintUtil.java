/*
 * Stand-in for the HSM client's print helper, part of the in-process device stand-in in stubs/.
 */
package cn.org.bjca.hsm.client.utils;

import cn.org.bjca.chaos.util.encoders.Hex;

public class PrintUtil {

    public static void printWithHex(byte[] data) {
        System.out.println(Hex.toHexString(data));
    }
}
