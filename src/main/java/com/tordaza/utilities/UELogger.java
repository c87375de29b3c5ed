package com.tordaza.utilities;

import java.util.logging.Logger;

/**
 * The SDK's logger, as used by the lifecycle observer.
 */
public final class UELogger {

    public static final Logger logger = e.LOGGER;

    private UELogger() {
    }
}
