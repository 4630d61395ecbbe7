/*
 * Keeps one DataMallServer in a static field for the whole JVM; the synchronized start() makes
 * sure that only the first caller builds it, even when tests call it from several threads.
 */
package com.syleren.sgbuses;

import datamall.DataMallServer;
import di.AppModule;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Clock;

/**
 * Starts the bus data stand-in once for the test run, on a free loopback port, and points the
 * app's setting at it.
 */
public final class StandInServer {
    private static DataMallServer server;

    private StandInServer() {}

    public static synchronized String start() {
        if (server == null) {
            try {
                // The data folder is resolved against the working directory's parent, so the run
                // must start in a folder that sits beside src.
                Path data = Paths.get(System.getProperty("user.dir")).resolve("../src/main/assets-src").normalize();
                server = new DataMallServer(data, Clock.systemUTC()).start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // The property is set on every call, not only the first, so each caller finds it holding
        // this server's URL.
        System.setProperty(AppModule.BASE_URL_PROPERTY, server.baseUrl());
        return server.baseUrl();
    }
}
