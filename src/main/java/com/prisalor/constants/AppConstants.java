package com.prisalor.constants;

/**
 * Constants shared by the app's handlers. Nothing is shared yet.
 */
public interface AppConstants {
}
