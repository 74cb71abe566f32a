/*
 * Static client for the online parts library. Every call builds a browser-compatible multipart
 * form with action and target fields, posts it through HttpWriter to the library server address in
 * Config, and reads a plain-text reply. Replies that begin with SUCCESS count as success, and for
 * list queries the lines after the first, split on Constants.eol, carry the data. Other replies
 * are logged at minor level and give an empty list, null or false. Fetched files are parsed by
 * PDReader, uploads are serialised by PDWriter, and category lists are decoded from JSON with
 * Gson.
 */
package com.melrivel.io;

import com.melrivel.config.Config;
import com.melrivel.io.dxf.DXFWriter;
import com.melrivel.library.FileTreeItem;
import com.melrivel.logger.Logger;
import com.melrivel.things.IsExportable;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.Constants;
import com.melrivel.utils.Registration;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public class LibraryHttpInterface
{

    /**
     * Uses the last update time stored in Config, so only files the server lists after that moment
     * are returned; no progress listener is passed.
     */
    public static List<String> getFileNamesSinceLastUpdate()
    {
        return getFileNamesAfter(Config.Instance().getLastUpdate(), null);
    }

    /**
     * The names of all files the online library holds.
     */
    public static List<String> getAllFileNames(HttpProgressListener listener)
    {
        return getFileNamesAfter(0, listener);
    }

    /**
     * The time is epoch milliseconds sent as Timestamp text, so 0 asks for everything from the
     * epoch start. The first reply line is the SUCCESS marker and is removed: SUCCESS, a, b on
     * separate lines yields [a, b].
     */
    private static List<String> getFileNamesAfter(long time, HttpProgressListener listener)
    {
        String response = sendAction("get_files_after", new Timestamp(time).toString(), listener);
        List<String> files = new ArrayList<>();
        if (response.startsWith("SUCCESS"))
        {
            files.addAll(Arrays.asList(response.split(Constants.eol)));
            files.remove(0);
        } else
        {
            Logger.getInstance().addEntry("minor", response);
        }
        return files;
    }

    /**
     * Convenience overload without progress reporting; both getPDCFileByName forms simply delegate
     * to getPDFileByName.
     */
    public static IsExportable getPDCFileByName(String filename) throws IOException
    {
        return getPDFileByName(filename, null);
    }

    public static IsExportable getPDCFileByName(String filename, HttpProgressListener listener) throws IOException
    {
        return getPDFileByName(filename, listener);
    }

    /**
     * Requests one file by name and parses a SUCCESS reply into an exportable. A reply saying the
     * file type is incorrect becomes an IOException; any other failure is logged and returns null.
     */
    public static IsExportable getPDFileByName(String filename, HttpProgressListener listener) throws IOException
    {
        MultipartEntityBuilder entity = MultipartEntityBuilder.create();
        entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        HttpWriter.addEntry(entity, "action", "get_file_pdc");
        HttpWriter.addEntry(entity, "target", filename);
        String response = HttpWriter.writeMultipart(entity, Config.Instance().getLibraryServerAddress(), 2000, listener);
        if (response.startsWith("SUCCESS"))
        {
            Logger.getInstance().addEntry("silly", response);
            String dataStr;
            // Any text before the XML declaration is cut off, so parsing starts at the declaration
            // itself.
            if (response.contains("<?xml"))
            {
                return PDReader.parsePDString(response.substring(response.indexOf("<?xml")), null);
            } else
            {
                // replaceFirst takes a regex, but SUCCESS<br> has no special characters, so it
                // matches literally and only its first occurrence is removed.
                dataStr = response.replaceFirst("SUCCESS<br>", "");
                return PDReader.parsePDString(dataStr, null);
            }
        }
        Logger.getInstance().addEntry("minor", "failed to get file :" + filename);
        Logger.getInstance().addEntry("minor", response);
        // Only this failure text is raised; every other failed reply falls through to null after
        // logging.
        if (response.startsWith("Failure - incorrect file type"))
        {
            throw new IOException("Server cannot find file " + filename);
        }
        return null;
    }

    /**
     * Returns the category paths the server lists for a file. The first reply line, the SUCCESS
     * marker, is skipped, and lines starting with a dot are dropped. Each kept line is cut at its
     * first <br>, so Tools/Drills<br> becomes Tools/Drills. A failed reply gives an empty list.
     */
    public static List<String> getFileDirectoryByFileName(String filename)
    {
        MultipartEntityBuilder entity = MultipartEntityBuilder.create();
        entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        HttpWriter.addEntry(entity, "action", "get_file_categories");
        HttpWriter.addEntry(entity, "target", filename);
        List<String> directoryList = new ArrayList<>();
        String response = HttpWriter.writeMultipart(entity, Config.Instance().getLibraryServerAddress(), 2000);
        Logger.getInstance().addEntry("silly", response);
        if (response.startsWith("SUCCESS"))
        {
            String[] directories = response.split(Constants.eol);
            for (int index = 1; index < directories.length; index++)
            {
                String tmp = directories[index];
                if (!tmp.startsWith("."))
                {
                    if (tmp.contains("<br>"))
                    {
                        tmp = tmp.substring(0, tmp.indexOf("<br>"));
                    }
                    directoryList.add(tmp);
                }
            }
        } else
        {
            Logger.getInstance().addEntry("minor", response);
        }
        return directoryList;
    }

    public static String postExportableToServerForLibrary(IsExportable thingToExport, String category, String subCategory, File sldPartFile)
    {
        return postExportableToServerForLibrary(thingToExport, category, subCategory, sldPartFile, null);
    }

    /**
     * Uploads a library item: the action and client fields, the category, the item serialised as
     * YAML by PDWriter, and for 2D things only, size and catalogue fields, a 250 by 250 PNG and a
     * DXF. The stored name gets .pdc for 2D things and .pda otherwise. An optional part file is
     * attached, and the registered customer's details from Config are added last. The raw server
     * reply is returned.
     */
    public static String postExportableToServerForLibrary(IsExportable thingToExport, String category, String subCategory, File sldPartFile, HttpProgressListener listener)
    {
        MultipartEntityBuilder entity = MultipartEntityBuilder.create();
        entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        HttpWriter.addEntry(entity, "action", "upload_exportable");
        HttpWriter.addEntry(entity, "target", "");
        HttpWriter.addEntry(entity, "designer_version", "4.8.11");
        HttpWriter.addEntry(entity, "version", "1007");
        HttpWriter.addEntry(entity, "os", String.format("Os: %s arch: %s version: %s", System.getProperty("os.name"), System.getProperty("os.arch"), System.getProperty("os.version")));
        HttpWriter.addEntry(entity, "exportable_category", category);
        if (thingToExport instanceof Thing2D)
        {
            Thing2D t = (Thing2D) thingToExport;
            HttpWriter.addEntry(entity, "height", t.getHeight().getValStr());
            HttpWriter.addEntry(entity, "width", t.getWidth().getValStr());
            HttpWriter.addEntry(entity, "name", t.getName());
            HttpWriter.addEntry(entity, "displayName", t.getDisplayName());
            HttpWriter.addEntry(entity, "manufacturer_link", t.getManufacturerPartUrl());
            HttpWriter.addEntry(entity, "manufacturer", t.getManufacturer());
            HttpWriter.addEntry(entity, "description", t.getDescription());
            HttpWriter.addEntry(entity, "partNumber", t.getPartnumber());
        }
        HttpWriter.addEntry(entity, "exportable_sub_category", subCategory);
        HttpWriter.addEntry(entity, "exportable_file", PDWriter.writeYAMLString(thingToExport));

        String fileName = thingToExport.getName();
        if (thingToExport instanceof Thing2D)
        {
            fileName += ".pdc";
            HttpWriter.addEntry(entity, "exportable_png", PNGWriter.writeToEncodedString((Thing2D) thingToExport, 250, 250));
            HttpWriter.addEntry(entity, "exportable_dxf", DXFWriter.makeDXF((Thing2D) thingToExport));
        } else
        {
            fileName += ".pda";
        }
        HttpWriter.addEntry(entity, "exportable_file_name", fileName);
        if (sldPartFile != null)
        {
            HttpWriter.addFileEntry(entity, "exportable_sldprt", sldPartFile);
        }

        HttpWriter.addEntry(entity, "customerUnits", Config.Instance().getDisplayUnits().getName());
        Registration reg = Config.Instance().getRegistration();
        HttpWriter.addEntry(entity, "customerName", reg.getName());
        HttpWriter.addEntry(entity, "customerPhone", reg.getPhone());
        HttpWriter.addEntry(entity, "customerEmail", reg.getEmail());
        HttpWriter.addEntry(entity, "customerCompany", reg.getCompany());
        HttpWriter.addEntry(entity, "customerCountry", reg.getCountry());

        // Passes 1500 as the timeout argument, lower than the 2000 used by the other library
        // calls.
        return HttpWriter.writeMultipart(entity, Config.Instance().getLibraryServerAddress(), 1500, listener);
    }

    /**
     * True only when the server answers SUCCESS; a failure reply is logged.
     */
    public static boolean deletePDCFileByName(String filename, HttpProgressListener listener) throws IOException
    {
        String response = sendAction("delete_file_pdc", filename, listener);
        if (!response.startsWith("SUCCESS"))
        {
            Logger.getInstance().addEntry("minor", "failed to delete file :" + filename);
            Logger.getInstance().addEntry("minor", response);
        }
        return response.startsWith("SUCCESS");
    }

    /**
     * Returns the server's reply, "SUCCESS" when the flag was stored.
     */
    public static String setVerified(String filename, boolean verified)
    {
        MultipartEntityBuilder entity = MultipartEntityBuilder.create();
        entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        HttpWriter.addEntry(entity, "action", "set_verified");
        HttpWriter.addEntry(entity, "target", filename);
        HttpWriter.addEntry(entity, "verified", Boolean.toString(verified));
        return HttpWriter.writeMultipart(entity, Config.Instance().getLibraryServerAddress(), 2000);
    }

    /**
     * The server's categories, or null when it does not answer with a JSON list.
     */
    public static OnlineItemCategory[] getCategories()
    {
        return fromJson(sendAction("get_categories", "", null), OnlineItemCategory[].class);
    }

    /**
     * The category is sent in the target field; the result is null when the reply is not valid
     * JSON.
     */
    public static OnlineItemSubCategory[] getSubCategories(String category)
    {
        return fromJson(sendAction("get_sub_categories", category, null), OnlineItemSubCategory[].class);
    }

    /**
     * Fetches the item's file from the server and writes it over the local copy, so its
     * revisions become available offline.
     */
    public static void retrieveAndWriteNewRevs(FileTreeItem item)
    {
        try
        {
            // Only a parsed file replaces the item. It is marked altered so that
            // writeItemIfAltered saves it, and is no longer marked as online-only. A null result
            // leaves the item untouched, and an IOException is logged rather than thrown.
            IsExportable exportable = getPDFileByName(item.getFileForThisItem().getName(), null);
            if (exportable != null)
            {
                item.setItem(exportable);
                item.setAltered(true);
                item.setOnlyAvailableOnline(false);
                item.writeItemIfAltered();
            }
        } catch (IOException ex)
        {
            Logger.getInstance().addEntry("minor", "failed to retrieve " + item.getName() + ": " + ex.getMessage());
        }
    }

    /**
     * Shared request for actions that need only action and target fields, sent with a 2000 timeout
     * and an optional progress listener.
     */
    private static String sendAction(String action, String target, HttpProgressListener listener)
    {
        MultipartEntityBuilder entity = MultipartEntityBuilder.create();
        entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        HttpWriter.addEntry(entity, "action", action);
        HttpWriter.addEntry(entity, "target", target);
        return HttpWriter.writeMultipart(entity, Config.Instance().getLibraryServerAddress(), 2000, listener);
    }

    /**
     * Gson maps snake_case JSON keys to camelCase fields. Malformed JSON is logged with the raw
     * reply and becomes null, and Gson also returns null for empty input.
     */
    private static <T> T fromJson(String response, Class<T> type)
    {
        try
        {
            return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create().fromJson(response, type);
        } catch (JsonSyntaxException ex)
        {
            Logger.getInstance().addEntry("minor", response);
            return null;
        }
    }
}
