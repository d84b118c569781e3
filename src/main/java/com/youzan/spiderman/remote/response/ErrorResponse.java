package com.youzan.spiderman.remote.response;

/**
 * The "error_response" part of a config, sync or upload reply; callers only test it for null.
 */
public class ErrorResponse {
}
