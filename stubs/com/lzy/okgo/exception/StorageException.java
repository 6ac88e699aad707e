package com.lzy.okgo.exception;

/** Stand-in for OkGo's storage failure type, which the Planet SDK maps to its own error code. */
public class StorageException extends Exception {

    public StorageException(String message) {
        super(message);
    }
}
