package com.melrivel.config;

import com.melrivel.logger.Logger;
import com.melrivel.utils.Constants;
import com.melrivel.utils.Registry;

import java.awt.HeadlessException;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * Methods for reading and writing system-specific configuration elements.
 */
public class SystemConfig {
    /** set a configuration property in an OS-specific location and format.
      * Return True if it is set successfully.
      */
     public static boolean setPropertyFromSystemConfig(String property, String value) throws HeadlessException {

        boolean success=false; // true if we set the value

        // On Windows, we just use the registry
        if (System.getProperty("os.name").startsWith("Windows")) {
             try {
                 // The property name is not used here; on Windows the value is always stored under
                 // the HomeDir key, whatever property was asked for.
                 Registry.setLocalKey("HKCU\\Software\\Melrivel", "HomeDir", value);
                 success = true;
              } catch (IOException ex) {
                Logger.getInstance().addEntry("debug", "Unable to write to key " + "HKCU\\Software\\Melrivel");
              }
        }
        // On other systems, we use the Unix configuration file
        else { // Unix-style operating system
           try {
             // The colon keeps the match to the whole property name, so "Home" does not match
             // "HomeDir:".
             String search=property + ":";  // find this; replace it
             StringBuilder sb = new StringBuilder();
             File inFile = new File(Constants.UnixConfigFile);

             /* Read the data in to begin with, as we will need to write the whole thing out again.
              * Don't transfer the old property if we find it; we're going to update it.
              */
             if (inFile.exists()) { // if this file exists
               FileInputStream fileInputStream = new FileInputStream(inFile);
               InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, StandardCharsets.UTF_8);
               BufferedReader reader = new BufferedReader(inputStreamReader);
               try {
                 // Read in the whole file
                 String fileLine = reader.readLine();
                 while (fileLine != null) {
                     // Every earlier line for this property is dropped, duplicates included, so
                     // only the new line appended below remains.
                     if (!fileLine.startsWith(search)) {
                       sb.append(fileLine);
                       sb.append(Constants.eol);
                     }
                   fileLine = reader.readLine();
                 }
              } catch (IOException ex) {
                // A read failure is logged but the write still goes ahead, so lines not read
                // before the failure are lost when the file is rewritten.
                Logger.getInstance().addEntry("debug", "could not read file " + Constants.UnixConfigFile);
                Logger.getInstance().addEntry("debug", ex.getMessage());
              } finally {
                  try {
                      reader.close();
                  }
                  catch (IOException e) {
                      Logger.getInstance().addEntry("debug", "failed to close reader");
                      Logger.getInstance().addEntry("debug", e.getMessage());
                  }
                  try {
                      inputStreamReader.close();

                  } catch (IOException e) {
                      Logger.getInstance().addEntry("debug", "failed to close input stream reader");
                      Logger.getInstance().addEntry("debug", e.getMessage());
                  }
                  try {
                      fileInputStream.close();
                  } catch(IOException e) {
                      Logger.getInstance().addEntry("debug", "failed to close file input stream");
                      Logger.getInstance().addEntry("debug", e.getMessage());
                  }
              }
             } else { // there was no configuration file at all, so start with bare bones data
               // A missing file is rebuilt with only this header and the new property.
               sb.append("# Melrivel Designer Basic Configuration");
               sb.append(Constants.eol);
             }

             // The new entry goes last as "name: value" with no trailing end of line; the reader
             // trims the space. For example, property "HomeDir" and value "/x" give "HomeDir: /x".
             sb.append(search);
             sb.append(" ");
             sb.append(value);

             // Opening for output truncates the file, so the contents gathered above are its only
             // copy from here on.
             FileOutputStream fileOutputStream = new FileOutputStream(inFile);
             OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, StandardCharsets.UTF_8);
             BufferedWriter writer = new BufferedWriter(outputStreamWriter);
             try {
               // Write it all out again
               writer.write(sb.toString());
               // Success is set as soon as the write call returns, before the streams are closed
               // and flushed; a failed close is only logged.
               success=true;
             } catch (IOException ex) {
                Logger.getInstance().addEntry("debug", "could not write to config file");
                Logger.getInstance().addEntry("debug", ex.getMessage());
             } finally {
                 try {
                     writer.close();
                 }
                 catch (IOException e) {
                     Logger.getInstance().addEntry("debug", "failed to close writer");
                     Logger.getInstance().addEntry("debug", e.getMessage());
                 }
                 try {
                     outputStreamWriter.close();
                 }
                 catch (IOException e) {
                     Logger.getInstance().addEntry("debug", "failed to output stream writer");
                     Logger.getInstance().addEntry("debug", e.getMessage());
                 }
                 try {
                     fileOutputStream.close();
                 }
                 catch (IOException e) {
                     Logger.getInstance().addEntry("debug", "failed to fileOutputStream");
                     Logger.getInstance().addEntry("debug", e.getMessage());
                 }
             }
           } catch (FileNotFoundException ex) {
              // the file could not be opened; leave success false
           }
        }
        return success;
    }

    public static String getActualHomeDir() {
        return System.getProperty("user.home");
    }

    /** get an OS-specific property from a configuration file or Windows registry.  if it can't be
     * read because it isn't set, or the file doesn't exist, or we get an IOException, return null.
     */
    public static String getPropertyFromSystemConfig(String property) {

      String value=null;

      // On Windows the registry provides the needed HomeDir key
      if (System.getProperty("os.name").startsWith("Windows")) {
         try {
           value = Registry.getKey("HKCU\\Software\\Melrivel", "HomeDir");

         } catch (IOException ex) {
            Logger.getInstance().addEntry("debug", "unable to read registry key: " + property);
         }

      }
      // On other systems, we read the configuration file
      else {
           try {
              FileInputStream fileInputStream = new FileInputStream(Constants.UnixConfigFile); // read-only
              InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, StandardCharsets.UTF_8);
              BufferedReader reader = new BufferedReader(inputStreamReader);
              try {
                String fileLine = reader.readLine();
                String search=property + ":";
                while (fileLine != null) {
                  // The first matching line wins; later duplicates are ignored. Lines the writer
                  // produced never repeat the property.
                  if (fileLine.startsWith(search)) { // found the property: take the trimmed rest of the line
                      // For example, "HomeDir: /x" with search "HomeDir:" gives "/x". A line
                      // holding only the name gives an empty string, not null.
                      value = fileLine.substring(search.length()).trim();
                      break;
                  }
                  fileLine = reader.readLine();
                }
              } catch (IOException ex) {
                Logger.getInstance().addEntry("debug", "could not read file " + Constants.UnixConfigFile);
                Logger.getInstance().addEntry("debug", ex.getMessage());
              } finally {
                  try {
                      reader.close();
                  }
                  catch (IOException e) {
                      Logger.getInstance().addEntry("debug", "failed to close reader");
                      Logger.getInstance().addEntry("debug", e.getMessage());
                  }
                  try {
                      inputStreamReader.close();

                  } catch (IOException e) {
                      Logger.getInstance().addEntry("debug", "failed to close input stream reader");
                      Logger.getInstance().addEntry("debug", e.getMessage());
                  }
                  try {
                      fileInputStream.close();
                  } catch(IOException e) {
                      Logger.getInstance().addEntry("debug", "failed to close file input stream");
                      Logger.getInstance().addEntry("debug", e.getMessage());
                  }
              }

           } catch (FileNotFoundException ex) {
              // no configuration file; value stays null
           }

      }

      return value;
    }

}
