/*
 * Keeps autorecovery copies of designs and the on-disk index that maps each copy to the file it
 * came from. storeBackupOf writes a design to a uniquely named file in the backup directory on a
 * single background thread, remembers it in an in-memory set and records it in autosave.txt as a
 * YAML map from backup file name to "original path, time". The recovery dialog reads that index to
 * list, rank, delete and reload backups. Every index change is a fresh read, a change and a full
 * rewrite, so no copy of the index is held between calls.
 */
package com.melrivel.io.backups;

import com.melrivel.config.Config;
import com.melrivel.designer.DesignerApplication;
import com.melrivel.files.FileHelpers;
import com.melrivel.files.IFileManager;
import com.melrivel.guice.Guicer;
import com.melrivel.io.PDWriter;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing;
import com.melrivel.utils.UUID;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.utils.dialogs.status.StatusDialog;
import com.melrivel.utils.dirs.DataDirs;
import com.melrivel.viewer.EventQueueProxy;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.yaml.snakeyaml.reader.ReaderException;

public class Autorecovery {

   /**
    * Backup files created through this instance; the on-disk index may also name files from
    * earlier runs that are not in this set.
    */
   private final Set<File> backups = new HashSet<>();

   public static final Object LOCK = new Object();

   /**
    * A single thread runs the queued backup writes one after another, in submission order, off the
    * caller's thread.
    */
   private static ExecutorService backupExecutor = Executors.newSingleThreadExecutor();

   public Set<File> getBackups() {
      return backups;
   }

   /**
    * Replaces the whole set, going through addBackup so null entries are dropped.
    */
   public void setBackups(final Set<File> backups) {
      clearBackups();
      backups.forEach(b -> addBackup(b));
   }

   public void addBackup(final File backup) {
      if (null != backup) {
         backups.add(backup);
      }
   }

   public void clearBackups() {
      backups.clear();
   }

   /**
    * Rebuilds each tracked file so it points to the same file name in the current backup
    * directory.
    */
   public final void resetBackups() {
      final Set<File> resetBackups = backups.stream()
            .map(b -> resetBackup(b))
            .filter(b -> b.isPresent())
            .map(b -> b.get())
            .collect(Collectors.toSet());
      setBackups(resetBackups);
   }

   public static final Optional<File> resetBackup(final File backupFile) {
      if (null != backupFile) {
         return Optional.of(new File(DataDirs.getBackupDir(), backupFile.getName()));
      }
      return Optional.empty();
   }

   /**
    * Acts only on files in the tracked set; a failed delete is logged and the index is still
    * rewritten.
    */
   public final void deleteBackup(final File backup) {
      if ((null != backup)
            && (backups.contains(backup))) {
         if (!backup.delete()) {
            Logger.getInstance().addEntry("debug", "could not delete file " + backup);
         }
         deleteBackupFileEntryByName(backup.getName());
      }
   }

   public final void deleteBackups() {
      // deleteBackup does not change the set, so iterating it here is safe before the final clear.
      backups.forEach(b -> deleteBackup(b));
      clearBackups();
   }

   /**
    * Returns the stored "path, time" text as is, or an empty string when the name has no entry.
    */
   public String getFilePathForBackup(final String backupFileName) {
      final Map<String, Object> backupFileDatabase = readBackupFileDatabase();
      if (backupFileDatabase.containsKey(backupFileName)) {
         return backupFileDatabase.get(backupFileName).toString();
      }
      return "";
   }

   private void addBackupFileEntry(final String name, final String path) {
      final Map<String, Object> backupFileDatabase = readBackupFileDatabase();
      final Calendar cal = Calendar.getInstance();
      // KK gives a 0-11 hour, so the trailing AM/PM marker is what tells morning from evening.
      final SimpleDateFormat df = new SimpleDateFormat("KK:mm:ssaa dd-MM-yyyy");
      final String pathWithTime = path + ", " + df.format(cal.getTime());
      // Puts the entry under the backup's file name, so reusing a name replaces the earlier entry.
      backupFileDatabase.put(name, pathWithTime);
      writeBackupFileDatabase(backupFileDatabase);
   }

   public void deleteBackupFileEntriesByPath(final String path) {
      final Map<String, Object> backupFileDatabase = readBackupFileDatabase();
      boolean changed = false;
      // Iterates a copy of the entries so matching ones can be removed from the live map.
      for (final Map.Entry<String, Object> entry : new ArrayList<>(backupFileDatabase.entrySet())) {
         final String backupPath = (String) entry.getValue();
         // Matches as a substring of the "path, time" value, so a directory path removes every
         // backup of a file under it.
         if (backupPath.contains(path)) {
            new File(DataDirs.getBackupDir(), entry.getKey()).delete(); // ok to allow failure here
            backupFileDatabase.remove(entry.getKey());
            changed = true;
         }
      }
      if (changed) {
         writeBackupFileDatabase(backupFileDatabase);
      }
   }

