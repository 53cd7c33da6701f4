/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode with PKCS5 padding, exchanging ciphertext
 * as Base64 strings. Both methods derive the same 16-byte key from the bytes passed in, so text
 * from encrypt comes back from decrypt only when the same key bytes are supplied.
 */
package lorlador.mobile.eaf.utility;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {
    private static final String CIPHER_TYPE = "AES/CBC/PKCS5Padding";
    private static final String ENCRYPTION_TYPE = "AES";

    public static String decrypt(String sCipherText, byte[] sKey) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // Null or empty ciphertext returns an empty string before any cipher work; encrypt has no
        // matching guard.
        if (sCipherText == null || sCipherText.isEmpty()) {
            return "";
        }

        Cipher cipher = Cipher.getInstance(CIPHER_TYPE);
        // The key is fixed at 16 bytes (AES-128). A longer key is cut to its first 16 bytes and a
        // shorter one is zero-padded, so a 10-byte key leaves bytes 10 to 15 as zero.
        byte[] key = new byte[16];

        int len = sKey.length;
        if (len > key.length) len = key.length;
        System.arraycopy(sKey, 0, key, 0, len);

        // the key bytes also serve as the IV
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, ENCRYPTION_TYPE), new IvParameterSpec(key));

        // Flag 0 is Base64.DEFAULT, which matches the flag encrypt uses.
        byte[] results = cipher.doFinal(Base64.decode(sCipherText, 0));
        return new String(results, "UTF-8");
    }

    public static String encrypt(String sPlainText, byte[] sKey) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        Cipher cipher = Cipher.getInstance(CIPHER_TYPE);
        byte[] key = new byte[16];

        // This derivation must stay identical to the one in decrypt, or round trips fail.
        int len = sKey.length;
        if (len > key.length) len = key.length;
        System.arraycopy(sKey, 0, key, 0, len);

        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, ENCRYPTION_TYPE), new IvParameterSpec(key));
        byte[] results = cipher.doFinal(sPlainText.getBytes("UTF-8"));
        // Base64.DEFAULT output includes line breaks for long ciphertexts, and decrypt accepts
        // them.
        return Base64.encodeToString(results, 0);
    }
}
