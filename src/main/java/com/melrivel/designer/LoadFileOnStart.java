/*
 * Loads a given file once the designer reports startup complete, by setting it as the file
 * manager's save file and asking that manager to load it.
 */
package com.melrivel.designer;

import com.melrivel.files.IFileManager;
import com.melrivel.guice.Guicer;

import java.io.File;

public class LoadFileOnStart implements IStartupCompleteListener {
    private final File fileToLoad;

    public LoadFileOnStart(File fileToLoad) {
        this.fileToLoad = fileToLoad;
    }

    @Override
    public void onStarted(JDesigner designer) {
       IFileManager fileManager = Guicer.make(IFileManager.class);
       fileManager.setSaveFile(fileToLoad);
       fileManager.loadFile();
    }

}
