package com.melrivel.files;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.exceptions.BadMetalInfoException;
import com.melrivel.exceptions.DXFUnsupportedEntityException;
import com.melrivel.io.IsExportableFileLoadStrategy;
import com.melrivel.things.Assembly;
import com.melrivel.things.IsExportable;
import com.melrivel.utils.dialogs.status.IStatusCollector;

import java.awt.HeadlessException;
import java.awt.Window;
import java.io.File;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.concurrent.CountDownLatch;

/**
 * Tracks the current save file and unsaved state, runs loading and saving, and notifies loaded and
 * saved observers.
 */
public interface IFileManager {

   /**
    * Add an object that will be notified when a file has been loaded.
    *
    * @param observer The file loaded observer.
    */
   void addFileLoadedObserver(IFileLoadedObserver observer);

   /**
    * Remove and object that will be notified when a file has been loaded.
    *
    * @param observer The file loaded observer.
    */
   void removeFileLoadedObserver(IFileLoadedObserver observer);

   /**
    * Add an object that will be notified when a file has been saved.
    *
    * @param observer The file saved observer.
    */
   void addFileSavedObserver(IFileSavedObserver observer);

   /**
    * Remove an object that will be notified when a file has been saved.
    *
    * @param observer The file saved observer.
    */
   void removeSavedLoadedObserver(IFileSavedObserver observer);

   /**
    * Are there changes since last save?
    *
    * @return true if the file needs to be saved.
    */
   boolean isNeedsSaving();

   /**
    * Sets whether changes have been made since last save or not.
    *
    * @param needsSaving true if the file needs to be saved.
    */
   void setNeedsSaving(boolean needsSaving);

   /**
    * Get the File that the app will write to when saving.
    *
    * @return the file that will be saved.
    */
   File getSaveFile();

   /**
    * Set the File that the app will write to when saving
    *
    * @param saveFile
    */
   void setSaveFile(File saveFile);

   /**
    * Clear the save file.
    */
   void clearSaveFile();

   /**
    * Add a strategy that will be used when loading a Part
    * @param strategy
    */
   void addIsExportableFileLoadStrategy(IsExportableFileLoadStrategy strategy);

   /**
    * Always asks for a destination; part, when present, limits what is written.
    */
   void saveFileAs(Window window, Optional<? extends IsExportable> part);

   /**
    * Writes to the current save file; behaviour without one depends on the implementation.
    */
   void saveFile(Window window, Optional<? extends IsExportable> part);

   void loadFile() throws HeadlessException;

   /**
    * An empty revNum means no particular revision is requested.
    */
   void loadFile(OptionalInt revNum);

   /**
    * When present, the latch lets another thread wait until loading ends.
    */
   void loadFile(OptionalInt revNum, Optional<CountDownLatch> countdownLatch);

   void loadFile(OptionalInt revNum, Optional<IStatusCollector> status, Optional<CountDownLatch> countdownLatch) throws HeadlessException;

   /**
    * Loads without naming a revision; see the revision overload below.
    */
   Assembly actuallyLoadAssembly() throws DXFUnsupportedEntityException, BadMetalInfoException;

   /**
    * worker method to get the imported assembly
    *
    * @param revisionNumber the revision number to load
    * @return the assembly just imported into memory.
    */
   Assembly actuallyLoadAssembly(int revisionNumber) throws DXFUnsupportedEntityException, BadMetalInfoException;

   void loadAssembly(Assembly assembly);

   void handleDesignCheckResults(DesignCheckResults results);

   void loadFileByRevNum(int revisionNumberInt) throws HeadlessException;

   /**
    * Copies content from sourceObject into destinationObject and returns the result.
    */
   Assembly convertAssembly(Assembly sourceObject, Assembly destinationObject);

   void checkDesignCheckOnImport(Assembly assembly, DesignCheckResults designCheck);
}
