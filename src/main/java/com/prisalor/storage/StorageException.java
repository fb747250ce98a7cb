package com.prisalor.storage;

/**
 * Thrown when a message cannot be written to or removed from the local storage.
 */
public class StorageException extends Exception {

    public StorageException(Throwable cause) {
        super(cause);
    }
}
