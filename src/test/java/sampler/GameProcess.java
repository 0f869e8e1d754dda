/*
 * Starts the packaged mod in the stand-in game as the README does, on a new game directory, types
 * lines at it and reads what it prints. Also reads report files back.
 */
package sampler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Runs the mod in a separate JVM for each instance and talks to it through stdin and a merged
 * stdout and stderr. A daemon reader thread moves each output line into a queue, and type and
 * await take lines from that queue. So each line goes to one caller only, and lines consumed by
 * one await are gone for the next. The static readers decode a report file: readReport strips the
 * header and the encryption, and readSamples walks the body with the varint encoding of
 * StreamUtil.
 */
public class GameProcess implements AutoCloseable {
    public final File gameDir;
    private final Process process;
    private final Writer input;
    private final BlockingQueue lines = new LinkedBlockingQueue();

    public GameProcess(String side, String... jvmArgs) throws Exception {
        gameDir = Files.createTempDirectory("sampler").toFile();
        // The --add-opens flags open java.lang and jdk.internal.reflect to classpath code so that
        // deep reflection into them succeeds.
        List command = new ArrayList(Arrays.asList(System.getProperty("java.home") + "/bin/java", "--add-opens", "java.base/java.lang=ALL-UNNAMED", "--add-opens", "java.base/jdk.internal.reflect=ALL-UNNAMED"));
        // Extra arguments go before -cp, so they act as JVM options such as -D properties.
        command.addAll(Arrays.asList(jvmArgs));
        command.addAll(Arrays.asList("-cp", "target/sampler-1.58.jar" + File.pathSeparator + "target/lib/*", "net.minecraft.launchwrapper.Launch", "--gameDir", gameDir.getPath(), "--mod", "sampler.SamplerCore", "--side", side));
        // Merging stderr into stdout lets one reader see every line and keeps the child from
        // blocking on an unread error pipe.
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        input = new OutputStreamWriter(process.getOutputStream(), "UTF-8");
        final BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
        Thread reader = new Thread() {
            public void run() {
                try {
                    for (String line; (line = output.readLine()) != null;)
                        lines.add(line);
                } catch (Exception e) {
                    // A read failure is queued as a line, so its text shows up in the failure
                    // message of the next await that times out.
                    lines.add(e.toString());
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
        // Blocks until startup finishes, failing after 60 seconds.
        await("Done, the server is running.", 60);
    }

    /**
     * Types the line, then returns what the game prints up to the first line that matches.
     */
    public List type(String line, String until) throws Exception {
        input.write(line + "\n");
        // The writer buffers, so without a flush the game would never receive the line.
        input.flush();
        return await(until, 20);
    }

    public List await(String regex, int seconds) throws Exception {
        List seen = new ArrayList();
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds);
        while (true) {
            // Each poll waits only for what remains of the deadline; once that is zero or
            // negative, poll returns null at once.
            String line = (String)lines.poll(deadline - System.nanoTime(), TimeUnit.NANOSECONDS);
            // fail throws an AssertionError, so the loop never continues after a timeout.
            if (line == null)
                fail("no line matching " + regex + " after " + seen);
            seen.add(line);
            // matches needs the whole line to match, so callers write patterns that span the full
            // line.
            if (line.matches(regex))
                return seen;
        }
    }

    public void close() {
        process.destroy();
    }

    /**
     * Checks a report's prefix and returns its body, decrypted with the key that ReportCommand
     * holds (32 zero bytes) and inflated.
     */
    public static byte[] readReport(File file) throws Exception {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(Files.readAllBytes(file.toPath())));
        // The header is two fixed ints, then a long that must equal the file length minus the 16
        // header bytes (4 + 4 + 8), which is the size of the IV plus the ciphertext.
        assertEquals(1835464415, in.readInt());
        assertEquals(6, in.readInt());
        assertEquals(file.length() - 16, in.readLong());
        // The 16-byte CBC IV follows the header unencrypted.
        byte iv[] = new byte[16];
        in.readFully(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(new byte[32], "AES"), new IvParameterSpec(iv));
        // Decryption runs first and inflation second, so the body was compressed before it was
        // encrypted.
        InflaterInputStream body = new InflaterInputStream(new CipherInputStream(in, cipher));
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        byte buffer[] = new byte[65536];
        for (int n; (n = body.read(buffer)) > 0;)
            bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }

    /**
     * Reads a report body from its start to its memory samples, as ReportGenerator writes it, and
     * returns the tick lengths and times and the heap's used, total and max megabytes.
     */
    public static double[][] readSamples(byte body[]) throws Exception {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        // Fields are skipped in order, with a fixed marker int checked at three points; a mismatch
        // means this layout no longer matches the writer.
        assertEquals(491647545, in.readInt());
        skipStrings(in, 3);
        in.readLong();
        in.readBoolean();
        skipStrings(in, 1);
        assertEquals(1643429559, in.readInt());
        // A varint count, then two strings for each counted item.
        skipStrings(in, 2 * readInt(in));
        assertEquals(988277320, in.readInt());
        double samples[][] = new double[5][];
        // Each of the five rows is a varint length followed by that many 8-byte doubles.
        for (int i = 0; i < 5; i++) {
            samples[i] = new double[readInt(in)];
            for (int j = 0; j < samples[i].length; j++)
                samples[i][j] = in.readDouble();
        }
        return samples;
    }

    private static void skipStrings(DataInputStream in, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            int length = readInt(in);
            // A length prefix n is followed by n - 1 bytes, and 0 by none; for example, a prefix
            // of 4 skips 3 bytes.
            in.skipBytes(length == 0 ? 0 : length - 1);
        }
    }

    private static int readInt(DataInputStream in) throws Exception {
        int value = 0;
        // Reverses StreamUtil.writeInt: for example, the bytes 0xAC 0x02 give 0x2C | 2 << 7 = 44 +
        // 256 = 300.
        for (int shift = 0;; shift += 7) {
            int b = in.readUnsignedByte();
            value |= (b & 0x7f) << shift;
            if (b < 0x80)
                return value;
        }
    }
}
