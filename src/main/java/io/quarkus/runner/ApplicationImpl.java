/*
 * Static initialisation reads the configuration once per JVM and, when permissions are configured,
 * stores the HTTP policy map in the shared STARTUP_CONTEXT. It then runs three static-init tasks
 * and hands RESTEasy's DEPLOYMENT the injector factory that one of them left in the context.
 * doStart creates Vert.x, publishes it and the executor into the context, runs the runtime tasks
 * in a fixed order and routes every request to the handler found under one key. It waits until the
 * server is bound and only then fires the startup task. doStop closes the context, which runs the
 * shutdown tasks registered along the way.
 */
package io.quarkus.runner;

import io.quarkus.bootstrap.logging.InitialConfigurator;
import io.quarkus.bootstrap.runner.Timing;
import io.quarkus.deployment.steps.ArcProcessor$generateResources_1025303321;
import io.quarkus.deployment.steps.ArcProcessor$setupExecutor_1831044820;
import io.quarkus.deployment.steps.ConfigGenerationBuildStep$checkForBuildTimeConfigChange_1552292536;
import io.quarkus.deployment.steps.LifecycleEventsBuildStep$startupEvent_858218658;
import io.quarkus.deployment.steps.MutinyProcessor$initExecutor906198305;
import io.quarkus.deployment.steps.OidcBuildStep$setup_635434700;
import io.quarkus.deployment.steps.ResteasyCommonProcessor$setupResteasyInjection2143006352;
import io.quarkus.deployment.steps.ResteasyStandaloneBuildStep$boot_614950547;
import io.quarkus.deployment.steps.SecurityProcessor$gatherSecurityChecks_364299317;
import io.quarkus.resteasy.runtime.standalone.ResteasyStandaloneRecorder;
import io.quarkus.resteasy.server.common.runtime.QuarkusResteasyDeployment;
import io.quarkus.runtime.Application;
import io.quarkus.runtime.BlockingOperationRecorder;
import io.quarkus.runtime.ExecutorRecorder;
import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.configuration.ProfileManager;
import io.quarkus.runtime.generated.Config;
import io.quarkus.runtime.shutdown.ShutdownRecorder;
import io.quarkus.vertx.core.runtime.VertxCoreRecorder;
import io.quarkus.vertx.http.runtime.HttpConfiguration;
import io.quarkus.vertx.http.runtime.security.AuthenticatedHttpSecurityPolicy;
import io.quarkus.vertx.http.runtime.security.DenySecurityPolicy;
import io.quarkus.vertx.http.runtime.security.HttpSecurityPolicy;
import io.quarkus.vertx.http.runtime.security.HttpSecurityRecorder;
import io.quarkus.vertx.http.runtime.security.PermitSecurityPolicy;
import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.http.HttpServer;
import io.vertx.ext.web.Router;
import io.vertx.ext.web.RoutingContext;

import org.jboss.resteasy.spi.InjectorFactory;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

/**
 * The application that Quarkus's runtime loads and runs. The static initializer reads the
 * configuration and runs the static-init tasks once per JVM; doStart runs the runtime tasks and
 * starts the HTTP server; doStop closes the startup context, which runs the shutdown tasks.
 */
public class ApplicationImpl extends Application {

    /**
     * Key-value store shared by every task: each task reads values that earlier tasks put, so the
     * order of the deploy calls matters. It is package-visible because the test reads values from
     * it.
     */
    static final StartupContext STARTUP_CONTEXT;
    static final QuarkusResteasyDeployment DEPLOYMENT = new QuarkusResteasyDeployment();

