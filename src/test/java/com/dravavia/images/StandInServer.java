package com.dravavia.images;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Starts stubs/PhotoApiServer once for the whole test run, on a free port, and points base.url and
 * bing.url at it.
 */
public class StandInServer {

    public static synchronized String start() throws Exception {
        String url = System.getProperty("base.url");
        if (url == null) {
            final Process process = new ProcessBuilder(
                    new File(System.getProperty("java.home"), "bin/java").getPath(), "stubs/PhotoApiServer.java", "0")
                    .redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            url = line.substring(line.indexOf("http"));
            System.setProperty("base.url", url);
            System.setProperty("bing.url", url);
        }
        return url;
    }
}
