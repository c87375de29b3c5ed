package com.tordaza.utilities;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The SDK's internal logger; InternalLogger and UELogger hand on to it.
 */
public final class e {

    static final Logger LOGGER = Logger.getLogger("TordaZa");

    private e() {
    }

    public static void a(Level level, String message) {
        LOGGER.log(level, message);
    }
}
