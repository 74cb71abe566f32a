/*
 * Registers one console writer for the "debug" level and logs one entry, which takes the default
 * "debug" level and so reaches that writer.
 */
package com.melrivel.logger.example;

import com.melrivel.logger.Logger;
import com.melrivel.logger.writers.AbstractLogWriter;
import com.melrivel.logger.writers.ConsoleWriter;

public class LoggerTest {

    public static void main(String[] args) {
        final Logger logger = Logger.getInstance();
        final AbstractLogWriter consoleWriter = new ConsoleWriter(true);
        logger.addLogWriterToLogLevel(consoleWriter, "debug");
        logger.addEntry("TestEntry");
    }
}
