/*
 * Prints and logs elapsed times for nested code sections, in milliseconds or System.nanoTime units
 * depending on inNanoSecs. setStartTime pushes a start onto an index-keyed map used as a stack,
 * and soutTime or logTime pop the latest one, so starts and ends must pair in LIFO order. A second
 * stack (recordAccumulatorTime/accumulateTime) and a keyed map (accumulateTimeByKey) add spans
 * into named totals that soutAccumulator prints and clears. Timing and printing calls are skipped
 * while on is false, apart from resetting, clearing and logging totals.
 */
package com.melrivel.utils;

import com.melrivel.logger.Logger;
import com.melrivel.things.Thing;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class TimeTracker {

    /**
     * Shared instance created lazily by getInstance; the public constructor still allows separate
     * trackers with their own stacks.
     */
    private static TimeTracker instance = null;

    public final static String ANSI_RESET = "\u001B[0m";
    public final static String ANSI_BLACK = "\u001B[30m";
    public final static String ANSI_RED = "\u001B[31m";
    public final static String ANSI_GREEN = "\u001B[32m";
    public final static String ANSI_BLUE = "\u001B[34m";

    /**
     * Starts keyed by nesting depth; timeIndex is the top of this stack and starts at 0, so the
     * first start lands at key 1.
     */
    private final Map<Integer, Long> startTimes = new HashMap<Integer, Long>();
    private final Map<Integer, Long> accumulatorTimes;
    private final Map<String , Long> accumulatorTimesByKey;
    private final Map<String , String> colorsByKey;

    private int timeIndex = 0;
    /**
     * Starts at -1 so the first recordAccumulatorTime stores its mark at key 0.
     */
    private int accumulatorIndex = -1;

    private boolean on = true;
    private boolean soutOnlyNonZeroTime;

    /**
     * LinkedHashMap keeps insertion order, so soutAccumulator prints totals in the order keys were
     * first accumulated or reset.
     */
    private final LinkedHashMap<String, Long> accumulator = new LinkedHashMap<String, Long>();
    private boolean inNanoSecs;
    private int indentCount;

    public static synchronized TimeTracker getInstance(){
        if(instance == null){
            instance = new TimeTracker();
        }
        return instance;
    }

    public TimeTracker() {
        accumulatorTimes = new HashMap<Integer, Long>();
        accumulatorTimesByKey = new HashMap<String, Long>();
        colorsByKey = new HashMap<String, String>();
        indentCount = 0;
    }

    public void incrementIndentCount(){
        if(on)indentCount++;
    }

    public void decrementIndentCount(){
        if(on)indentCount--;
    }

    public void setStartTime(){
        if(on){
            // Popping only lowers timeIndex; a later push at the same depth overwrites the old
            // entry.
            timeIndex++;
            startTimes.put(timeIndex, getCurrentTime());
        }
    }

    public void setStartTime(String message){
        if(on){
            soutMessage("BEGIN: " + message);
            timeIndex++;
            startTimes.put(timeIndex, getCurrentTime());
        }
    }

    public void soutEndTime(String message){
        soutTime("END: " + message);
    }

    private long getCurrentTime() {
        // Values from both sources are only meaningful as differences, so inNanoSecs must not
        // change between a start and its matching end.
        return  inNanoSecs ? System.nanoTime() : new java.util.Date().getTime() ;
    }

    public void soutMessage(String message){
        if(on)System.out.println(getIndent() + message);
    }

    private String getIndent(){
        return getIndent(indentCount);
        
    }

    /**
     * One space per level, e.g. 3 gives three spaces; zero or negative counts give no indent.
     */
    private static String getIndent(int numIndents){
        StringBuilder sb = new StringBuilder();
        if (numIndents > 0){
            for (int i = 0; i < numIndents; i++) {
                sb.append(" ");
            }
        }
        return sb.toString();
    }

    public void soutThingTime(String message, Thing thing){

        soutTime(message + " " + thing.getClass().getSimpleName() + " - " + thing.getDisplayName());
    }

    public void resetAccumulator(String name){
        // Not gated by on; storing 0 makes the name print even if nothing is accumulated.
        accumulator.put(name, 0L);
    }

    public void recordAccumulatorTime(){
        if(on){
            accumulatorIndex++;
            accumulatorTimes.put(accumulatorIndex, getCurrentTime());
        }
    }

    public void recordAccumulatorTime(String key){
        if(on) accumulatorTimesByKey.put(key, getCurrentTime());
    }

    public void recordAccumulatorTime(String key, String ansiColor){
        if(on){
            accumulatorTimesByKey.put(key, getCurrentTime());
            colorsByKey.put(key, ansiColor);
        }
    }

    public void accumulateTime(String key){
        if(on){
            // Pops the latest unkeyed mark; without a matching earlier record the map returns null
            // and unboxing throws.
            Long time = getCurrentTime() - accumulatorTimes.get(accumulatorIndex);
            accumulator.put(key, accumulator.getOrDefault(key, 0L) + time);
            accumulatorIndex--;
        }
    }

    public void accumulateTimeByKey(String key){
        if(on){
            // Throws if this key was never recorded.
            Long time = getCurrentTime() - accumulatorTimesByKey.get(key);
            // Adds to any earlier total, e.g. spans of 5 and 7 give 12. The recorded mark stays,
            // so repeating without re-recording measures from the same start.
            accumulator.put(key, accumulator.getOrDefault(key, 0L) + time);
        }
    }

    public void soutAccumulator(){
        if(on) {
            accumulator.entrySet().forEach((entry) -> {
                soutTime(entry.getKey(), entry.getValue());
            });
            // Sets the unkeyed mark index to 0, so the next recordAccumulatorTime stores at key 1.
            accumulatorIndex = 0;
            clearAccumulator();
        }
    }

    public void clearAccumulator(){
        accumulator.clear();
    }

    public void logAccumulated(String key, String message){
        // A key with no total is logged as -1, distinguishing it from a zero total.
        String timeStr = Long.toString(accumulator.getOrDefault(key, -1L));
        Logger.getInstance().addEntry("silly", "TimeTracker", key, timeStr);
    }
    
    public void logTime(String trackerStr) {
        if (on) {
            // Pops the latest setStartTime mark; with no matching start the map returns null and
            // the subtraction throws.
            Long time = getCurrentTime() - startTimes.get(timeIndex);

            // With soutOnlyNonZeroTime set, zero spans are not logged, yet the stack is still
            // popped below.
            boolean soutTime = !soutOnlyNonZeroTime || time > 0;

            if (soutTime) {
                String timeStr = Long.toString(time);
                Logger.getInstance().addEntry("silly", "TimeTracker", "logTime", getIndent()+trackerStr+": "+timeStr);
            }
            // Pops even when nothing was logged, keeping later starts and ends paired.
            timeIndex--;
        }
    }
    
    public void soutTime(String message){
        if(on){
            Long time = getCurrentTime() - startTimes.get(timeIndex);

            boolean soutTime = !soutOnlyNonZeroTime || time > 0 ;

            if (soutTime) {
                soutTime(message, time);
            }
            timeIndex--;
        }

    }

    private void soutTime(String message, Long time) {
        String timeStr = Long.toString(time);
        // Any positive span is printed in red, e.g. 0 stays plain and 15 is red.
        if( time > 0 ){
            timeStr = ANSI_RED.concat(timeStr).concat(ANSI_RESET);
        }
        // Colours are registered only by recordAccumulatorTime(key, colour), so only messages
        // equal to such a key are coloured.
        if( colorsByKey.containsKey(message)){
            message = colorsByKey.get(message).concat(message).concat(ANSI_RESET);
        }
        System.out.println(getIndent() + message + ": " + timeStr);
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public boolean isSoutOnlyNonZeroTime() {
        return soutOnlyNonZeroTime;
    }

    public void setSoutOnlyNonZeroTime(boolean soutOnlyNonZeroTime) {
        this.soutOnlyNonZeroTime = soutOnlyNonZeroTime;
    }

    public boolean isInNanoSecs() {
        return inNanoSecs;
    }

    public void setInNanoSecs(boolean inNanoSecs) {
        this.inNanoSecs = inNanoSecs;
    }
}
