// Stand-in for Fabric Answers (com.crashlytics.android.answers): the common part of an analytics event.
// Not served; events are only logged on this device, nothing is sent.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An event name with the attributes put on it, in the order they were put.
 */
public abstract class AnswersEvent {
    private final String name;
    private final Map<String, Object> attributes = new LinkedHashMap<>();

    protected AnswersEvent(String name) {
        this.name = name;
    }

    protected void put(String key, Object value) {
        attributes.put(key, value);
    }

    @Override
    public String toString() {
        return name + attributes;
    }
}
