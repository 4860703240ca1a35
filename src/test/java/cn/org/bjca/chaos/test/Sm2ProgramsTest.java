/*
 * Runs the SM2, random-number, load-test and utility programs as their users do and checks what
 * they print. The two load tests run in a child JVM through Programs.speedAboveZero; the others
 * run in this JVM with standard output captured.
 */
package cn.org.bjca.chaos.test;

import cn.org.bjca.chaos.jcajce.provider.asymmetric.util.BjcaKeyUtil;
import cn.org.bjca.chaos.pqc.math.ntru.euclid.test.BigIntEuclideanTest;
import cn.org.bjca.chaos.test.jce.TestRandom;
import cn.org.bjca.chaos.test.jce.TestSm2SignVerify;
import cn.org.bjca.chaos.test.sign.TestSM2KeyPair;
import org.junit.Test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static cn.org.bjca.chaos.test.Programs.count;
import static cn.org.bjca.chaos.test.Programs.output;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The SM2, random, load-test and utility programs, run as their users run them.
 */
public class Sm2ProgramsTest {

    @Test
    public void sm2SignVerifyPrintsFourVerifications() throws Exception {
        String out = output(() -> TestSm2SignVerify.main(new String[0]));
        // One run must print four success lines.
        assertEquals(out, 4, count(out, "验签:true"));
    }

    @Test
    public void sm2KeyPairCallsVerify() throws Exception {
        // main and the two static methods each print one "验签=true" line, three in all.
        String out = output(() -> {
            TestSM2KeyPair.main(new String[0]);
            TestSM2KeyPair.standardsm2();
            TestSM2KeyPair.sm2();
        });
        assertEquals(out, 3, count(out, "验签=true"));
    }

    @Test
    public void randomDrawsSixteenThenTenBytes() throws Exception {
        // Each "生成随机数：[...]" line prints a byte array; its count of ", "-separated items is its
        // length, 16 for the first draw and 10 for the second.
        Matcher m = Pattern.compile("生成随机数：\\[([^\\]]*)\\]").matcher(output(() -> TestRandom.main(new String[0])));
        assertTrue(m.find());
        assertEquals(16, m.group(1).split(", ").length);
        assertTrue(m.find());
        assertEquals(10, m.group(1).split(", ").length);
    }

    @Test
    public void providerLoadTestSigns() throws Exception {
        // Two classes share the simple name MultiSignatureThread, so both are named in full; each
        // passes once a Speed line reports more than 0 within 30 seconds.
        assertTrue(Programs.speedAboveZero(cn.org.bjca.chaos.test.sign.muti.sign.MultiSignatureThread.class));
    }

    @Test
    public void deviceLoadTestSigns() throws Exception {
        assertTrue(Programs.speedAboveZero(cn.org.bjca.chaos.test.sign.muti.test0018.MultiSignatureThread.class));
    }

    @Test
    public void keyUtilPrintsElevenBytes() throws Exception {
        // The whole output, trimmed, must be exactly this 11-element array.
        assertEquals("[1, 2, 3, 45, 33, 22, 22, 33, 23, 4, -4]", output(() -> BjcaKeyUtil.main(new String[0])).trim());
    }

    @Test
    public void bigIntEuclideanPassesUnderTextRunner() throws Exception {
        // Runs the class through the JUnit 3 text runner; wasSuccessful is false on any failure or
        // error.
        assertTrue(junit.textui.TestRunner.run(new junit.framework.TestSuite(BigIntEuclideanTest.class)).wasSuccessful());
    }
}
