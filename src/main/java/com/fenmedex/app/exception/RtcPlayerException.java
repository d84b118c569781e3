package com.fenmedex.app.exception;

/**
 * A live player (RTPlayer) error, recorded for the crash report with the error text the screen
 * built from the player's code and description.
 */
public class RtcPlayerException extends AppException {
    public RtcPlayerException(String message) {
        super(message);
    }
}
