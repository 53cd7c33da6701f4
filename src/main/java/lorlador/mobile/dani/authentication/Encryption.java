/*
 * Encrypts strings with AES under a per-message key and decrypts strings, files and byte arrays
 * back into text or bitmaps. encryptData hashes the input plus random bytes into a 40-character
 * hex message key. That key is the PBKDF2 salt (sharedKey is the password) used to set keySpec,
 * and its characters are hidden at the keyPaddingPattern positions of a 1024-character random
 * string returned with the hex ciphertext. Each decryptData variant reads the key back from the
 * first 1024 units through reverseKey, rebuilds keySpec the same way and decrypts the rest.
 * keySpec and cipher are instance state reset on each call, so createKeySpec must run before
 * encrypt or decrypt.
 */
package lorlador.mobile.dani.authentication;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import lorlador.mobile.dani.entities.EncryptedData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class Encryption {
    public static final String PBKDF2_ALGORITHM = "PBKDF2WithHmacSHA1";
    /**
     * PBKDF2 password for every derived key; the encrypting and decrypting sides must use the same
     * value or decryption fails.
     */
    private static String sharedKey = "SHARED_KEY_PLACEHOLDER";
    /**
     * Shared by every call; its getBytes() length must equal the AES block size of 16 or
     * cipher.init rejects ivSpec.
     */
    private String iv = "dsfgDFG345#$%12%";
    /**
     * Forty ascending positions, all below 1024, where mergeKey writes and reverseKey reads key
     * characters; forty matches the length of a hex SHA-1 digest from generateMessageKey.
     */
    private static int[] keyPaddingPattern = {36, 45, 61, 104, 129, 132, 142, 150, 159, 230, 239
            , 273, 275, 355, 362, 416, 458, 460, 462, 492, 500, 559, 580, 586, 593, 603, 705, 728
            , 735, 772, 793, 799, 815, 835, 872, 922, 949, 972, 990, 1009};
    private IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
    /**
     * Stays null if the constructor's getInstance fails, which later makes encrypt and decrypt
     * throw their wrapped exceptions.
     */
    private Cipher cipher;
    private SecretKeySpec keySpec;

    /**
     * Constructor
     * @param type : "AES/CBC/PKCS5Padding"
     */
    public Encryption(String type) {
        try {
            // Failure is only printed, so construction always succeeds.
            cipher = Cipher.getInstance(type);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lowercase hex, two characters per byte, e.g. {10, -1} gives "0aff"; null returns null and an
     * empty array returns "".
     */
    private static String bytesToHex(byte[] data) {
        if (data == null) return null;
        else {
            int len = data.length;
            String str = "";
            for (int i = 0; i < len; i++) {
                // Masking turns negative bytes into 128..255, and values below 16 get a leading
                // zero so hexToBytes can split the text into fixed pairs.
                if ((data[i]&0xFF) < 16) {
                    str = str + "0" + java.lang.Integer.toHexString(data[i]&0xFF);
                } else  {
                    str = str + java.lang.Integer.toHexString(data[i]&0xFF);
                }
            }
            return str;
        }
    }

    /**
     * Stores the key in keySpec for every later encrypt or decrypt on this instance; the same salt
     * bytes always yield the same key.
     */
    private void createKeySpec(byte[] data) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] bytesKey = pbkdf2(data);
        String hexString = bytesToHex(bytesKey);
        keySpec = new SecretKeySpec(hexString.getBytes(), "AES");
    }

    /**
     * Expects hex text as produced by encrypt; null or empty input is rejected before the cipher
     * is touched, and every failure is rethrown as a plain Exception prefixed "[decrypt]".
     */
    private byte[] decrypt(String sData) throws Exception {
        if (sData == null || sData.length() == 0) throw new Exception("Empty string");
        else {
            try {
                cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
                byte[] decryptedData = cipher.doFinal(hexToBytes(sData));
                return decryptedData;
            } catch (Exception e) {
                throw new Exception("[decrypt] " + e.getMessage());
            }
        }
    }

    /**
     * Takes raw ciphertext with no hex step; used by the byte-array bitmap path.
     */
    private byte[] decrypt(byte[] sData) throws Exception {
        try {
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            byte[] decryptedData = cipher.doFinal(sData);
            return decryptedData;
        } catch (Exception e) {
            throw new Exception("[decrypt] " + e.getMessage());
        }
    }

    private byte[] encrypt(String sData) throws Exception {
        if (sData == null || sData.length() == 0) throw new Exception("Empty string");
        else {
            try {
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                // Input is UTF-8 encoded and padded to whole 16-byte blocks, e.g. 5 bytes become
                // one block.
                byte[] encryptedData = cipher.doFinal(sData.getBytes("UTF-8"));
                // Output is hex text, twice the ciphertext length, so a one-block result is 32
                // characters.
                return bytesToHex(encryptedData).getBytes();
            } catch (Exception e) {
                throw new Exception("[encrypt] " + e.getMessage());
            }
        }
    }

    private static String generateRandomString(int len) {
        // Each character is drawn uniformly from these 62 alphanumerics.
        String AB = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        char[] MyAlphabet= AB.toCharArray();
        StringBuilder sb = new StringBuilder();
        SecureRandom random = new SecureRandom();

        for(int i = 0; i < len; i++ ) {
            char c = MyAlphabet[random.nextInt(MyAlphabet.length)];
            sb.append(c);
        }

        return sb.toString();
    }

    /**
     * Returns a new instance on each call, using AES in CBC mode with PKCS5 padding.
     */
    public static Encryption getInstance() {
        return new Encryption("AES/CBC/PKCS5Padding");
    }

    public static Encryption getInstance(String type) {
        return new Encryption(type);
    }

    /**
     * Converts hex values from strings to byte array
     * @param hexString
     * @return byte array
     */
    private static byte[] hexToBytes(String hexString) {
        // Parses each character pair in base 16 and casts it, e.g. "ff" gives 255, stored as -1. A
        // trailing odd character is ignored, input shorter than 2 returns null, and non-hex text
        // throws NumberFormatException.
        if (hexString == null) return null;
        else {
            if (hexString.length() < 2) return null;
            int bsize = hexString.length() / 2;
            byte[] rtn = new byte[bsize];
            for (int i = 0; i < bsize; i++) {
                rtn[i] = (byte) Integer.parseInt(hexString.substring(2 * i, (2 * i) + 2), 16);
            }
            return rtn;
        }
    }

    /**
     * Merge the key string with the random string
     * @param aesPass
     * @return
     */
    private static String mergeKey(String aesPass) {
        // Overwrites the characters at the pattern positions. A key longer than 40 overruns the
        // pattern and throws. A shorter one leaves later positions random, and reverseKey would
        // read those back as key characters.
        StringBuilder s = new StringBuilder(generateRandomString(1024));
        // Merge key to the random string
        for (int i = 0; i < aesPass.length(); i++) {
            s.setCharAt(keyPaddingPattern[i], aesPass.charAt(i));
        }
        return s.toString();
    }

    /**
     * HMAC-SHA1 with 1000 iterations over the fixed sharedKey, so only the salt varies the result.
     */
    private static byte[] pbkdf2(byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // 64-bit derived key, hex-encoded later into a 16-byte AES key
        PBEKeySpec spec = new PBEKeySpec(sharedKey.toCharArray(), salt, 1000, 64);
        SecretKeyFactory skf = SecretKeyFactory.getInstance(PBKDF2_ALGORITHM);
        return skf.generateSecret(spec).getEncoded();
    }

    /**
     * Gets a shuffled key string and returns aes key sting
     * @param aesPass
     * @return
     */
    private static String reverseKey(String aesPass) {
        String pass = "";
        // Always reads all 40 positions, so input must be at least 1010 characters; e.g. the
        // character at index 36 becomes the first key character.
        for (int i = 0; i < keyPaddingPattern.length; i++) {
            pass += aesPass.charAt(keyPaddingPattern[i]);
        }
        return pass;
    }

    /**
     * Gets a shuffled key string and returns aes key sting as bytes array
     * @param aesPass
     * @return
     */
    private static byte[] reverseKey(byte[] aesPass) {
        // Byte form of the string version; these 40 bytes equal the original UTF-8 salt because
        // the hex key characters are ASCII.
        byte[] pass = new byte[keyPaddingPattern.length];
        for (int i = 0; i < keyPaddingPattern.length; i++) {
            pass[i] = aesPass[keyPaddingPattern[i]];
        }
        return pass;
    }

    /**
     * Returns 40 lowercase hex characters, or "" if SHA-1 or UTF-8 is unavailable.
     */
    private static String sha1(String input) {
        String sha1 = "";
        try {
            MessageDigest crypt = MessageDigest.getInstance("SHA-1");
            crypt.reset();
            crypt.update(input.getBytes("UTF-8"));
            sha1 = bytesToHex(crypt.digest());
        }
        catch(NoSuchAlgorithmException | UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return sha1;
    }

    /**
     * Decrypt an image file to a bitmap
     * @param file
     * @return Bitmap if success, null if fail
     */
    public Bitmap decryptData(File file) {
        // A null or empty file returns null without reading.
        if (file == null || file.length() == 0) return null;
        else {
            // Read data from input stream
            byte[] data = new byte[(int)file.length()];
            try {
                BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
                bis.read(data, 0, data.length);
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            // The first 1024 bytes hold the merged key. A shorter file gets a zero-padded copy
            // here, and the copy of the rest then throws and returns null.
            byte[] aesBytes = Arrays.copyOfRange(data, 0, 1024);
            // Reverse key with existing index array
            try {
                byte[] pass = reverseKey(aesBytes);
                createKeySpec(pass);
                data = Arrays.copyOfRange(data, 1024, data.length);
                // The remainder is hex text like encryptData's output. It decrypts to Base64 text
                // of the image, and BitmapFactory returns null for undecodable bytes.
                byte[] b64 = decrypt(new String(data));
                byte[] bytes = Base64.decode(b64, Base64.DEFAULT);
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Decrypt byte[] to bitmap
     * @param data
     * @return
     */
    public Bitmap decryptData(byte[] data) {
        // Unlike the file form, the remainder is raw ciphertext that decrypts straight to image
        // bytes. Null or short input and OutOfMemoryError are caught and return null.
        try {
            // Split key from data
            byte[] aesBytes = Arrays.copyOfRange(data, 0, 1024);
            // Reverse key and set it to spec
            byte[] pass = reverseKey(aesBytes);
            createKeySpec(pass);
            data = Arrays.copyOfRange(data, 1024, data.length);
            byte[] b64 = decrypt(data);

            return BitmapFactory.decodeByteArray(b64, 0, b64.length);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Send encrypted string and get plain String
     * @param sData
     * @return
     */
    public String decryptData(String sData) {
        // This runs outside the try, so null or input shorter than 1024 characters throws to the
        // caller instead of returning null.
        String pass = reverseKey(sData.substring(0, 1024));
        try {
            createKeySpec(pass.getBytes("UTF-8"));
            // The decrypted bytes become a String in the platform default charset.
            return new String(decrypt(sData.substring(1024)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Encrypt plain string
     * @param sData
     * @return
     */
    public EncryptedData encryptData(String sData) {
        // Returned even on failure, carrying only the fields set before the exception.
        EncryptedData encryptedData = new EncryptedData();
        try {
            String aesKey = generateMessageKey(sData);
            // keySpec must be derived before encrypt runs; msgKey stores the raw message key, not
            // the derived one, since decryptData derives it again through pbkdf2.
            createKeySpec(aesKey.getBytes("UTF-8"));
            encryptedData.setMsgKey(mergeKey(aesKey));
            encryptedData.setData(new String(encrypt(sData)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedData;
    }

    /**
     * Generate aes key for encrypt data. Generates from the data and random bytes
     * to prevent from generating two exactly data with the same key.
     * @return aes key
     */
    public String generateMessageKey(String data) {
        // Sixteen random bytes add 32 hex characters, so identical data gets different keys, e.g.
        // sha1("hi" + 32 hex chars) gives 40 hex characters; no instance state is touched.
        SecureRandom rand = new SecureRandom();
        byte[] b = new byte[8*2];
        rand.nextBytes(b);
        String msgKey = sha1(data + bytesToHex(b));
        return msgKey;
    }
}
