/*
 * Accumulates usage statistics for one user session: the seconds spent in each feature and the
 * button clicks per feature, all kept in one stats map. Each of the four current-feature setters
 * first closes timing for the feature being left and then stamps the entry time of the new one. A
 * feature's time therefore grows only when it is left or when finalizeSession runs at the end.
 * Timestamps are whole seconds, and the stats map is handed out live for reporting.
 */
package com.melrivel.userusage;

import com.melrivel.logger.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.UUID;

/**
 *  A class designed to track user statistics
 */

public class UserUsageSession {
    /**
     * Maps a feature name to the second it was last entered. The keys are bare feature names
     * shared by all four categories, so one name used as both a part tab and an edit tab shares
     * one timer.
     */
    private final HashMap<String, Long> recoredDateEnteredFeature;
    private String currentPartTab;
    private String currentEditTab;
    private String currentSketchMode;
    private String currentInstruction;
    private final UUID uuid;
    private final String userName;
    /**
     * Holds Long seconds under the key Time plus the feature name, and Integer counts under Button
     * plus the feature name.
     */
    private final HashMap<String, Object> userStats;
    
    public UserUsageSession(final String userName) {
        this.userName = userName;
        uuid = UUID.randomUUID();
        userStats = new HashMap<>();
        recoredDateEnteredFeature = new HashMap<>();
    }
    
    public void setCurrentPartTab(final String currentPartTab) {
        // The order matters here: the old value's time is added before the field changes. A null
        // old value, as on the first call, is skipped by updateFeatureTotalTime.
        updateFeatureTotalTime(this.currentPartTab);
        this.currentPartTab = currentPartTab;
        updateDateEnteredFeature(currentPartTab);
    }
    
    public void setCurrentEditTab(final String currentEditTab) {
        updateFeatureTotalTime(this.currentEditTab);
        this.currentEditTab = currentEditTab;
        updateDateEnteredFeature(currentEditTab);
    }
    
    public void setCurrentSketchMode(final String currentSketchMode) {
        updateFeatureTotalTime(this.currentSketchMode);
        this.currentSketchMode = currentSketchMode;
        updateDateEnteredFeature(currentSketchMode);
    }
    
    public void setCurrentInstruction(final String currentInstruction) {
        updateFeatureTotalTime(this.currentInstruction);
        this.currentInstruction = currentInstruction;
        updateDateEnteredFeature(currentInstruction);
    }
    
    public String getCurrentPartTab() {
        return currentPartTab;
    }
    
    public String getCurrentEditTab() {
        return currentEditTab;
    }
    
    public String getCurrentSketchMode() {
        return currentSketchMode;
    }
    
    public String getCurrentInstruction() {
        return currentInstruction;
    }
    
    public Integer getTotalButtonClicksForFeature (final String featureName) {
        // A missing key or a value of another type counts as zero, so callers never get null.
        if (userStats.get("Button" + featureName) instanceof Integer) {
            return (Integer)userStats.get("Button" + featureName);
        }
        return 0;
    }
    
    public Long getTotalTimeForFeature (final String featureName) {
        if (userStats.get("Time" + featureName) instanceof Long) {
            return (Long)userStats.get("Time" + featureName);
        }
        return 0L;
    }
    
    /**
     * 
     * This will return the last recorded date.  If that date does not exist
     * it puts the current datetime in the map and returns that date.  So even if you call this method before nothing has been recorded
     * you will get a valid date
     */    
    public Long getLastRecordedDateForFeature (final String featureName) {
        final Long lastDate = recoredDateEnteredFeature.get(featureName);
        if (null != lastDate) {
            return lastDate;
        }
        // Stamps the current time and returns it, so a feature that was never entered adds roughly
        // zero elapsed seconds.
        updateDateEnteredFeature(featureName);
        return recoredDateEnteredFeature.get(featureName);
    }
    
    public UUID getUuid() {
        return uuid;
    }
    
    public String getUserName() {
        return userName;
    }
    
    public HashMap<String, Object> getUserStats() {
        return userStats;
    }
    
    private long getCurrentDateInS() {
        // The time is written in the default time zone and read back as GMT, so the value carries
        // the local offset. Elapsed times subtract two such values, so a fixed offset cancels out.
        final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        final Date date = new Date();
        return convertDateStrToS(dateFormat.format(date));
    }
    
    public void updateDateEnteredFeature(final String featureName) {
        if (null != featureName) {
            recoredDateEnteredFeature.put(featureName, getCurrentDateInS());
        }
    }
    
    public void updateFeatureTotalTime (final String featureName) {
        if (null != featureName) {
            final String timeKey = "Time" + featureName;
            final Long totalTimeSoFar = getTotalTimeForFeature(featureName);
            final Long lastDate = getLastRecordedDateForFeature(featureName);
            // Example: total 30, entered at 100, now 160 gives 30 + 160 - 100 = 90. The entry
            // stamp is not reset here; the setters restamp right after this call.
            userStats.put(timeKey, totalTimeSoFar + getCurrentDateInS() - lastDate);
        }
    }
    
    public void updateFeatureButtonClicks (final String featureName) {
        if (null != featureName) {
            final String buttonKey = "Button" + featureName;
            Integer totalButtonClicksSoFar = getTotalButtonClicksForFeature(featureName);
            totalButtonClicksSoFar = null != totalButtonClicksSoFar ? totalButtonClicksSoFar : 0;
            userStats.put(buttonKey, totalButtonClicksSoFar + 1);
        }
    }
    
    public void finalizeSession() {
        // Adds the open time of each feature that is still current. The edit tab and the sketch
        // mode are each counted when set, and a null field is skipped.
        if (null != currentEditTab) {
            updateFeatureTotalTime(currentEditTab);
            if (null != currentSketchMode) {
                updateFeatureTotalTime(currentSketchMode);
            }
        } else if (null != currentSketchMode) {
            updateFeatureTotalTime(currentSketchMode);
        }
        if (null != currentPartTab) {
            updateFeatureTotalTime(currentPartTab);
        }
        if (null != currentInstruction) {
            updateFeatureTotalTime(currentInstruction);
        }
    }
    
    private long convertDateStrToS (final String dateStr) {
        long milliseconds = 0L;
        try {
            final SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date d;
            d = f.parse(dateStr);
            milliseconds = d.getTime();
        } catch (ParseException ex) {
            // On a parse failure the error is logged and 0 is returned.
            Logger.getInstance().addEntry("silly", ex.getMessage());
        }
        
        // Integer division truncates to whole seconds, so 12999 ms gives 12.
        return milliseconds/1000;
    }
}
