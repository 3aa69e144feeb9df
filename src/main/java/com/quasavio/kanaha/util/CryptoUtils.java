package com.quasavio.kanaha.util;

import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaSystemException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the values that are stored encrypted in the database (encrypted
 * workflow variables, request parameters and log details). AES with the key
 * of the setting <code>kanaha.db.key</code> (by default the product's built-in
 * key); the stored text is Base64 of a random IV followed by the cipher text.
 * <code>null</code> stays <code>null</code>.
 */
public class CryptoUtils {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String KEY_PROPERTY = "kanaha.db.key";
    private static final String PRODUCT_KEY = "kanaha-deployment-engine-db-key";
    private static final int IV_LENGTH = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    private CryptoUtils() {
    }

    /** The encrypted form of <code>clearText</code>, as text to store in the database. */
    public static String dbEncrypt(String clearText) {
        if (clearText == null) {
            return null;
        }
        try {
            // A new random IV for every call, so the same clear text gives different stored text
            // each time; stored values cannot be compared or searched by equality.
            byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(clearText.getBytes(StandardCharsets.UTF_8));
            // Layout is the IV, then the cipher text. Example: "abc" is 3 bytes, padded to 16,
            // giving 32 stored bytes and 44 Base64 characters.
            byte[] stored = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, stored, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, stored, IV_LENGTH, encrypted.length);
            return Base64.getEncoder().encodeToString(stored);
        } catch (GeneralSecurityException ex) {
            // Checked crypto failures are rethrown unchecked, so callers have no throws clause to
            // handle.
            throw new KanahaSystemException(ErrorCode.COPCOM140EunexpectedKanahaException, ex);
        }
    }

    /** The clear text of a value that {@link #dbEncrypt(String)} returned. */
    public static String dbDecrypt(String encryptedText) {
        if (encryptedText == null) {
            return null;
        }
        try {
            byte[] stored = Base64.getDecoder().decode(encryptedText);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The first 16 bytes are the IV. Input shorter than that makes IvParameterSpec throw
            // IllegalArgumentException, caught below like bad Base64.
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(stored, 0, IV_LENGTH));
            byte[] clear = cipher.doFinal(stored, IV_LENGTH, stored.length - IV_LENGTH);
            return new String(clear, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException ex) {
            throw new KanahaSystemException(ErrorCode.COPCOM140EunexpectedKanahaException, ex);
        } catch (IllegalArgumentException ex) {
            throw new KanahaSystemException(ErrorCode.COPCOM140EunexpectedKanahaException, ex);
        }
    }

    /**
     * The key is derived again on every call from the system property, so values stored under one
     * setting of kanaha.db.key cannot be read back after it changes.
     */
    private static SecretKeySpec key() throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(System.getProperty(KEY_PROPERTY, PRODUCT_KEY).getBytes(StandardCharsets.UTF_8));
        // The first 16 of the 32 SHA-256 bytes, which makes an AES-128 key.
        return new SecretKeySpec(digest, 0, 16, "AES");
    }
}
