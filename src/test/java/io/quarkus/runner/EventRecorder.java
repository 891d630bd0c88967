/*
 * A components provider that contributes no beans and exactly one observer, itself. Because it
 * observes Object, ArC notifies it of every event fired. notify appends each event to a static
 * list that the lifecycle test reads after start and after stop.
 */
package io.quarkus.runner;

import io.quarkus.arc.Components;
import io.quarkus.arc.ComponentsProvider;
import io.quarkus.arc.InjectableObserverMethod;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registers with ArC one observer that keeps every event fired, for the lifecycle test.
 */
public class EventRecorder implements ComponentsProvider, InjectableObserverMethod<Object> {

    /**
     * A copy-on-write list, so the test thread can stream it while events fired on other threads
     * are appended.
     */
    static final List<Object> EVENTS = new CopyOnWriteArrayList<>();

    @Override
    public Components getComponents() {
        return new Components(Collections.emptyList(), List.of(this), Collections.emptyList(), Collections.emptyMap());
    }

    @Override
    public Class<?> getBeanClass() {
        return EventRecorder.class;
    }

    @Override
    public String getDeclaringBeanIdentifier() {
        return null;
    }

    @Override
    public Type getObservedType() {
        return Object.class;
    }

    @Override
    public void notify(Object event) {
        EVENTS.add(event);
    }
}
