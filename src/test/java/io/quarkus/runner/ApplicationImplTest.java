/*
 * Before all tests, starts an OIDC provider in a separate Java process on a free port and waits
 * until it reports listening. It then points the auth-server-url and HTTP port at that provider
 * and port through system properties and starts ApplicationImpl in this JVM. Each test inspects
 * what a startup task left behind: values in STARTUP_CONTEXT, beans, static storage, the
 * provider's request log, or an HTTP answer. Starts that must fail run GeneratedMain in a child
 * JVM via failedStart, which requires exit code 1 and returns the output. After all tests, the
 * application is stopped, a ShutdownEvent is checked, and the provider is destroyed.
 */
package io.quarkus.runner;

import io.quarkus.arc.Arc;
import io.quarkus.arc.ClientProxy;
import io.quarkus.arc.runtime.BeanContainer;
import io.quarkus.oidc.OidcTenantConfig;
import io.quarkus.oidc.runtime.TenantConfigBean;
import io.quarkus.resteasy.common.runtime.QuarkusInjectorFactory;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.ShutdownEvent;
import io.quarkus.runtime.StartupEvent;
import io.quarkus.security.UnauthorizedException;
import io.quarkus.security.identity.SecurityIdentity;
import io.quarkus.security.identity.request.AnonymousAuthenticationRequest;
import io.quarkus.security.runtime.AnonymousIdentityProvider;
import io.quarkus.security.runtime.SecurityCheckRecorder;
import io.quarkus.security.runtime.interceptor.AuthenticatedInterceptor;
import io.quarkus.security.runtime.interceptor.DenyAllInterceptor;
import io.quarkus.security.runtime.interceptor.PermitAllInterceptor;
import io.quarkus.security.runtime.interceptor.RolesAllowedInterceptor;
import io.quarkus.security.runtime.interceptor.SecurityCheckStorage;
import io.quarkus.security.runtime.interceptor.check.AuthenticatedCheck;
import io.quarkus.security.runtime.interceptor.check.DenyAllCheck;
import io.quarkus.security.runtime.interceptor.check.PermitAllCheck;
import io.quarkus.security.runtime.interceptor.check.RolesAllowedCheck;
import io.quarkus.security.runtime.interceptor.check.SecurityCheck;
import io.quarkus.vertx.http.runtime.CurrentVertxRequest;
import io.quarkus.vertx.http.runtime.security.AuthenticatedHttpSecurityPolicy;
import io.quarkus.vertx.http.runtime.security.PathMatchingHttpSecurityPolicy;
import io.smallrye.mutiny.infrastructure.Infrastructure;
import io.vertx.core.http.HttpMethod;
import io.vertx.core.http.HttpServerRequest;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.interceptor.InvocationContext;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Supplier;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Starts the application as Quarkus's runtime does, against the OIDC provider stand-in, and checks
 * what each startup task published; the starts that must fail run in their own JVMs.
 */
class ApplicationImplTest {

    static Process provider;
    static File providerLog;
    static String authServerUrl;
    static int port;
    static ApplicationImpl application;

    @BeforeAll
    static void start() throws Exception {
        int providerPort = freePort();
        providerLog = File.createTempFile("oidc-provider", ".log");
        provider = new ProcessBuilder(java(), "stubs/OidcProvider.java", String.valueOf(providerPort))
                .redirectErrorStream(true).redirectOutput(providerLog).start();
        // Polls the provider's log every 100 ms. The isAlive check ends the wait with a failure if
        // the process died before printing.
        while (!Files.readString(providerLog.toPath()).contains("listening")) {
            assertTrue(provider.isAlive());
            Thread.sleep(100);
        }
        authServerUrl = "http://localhost:" + providerPort + "/auth/realms/app";
        port = freePort();
        System.setProperty("quarkus.oidc.auth-server-url", authServerUrl);
        System.setProperty("quarkus.http.port", String.valueOf(port));
        application = new ApplicationImpl();
        application.start(new String[0]);
    }

    @AfterAll
    static void stop() {
        // The finally destroys the provider even when stop or the assertion throws.
        try {
            application.stop();
            assertTrue(EventRecorder.EVENTS.stream().anyMatch(ShutdownEvent.class::isInstance));
        } finally {
            provider.destroy();
        }
    }

