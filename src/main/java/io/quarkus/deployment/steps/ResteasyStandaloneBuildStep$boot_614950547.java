/*
 * Boots the standalone REST server. It builds a Vert.x request handler from the supplier, bean
 * container, executor and HTTP configuration, stores it under proxykey86, and then calls start
 * with the shutdown context. Because the handler is stored before start is called, start runs with
 * the handler already in the context.
 */
package io.quarkus.deployment.steps;

import io.quarkus.arc.runtime.BeanContainer;
import io.quarkus.resteasy.runtime.standalone.ResteasyStandaloneRecorder;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;
import io.quarkus.vertx.http.runtime.HttpConfiguration;

import java.util.concurrent.Executor;
import java.util.function.Supplier;

public class ResteasyStandaloneBuildStep$boot_614950547 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("ResteasyStandaloneBuildStep.boot");

        // The recorder goes in slot 0 and the HTTP configuration in slot 1. The configuration is
        // read from Config before the recorder is created.
        Object[] slots = new Object[2];
        deploy_0(context, slots);
    }

    /**
     * The three context values are read here, not produced, so the tasks that store proxykey22,
     * proxykey77 and proxykey36 must run earlier.
     */
    public void deploy_0(StartupContext context, Object[] slots) {
        // io.quarkus.vertx.http.runtime.HttpConfiguration index: 1
        slots[1] = Config.HttpConfiguration;

        // io.quarkus.resteasy.runtime.standalone.ResteasyStandaloneRecorder index: 0
        slots[0] = new ResteasyStandaloneRecorder();
        // The handler reads the supplier, the bean container and the executor from the context.
        // HttpConfiguration is the configuration object passed through slot 1.
        context.putValue("proxykey86", ((ResteasyStandaloneRecorder) slots[0]).vertxRequestHandler((Supplier) context.getValue("proxykey22"), (BeanContainer) context.getValue("proxykey77"), (Executor) context.getValue("proxykey36"), (HttpConfiguration) slots[1]));
        ((ResteasyStandaloneRecorder) slots[0]).start((ShutdownContext) context.getValue("io.quarkus.runtime.ShutdownContext"), false);

    }

}
