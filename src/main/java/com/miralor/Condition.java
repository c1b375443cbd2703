/*
 * Single-method generic predicate that reports whether a value passes a test.
 */
package com.miralor;

public interface Condition<T> {
    boolean test(T t);
}
