package com.melrivel.files;

import java.security.InvalidKeyException;

/**
 * The crypter of this build: it holds no key, so it opens no encrypted file and refuses each one.
 */
public class NoKeyCrypter implements ICrypter {

    @Override
    public byte[] decrypt(String fileContent) throws InvalidKeyException {
        // Every call fails, so callers only ever reach their InvalidKeyException handling.
        throw new InvalidKeyException("no key for encrypted files");
    }
}
