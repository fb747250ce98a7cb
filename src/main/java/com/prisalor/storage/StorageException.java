package com.prisalor.storage;
/* SKELETON: replaced by the owner of this package. */
public class StorageException extends Exception { }
