/*
 * /sampler report <file> --download on a dedicated server, uploading to the stand-in report host:
 * the written report holds the game's real data, and its download gives back the same bytes.
 */
package sampler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;

import org.junit.Test;

import reporthost.UploadServer;

/**
 * Starts a report host on a free local port, points a dedicated server at it through a -D
 * property, and asks for a report with --download. It then checks that the bytes fetched from the
 * returned address equal the file on disk. It also checks a tick-length sample and the trailing
 * int of the decrypted body. Last, it checks that known world, class, jar, thread and hash strings
 * appear in the body.
 */
public class ReportIT {

    @Test
    public void reportWithDownload() throws Exception {
        // Binding port 0 picks a free port, and the socket is closed so the upload server can bind
        // that port.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        UploadServer.main(new String[] {String.valueOf(port)});
        try (GameProcess game = new GameProcess("server", "-Dsampler.uploadUrl=http://127.0.0.1:" + port + "/upload")) {
            game.type("/sampler report first --download", "Generating report \\(takes 2 minutes\\)\\.\\.\\.");
            File file = new File(game.gameDir, "sampler/first.srp");
            // Dots in the path are escaped because await treats its argument as a regex.
            game.await("Report generated at " + file.getAbsolutePath().replace(".", "\\.") + "\\.", 150);
            List download = game.await("The report can be downloaded at .*", 20);
            String address = (String)download.get(download.size() - 1);
            // The prefix "The report can be downloaded at " is 32 characters and the last
            // character is the period, so the substring is just the address.
            InputStream in = new URL(address.substring(32, address.length() - 1)).openStream();
            // One byte more than the file, so an over-long download gives a longer array and fails
            // the comparison.
            byte bytes[] = new byte[(int)file.length() + 1];
            int length = 0;
            for (int n; (n = in.read(bytes, length, bytes.length - length)) > 0;)
                length += n;
            // Comparing only the bytes read also catches a short download.
            assertArrayEquals(Files.readAllBytes(file.toPath()), java.util.Arrays.copyOf(bytes, length));

            byte body[] = GameProcess.readReport(file);
            double ticks[] = GameProcess.readSamples(body)[0];
            assertTrue(ticks[2047] > 0 && ticks[2047] < 1000);
            // The body must end in a fixed int, read from its last 4 bytes.
            assertEquals(1902228286, new java.io.DataInputStream(new java.io.ByteArrayInputStream(body, body.length - 4, 4)).readInt());
            // ISO-8859-1 maps every byte to one char, so raw byte sequences such as the SHA-256
            // hash can be found with contains.
            String text = new String(body, "ISO-8859-1");
            String expected[] = {"Overworld", "Nether", "net.minecraft.tileentity.TileEntityChest", "net.minecraft.entity.passive.EntityPig", "sampler-1.58.jar", "ForgeCommon", "Server thread", "net.minecraft.server.MinecraftServer"};
            for (int i = 0; i < expected.length; i++)
                assertTrue(expected[i], text.contains(expected[i]));
            byte hash[] = MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(new File("target/sampler-1.58.jar").toPath()));
            assertTrue(text.contains(new String(hash, "ISO-8859-1")));
        }
    }
}
