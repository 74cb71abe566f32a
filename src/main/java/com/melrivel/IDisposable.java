/*
 * Declares one method, dispose, taking no arguments and returning nothing.
 */
package com.melrivel;

public interface IDisposable {
    void dispose();
}
