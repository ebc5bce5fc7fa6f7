/*
 * Holds the MP3 extension and a package-wide flag for a running download.
 */
package com.brasatia.kalimat.config;

import java.util.concurrent.atomic.AtomicBoolean;

public class MediaConfig {
    public static String mp3Extension = ".mp3";
    static final AtomicBoolean downloadRunning = new AtomicBoolean(false);
}
