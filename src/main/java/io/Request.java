package io;

/**
 * A request that a Producer yields and a Call carries.
 */
public final class Request {
}
