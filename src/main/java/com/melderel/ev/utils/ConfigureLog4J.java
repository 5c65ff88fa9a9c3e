/*
 * Sets up log4j through a LogConfigurator, which can be supplied by setLogConfigurator or is
 * created on the first configure. Output goes to logcat and, when the log folder can be written,
 * to a size-rolled file. If configuring with the file fails, it configures again with logcat only.
 */
package com.melderel.ev.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;

import org.apache.log4j.Level;

import de.mindpipe.android.logging.log4j.LogConfigurator;

/**
 * Sends log4j output to logcat and to a rolling file in the "crash" folder of external storage,
 * where the diagnosis mail picks up the logs. Without a writable file only logcat is used.
 */
public class ConfigureLog4J {

    private static final String TAG = "ConfigureLog4J";
    private static final String LOG_DIR = "crash";
    private static final String LOG_FILE = "app.log";
    /**
     * 5 * 1024 * 1024 = 5242880 bytes before the file rolls over.
     */
    private static final long MAX_FILE_SIZE = 5 * 1024 * 1024;
    /**
     * Keeps app.log plus one rolled copy, so logs take up about 10 MB at most.
     */
    private static final int MAX_BACKUP_FILES = 1;

    private static LogConfigurator logConfigurator = null;

    public static LogConfigurator getLogConfigurator() {
        return logConfigurator;
    }

    public static void setLogConfigurator(LogConfigurator configurator) {
        logConfigurator = configurator;
    }

    public static void configure() {
        if (logConfigurator == null) {
            logConfigurator = new LogConfigurator();
        }
        File dir = new File(Environment.getExternalStorageDirectory(), LOG_DIR);
        // The result of mkdirs is not checked here. Writability is checked below when the file
        // appender is chosen.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        logConfigurator.setFileName(new File(dir, LOG_FILE).getAbsolutePath());
        logConfigurator.setRootLevel(Level.INFO);
        logConfigurator.setFilePattern("%d %-5p [%t] [%c{1}] %m%n");
        logConfigurator.setLogCatPattern("%m%n");
        logConfigurator.setMaxFileSize(MAX_FILE_SIZE);
        logConfigurator.setMaxBackupSize(MAX_BACKUP_FILES);
        // Each line reaches the file as it is logged, so the logs still hold the last lines if the
        // process dies.
        logConfigurator.setImmediateFlush(true);
        logConfigurator.setUseLogCatAppender(true);
        logConfigurator.setUseFileAppender(dir.isDirectory() && dir.canWrite());
        try {
            logConfigurator.configure();
        } catch (RuntimeException e) {
            Log.w(TAG, "log file not usable, logging to logcat only", e);
            logConfigurator.setUseFileAppender(false);
            // This second attempt is not caught, so a failure here reaches the caller.
            logConfigurator.configure();
        }
    }
}
