/*
 * Sets up the OpenID Connect runtime from the OIDC and TLS configuration objects and stores the
 * result under proxykey40. Both configuration objects are read from static fields of Config into
 * slots 1 and 2 before the recorder is created in slot 0.
 */
package io.quarkus.deployment.steps;

import io.quarkus.oidc.runtime.OidcConfig;
import io.quarkus.oidc.runtime.OidcRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.TlsConfig;
import io.quarkus.runtime.generated.Config;

import java.util.function.Supplier;

public class OidcBuildStep$setup_635434700 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("OidcBuildStep.setup");

        Object[] slots = new Object[3];
        deploy_0(context, slots);
    }

    public void deploy_0(StartupContext context, Object[] slots) {
        // io.quarkus.oidc.runtime.OidcConfig index: 1
        slots[1] = Config.OidcConfig;

        // io.quarkus.runtime.TlsConfig index: 2
        slots[2] = Config.TlsConfig;

        // io.quarkus.oidc.runtime.OidcRecorder index: 0
        slots[0] = new OidcRecorder();
        // The supplier under proxykey22 must already be in the context. The standalone REST boot
        // task passes the same key to its request handler.
        context.putValue("proxykey40", ((OidcRecorder) slots[0]).setup((OidcConfig) slots[1], (Supplier) context.getValue("proxykey22"), (TlsConfig) slots[2]));

    }

}
