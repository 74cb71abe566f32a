/*
 * Posts the fixed version string to the version-check path. versionCheck returns true only when
 * writeMultipart returns non-null, non-empty text, and the response content itself is not
 * examined.
 */
package com.melrivel.io;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public class VersionChecker {

    public VersionChecker() {
    }

    static public boolean versionCheck() {
        MultipartEntityBuilder entity = MultipartEntityBuilder.create();
        entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        HttpWriter.addEntry(entity, "version", "4.8.11");
        String response = HttpWriter.writeMultipart(entity, "/jdesigner/versioncheck.php", 500);
        return ((null != response) && (response.length() > 0));
    }
}