    static {
        Timing.staticInitStarted();
        // Quarkus's log manager holds log records until a handler is set: print them on the console.
        InitialConfigurator.DELAYED_HANDLER.addHandler(InitialConfigurator.createDefaultHandler());
        // Must run before anything reads a Config field, starting with the permissions check on
        // the next line but one.
        Config.readConfig();
        STARTUP_CONTEXT = new StartupContext();
        // With no permission configured, the policy map is never built and proxykey53 is never
        // put.
        if (!Config.HttpBuildTimeConfig.auth.permissions.isEmpty()) {
            // Maps the policy names a permission may name to factories. The test shows that a
            // permission naming anything else, such as nope, stops the start.
            Map<String, Supplier<HttpSecurityPolicy>> policies = Map.of(
                    "permit", PermitSecurityPolicy::new,
                    "deny", DenySecurityPolicy::new,
                    "authenticated", AuthenticatedHttpSecurityPolicy::new);
            STARTUP_CONTEXT.putValue("proxykey53", new HttpSecurityRecorder().initPermissions(Config.HttpBuildTimeConfig, policies));
        }
        new SecurityProcessor$gatherSecurityChecks_364299317().deploy(STARTUP_CONTEXT);
        new ArcProcessor$generateResources_1025303321().deploy(STARTUP_CONTEXT);
        new ResteasyCommonProcessor$setupResteasyInjection2143006352().deploy(STARTUP_CONTEXT);
        // Reads the value left by setupResteasyInjection, so that task must deploy first.
        // staticInit on the next line needs the factory already set.
        DEPLOYMENT.setInjectorFactory(((RuntimeValue<InjectorFactory>) STARTUP_CONTEXT.getValue("proxykey83")).getValue());
        new ResteasyStandaloneRecorder().staticInit(DEPLOYMENT, "/");
    }

    @Override
    protected void doStart(String[] args) {
        STARTUP_CONTEXT.setCommandLineArguments(args);
        // The shutdown context is stored under its class name, not under a proxykey.
        ShutdownContext shutdown = (ShutdownContext) STARTUP_CONTEXT.getValue("io.quarkus.runtime.ShutdownContext");
        // Application.stop runs the graceful shutdown first: this start has no shutdown listeners.
        new ShutdownRecorder().setListeners(List.of(), Config.ShutdownConfig);
        new BlockingOperationRecorder().control(List.of(new VertxCoreRecorder().detector()));
        Vertx vertx = Vertx.vertx();
        // Registering close here means STARTUP_CONTEXT.close() in doStop also closes this Vert.x
        // instance.
        shutdown.addShutdownTask(vertx::close);
        // Every caller of the supplier gets this same Vert.x instance.
        STARTUP_CONTEXT.putValue("proxykey22", (Supplier<Vertx>) () -> vertx);
        // The executor must be published before setupExecutor and initExecutor run. The test
        // checks that ArC and Mutiny both end up with this same object.
        STARTUP_CONTEXT.putValue("proxykey36", new ExecutorRecorder().setupRunTime(shutdown, Config.ThreadPoolConfig, LaunchMode.NORMAL));
        new ArcProcessor$setupExecutor_1831044820().deploy(STARTUP_CONTEXT);
        new MutinyProcessor$initExecutor906198305().deploy(STARTUP_CONTEXT);
        new OidcBuildStep$setup_635434700().deploy(STARTUP_CONTEXT);
        new ConfigGenerationBuildStep$checkForBuildTimeConfigChange_1552292536().deploy(STARTUP_CONTEXT);
        new ResteasyStandaloneBuildStep$boot_614950547().deploy(STARTUP_CONTEXT);

        Router router = Router.router(vertx);
        // A single catch-all route, so every path goes to the handler published under proxykey86.
        // The test's /missing request receives a RESTEasy 404 through it.
        router.route().handler((Handler<RoutingContext>) STARTUP_CONTEXT.getValue("proxykey86"));
        HttpConfiguration http = Config.HttpConfiguration;
        // listen is asynchronous, so its callback completes this future with the bound server or
        // the failure.
        CompletableFuture<HttpServer> listening = new CompletableFuture<>();
        vertx.createHttpServer().requestHandler(router).listen(http.port, http.host, result -> {
            if (result.succeeded()) {
                listening.complete(result.result());
            } else {
                listening.completeExceptionally(result.cause());
            }
        });
        // join blocks doStart until the server is bound, and rethrows a bind failure so the start
        // aborts. With port 0, actualPort gives the port that was really chosen, not 0.
        Timing.setHttpServer("Listening on: http://" + http.host + ":" + listening.join().actualPort());

        // Runs after the server listens, so observers of the startup event see a bound server.
        new LifecycleEventsBuildStep$startupEvent_858218658().deploy(STARTUP_CONTEXT);
        Timing.printStartupTime(getName(), "1.1.0-SNAPSHOT", "1.11.0.Final", "cdi, mutiny, oidc, resteasy, security",
                ProfileManager.getActiveProfile(), false);
    }

    @Override
    protected void doStop() {
        Timing.staticInitStopped();
        // Runs the registered shutdown tasks, including the Vert.x close. The test checks that a
        // ShutdownEvent was recorded after stop.
        STARTUP_CONTEXT.close();
        Timing.printStopTime(getName());
    }

    @Override
    public String getName() {
        return "app";
    }
}
