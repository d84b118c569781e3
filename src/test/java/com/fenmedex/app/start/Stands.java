package com.fenmedex.app.start;

/** Starts the stand-ins from stubs/ that the app talks to (once per JVM). */
final class Stands {

    private static boolean started;

    private Stands() {
    }

    static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        started = true;
        new standin.backend.BackendStandIn().start(Integer.getInteger("standin.port", 18080));
        standin.ads.AdStandIn.start();
    }
}
