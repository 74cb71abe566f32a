package com.melrivel.io.legacy;

import com.melrivel.utils.dialogs.DialogHelper;

import java.awt.Window;

import javax.swing.JOptionPane;

/**
 * Reader of the old encrypted CAS files. Their content is hidden, and this build holds no way to
 * decode it, so the user is told so.
 */
public class CasReader {

    /**
     * Only shows an information dialog over parent. No file is read or written.
     */
    public static void decryptCAS(Window parent) {
        DialogHelper.showMessageDialog(parent, "Decrypting CAS files is not available in this version.",
                "Decrypt CAS", JOptionPane.INFORMATION_MESSAGE);
    }
}
