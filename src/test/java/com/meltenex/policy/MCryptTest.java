/*
 * Checks MCrypt's hex decryption by encrypting with its own key and IV through AES/CBC without
 * padding, then decrypting with MCrypt. It also checks the exception messages for empty and
 * malformed input.
 */
package com.meltenex.policy;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** MCrypt with the IV and key of the real native library "keys". */
@RunWith(RobolectricTestRunner.class)
public class MCryptTest {

    private final MCrypt mcrypt = new MCrypt(RuntimeEnvironment.getApplication());

    /** Zero-pads to whole AES blocks and encrypts with the library's key and IV, as hex. */
    private String encrypt(byte[] plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(mcrypt.key.getBytes(), "AES"),
                new IvParameterSpec(mcrypt.iv.getBytes()));
        StringBuilder hex = new StringBuilder();
        // This pads up to the next multiple of 16 and always adds zeros: the 16-byte "policy
        // number 42" becomes 32 bytes, with one whole block of zeros, and the 3-byte {'a', 0, 'b'}
        // becomes 16.
        for (byte b : cipher.doFinal(Arrays.copyOf(plain, (plain.length / 16 + 1) * 16))) {
            // Each byte becomes two lowercase hex digits, the input form decrypt takes.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void decryptsAndTrimsOnlyTheTrailingZeroPadding() throws Exception {
        assertEquals("policy number 42", new String(mcrypt.decrypt(encrypt("policy number 42".getBytes()))));
        // The zero inside must survive the decrypt, so only the zeros at the end may be trimmed.
        byte[] inner = {'a', 0, 'b'};
        assertArrayEquals(inner, mcrypt.decrypt(encrypt(inner)));
    }

    @Test
    public void rejectsEmptyAndBrokenInput() {
        assertEquals("Empty string", assertThrows(Exception.class, () -> mcrypt.decrypt("")).getMessage());
        // Four bytes are not a whole AES block, so decryption is expected to fail with a message
        // that starts "[decrypt] ".
        assertTrue(assertThrows(Exception.class, () -> mcrypt.decrypt("00ff00ff")).getMessage().startsWith("[decrypt] "));
    }
}
