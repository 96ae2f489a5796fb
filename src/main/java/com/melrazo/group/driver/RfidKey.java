package com.melrazo.group.driver;

/**
 * The authentication key to access the card.
 */
public enum RfidKey {
    /**
     * Use Key A as authentication key
     */
    KeyA,

    /**
     * Use Key B as authentication key
     */
    KeyB
}
