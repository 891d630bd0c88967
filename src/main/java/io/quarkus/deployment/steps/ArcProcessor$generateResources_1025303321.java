/*
 * Creates the dependency-injection container and a bean container during startup, and stores both
 * in the shared startup context. The result of getContainer is stored under proxykey75 and read
 * back as the first argument of initBeanContainer. The bean container is stored under proxykey77,
 * which the lifecycle, injection and request-handler tasks read.
 */
package io.quarkus.deployment.steps;

import io.quarkus.arc.ArcContainer;
import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ArcProcessor$generateResources_1025303321 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("ArcProcessor.generateResources");

        Object[] slots = new Object[2];
        deploy_0(context, slots);
    }

    public void deploy_0(StartupContext context, Object[] slots) {
        try {
            // io.quarkus.arc.runtime.ArcRecorder index: 0
            slots[0] = new ArcRecorder();
            // The container must be stored here first, because the call below reads it back from
            // the context under the same key rather than from a local variable.
            context.putValue("proxykey75", ((ArcRecorder) slots[0]).getContainer((ShutdownContext) context.getValue("io.quarkus.runtime.ShutdownContext")));

            // java.util.ArrayList index: 1
            slots[1] = new ArrayList<>();
            ((Collection) slots[1]).add(context.getValue("proxykey53"));

            // The list has one element: whatever another task stored under proxykey53.
            context.putValue("proxykey77", ((ArcRecorder) slots[0]).initBeanContainer((ArcContainer) context.getValue("proxykey75"), (List) slots[1]));

        } catch (Throwable t) {
            // Any failure, checked or not, leaves through an unchecked throw, so deploy_0 needs no
            // throws clause.
            throw rethrowUnchecked(t);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler accepts a checked
        // throwable. The erased cast throws the original object unchanged, and the method never
        // returns normally.
        throw (T) thrown;
    }

}
