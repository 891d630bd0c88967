/*
 * Passes the runtime configuration object and a fixed map of property names to recorded text
 * values to ConfigChangeRecorder.handleConfigChange. deploy names the step and allocates three
 * slots. deploy_0 fills slot 1 from a static field of Config and builds the map in slot 2 with one
 * put per property. Only then does it create the recorder in slot 0 and make its single call.
 * Nothing is stored back into the context, so no later task depends on this one.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.configuration.ConfigChangeRecorder;
import io.quarkus.runtime.configuration.ConfigurationRuntimeConfig;
import io.quarkus.runtime.generated.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * The map is rebuilt on every deploy call and is not shared with other tasks. Properties without a
 * recorded value are still put, with null as the value. HashMap accepts that, so containsKey
 * reports such a key as present while get returns null. get returns the same null for a key that
 * was never put, so a consumer that must tell the two cases apart has to use containsKey.
 */
public class ConfigGenerationBuildStep$checkForBuildTimeConfigChange_1552292536 implements StartupTask {

    /**
     * deploy is the StartupTask entry point. It only records the step name and prepares slot
     * storage, then hands all work to deploy_0. It passes the array so that each object can be
     * addressed by its fixed index.
     */
    @Override
    public void deploy(StartupContext context) {
        // The step name is recorded before any work, so anything that reads the context's current
        // step name while deploy_0 runs sees this step.
        context.setCurrentBuildStepName("ConfigGenerationBuildStep.checkForBuildTimeConfigChange");

        // Three slots cover indices 0 to 2. An index identifies an object, not its creation order:
        // slots 1 and 2 are filled before slot 0.
        Object[] slots = new Object[3];
        // No parsing happens in deploy_0, so every value stays a String. Booleans are the text
        // true or false, and durations use ISO-8601 text such as PT5M for five minutes or PT30M
        // for thirty. Sizes are text such as 10M. Values like the locale entries keep their
        // ${name:default} placeholders literally, unexpanded at this point. HashMap does not keep
        // insertion order, so the order of the puts means nothing to whatever reads the map.
        deploy_0(context, slots);
    }

