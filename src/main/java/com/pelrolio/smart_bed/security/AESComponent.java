package com.pelrolio.smart_bed.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Frame cipher shared by the app and the bed: AES in counter mode with a constant key and counter
 * block. Counter mode XORs the frame with the same key stream both ways, so encrypt and decrypt
 * undo each other and keep the frame length (a 2-byte frame stays 2 bytes).
 */
public class AESComponent {

    private static final byte[] KEY = "qrem-smartbed-k1".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "qrem-smartbed-iv".getBytes(StandardCharsets.US_ASCII);

    private static final class InnerCore {
        private static final AESComponent instance = new AESComponent();
    }

    public static AESComponent getInstance() {
        return InnerCore.instance;
    }

    public byte[] encrypt(byte[] data) {
        return crypt(Cipher.ENCRYPT_MODE, data);
    }

    public byte[] decrypt(byte[] data) {
        return crypt(Cipher.DECRYPT_MODE, data);
    }

    private byte[] crypt(int mode, byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
