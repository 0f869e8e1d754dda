/*
 * Encrypts report bodies with AES under a 32-byte key, and hashes mod files with SHA-256.
 */
package sampler.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CipherUtil {

    /**
     * Writes a random 16-byte IV to out and returns a stream that encrypts what follows with
     * AES/CBC/PKCS5Padding; closing it writes the last block and closes out.
     */
    public static OutputStream encrypt(OutputStream out, byte key[]) throws IOException {
        try {
            byte iv[] = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            out.write(iv);
            return new CipherOutputStream(out, cipher);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /**
     * Fills out, 32 bytes, with the file's SHA-256 and returns it, or returns null when the file
     * can't be read.
     */
    public static byte[] hash(File file, byte out[]) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            InputStream in = new FileInputStream(file);
            try {
                byte buffer[] = new byte[65536];
                for (int n; (n = in.read(buffer)) > 0;)
                    digest.update(buffer, 0, n);
            } finally {
                in.close();
            }
            digest.digest(out, 0, out.length);
            return out;
        } catch (IOException e) {
            return null;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
