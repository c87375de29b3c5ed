package com.tordaza.models.recording.enums;

/**
 * What a recorded file holds.
 */
public enum RecodingType {
    USER_SCREEN_SHOTS
}