   public void deleteBackupFileEntryByName(final String name) {
      final Map<String, Object> backupFileDatabase = readBackupFileDatabase();
      new File(DataDirs.getBackupDir(), name).delete(); // ok to allow failure here
      writeBackupFileDatabase(backupFileDatabase);
   }

   /**
    * Yields an empty mutable map when autosave.txt is missing or any read error occurs, so callers
    * can always look up and add entries.
    */
   private Map<String, Object> readBackupFileDatabase() {
      final File backupFile = new File(DataDirs.getBackupDir(), "autosave.txt");
      if (backupFile.exists()) {
         try {
            final Map<String, Object> data = FileHelpers.readYAMLFile(backupFile);
            return data;
         } catch (final IOException ioe) {
            Logger.getInstance().addEntry("minor", "backup database file  autosave.txt not Found or unreadable");
         } catch (final ReaderException re) {
            Logger.getInstance().addEntry("minor", "Unable to read backup file");
            Logger.getInstance().addEntry("minor", ("File: " + backupFile.getAbsolutePath()));
         } catch (final Exception ex) {
            Logger.getInstance().addEntry("error", "Unable to read backup file");
            Logger.getInstance().addEntry("error", ("File: " + backupFile.getAbsolutePath()));
            EventQueueProxy.writeEventWithStacktraceToFile(ex, "trying to read backup database, got error");
         }
      }
      return new HashMap<>();
   }

   private void writeBackupFileDatabase(final Map<String, Object> database) {
      // autosave.txt
      final String backupDir = DataDirs.getBackupDir();
      if (null != backupDir) {
         final File backupFile = new File(backupDir, "autosave.txt");
         try {
            // Writes the whole map, replacing the previous file contents.
            FileHelpers.writeYAMLMapToFile(backupFile, database, ("# Melrivel Designer Autorecover file database "));
         } catch (final IOException ex) {
            Logger.getInstance().addEntry("debug", "Failed to store database");
            Logger.getInstance().addEntry("debug", "Failed to store database");
         }
      } else {
         Logger.getInstance().addEntry("debug", "unable to find or create backup directory");
      }
   }

   /*
    * Backup File Selection Dialog helpers
    *
    */
   public List<RecoveryListItem> getBackupFileRecoveryListItems() {
      final List<RecoveryListItem> recoveryListItems = new ArrayList<>();
      final Map<String, Object> backupFiles = readBackupFileDatabase();
      boolean changed = false;
      // iterate over a copy of the keys in reverse order so entries can be removed from the map
      List<String> keySet = new ArrayList<>(backupFiles.keySet());
      int idx = keySet.size();
      while (--idx >= 0) {
         String key = keySet.get(idx);
         final Optional<String> path = parseDatabaseForPath(backupFiles, key);
         if (path.isPresent()) {
            final File origFile = new File(path.get());
            final File backupFile = new File(DataDirs.getBackupDir(), key);
            // A backup is offered when the original is gone or is older: a backup modified at 200
            // against an original at 100 is listed, while an original at 300 makes the backup
            // stale, so it is deleted and its entry removed.
            if (backupFile.exists()
                  && (!origFile.exists() || (backupFile.lastModified() > origFile.lastModified()))) {
               // backup file exists and is newer than the original, or the original is lost
               recoveryListItems.add(new RecoveryListItem(key, path.get()));
            } else {
               backupFile.delete();
               backupFiles.remove(key);
               changed = true;
            }
         }
      }
      // made some changes, so save out new database
      if (changed) {
         writeBackupFileDatabase(backupFiles);
      }
      return recoveryListItems;
   }

   /**
    * The chosen name and path go into fields and the load is deferred to the AWT event thread; the
    * helper reads the fields when it runs, so a second call before then changes what gets loaded.
    */
   public void recoverBackupFile(final DesignerApplication parentJDesigner, final String name) {
      final Map<String, Object> backupFileDatabase = readBackupFileDatabase();
      final File bf = new File(DataDirs.getBackupDir(), name);
      if (bf.exists() || !backupFileDatabase.containsKey(name)) {
         recoverName = name;
         final Optional<String> path = parseDatabaseForPath(backupFileDatabase, name);
         if (path.isPresent()) {
            recoverPath = path.get();
            EventQueue.invokeLater(() -> recoverBackupFileHelper(parentJDesigner));
         } else {
            Logger.getInstance().addEntry("error", "Could not find recovery path");
         }
      } else { // backup file no longer exists
         Logger.getInstance().addEntry("minor", "backup file not found: " + bf.getPath());
      }
   }

