/*
 * Each call builds a fresh Cipher from the key for the given DataDirection, so no state is kept
 * between calls. encrypt turns the ciphertext into lower-case hex, two characters per byte.
 * decrypt turns the hex back into bytes before deciphering.
 */
package ycii.com.apisflorea.util.security;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) of the request and reply parts of the encrypted protocol
 * (HttpConstant.ENCRYPT_TYPE_DES), UTF-8 text in, hex text out.
 */
public class SimpleDes {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Each direction has its own key. DESKeySpec uses the first 8 bytes of the key's UTF-8
     * encoding.
     */
    private static final String KEY_TO_SERVER = "ycii2cli";
    private static final String KEY_FROM_SERVER = "ycii2srv";

    public static String encrypt(String plain, DataDirection direction) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, direction).doFinal(plain.getBytes(UTF8));
        StringBuilder hex = new StringBuilder(out.length * 2);
        for (byte b : out) {
            // Writes the high nibble, then the low one. Masking with 0xf removes sign extension,
            // so the byte -1 becomes "ff" rather than a negative digit.
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }

    public static String decrypt(String hex, DataDirection direction) throws Exception {
        // Surrounding whitespace is dropped. With an odd length, the last character is ignored
        // because the division rounds down. A non-hex pair makes parseInt throw.
        String text = hex.trim();
        byte[] in = new byte[text.length() / 2];
        for (int i = 0; i < in.length; i++) {
            in[i] = (byte) Integer.parseInt(text.substring(i * 2, i * 2 + 2), 16);
        }
        return new String(cipher(Cipher.DECRYPT_MODE, direction).doFinal(in), UTF8);
    }

    private static Cipher cipher(int mode, DataDirection direction) throws Exception {
        // Any direction other than TO_SERVER, including null, selects the reply key.
        String key = direction == DataDirection.TO_SERVER ? KEY_TO_SERVER : KEY_FROM_SERVER;
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(UTF8))));
        return cipher;
    }
}
