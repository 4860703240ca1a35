package cn.org.bjca.chaos.test;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the programs as their users do: a main in this JVM with its output read back, or a load
 * test in a child JVM.
 */
public final class Programs {

    private static final Pattern SPEED = Pattern.compile(" : (\\d+) ,response time");

    public interface Main {
        void run() throws Exception;
    }

    /** What main prints to standard output. */
    public static String output(Main main) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Auto-flush puts every println into bytes before System.out is restored. UTF-8 keeps the
        // Chinese markers intact when decoded below.
        System.setOut(new PrintStream(bytes, true, "UTF-8"));
        try {
            main.run();
        } finally {
            // Restored in finally so a throwing main does not leave later tests writing into the
            // buffer.
            System.setOut(out);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /** How often text occurs in output. */
    public static int count(String output, String text) {
        // quote makes text literal, and limit -1 keeps trailing empty pieces, so a match at the
        // very end counts. For example, "aXa" split on "a" gives three pieces, a count of 2. No
        // match gives one piece, a count of 0.
        return output.split(Pattern.quote(text), -1).length - 1;
    }

    /**
     * Starts a load test in a child JVM and stops it once its Speed thread reports a count per
     * second above 0, or after 30 seconds; true if it did.
     */
    public static boolean speedAboveZero(Class<?> mainClass) throws Exception {
        // The child runs the same java binary and class path as the tests.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), mainClass.getName())
                .redirectErrorStream(true).start();
        long end = System.currentTimeMillis() + 30000;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            // The deadline is checked only between lines. readLine blocks, so a child that prints
            // nothing can hold the test past 30 seconds.
            while (System.currentTimeMillis() < end && (line = reader.readLine()) != null) {
                Matcher m = SPEED.matcher(line);
                if (m.find() && Integer.parseInt(m.group(1)) > 0) {
                    return true;
                }
            }
            return false;
        } finally {
            // The child is killed on every path, success included, so it never outlives the test.
            process.destroyForcibly();
        }
    }
}
