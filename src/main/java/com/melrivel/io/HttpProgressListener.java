/*
 * Callback interface whose single method receives a count got, a total length and a percent.
 */
package com.melrivel.io;

public interface HttpProgressListener {
    void progress(long got, long length, double percent);
}
