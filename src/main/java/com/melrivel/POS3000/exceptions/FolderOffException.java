/*
 * A checked exception that declares no members of its own.
 */
package com.melrivel.POS3000.exceptions;

public class FolderOffException extends Exception {

}
