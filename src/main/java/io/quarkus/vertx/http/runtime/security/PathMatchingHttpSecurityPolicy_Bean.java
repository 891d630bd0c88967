/*
 * Describes to ArC a singleton PathMatchingHttpSecurityPolicy bean. It is also registered under
 * HttpSecurityPolicy, so lookups by that interface find it. get asks the container's active
 * Singleton context for the instance rather than building one. create supplies the new object that
 * context keeps and returns on later lookups.
 */
package io.quarkus.vertx.http.runtime.security;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;

import javax.enterprise.context.spi.CreationalContext;
import javax.inject.Singleton;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Set;

/**
 * The singleton PathMatchingHttpSecurityPolicy bean that the permission listener initialises.
 */
public class PathMatchingHttpSecurityPolicy_Bean implements InjectableBean<PathMatchingHttpSecurityPolicy> {

    @Override
    public String getIdentifier() {
        return "PathMatchingHttpSecurityPolicy_Bean";
    }

    @Override
    public Class<? extends Annotation> getScope() {
        return Singleton.class;
    }

    @Override
    public Set<Type> getTypes() {
        return Set.of(PathMatchingHttpSecurityPolicy.class, HttpSecurityPolicy.class, Object.class);
    }

    @Override
    public Class<?> getBeanClass() {
        return PathMatchingHttpSecurityPolicy.class;
    }

    @Override
    public PathMatchingHttpSecurityPolicy create(CreationalContext<PathMatchingHttpSecurityPolicy> creationalContext) {
        return new PathMatchingHttpSecurityPolicy();
    }

    @Override
    public PathMatchingHttpSecurityPolicy get(CreationalContext<PathMatchingHttpSecurityPolicy> creationalContext) {
        // Passes this bean and the creational context, so the context can call create on first
        // use.
        return Arc.container().getActiveContext(Singleton.class).get(this, creationalContext);
    }
}
