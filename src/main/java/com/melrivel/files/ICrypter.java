package com.melrivel.files;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Opens the content of the encrypted library formats (.epda, .epdc, .epdp).
 */
public interface ICrypter {

    /** The compressed bytes hidden in the file's text. */
    byte[] decrypt(String fileContent) throws BadPaddingException, InvalidKeyException, NoSuchAlgorithmException,
            IllegalBlockSizeException, NoSuchPaddingException, InvalidAlgorithmParameterException;
}
