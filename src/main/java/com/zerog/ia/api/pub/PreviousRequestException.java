package com.zerog.ia.api.pub;

/**
 * Thrown by a console action when the user asks to go back to the previous console step.
 */
public class PreviousRequestException extends Exception {
}
