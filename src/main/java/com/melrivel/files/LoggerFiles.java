/*
 * Sets up file logging. It stops running loggers, rotates up to ten numbered log files, registers
 * the log levels, attaches one file writer and writes a startup header about the runtime.
 * setupLogger stores the base path and name in static fields that startupLoggers reads to name its
 * file, so setupLogger must run before startupLoggers is called alone. The current session writes
 * to the .0 file of the base name.
 */
package com.melrivel.files;

import com.melrivel.logger.Logger;
import com.melrivel.logger.writers.AbstractLogWriter;
import com.melrivel.logger.writers.FileWriter;
import com.melrivel.utils.Constants;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dirs.DataDirs;

import java.io.File;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JOptionPane;

public class LoggerFiles {

   /**
    * Shared by setupLogger and startupLoggers; null until setupLogger runs.
    */
   private static String logFileBasePath;
   private static String logFileBaseName;

   public static void setupLogger() {
      // Uses the DataDirs data directory with the stem debug, giving files such as debug.0.log.
      setupLogger(DataDirs.getDataDir(), "debug");
   }

   /**
    * sets up the logger to write to the given base path and name, rolling any
    * pre-existing log files
    *
    * @param logFileBasePath
    * @param logFileBaseName
    */
   public static void setupLogger(String logFileBasePath, String logFileBaseName) {
      // Writers are shut down before the files they may hold are renamed.
      stopLoggers();
      LoggerFiles.logFileBasePath = logFileBasePath;
      LoggerFiles.logFileBaseName = logFileBaseName;

      try {
         File fileBase = new File(logFileBasePath);
         if (!fileBase.exists()) {
            fileBase.mkdirs();
         }

         File logFile = new File(logFileBasePath, logFileBaseName + ".log");
         //roll up the existing files
         // check if the default log exists, and if it does, move it aside
         if (logFile.exists()) {
            // An unnumbered base.log moves to the .0 slot so it is rotated along with the numbered
            // files.
            logFile.renameTo(new File(logFileBasePath, logFileBaseName + ".0.log"));
         }

         // delete the oldest log
         logFile = new File(logFileBasePath, logFileBaseName + ".9" + ".log");
         if (logFile.exists()) {
            logFile.delete();
         }

         // roll the logs
         int i = 9;

         // The pre-decrement runs i from 8 down to 0, renaming base.i.log to base.(i+1).log.
         // debug.8.log moves to the freed .9 slot first, so no rename lands on an existing file.
         while (--i >= 0) {
            logFile = new File(logFileBasePath, logFileBaseName + "." + Integer.toString(i) + ".log");
            if (logFile.exists()) {
               logFile.renameTo(new File(logFileBasePath, logFileBaseName + "." + Integer.toString(i + 1) + ".log"));
            }
         }
         // After the loop logFile names the .0 file, so a .0 file left by a failed rename is
         // deleted before the writer uses that name.
         logFile.delete();
      } catch (SecurityException sex) {
         // After either failure the method carries on, so levels and the writer are still set up.
         DialogHelper.showMessageDialog(null, "There is an error writing log files to your home directory", "data access error", JOptionPane.ERROR_MESSAGE);
      } catch (NullPointerException npex) {
         DialogHelper.showMessageDialog(null, "Null Pointer Error setting up log file rotation", "data access error", JOptionPane.ERROR_MESSAGE);
      }

      Logger logger = Logger.getInstance();

      //add loglevels keys and attach ouput per key.
      logger.addLogLevel("error");
      logger.addLogLevel("minor");
      logger.addLogLevel("silly");
      logger.addLogLevel("timing");
      logger.addLogLevel("debug");

      startupLoggers(logger);

      //send initial info to debug log
      Calendar cal = Calendar.getInstance();
      SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm");

      logger.addEntry("debug", "");
      logger.addEntry("debug", "===============================");
      logger.addEntry("debug", String.format("==== JDesigner version %s - %s ====", "4.8.11", "Jan08,20"));
      logger.addEntry("debug", String.format("==   git branch %s   ==", "4adbd32dbd82b3488a8427b329c7f797c2bc9412"));
      logger.addEntry("debug", String.format("==    Start at %s   ==", df.format(cal.getTime())));
      logger.addEntry("debug", String.format("Os: %s arch: %s version: %s", System.getProperty("os.name"), System.getProperty("os.arch"), System.getProperty("os.version")));

      logger.addEntry("debug", String.format("Default Encoding: " + Charset.defaultCharset()));

      Runtime runtime = Runtime.getRuntime();
      // Integer division drops fractions, e.g. 536870912 bytes is logged as 512MB.
      int mb = 1024 * 1024;

      Logger.getInstance().addEntry("debug",
            "Total Memory: " + runtime.totalMemory() / mb + "MB"
            + " Free Memory: " + runtime.freeMemory() / mb + "MB"
            + " Max Memory: " + runtime.maxMemory() / mb + "MB");
      Logger.getInstance().addEntry(
            "debug",
            "available processors: " + runtime.availableProcessors()
      );

      logger.addEntry("debug", "");
      //send point conversions to logger.silly
      logger.addEntry("silly", "Converting Inches to Points using dpi: " + Constants.ScreenResolution);

      logger.addEntry("debug", "");

      logger.addEntry("debug", "executable dir: " + DataDirs.getExecutableDir());
      logger.addEntry("debug", "program data dir: " + DataDirs.getProgramDataDir());
      logger.addEntry("debug", "library dir: " + DataDirs.getMainLibraryDir());
      logger.addEntry("debug", "personal library: " + DataDirs.getLibraryDir());

   }

   public static void stopLoggers() {
      Logger.getInstance().shutdown();
   }

   public static void startupLoggers(Logger logger) {
      // The error, debug, minor and silly levels share this one writer, so their entries all go to
      // base.0.log.
      AbstractLogWriter writer = new FileWriter(true, new File(logFileBasePath, logFileBaseName + ".0.log").getPath());

      //attach ouputs to key(s).
      logger.addLogWriterToLogLevel(writer, "error");
      logger.addLogWriterToLogLevel(writer, "debug");
      logger.addLogWriterToLogLevel(writer, "minor");
      logger.addLogWriterToLogLevel(writer, "silly");

   }

}
