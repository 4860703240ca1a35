/*
 * Runs the RSA demo mains with their output captured and checks the lines they print. It also
 * calls TestRsaKeyPair.unPadding directly on hand-built 128-byte blocks.
 */
package cn.org.bjca.chaos.test;

import cn.org.bjca.chaos.test.jce.TestRsaSignVerify;
import cn.org.bjca.chaos.test.sign.TestRsaKeyPair;
import org.junit.Test;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import java.util.Arrays;
import java.util.regex.Pattern;

import static cn.org.bjca.chaos.test.Programs.count;
import static cn.org.bjca.chaos.test.Programs.output;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * The RSA programs, run as their users run them.
 */
public class RsaProgramsTest {

    @Test
    public void rsaSignVerifyPrintsBothVerifications() throws Exception {
        String out = output(() -> TestRsaSignVerify.main(new String[0]));
        assertTrue(out, out.contains("密码机RSA验签：true"));
        // The leading newline requires this line to start a line after earlier output, not merely
        // to contain the text.
        assertTrue(out, out.contains("\nRSA验签:true"));
    }

    @Test
    public void rsaKeyPairPrintsHexSignatureAndVerifies() throws Exception {
        String out = output(() -> TestRsaKeyPair.main(new String[0]));
        assertEquals(out, 2, count(out, "验签=true"));
        // A line of exactly 512 lowercase hex digits is a 256-byte value, the size of a 2048-bit
        // signature.
        assertTrue(out, Pattern.compile("(?m)^[0-9a-f]{512}$").matcher(out).find());
    }

    @Test
    public void unPaddingStripsPaddingAndRejectsBadInput() throws Exception {
        byte[] input = new byte[128];
        Arrays.fill(input, (byte) 7);
        // The last byte, 3, is taken as the pad length, so the 125 bytes before the padding are
        // expected back.
        input[127] = 3;
        byte[] expected = Arrays.copyOf(input, 125);
        assertArrayEquals(expected, TestRsaKeyPair.unPadding(input));
        // After the call the input is all zeros, so unPadding clears the block it was given.
        assertArrayEquals(new byte[128], input);

        // A 100-byte block is rejected by its length.
        assertThrows(IllegalBlockSizeException.class, () -> TestRsaKeyPair.unPadding(new byte[100]));
        byte[] highPad = new byte[128];
        highPad[127] = (byte) 0x80;
        // A last byte of 0x80 is a pad length that unPadding rejects.
        assertThrows(BadPaddingException.class, () -> TestRsaKeyPair.unPadding(highPad));
    }
}
