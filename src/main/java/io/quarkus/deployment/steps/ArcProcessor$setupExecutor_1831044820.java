/*
 * Passes the executor stored under proxykey36 to the injection runtime's recorder. This task only
 * reads the context, so the executor must be stored before it runs. The Mutiny and standalone REST
 * tasks read the same key, so each of them receives whatever object is stored there.
 */
package io.quarkus.deployment.steps;

import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import java.util.concurrent.ExecutorService;

public class ArcProcessor$setupExecutor_1831044820 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("ArcProcessor.setupExecutor");

        Object[] slots = new Object[1];
        deploy_0(context, slots);
    }

    public void deploy_0(StartupContext context, Object[] slots) {
        // io.quarkus.arc.runtime.ArcRecorder index: 0
        slots[0] = new ArcRecorder();
        ((ArcRecorder) slots[0]).initExecutor((ExecutorService) context.getValue("proxykey36"));

    }

}
