package io;

/**
 * The answer to a Call.
 */
public final class Response {
}