    @Test
    void generateResourcesMakesBeansAndAppliesPermissions() throws Exception {
        BeanContainer beans = (BeanContainer) ApplicationImpl.STARTUP_CONTEXT.getValue("proxykey77");
        assertTrue(beans.instance(CurrentVertxRequest.class) instanceof ClientProxy);
        PathMatchingHttpSecurityPolicy policy = beans.instance(PathMatchingHttpSecurityPolicy.class);
        // The request stubs answer only path and method. /secured/x matches a configured
        // permission whose first checker is the authenticated policy, and /open matches none,
        // giving an empty list.
        assertTrue(policy.findPermissionCheckers(request("/secured/x")).get(0) instanceof AuthenticatedHttpSecurityPolicy);
        assertEquals(List.of(), policy.findPermissionCheckers(request("/open")));

        // nope is not one of the policy names ApplicationImpl supplies, so the child's start fails
        // with that message.
        assertTrue(failedStart("-Dquarkus.http.auth.permission.secured.policy=nope")
                .contains("Unable to find HTTP security policy nope"));
    }

    @Test
    void executorTasksShareTheExecutor() {
        Object executor = ApplicationImpl.STARTUP_CONTEXT.getValue("proxykey36");
        assertNotNull(executor);
        // Same object in both places shows that setupExecutor and initExecutor used the executor
        // published under proxykey36.
        assertSame(executor, Arc.container().getExecutorService());
        assertSame(executor, Infrastructure.getDefaultExecutor());
    }

    @Test
    void checkForBuildTimeConfigChangeFailsInFailMode() throws Exception {
        // Changing a build-time property while the mismatch mode is fail must abort the start, and
        // the output names the property.
        String output = failedStart("-Dquarkus.application.name=other",
                "-Dquarkus.configuration.build-time-mismatch-at-runtime=fail");
        assertTrue(output.contains("IllegalStateException: Build time property cannot be changed at runtime"), output);
        assertTrue(output.contains(" - quarkus.application.name was '"), output);
    }

    @Test
    void startupEventIsFired() {
        // EVENTS is filled by the EventRecorder observer.
        assertTrue(EventRecorder.EVENTS.stream().anyMatch(StartupEvent.class::isInstance));
    }

    @Test
    void oidcSetupDiscoversTheProvider() throws Exception {
        // The provider prints every path it is asked for, so both paths appearing shows the OIDC
        // setup fetched discovery and keys during start.
        String asked = Files.readString(providerLog.toPath());
        assertTrue(asked.contains("/auth/realms/app/.well-known/openid-configuration"), asked);
        assertTrue(asked.contains("/auth/realms/app/protocol/openid-connect/certs"), asked);
        // The tenant's fields are private, so they are read reflectively.
        Object tenant = ((Supplier<TenantConfigBean>) ApplicationImpl.STARTUP_CONTEXT.getValue("proxykey40")).get().getDefaultTenant();
        assertNotNull(field(tenant, "auth"));
        assertEquals("app", ((OidcTenantConfig) field(tenant, "oidcConfig")).getClientId().get());

        // The URL is set but the client id is empty, so the child's start must fail.
        assertTrue(failedStart("-Dquarkus.oidc.client-id=")
                .contains("Both 'auth-server-url' and 'client-id' properties must be configured"));
    }

    @Test
    void setupResteasyInjectionFeedsTheDeployment() throws Exception {
        RuntimeValue<?> factory = (RuntimeValue<?>) ApplicationImpl.STARTUP_CONTEXT.getValue("proxykey83");
        // The factory published by the task is the very object static init installed in
        // DEPLOYMENT.
        assertSame(factory.getValue(), ApplicationImpl.DEPLOYMENT.getInjectorFactory());

        // A null owner reads the private static field.
        Function<Object, Object> unwrapper = (Function<Object, Object>) field(null, QuarkusInjectorFactory.class, "PROXY_UNWRAPPER");
        // Calls through the proxy need an active request context. The finally terminates it so it
        // does not stay active on this thread.
        Arc.container().requestContext().activate();
        try {
            ClientProxy proxy = (ClientProxy) Arc.container().instance(CurrentVertxRequest.class).get();
            Object unwrapped = unwrapper.apply(proxy);
            assertFalse(unwrapped instanceof ClientProxy);
            assertSame(proxy.arc_contextualInstance(), unwrapped);
        } finally {
            Arc.container().requestContext().terminate();
        }
    }