    /**
     * Slot 1 holds the runtime configuration and slot 2 the map of build-time values. Slot 0, the
     * recorder, is created last, just before its only call.
     */
    public void deploy_0(StartupContext context, Object[] slots) {
        // io.quarkus.runtime.configuration.ConfigurationRuntimeConfig index: 1
        slots[1] = Config.ConfigurationRuntimeConfig;

        // java.util.HashMap index: 2
        slots[2] = new HashMap<>();
        ((Map) slots[2]).put("quarkus.package.manifest.add-implementation-entries", "true");
        ((Map) slots[2]).put("quarkus.resteasy.ignore-application-classes", "false");
        ((Map) slots[2]).put("quarkus.package.output-directory", null);
        ((Map) slots[2]).put("quarkus.native.container-runtime-options", null);
        ((Map) slots[2]).put("quarkus.http.ssl.client-auth", "NONE");
        ((Map) slots[2]).put("quarkus.log.metrics.enabled", "false");
        ((Map) slots[2]).put("quarkus.oidc.enabled", "true");
        ((Map) slots[2]).put("quarkus.native.enable-vm-inspection", "false");
        ((Map) slots[2]).put("quarkus.live-reload.watched-resources", null);
        ((Map) slots[2]).put("quarkus.arc.auto-inject-fields", "true");
        ((Map) slots[2]).put("quarkus.arc.auto-producer-methods", "true");
        ((Map) slots[2]).put("quarkus.arc.detect-unused-false-positives", "true");
        ((Map) slots[2]).put("quarkus.security.security-providers", null);
        ((Map) slots[2]).put("quarkus.http.auth.realm", "Quarkus");
        ((Map) slots[2]).put("quarkus.banner.path", "default_banner.txt");
        ((Map) slots[2]).put("quarkus.package.create-appcds", "false");
        ((Map) slots[2]).put("quarkus.http.auth.form.landing-page", "/index.html");
        ((Map) slots[2]).put("quarkus.http.auth.proactive", "true");
        ((Map) slots[2]).put("quarkus.package.runner-suffix", "-runner");
        ((Map) slots[2]).put("quarkus.test.native-image-profile", "prod");
        ((Map) slots[2]).put("quarkus.native.report-exception-stack-traces", "true");
        ((Map) slots[2]).put("quarkus.test.profile", "test");
        ((Map) slots[2]).put("quarkus.ssl.native", null);
        ((Map) slots[2]).put("quarkus.resteasy.gzip.enabled", "false");
        ((Map) slots[2]).put("quarkus.arc.detect-wrong-annotations", "true");
        ((Map) slots[2]).put("quarkus.native.resources.includes", null);
        ((Map) slots[2]).put("quarkus.native.add-all-charsets", "false");
        ((Map) slots[2]).put("quarkus.live-reload.url", null);
        ((Map) slots[2]).put("quarkus.native.enable-isolates", "true");
        ((Map) slots[2]).put("quarkus.application.name", "management-console");
        ((Map) slots[2]).put("quarkus.native.enable-http-url-handler", "true");
        ((Map) slots[2]).put("quarkus.tls.trust-all", "false");
        ((Map) slots[2]).put("quarkus.jni.library-paths", null);
        ((Map) slots[2]).put("quarkus.package.output-name", null);
        ((Map) slots[2]).put("quarkus.http.auth.form.cookie-name", "quarkus-credential");
        ((Map) slots[2]).put("quarkus.native.enable-fallback-images", "false");
        ((Map) slots[2]).put("quarkus.native.java-home", "/usr/lib/jvm/java-11-openjdk-11.0.9.11-2.el7_9.x86_64");
        ((Map) slots[2]).put("quarkus.jackson.fail-on-unknown-properties", "false");
        ((Map) slots[2]).put("quarkus.native.publish-debug-build-process-port", "true");
        ((Map) slots[2]).put("quarkus.http.auth.form.login-page", "/login.html");
        ((Map) slots[2]).put("quarkus.debug.generated-classes-dir", null);
        ((Map) slots[2]).put("quarkus.log.min-level", "INFO");
        ((Map) slots[2]).put("quarkus.test.native-image-wait-time", "PT5M");
        ((Map) slots[2]).put("quarkus.arc.exclude-types", null);
        ((Map) slots[2]).put("quarkus.native.container-runtime", null);
        ((Map) slots[2]).put("quarkus.application.version", "1.1.0-SNAPSHOT");
        ((Map) slots[2]).put("quarkus.native.builder-image", "quay.io/quarkus/ubi-quarkus-native-image:20.3.0-java11");
        ((Map) slots[2]).put("quarkus.arc.selected-alternatives", null);
        ((Map) slots[2]).put("quarkus.native.native-image-xmx", null);
        ((Map) slots[2]).put("quarkus.http.auth.form.timeout", "PT30M");
        ((Map) slots[2]).put("quarkus.native.full-stack-traces", "true");
        ((Map) slots[2]).put("quarkus.platform.version", "999-SNAPSHOT");
        ((Map) slots[2]).put("quarkus.live-reload.password", null);
        ((Map) slots[2]).put("quarkus.resteasy.metrics.enabled", "false");
        ((Map) slots[2]).put("quarkus.http.auth.basic", "false");
        ((Map) slots[2]).put("quarkus.http.non-application-root-path", "/q");
        ((Map) slots[2]).put("quarkus.platform.artifact-id", "quarkus-universe-bom");
        ((Map) slots[2]).put("quarkus.native.debug-build-process", "false");
        ((Map) slots[2]).put("quarkus.native.dump-proxies", "false");
        ((Map) slots[2]).put("quarkus.package.main-class", null);
        ((Map) slots[2]).put("quarkus.http.virtual", "false");
        ((Map) slots[2]).put("quarkus.native.enable-server", "false");
        ((Map) slots[2]).put("quarkus.resteasy-json.json-default", "true");
        ((Map) slots[2]).put("quarkus.http.auth.form.redirect-after-login", "true");
        ((Map) slots[2]).put("quarkus.native.auto-service-loader-registration", "false");
        ((Map) slots[2]).put("quarkus.arc.remove-unused-beans", "all");
        ((Map) slots[2]).put("quarkus.debug.reflection", "false");
        ((Map) slots[2]).put("quarkus.native.enable-https-url-handler", "false");
        ((Map) slots[2]).put("quarkus.package.type", "jar");
        ((Map) slots[2]).put("quarkus.arc.unremovable-types", null);
        ((Map) slots[2]).put("quarkus.resteasy.gzip.max-input", "10M");
        ((Map) slots[2]).put("quarkus.native.enable-all-security-services", "false");
        ((Map) slots[2]).put("quarkus.http.auth.form.enabled", "false");
        ((Map) slots[2]).put("quarkus.native.report-errors-at-runtime", "false");
        ((Map) slots[2]).put("quarkus.package.uber-jar", "true");
        ((Map) slots[2]).put("quarkus.security.jaxrs.deny-unannotated-endpoints", "false");
        ((Map) slots[2]).put("quarkus.native.enable-reports", "false");
        ((Map) slots[2]).put("quarkus.package.user-configured-ignored-entries", null);
        ((Map) slots[2]).put("quarkus.native.resources.excludes", null);
        ((Map) slots[2]).put("quarkus.native.container-build", "false");
        ((Map) slots[2]).put("quarkus.native.cleanup-server", "false");
        ((Map) slots[2]).put("quarkus..default-locale", "${user.language:en}-${user.country:}");
        ((Map) slots[2]).put("quarkus.jni.enable", "true");
        ((Map) slots[2]).put("quarkus.package.user-providers-directory", null);
        ((Map) slots[2]).put("quarkus.resteasy.path", "/");
        ((Map) slots[2]).put("quarkus.http.root-path", "/");
        ((Map) slots[2]).put("quarkus.resteasy.singleton-resources", "true");
        ((Map) slots[2]).put("quarkus.native.graalvm-home", "/opt/tools/graalvm");
        ((Map) slots[2]).put("quarkus.http.auth.form.error-page", "/error.html");
        ((Map) slots[2]).put("quarkus.native.debug.enabled", "false");
        ((Map) slots[2]).put("quarkus.http.redirect-to-non-application-root-path", "true");
        ((Map) slots[2]).put("quarkus.native.additional-build-args", null);
        ((Map) slots[2]).put("quarkus.security.deny-unannotated-members", "false");
        ((Map) slots[2]).put("quarkus.http.auth.form.new-cookie-interval", "PT1M");
        ((Map) slots[2]).put("quarkus.http.console-path", "/quarkus");
        ((Map) slots[2]).put("quarkus..locales", "${user.language:en}-${user.country:}");
        ((Map) slots[2]).put("quarkus.arc.transform-unproxyable-classes", "true");
        ((Map) slots[2]).put("quarkus.arc.config-properties-default-naming-strategy", "kebab-case");
        ((Map) slots[2]).put("quarkus.native.enable-jni", "true");
        ((Map) slots[2]).put("quarkus.platform.group-id", "io.quarkus");

        // io.quarkus.runtime.configuration.ConfigChangeRecorder index: 0
        slots[0] = new ConfigChangeRecorder();
        ((ConfigChangeRecorder) slots[0]).handleConfigChange((ConfigurationRuntimeConfig) slots[1], (Map) slots[2]);

    }

}
