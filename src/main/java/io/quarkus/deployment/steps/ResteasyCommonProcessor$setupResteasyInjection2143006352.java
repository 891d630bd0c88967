/*
 * Builds the REST layer's injector factory from the bean container and a list of unwrappers, then
 * stores the factory under proxykey83. Before setup runs, the list gets exactly one element, a
 * ClientProxyUnwrapper, so setup never receives an empty list.
 */
package io.quarkus.deployment.steps;

import io.quarkus.arc.runtime.BeanContainer;
import io.quarkus.arc.runtime.ClientProxyUnwrapper;
import io.quarkus.resteasy.common.runtime.ResteasyInjectorFactoryRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ResteasyCommonProcessor$setupResteasyInjection2143006352 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("ResteasyCommonProcessor.setupResteasyInjection");

        // The three slots hold the recorder, the unwrapper and the list. The list in slot 2 is
        // built first, so an index says nothing about creation order.
        Object[] slots = new Object[3];
        deploy_0(context, slots);
    }

    /**
     * The unwrapper is added to the same list that setup receives.
     */
    public void deploy_0(StartupContext context, Object[] slots) {
        // java.util.ArrayList index: 2
        slots[2] = new ArrayList<>();

        // io.quarkus.arc.runtime.ClientProxyUnwrapper index: 1
        slots[1] = new ClientProxyUnwrapper();
        ((Collection) slots[2]).add(slots[1]);

        // io.quarkus.resteasy.common.runtime.ResteasyInjectorFactoryRecorder index: 0
        slots[0] = new ResteasyInjectorFactoryRecorder();
        // proxykey77 holds the bean container created by the container-initialisation task, so
        // that task must run before this one.
        context.putValue("proxykey83", ((ResteasyInjectorFactoryRecorder) slots[0]).setup((BeanContainer) context.getValue("proxykey77"), (List) slots[2]));

    }

}
