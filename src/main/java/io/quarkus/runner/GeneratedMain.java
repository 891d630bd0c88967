package io.quarkus.runner;

import io.quarkus.runtime.Quarkus;

/**
 * The main class of the runner jar: Quarkus's runtime loads ApplicationImpl, starts it and stops it
 * on a stop signal.
 */
public class GeneratedMain {

    /**
     * This returns once the application stops; a failed start exits with status 1, which the
     * failure tests expect.
     */
    public static void main(String[] args) {
        Quarkus.run(args);
    }
}
