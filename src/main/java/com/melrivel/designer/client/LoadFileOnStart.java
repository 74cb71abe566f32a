/*
 * Startup-complete listener that, once the designer reports its first render, makes the given file
 * the save file and loads it, reporting progress through a status dialog.
 */
package com.melrivel.designer.client;

import com.melrivel.files.IFileManager;
import com.melrivel.guice.Guicer;
import com.melrivel.utils.dialogs.status.StatusDialog;

import java.io.File;
import java.util.Optional;
import java.util.OptionalInt;

public class LoadFileOnStart implements IStartupCompleteListener {
    private final File fileToLoad;
    
    public LoadFileOnStart(File fileToLoad) {
        this.fileToLoad = fileToLoad;
    }
    
    @Override
    public void onStarted(JDesigner designer) {
        IFileManager fileManager = Guicer.make(IFileManager.class);
        fileManager.setSaveFile(fileToLoad);
        
        StatusDialog statusDialog = new StatusDialog(null);
        statusDialog.setup();
        // The empty optionals are passed unchanged to loadFile, exactly as for a dropped file.
        fileManager.loadFile(OptionalInt.empty(), Optional.of(statusDialog.getCollector()), Optional.empty());
    }
    
}
