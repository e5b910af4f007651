package com.valbeza.runtime;

/**
 * Shared by the Windows helpers; none of its constants are read by this program, so it is empty.
 */
public interface WindowsConstants {
}
