package io.quarkus.arc.setup;

import io.quarkus.arc.Components;
import io.quarkus.arc.ComponentsProvider;
import io.quarkus.arc.runtime.LifecycleEventRunner_Bean;
import io.quarkus.vertx.http.runtime.CurrentVertxRequest_Bean;
import io.quarkus.vertx.http.runtime.security.PathMatchingHttpSecurityPolicy_Bean;

import java.util.Collections;
import java.util.List;

/**
 * Hands ArC the beans that the startup tasks resolve; it has no observers, custom contexts or
 * interceptor bindings of its own.
 */
public class Default_ComponentsProvider implements ComponentsProvider {

    /**
     * Each call makes new bean objects, and CurrentVertxRequest_Bean builds its proxy per bean
     * object, so call this once per container start.
     */
    @Override
    public Components getComponents() {
        return new Components(
                List.of(new LifecycleEventRunner_Bean(), new CurrentVertxRequest_Bean(), new PathMatchingHttpSecurityPolicy_Bean()),
                Collections.emptyList(), Collections.emptyList(), Collections.emptyMap());
    }
}
