package com.valbeza.JExpress;

/**
 * Shared by the JExpress classes; none of its constants are read by this program, so it is empty.
 */
public interface JExpressConstants {
}
