/*
 * Builds the runtime configuration from the standard sources and installs it for the whole
 * process. It then copies each setting the recorders read into public static configuration roots.
 * A setting left unset either takes its default string, converted exactly like a configured value,
 * or stays empty. HTTP permissions have no fixed names, so they are found by scanning every
 * property name. ApplicationImpl's static init calls readConfig before it reads any field here.
 */
package io.quarkus.runtime.generated;

import io.quarkus.oidc.OidcTenantConfig;
import io.quarkus.oidc.runtime.OidcConfig;
import io.quarkus.runtime.ThreadPoolConfig;
import io.quarkus.runtime.TlsConfig;
import io.quarkus.runtime.configuration.ConfigUtils;
import io.quarkus.runtime.configuration.ConfigurationRuntimeConfig;
import io.quarkus.runtime.configuration.ConfigurationRuntimeConfig.BuildTimeMismatchAtRuntime;
import io.quarkus.runtime.configuration.QuarkusConfigFactory;
import io.quarkus.runtime.shutdown.ShutdownConfig;
import io.quarkus.vertx.http.runtime.AuthConfig;
import io.quarkus.vertx.http.runtime.HttpBuildTimeConfig;
import io.quarkus.vertx.http.runtime.HttpConfiguration;
import io.quarkus.vertx.http.runtime.PolicyMappingConfig;
import io.smallrye.config.SmallRyeConfig;

import org.eclipse.microprofile.config.spi.ConfigProviderResolver;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Optional;
import java.util.OptionalInt;

/**
 * The configuration roots that the startup tasks and their recorders read. readConfig builds the
 * configuration from application.properties, system properties and the environment, installs it,
 * and fills each field that a recorder reads from it, or from that item's default when unset.
 */
public class Config {

    /**
     * Permission properties look like quarkus.http.auth.permission.NAME.KEY. NAME becomes the
     * permission's map key.
     */
    private static final String PERMISSION = "quarkus.http.auth.permission.";

    /**
     * These fields stay null until readConfig runs.
     */
    public static ConfigurationRuntimeConfig ConfigurationRuntimeConfig;
    public static OidcConfig OidcConfig;
    public static TlsConfig TlsConfig;
    public static HttpConfiguration HttpConfiguration;
    public static ThreadPoolConfig ThreadPoolConfig;
    public static HttpBuildTimeConfig HttpBuildTimeConfig;
    public static ShutdownConfig ShutdownConfig;