    @Test
    void bootServesResteasy() throws Exception {
        // /missing matches no resource, so a 404 whose body starts with a RESTEasy message code
        // shows requests reach RESTEasy through the catch-all route.
        HttpResponse<String> response = HttpClient.newHttpClient().send(
                HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/missing")).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals(404, response.statusCode());
        assertTrue(response.body().startsWith("RESTEASY003210"), response.body());
    }

    @Test
    void gatherSecurityChecksMapsInterceptorsToChecks() throws Exception {
        SecurityCheckStorage storage = SecurityCheckRecorder.getStorage();
        // Checks are looked up by each interceptor's intercept method. RolesAllowed gets an
        // instance of its own, while the other three get shared instances.
        assertSame(AuthenticatedCheck.INSTANCE, storage.getSecurityCheck(intercept(AuthenticatedInterceptor.class)));
        assertSame(DenyAllCheck.INSTANCE, storage.getSecurityCheck(intercept(DenyAllInterceptor.class)));
        assertSame(PermitAllCheck.INSTANCE, storage.getSecurityCheck(intercept(PermitAllInterceptor.class)));
        assertTrue(storage.getSecurityCheck(intercept(RolesAllowedInterceptor.class)) instanceof RolesAllowedCheck);

        // Authenticated and DenyAll must refuse the anonymous identity, while PermitAll must
        // return without throwing.
        SecurityIdentity anonymous = new AnonymousIdentityProvider()
                .authenticate(new AnonymousAuthenticationRequest(), null).await().indefinitely();
        for (SecurityCheck refusing : List.of(AuthenticatedCheck.INSTANCE, DenyAllCheck.INSTANCE)) {
            assertThrows(UnauthorizedException.class, () -> refusing.apply(anonymous, null, null));
        }
        PermitAllCheck.INSTANCE.apply(anonymous, null, null);
    }

    static Method intercept(Class<?> interceptor) throws NoSuchMethodException {
        return interceptor.getMethod("intercept", InvocationContext.class);
    }

    static HttpServerRequest request(String path) {
        // Every method other than path, including method(), returns HttpMethod.GET, so the stub is
        // only fit for path and method lookups.
        return (HttpServerRequest) Proxy.newProxyInstance(ApplicationImplTest.class.getClassLoader(),
                new Class<?>[] { HttpServerRequest.class },
                (proxy, method, args) -> method.getName().equals("path") ? path : HttpMethod.GET);
    }

    static Object field(Object owner, String name) throws Exception {
        return field(owner, owner.getClass(), name);
    }

    /**
     * setAccessible opens private fields; pass null as owner for a static field.
     */
    static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    // Runs GeneratedMain in a JVM of its own with these settings, and returns what it printed once it failed.
    static String failedStart(String... settings) throws Exception {
        // The child gets the same classpath and provider URL. Port 0 lets it bind a free port, so
        // it cannot clash with the application already running here.
        List<String> command = new ArrayList<>(List.of(java(), "-cp", System.getProperty("java.class.path"),
                "-Dquarkus.oidc.auth-server-url=" + authServerUrl, "-Dquarkus.http.port=0"));
        command.addAll(List.of(settings));
        command.add(GeneratedMain.class.getName());
        File output = File.createTempFile("start", ".log");
        Process start = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(output).start();
        try {
            // Waits at most 60 s and fails with that message if the child is still running. Only
            // exit code 1 counts as the expected failure.
            assertTrue(start.waitFor(60, TimeUnit.SECONDS), "the start did not fail");
            assertEquals(1, start.exitValue());
            return Files.readString(output.toPath());
        } finally {
            // destroyForcibly in finally kills a child still running after the timeout.
            start.destroyForcibly();
        }
    }

    static String java() {
        // Uses the java binary of the running JVM, so child processes run on the same Java.
        return new File(System.getProperty("java.home"), "bin/java").getPath();
    }

    static int freePort() throws Exception {
        // Port 0 makes the OS choose a free port. The socket closes before returning so the caller
        // can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
