package com.melrivel.utils.dirs;

import java.io.File;

/**
 * The user's home directory, under which the program keeps its data directory.
 */
public interface IHomeDirectory {

    /**
     * The current home directory, under which the data directory lies.
     */
    File getHomeDirectory();

    /**
     * Records a new home directory; the data directory follows it.
     */
    void setHomeDirectory(String path);
}
