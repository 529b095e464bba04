/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding. The key is the UTF-8 bytes of a string,
 * and both methods share one IV. Encode returns Base64 text that Decode reverses, so a value
 * round-trips only when both sides use the same key string and the same IV.
 */
package player.az.mobi.utils;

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

public class AES256Cipher {
    public static String AES_Encode(String str, String key) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        byte[] textBytes = str.getBytes("UTF-8");
        IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
        // The key's UTF-8 byte length picks the AES key size, which must be 16, 24 or 32 bytes.
        // Any other length makes init throw InvalidKeyException, and 32 bytes gives AES-256.
        SecretKeySpec newKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);
        // Base64.DEFAULT inserts line breaks and ends with a newline, so the result can contain
        // line breaks.
        return Base64.encodeToString(cipher.doFinal(textBytes), Base64.DEFAULT);
    }

    public static String AES_Decode(String str, String key) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        // DEFAULT decoding accepts the line breaks that Encode adds. A wrong key or altered input
        // usually fails in doFinal with BadPaddingException.
        byte[] textBytes = Base64.decode(str, Base64.DEFAULT);
        IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
        SecretKeySpec newKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);
        return new String(cipher.doFinal(textBytes), "UTF-8");
    }

    /**
     * Both methods read this on every call, so Encode and Decode must see the same 16 bytes, which
     * is one AES block.
     */
    public static byte[] ivBytes = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

}
