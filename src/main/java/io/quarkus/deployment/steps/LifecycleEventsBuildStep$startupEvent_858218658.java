/*
 * Passes the shutdown context and the bean container stored under proxykey77 to the recorder's
 * lifecycle-event handler. Both values are only read here, so this task depends on the earlier
 * task that created the bean container. The shutdown context is looked up under its interface's
 * fully qualified name.
 */
package io.quarkus.deployment.steps;

import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.arc.runtime.BeanContainer;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

public class LifecycleEventsBuildStep$startupEvent_858218658 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("LifecycleEventsBuildStep.startupEvent");

        Object[] slots = new Object[1];
        deploy_0(context, slots);
    }

    public void deploy_0(StartupContext context, Object[] slots) {
        // io.quarkus.arc.runtime.ArcRecorder index: 0
        slots[0] = new ArcRecorder();
        ((ArcRecorder) slots[0]).handleLifecycleEvents((ShutdownContext) context.getValue("io.quarkus.runtime.ShutdownContext"), (BeanContainer) context.getValue("proxykey77"));

    }

}
