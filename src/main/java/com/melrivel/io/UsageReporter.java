/*
 * Posts usage statistics as browser-compatible multipart forms and returns the response text from
 * HttpWriter.writeMultipart. The first method reports to a fixed address, sending the user name
 * and session id, then sorts each map entry into a Button or Time field by its key. The second
 * puts the session id into every field name and posts to a URL the caller supplies. Both skip null
 * values and send each value as its toString text.
 */
package com.melrivel.io;

import java.util.Map;
import java.util.UUID;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public class UsageReporter {

    public UsageReporter() {
    }

    /**
     * sessionId must not be null, since toString is called on it before any map entry is read.
     */
    static public String sendUserUsageEntity(UUID sessionId, String userName, Map<String, Object> userUsageMap) {
        MultipartEntityBuilder entity = MultipartEntityBuilder.create();
        entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

        HttpWriter.addEntry(entity, "userName", userName);
        HttpWriter.addEntry(entity, "sessionId", sessionId.toString());

        for (Map.Entry<String, Object> entry : userUsageMap.entrySet()) {
            if (null != entry.getValue()) {

                // Every "Button" is removed from a key that contains it, and every "Time" from the
                // others. For example, "saveButton" gives Feature[save][Button] and "saveTime"
                // gives Feature[save][Time]. A key with neither word keeps its full name under
                // [Time].
                if (entry.getKey().contains("Button")) {
                    HttpWriter.addEntry(
                            entity,
                            String.format("Feature[%s][Button]", entry.getKey().replace("Button", "")),
                            entry.getValue().toString());
                } else {
                    HttpWriter.addEntry(
                            entity,
                            String.format("Feature[%s][Time]", entry.getKey().replace("Time", "")),
                            entry.getValue().toString());
                }
            }
        }

        return HttpWriter.writeMultipart(entity, "https://www.usage-reports.example/user_statistics.php", 1500);
    }

    /**
     * Each field name is the key followed by the session id in brackets, so key clicks gives
     * clicks[<session id>]. An empty map posts a form with no fields.
     */
    static public String sendUserUsageEntity(UUID sessionId, Map<String, Object> userUsageMap, String urlString) {
        MultipartEntityBuilder entity = MultipartEntityBuilder.create();
        entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

        for (Map.Entry<String, Object> entry : userUsageMap.entrySet()) {
            if (null != entry.getValue()) {

                HttpWriter.addEntry(
                        entity,
                        String.format("%s[%s]", entry.getKey(), sessionId.toString()),
                        entry.getValue().toString());

            }
        }

        return HttpWriter.writeMultipart(entity, urlString, 1500);
    }
}
