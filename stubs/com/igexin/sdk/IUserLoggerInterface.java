/*
 * Stand-in for a push service's debug-logger callback (an outside service, not rebuilt).
 */
package com.igexin.sdk;

public interface IUserLoggerInterface {
    void log(String s);
}
