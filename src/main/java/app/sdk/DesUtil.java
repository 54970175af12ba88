/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as Base64 text. Both directions build the key through toKey and use the same fixed IV, so output
 * from encrypt decrypts with the same key. When any cipher or decoding step fails, either method
 * returns its input unchanged. A key shorter than 8 characters makes either method throw.
 */
package app.sdk;

import android.os.Build;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES 加密/解密工具类，使用 DES/CBC/PKCS5Padding 算法。
 */
public class DesUtil {

    /**
     * DES算法，解密，失败时返回原字符串
     *
     * @param key  密钥
     * @param data 解密的字符串
     */
    public static String decrypt(String key, String data) {
        // DESKeySpec needs at least 8 key bytes. A shorter key is rejected here with an exception,
        // not returned as input the way later failures are.
        if (key == null || key.length() < 8) {
            throw new RuntimeException("加密失败，key不能小于8位");
        }
        if (data == null){
            return null;
        }

        try {
            Key k = toKey(key);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // The IV must match the one in encrypt; in CBC a different IV changes the first
            // decrypted block.
            AlgorithmParameterSpec iv = new IvParameterSpec("12345678".getBytes("utf-8"));
            cipher.init(Cipher.DECRYPT_MODE, k,iv);


            // java.util.Base64 需要 API 26 及以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.e("TpxxtwDESUtil", "decrypt: base64 --- >   "+Base64.getMimeDecoder().decode(data.getBytes("utf-8")));
                // The MIME decoder skips characters outside the Base64 alphabet, such as line
                // breaks. Below API 26, Base64Util does the decoding instead.
                return new String(cipher.doFinal(Base64.getMimeDecoder().decode(data.getBytes("utf-8"))),"utf-8");
            }else{
                return  new String(cipher.doFinal(Base64Util.decode(data)),"utf-8");
            }

        } catch(Exception e) {
            e.printStackTrace();
            // A wrong key, bad padding or non-Base64 input lands here. The caller gets the
            // original text back, so a result equal to the input may mean failure.
            return data;
        }

    }

    /**
     * DES算法，加密，失败时返回原字符串
     *
     * @param key  密钥
     * @param data 加密字符串
     */
    public static String encrypt(String key, String data) {
        if (key == null || key.length() < 8) {
            throw new RuntimeException("加密失败，key不能小于8位");
        }
        if (data == null){
            return null;
        }

        try {
            Key k = toKey(key);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            AlgorithmParameterSpec iv = new IvParameterSpec("12345678".getBytes("utf-8"));
            cipher.init(Cipher.ENCRYPT_MODE, k,iv);

            byte[] bt = cipher.doFinal(data.getBytes("utf-8"));

            // java.util.Base64 需要 API 26 及以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return new String(Base64.getEncoder().encode(bt));
            }else{
                return Base64Util.encode(bt);
            }

        } catch(Exception e) {
            e.printStackTrace();
            return data;
        }
    }

    private static Key toKey(String k) throws  UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
        // DESKeySpec reads only the first 8 bytes of the UTF-8 key, so keys that share those bytes
        // give the same cipher.
        DESKeySpec desKeySpec = new DESKeySpec(k.getBytes("utf-8"));
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
        return secretKey;
    }
}