    public static void readConfig() {
        SmallRyeConfig config = ConfigUtils.configBuilder(true).build();
        // Installed before any field is filled, so code that looks the configuration up globally
        // sees this instance.
        QuarkusConfigFactory.setConfig(config);
        ConfigProviderResolver cpr = ConfigProviderResolver.instance();
        org.eclipse.microprofile.config.Config current = cpr.getConfig();
        if (current != config) {
            // an older configuration is installed: release it, the next lookup gets this one
            cpr.releaseConfig(current);
        }

        ConfigurationRuntimeConfig = new ConfigurationRuntimeConfig();
        ConfigurationRuntimeConfig.buildTimeMismatchAtRuntime = get(config,
                "quarkus.configuration.build-time-mismatch-at-runtime", BuildTimeMismatchAtRuntime.class, "warn");

        TlsConfig = new TlsConfig();
        TlsConfig.trustAll = get(config, "quarkus.tls.trust-all", Boolean.class, "false");

        OidcConfig = new OidcConfig();
        OidcConfig.defaultTenant = new OidcTenantConfig();
        // No default: the Optional stays empty when the property is unset.
        OidcConfig.defaultTenant.authServerUrl = config.getOptionalValue("quarkus.oidc.auth-server-url", String.class);
        OidcConfig.defaultTenant.clientId = config.getOptionalValue("quarkus.oidc.client-id", String.class);
        // Only the default tenant is filled; there are no named tenants.
        OidcConfig.namedTenants = new HashMap<>();

        HttpConfiguration = new HttpConfiguration();
        HttpConfiguration.readTimeout = get(config, "quarkus.http.read-timeout", Duration.class, "60s");
        // Example: if quarkus.http.port is unset, "8080" goes through the Integer converter and
        // gives 8080. The test instead sets a free port as a system property.
        HttpConfiguration.port = get(config, "quarkus.http.port", Integer.class, "8080");
        HttpConfiguration.host = get(config, "quarkus.http.host", String.class, "0.0.0.0");

        ThreadPoolConfig = new ThreadPoolConfig();
        ThreadPoolConfig.coreThreads = get(config, "quarkus.thread-pool.core-threads", Integer.class, "1");
        ThreadPoolConfig.prefill = get(config, "quarkus.thread-pool.prefill", Boolean.class, "false");
        // An unset property gives OptionalInt.empty(), not 0.
        ThreadPoolConfig.maxThreads = optionalInt(config, "quarkus.thread-pool.max-threads");
        ThreadPoolConfig.queueSize = optionalInt(config, "quarkus.thread-pool.queue-size");
        ThreadPoolConfig.growthResistance = get(config, "quarkus.thread-pool.growth-resistance", Float.class, "0");
        ThreadPoolConfig.shutdownTimeout = get(config, "quarkus.thread-pool.shutdown-timeout", Duration.class, "1M");
        ThreadPoolConfig.shutdownInterrupt = get(config, "quarkus.thread-pool.shutdown-interrupt", Duration.class, "10s");
        // Always present: it falls back to the 5s default when unset.
        ThreadPoolConfig.shutdownCheckInterval = Optional.of(
                get(config, "quarkus.thread-pool.shutdown-check-interval", Duration.class, "5s"));
        ThreadPoolConfig.keepAliveTime = get(config, "quarkus.thread-pool.keep-alive-time", Duration.class, "30s");

        ShutdownConfig = new ShutdownConfig();
        // Empty when unset.
        ShutdownConfig.timeout = config.getOptionalValue("quarkus.shutdown.timeout", Duration.class);

        HttpBuildTimeConfig = new HttpBuildTimeConfig();
        HttpBuildTimeConfig.auth = new AuthConfig();
        HttpBuildTimeConfig.auth.permissions = new HashMap<>();
        // Example: quarkus.http.auth.permission.secured.policy=authenticated yields the entry
        // secured, whose enabled, paths and methods are read from the same prefix.
        for (String name : config.getPropertyNames()) {
            if (name.startsWith(PERMISSION) && name.endsWith(".policy")) {
                // Cuts only "policy", so the prefix keeps its trailing dot, e.g.
                // quarkus.http.auth.permission.secured.
                String prefix = name.substring(0, name.length() - "policy".length());
                PolicyMappingConfig permission = new PolicyMappingConfig();
                permission.policy = config.getValue(name, String.class);
                permission.enabled = config.getOptionalValue(prefix + "enabled", Boolean.class);
                permission.paths = config.getOptionalValues(prefix + "paths", String.class, ArrayList::new);
                permission.methods = config.getOptionalValues(prefix + "methods", String.class, ArrayList::new);
                // Drops PERMISSION and the trailing dot. For the example above the key is secured.
                HttpBuildTimeConfig.auth.permissions.put(prefix.substring(PERMISSION.length(), prefix.length() - 1), permission);
            }
        }
    }

    private static <T> T get(SmallRyeConfig config, String name, Class<T> type, String defaultValue) {
        // orElseGet converts the default only when the property is absent. The type's own
        // converter parses it, exactly as it would a configured value.
        return config.getOptionalValue(name, type).orElseGet(() -> config.getConverter(type).convert(defaultValue));
    }

    private static OptionalInt optionalInt(SmallRyeConfig config, String name) {
        Optional<Integer> value = config.getOptionalValue(name, Integer.class);
        // Turns Optional<Integer> into OptionalInt, keeping emptiness when unset.
        return value.isPresent() ? OptionalInt.of(value.get()) : OptionalInt.empty();
    }
}
