package com.telsanor.nalaas.U.Activities;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes a password before it is sent: SHA-256 of its UTF-8 bytes, as lower-case hex. The server
 * stores and compares this text as it is.
 */
public class AIE_U_SHA {

    public static String hash(String plain) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] digest = md.digest(plain.getBytes(StandardCharsets.UTF_8));

        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // b & 0xff avoids sign extension, and %02x keeps leading zeros, so the result is
            // always 64 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
