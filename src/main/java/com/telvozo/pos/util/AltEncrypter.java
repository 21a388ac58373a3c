package com.telvozo.pos.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric encryption of short texts such as the database password: AES-GCM with a 256-bit key
 * made by SHA-256 from the key text. The encrypted text is hexadecimal: the 12-byte nonce, then
 * the cipher text.
 */
public class AltEncrypter {

    private static final int NONCE_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private SecretKeySpec key;

    public AltEncrypter(String passPhrase) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(passPhrase.getBytes(StandardCharsets.UTF_8));
            key = new SecretKeySpec(digest, "AES");
        } catch (GeneralSecurityException e) {
            // SHA-256 is in every JDK.
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the encrypted text in hexadecimal, or null if the cipher fails
     */
    public String encrypt(String str) {
        try {
            byte[] nonce = new byte[NONCE_LENGTH];
            new SecureRandom().nextBytes(nonce);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, nonce));
            byte[] enc = cipher.doFinal(str.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[NONCE_LENGTH + enc.length];
            System.arraycopy(nonce, 0, out, 0, NONCE_LENGTH);
            System.arraycopy(enc, 0, out, NONCE_LENGTH, enc.length);
            return HexFormat.of().formatHex(out);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /**
     * @return the clear text, or null when the text was not made by encrypt with the same key
     */
    public String decrypt(String str) {
        try {
            byte[] in = HexFormat.of().parseHex(str);
            if (in.length <= NONCE_LENGTH) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, Arrays.copyOf(in, NONCE_LENGTH)));
            byte[] dec = cipher.doFinal(in, NONCE_LENGTH, in.length - NONCE_LENGTH);
            return new String(dec, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
