/*
 * Configures Mutiny's infrastructure with the executor stored under proxykey36. The injection
 * runtime's executor task reads the same key, so both receive whatever object is stored there.
 */
package io.quarkus.deployment.steps;

import io.quarkus.mutiny.runtime.MutinyInfrastructure;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import java.util.concurrent.ExecutorService;

public class MutinyProcessor$initExecutor906198305 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        // The step name is recorded before deploy_0 runs, so anything reading the current step
        // during the call sees this step.
        context.setCurrentBuildStepName("MutinyProcessor.initExecutor");

        Object[] slots = new Object[1];
        deploy_0(context, slots);
    }

    public void deploy_0(StartupContext context, Object[] slots) {
        // io.quarkus.mutiny.runtime.MutinyInfrastructure index: 0

        slots[0] = new MutinyInfrastructure();
        ((MutinyInfrastructure) slots[0]).configureMutinyInfrastructure((ExecutorService) context.getValue("proxykey36"));

    }

}
