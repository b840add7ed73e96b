/*
 * Declares byte-array operations in two pairs, encrypt/decrypt and wrap/unwrap, plus an isEnabled
 * flag.
 */
package com.evtania.app.support.appcompat;

public interface Crypto {
    boolean isEnabled();

    byte[] encrypt(byte[] content);

    byte[] decrypt(byte[] content);

    byte[] wrap(byte[] content);

    byte[] unwrap(byte[] content);
}
