/*
 * Describes to ArC a LifecycleEventRunner bean that declares no scope of its own. create builds a
 * new runner and sets its startup and shutdown fields to event objects for StartupEvent and
 * ShutdownEvent, each built with an empty set. get just calls create, so every lookup returns a
 * new runner.
 */
package io.quarkus.arc.runtime;

import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.impl.EventProvider;
import io.quarkus.runtime.ShutdownEvent;
import io.quarkus.runtime.StartupEvent;

import javax.enterprise.context.spi.CreationalContext;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

/**
 * The dependent LifecycleEventRunner bean, with its StartupEvent and ShutdownEvent events injected.
 */
public class LifecycleEventRunner_Bean implements InjectableBean<LifecycleEventRunner> {

    @Override
    public String getIdentifier() {
        return "LifecycleEventRunner_Bean";
    }

    @Override
    public Set<Type> getTypes() {
        return Set.of(LifecycleEventRunner.class, Object.class);
    }

    @Override
    public Class<?> getBeanClass() {
        return LifecycleEventRunner.class;
    }

    @Override
    public LifecycleEventRunner create(CreationalContext<LifecycleEventRunner> creationalContext) {
        LifecycleEventRunner runner = new LifecycleEventRunner();
        // get(null) passes no creational context. The second constructor argument is a fresh,
        // empty set, and the shutdown line below is built the same way.
        runner.startup = new EventProvider<StartupEvent>(StartupEvent.class, new HashSet<>()).get(null);
        runner.shutdown = new EventProvider<ShutdownEvent>(ShutdownEvent.class, new HashSet<>()).get(null);
        return runner;
    }

    @Override
    public LifecycleEventRunner get(CreationalContext<LifecycleEventRunner> creationalContext) {
        return create(creationalContext);
    }
}
