/*
 * Runs the ECDSA and Ed25519 demo mains in this JVM with standard output captured and counts their
 * success lines. Each program must print its verification line twice.
 */
package cn.org.bjca.chaos.test;

import cn.org.bjca.chaos.test.jce.TestED25519SignVerify;
import cn.org.bjca.chaos.test.jce.TestEcdsaSignVerify;
import org.junit.Test;

import static cn.org.bjca.chaos.test.Programs.count;
import static cn.org.bjca.chaos.test.Programs.output;
import static org.junit.Assert.assertEquals;

/**
 * The ECDSA and Ed25519 programs, run as their users run them.
 */
public class EcdsaEd25519ProgramsTest {

    @Test
    public void ecdsaSignVerifyPrintsTwoVerifications() throws Exception {
        String out = output(() -> TestEcdsaSignVerify.main(new String[0]));
        // The captured output is the assertion message, so a failure shows what the program
        // printed.
        assertEquals(out, 2, count(out, "ECDSA验签:true"));
    }

    @Test
    public void ed25519SignVerifyPrintsTwoVerifications() throws Exception {
        String out = output(() -> TestED25519SignVerify.main(new String[0]));
        assertEquals(out, 2, count(out, "ED25519 verify:true"));
    }
}
