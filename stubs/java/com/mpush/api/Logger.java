// Stands in for mpush-client-java's com.mpush.api.Logger (no registry serves it).
package com.mpush.api;

public interface Logger {

    void enable(boolean enable);

    void d(String s, Object... args);

    void i(String s, Object... args);

    void w(String s, Object... args);

    void e(Throwable e, String s, Object... args);
}
