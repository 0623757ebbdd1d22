/*
 * Declares one unit of work whose execute returns a T or throws any Exception.
 */
package com.velsabex.protocol.thread;

public abstract class Executable<T> {
    public abstract T execute() throws Exception;
}
