/*
 * Uploads a written report to the address that the system property sampler.uploadUrl names, on a
 * thread of its own, and tells the sender the download address that the host answers with, or why
 * the upload failed.
 */
package sampler.upload;

import cpw.mods.fml.relauncher.Side;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.minecraft.command.ICommandSender;

import sampler.Messages;

/**
 * Sends a report file as the body of one HTTP POST and relays the host's answer to the player who
 * asked. The constructor only stores the sender and the file; the caller must start the thread,
 * and run does all of the network work off the caller's thread. Success and an IOException each
 * end in one message to the sender.
 */
public final class ReportUploader extends Thread {
    private final ICommandSender sender;
    private final File file;

    public ReportUploader(ICommandSender sender, File file) {
        super("sampler upload thread");
        // A daemon thread, so a slow upload can't keep the JVM from exiting.
        setDaemon(true);
        this.sender = sender;
        this.file = file;
    }

    public static boolean isAvailable(ICommandSender sender) {
        return System.getProperty("sampler.uploadUrl") != null;
    }

    public void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection)new URL(System.getProperty("sampler.uploadUrl")).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            // Fixed-length streaming sends the file length as Content-Length and streams the body
            // without buffering all of it, so the bytes written must add up to exactly that
            // length.
            connection.setFixedLengthStreamingMode(file.length());
            OutputStream out = connection.getOutputStream();
            InputStream in = new FileInputStream(file);
            try {
                byte buffer[] = new byte[65536];
                for (int n; (n = in.read(buffer)) > 0;)
                    out.write(buffer, 0, n);
            } finally {
                in.close();
            }
            // Closing the output ends the request body before the response is read.
            out.close();
            BufferedReader reply = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            // Only the first line of the reply is taken as the address; a reply with no lines
            // gives null, which the concatenation prints as the word null.
            String address = reply.readLine();
            reply.close();
            Messages.send(sender, "The report can be downloaded at " + address + ".", Side.SERVER);
        } catch (IOException e) {
            // Any I/O failure, including a malformed address or an HTTP error status raised by
            // getInputStream, is reported with the exception's message.
            Messages.send(sender, "The report upload failed: " + e.getMessage() + ".", Side.SERVER);
        }
    }
}
