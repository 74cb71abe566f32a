/*
 * Loads a CSV file of data points on its own thread into a shared list, then counts down a latch
 * so that a waiting caller knows the list is ready.
 */
package com.melrivel.POS3000;

import com.melrivel.POS3000.data.DataPoint;
import com.melrivel.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

class DataLoader implements Runnable{
    
    private final List<DataPoint> data;
    private final File fileToLoad;
    private final CountDownLatch latch;
    
    public DataLoader(File fileToLoad, List<DataPoint> data, CountDownLatch latch){
        this.fileToLoad = fileToLoad;
        this.data = data;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            data.addAll(DataPoint.readCSVFile(fileToLoad));
        } catch (IOException ex) {
            Logger.getInstance().addEntry("debug", "Unable to load file " + fileToLoad.getPath());
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
        // This runs after a failed load too, so the waiter resumes with nothing added instead of
        // blocking forever.
        latch.countDown();
    }
    
}
