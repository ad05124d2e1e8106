/*
 * Stand-in for the outside UI/config library's checked exception (com.hiddenbrains.lib), which no
 * registry serves.
 */
package com.hiddenbrains.lib.config.exception;

public class HBException extends Exception {
    public HBException(String message) {
        super(message);
    }
}
