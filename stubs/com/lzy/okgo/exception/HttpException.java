package com.lzy.okgo.exception;

/** Stand-in for OkGo's HTTP failure type, which the Planet SDK maps to its own error code. */
public class HttpException extends RuntimeException {

    public HttpException(String message) {
        super(message);
    }
}
