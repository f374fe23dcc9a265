/*
 * Supports the Robolectric tests.
 */
package com.dravavia.images;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part in tests: starts stubs/PhotoApiServer once for the whole run, on a free port,
 * unless base.url already names a server, and runs the main looper while the app waits on it.
 */
public class TestHost {

    public static synchronized void startServer() throws Exception {
        if (System.getProperty("base.url") == null) {
            // Runs the stub's source file with the same JVM's java launcher; the argument 0 asks
            // the stub for a free port.
            Process process = new ProcessBuilder(
                    new File(System.getProperty("java.home"), "bin/java").getPath(), "stubs/PhotoApiServer.java", "0")
                    .redirectErrorStream(true).start();
            // The shutdown hook kills the stub when the test JVM exits, so no server is left
            // running.
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            // This blocks until the stub prints its first line, and that line must contain its
            // address from "http" onward; if the stub prints nothing, the call never returns.
            String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            System.setProperty("base.url", line.substring(line.indexOf("http")));
        }
        if (System.getProperty("bing.url") == null) {
            // Bing searches go to the same stub unless a separate bing.url was given.
            System.setProperty("bing.url", System.getProperty("base.url"));
        }
    }

    public static void idle() {
        // Robolectric's main looper is paused, so the test has to move its clock forward for
        // posted work to run. Each call advances it 50 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper until the condition holds, for eight seconds at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each of up to 400 rounds sleeps 20 ms of real time, so background threads can make
        // progress, then runs the looper. 400 × 20 ms gives the eight seconds.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        // If the condition never holds, this last check fails the test.
        assertTrue(condition.getAsBoolean());
    }
}
