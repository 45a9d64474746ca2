package com.nokia.maps;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import localserver.LocalServer;

/**
 * Test support: one MicroEmulator per JVM, run headless in this process with HarnessMIDlet.
 * HTTP goes through LocalServer (the JVM's proxy); file:/// URLs map to a temp folder that
 * holds the root root1/.
 */
public final class Emulator {

    private static File fileRoot;

    private Emulator() {
    }

    /** Starts the emulator on the first call and returns the harness MIDlet's Display. */
    public static synchronized Display display() {
        if (HarnessMIDlet.display == null) {
            try {
                start();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return HarnessMIDlet.display;
    }

    private static void start() throws IOException {
        System.setProperty("java.awt.headless", "true");
        LocalServer.startAsProxy(0);
        fileRoot = Files.createTempDirectory("microemu-fs").toFile();
        new File(fileRoot, "root1").mkdir();
        Map params = new HashMap();
        params.put("fsRoot", fileRoot.getPath());
        new org.microemu.cldc.file.FileSystem().registerImplementation(params);
        // Returns once startApp has run; no --quit, so nothing here calls System.exit.
        org.microemu.app.Headless.main(new String[] {
            "--appclassloader", "system", HarnessMIDlet.class.getName()});
        if (HarnessMIDlet.display == null) {
            throw new IllegalStateException("HarnessMIDlet did not start");
        }
    }

    /** The folder that file:/// maps to (file:///root1/x is fileRoot()/root1/x). */
    public static File fileRoot() {
        display();
        return fileRoot;
    }

    /** Shows d and returns after its showNotify/sizeChanged and first paint have run. */
    public static void show(Displayable d) {
        display().setCurrent(d);
        sync(); // runs the show event, which queues the paint
        sync(); // runs the paint
    }

    /** Returns after all events queued on the event thread so far (callSerially, paints) have run. */
    public static void sync() {
        final Object done = new Object();
        final boolean[] ran = new boolean[1];
        synchronized (done) {
            display().callSerially(new Runnable() {
                public void run() {
                    synchronized (done) {
                        ran[0] = true;
                        done.notifyAll();
                    }
                }
            });
            long end = System.currentTimeMillis() + 10000;
            while (!ran[0] && System.currentTimeMillis() < end) {
                try {
                    done.wait(end - System.currentTimeMillis());
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        if (!ran[0]) {
            throw new IllegalStateException("event thread did not run within 10 s");
        }
    }
}
