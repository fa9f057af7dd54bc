/*
 * Lazily created process-wide singleton that forwards event codes, with optional string
 * parameters, to one registered listener. Events tracked while no listener is set are dropped, and
 * setting a listener replaces the previous one.
 */
package com.renralia.recycle.log;

import java.util.Map;

public class EventTracker {
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile EventTracker instance;
    private EventListener listener;

    private EventTracker() {

    }

    public static EventTracker getInstance() {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }

        return instance;
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    public void track(String code) {
        track(code, null);
    }

    public void track(String code, Map<String, String> params) {
        if (listener != null) {
            listener.onEvent(code, params);
        }
    }

    public interface EventListener {
        void onEvent(String code, Map<String, String> params);
    }
}