   private String recoverName;
   private String recoverPath;

   private void recoverBackupFileHelper(final DesignerApplication parentJDesigner) {
      loadBackupFile(parentJDesigner, new File(DataDirs.getBackupDir(), recoverName), recoverPath);
   }

   public static void loadBackupFile(final DesignerApplication app, final File backupFile, final String origFilePath) {
      // Continues only when the save prompt for the current design returns true.
      if (HelperDialogs.promptSaveDlg(app.getParentAwtWindow(), app.getThingToRender())) {
         final IFileManager fileManager = Guicer.make(IFileManager.class);
         // The backup file is set as the save file before loadFile, which is given a status dialog
         // collector for progress.
         fileManager.setSaveFile(backupFile);
         final StatusDialog statusDialog = new StatusDialog(app.getParentAwtWindow());
         statusDialog.setup();
         fileManager.loadFile(
               OptionalInt.empty(),
               Optional.of(statusDialog.getCollector()),
               Optional.empty());
      }
   }

   /**
    * Picks the entry whose backup file has the largest modification time; a missing file reports 0
    * and is never chosen, ties keep the first one seen, and null is returned when nothing
    * qualifies.
    */
   public RecoveryListItem findMostRecentBackup() {
      final Map<String, Object> backupFileDatabase = readBackupFileDatabase();
      long time = 0;
      RecoveryListItem mostRecent = null;
      final File backupDir = new File(DataDirs.getBackupDir());
      if (backupDir.exists() && backupDir.isDirectory()) {
         for (final String key : backupFileDatabase.keySet()) {
            final Optional<String> path = parseDatabaseForPath(backupFileDatabase, key);
            if (path.isPresent()) {
               final File tmpFile = new File(backupDir, key);
               if (tmpFile.lastModified() > time) {
                  time = tmpFile.lastModified();
                  mostRecent = new RecoveryListItem(key, path.get());
               }
            }
         }
      }
      return mostRecent;
   }

   /**
    * Turns a stored "path, time" value back into a path: a value of "/work/plan.pda, <time>"
    * splits to "/work/plan", and the PDA file-type suffix is appended again.
    */
   private Optional<String> parseDatabaseForPath(final Map<String, Object> database, final String key) {
      if (database.containsKey(key)) {
         final String pathWithTime = database.get(key).toString();
         final String[] tokens = pathWithTime.split("(.pda|.PDA)");
         if (tokens.length > 0) {
            return Optional.of(tokens[0] + Config.PD_FILE_TYPES.PDA.toString());
         }
      }
      return Optional.empty();
   }

   /**
    * Goes through the full listing, so this check also deletes stale backups and rewrites the
    * index.
    */
   public boolean hasBackups() {
      return (!getBackupFileRecoveryListItems().isEmpty());
   }

   /**
    * Synchronized so that concurrent callers do not interleave their reads and rewrites of the
    * index.
    */
   public synchronized void storeBackupOf(final File file, final Thing thingToSave) {
      final String backupDir = DataDirs.getBackupDir();
      if (backupDir.isEmpty()) {
         Logger.getInstance().addEntry("minor", "Unable to backup file, could not find a backup directory");
         return;
      }
      final File bFile = new File(backupDir);
      if (!bFile.exists()) {
         Logger.getInstance().addEntry("minor", ("Unable to backup file, directory " + backupDir + " does not exist."));
         return;
      }
      writeBackup(backupDir, file, thingToSave);
   }

   private void writeBackup(final String backupDir, final File file, final Thing thingToSave) {
      // A random UUID gives each backup its own file name, so a backup never overwrites another.
      final File backup = new File(backupDir, UUID.randomUUID().toString() + Config.PD_FILE_TYPES.PDA.toString());
      addBackup(backup);
      // "unsaved.pda" marks a design with no file; the recovery dialog looks for this exact text.
      final String originalPath = (file == null ? "unsaved.pda" : file.getAbsolutePath());
      Logger.getInstance().addEntry("silly", "Backing up " + originalPath);
      backupExecutor.submit(() -> {
         PDWriter.writePD(thingToSave, backup.getPath(), PDWriter.WRITE_REASON.BACKUP);
      });
      // The index entry is written at once, on this thread, while the file itself is written later
      // by the executor.
      addBackupFileEntry(backup.getName(), originalPath);
   }

   private static Autorecovery _instance = null;

   private Autorecovery() {
   }

   /**
    * Lazily creates the single shared instance; synchronized so two threads cannot each create
    * one.
    */
   public static synchronized Autorecovery Instance() {
      if (_instance == null) {
         _instance = new Autorecovery();
      }
      return _instance;
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      throw new CloneNotSupportedException();
   }

}
