/*
 * Decrypts hex-encoded AES-CBC data with an IV and key that the native library loaded in the
 * static block returns base64-encoded. The constructor decodes both once and prepares the specs
 * and the cipher, so decrypt can be called many times.
 */
package com.meltenex.policy;

import android.content.Context;
import android.util.Base64;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 利用MCrypt 进行AES解密
 */
public class MCrypt {
    // base64 解码后的 IV
    public String iv = "";

    // base64 解码后的密钥
    public String key = "";

    // 由 native 库 "keys" 实现，返回 base64 编码的 IV 与密钥
    public native String getiv();
    public native String getKey();

    public IvParameterSpec ivSpec;
    public SecretKeySpec keySpec;
    public Cipher cipher;

    static {
        System.loadLibrary("keys");
    }

    public MCrypt(Context context)
    {
        //解码 base64 字符串
        iv=new String(Base64.decode(getiv(),Base64.DEFAULT));
        key=new String(Base64.decode(getKey(),Base64.DEFAULT));
        ivSpec = new IvParameterSpec(iv.getBytes());

        keySpec = new SecretKeySpec(key.getBytes(), "AES");

        try {
            cipher = Cipher.getInstance("AES/CBC/NoPadding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejects null or empty input first. Any later failure is rethrown with a "[decrypt] " prefix,
     * for example input that does not fill whole 16-byte AES blocks, which NoPadding rejects.
     */
    public byte[] decrypt(String code) throws Exception
    {
        if(code == null || code.length() == 0)
            throw new Exception("Empty string");

        byte[] decrypted = null;

        try {
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

            decrypted = cipher.doFinal(hexToBytes(code));

            // 统计末尾的 0 字节（零填充），并将其截掉
            if (decrypted.length > 0) {
                int trim = 0;
                // Trailing zeros are counted from the end: a 32-byte result ending in 5 zero bytes
                // becomes 27 bytes. Zero bytes that belong to the plaintext itself are removed
                // too.
                for (int i = decrypted.length - 1; i >= 0 && decrypted[i] == 0; i--) trim++;

                if (trim > 0) {
                    byte[] newArray = new byte[decrypted.length - trim];
                    System.arraycopy(decrypted, 0, newArray, 0, decrypted.length - trim);
                    decrypted = newArray;
                }
            }
        } catch (Exception e)
        {
            throw new Exception("[decrypt] " + e.getMessage());
        }

        return decrypted;
    }

    // 参数是十六进制字符串，将每两个字符配对转换为一个byte数据
    public static byte[] hexToBytes(String str)
    {
        if (str == null)
        {
            return null;
        }
        else if (str.length() < 2)
        {
            return null;
        }
        else
        {
            // Integer division drops an odd last character, so "0aff1" gives 2 bytes: 0x0a and
            // 0xff, stored as -1.
            int len = str.length() / 2;
            byte[] buffer = new byte[len];
            for (int i = 0; i < len; i++)
            {
                buffer[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
            }
            return buffer;
        }

    }
}
