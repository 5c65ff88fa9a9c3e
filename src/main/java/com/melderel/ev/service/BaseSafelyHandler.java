/*
 * Base Handler that keeps only a weak reference to its owner and passes each message, with the
 * owner, to the subclass's two-argument handleMessage; once the owner is garbage-collected,
 * messages are silently dropped.
 */
package com.melderel.ev.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class BaseSafelyHandler<T> extends Handler {
    // 持有弱引用,GC回收时会被回收掉.
    private final WeakReference<T> ref;

    public BaseSafelyHandler(T t) {
        super();
        this.ref = new WeakReference<T>(t);
    }

    public BaseSafelyHandler(Looper looper, T t) {
        super(looper);
        this.ref = new WeakReference<T>(t);
    }

    final public void handleMessage(Message msg) {
        T t = ref.get();
        if (t != null) {
            handleMessage(t, msg);
        }
    }

    abstract public void handleMessage(T t, Message msg);
}
