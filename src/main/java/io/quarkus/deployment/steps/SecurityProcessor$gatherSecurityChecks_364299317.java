/*
 * Builds the table of security checks applied to intercepted methods. SecurityCheckRecorder first
 * creates check objects, each stored under its own context key: two role checks, two permit-all,
 * five authenticated and two deny-all. A builder is then stored under proxykey68, and eleven
 * methods are registered on it by declaring class, method name and parameter type names. Each
 * registration is paired with a different stored check, and create is called last. Checks and
 * builder must be stored before addMethod reads them back, and create must follow the last
 * addMethod.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.security.runtime.SecurityCheckRecorder;
import io.quarkus.security.runtime.interceptor.check.SecurityCheck;

public class SecurityProcessor$gatherSecurityChecks_364299317 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("SecurityProcessor.gatherSecurityChecks");

        // Slot 0 holds the recorder. Slots 1 and 2 hold role arrays, and slots 3 to 13 hold one
        // parameter-type array per registration. No array is reused, even where two have the same
        // contents.
        Object[] slots = new Object[14];
        deploy_0(context, slots);
    }

    /**
     * Parameter lists are arrays of fully qualified type names. An empty array stands for a method
     * with no parameters, such as a constructor registered as <init>. A one-element array stands
     * for a single-parameter method such as intercept(InvocationContext).
     */
    public void deploy_0(StartupContext context, Object[] slots) {
        // String[] index: 1
        slots[1] = new String[1];
        ((String[]) slots[1])[0] = "";

        // io.quarkus.security.runtime.SecurityCheckRecorder index: 0
        slots[0] = new SecurityCheckRecorder();
        // Each role check gets its own one-element array of role names.
        context.putValue("proxykey56", ((SecurityCheckRecorder) slots[0]).rolesAllowed((String[]) slots[1]));

        // String[] index: 2
        slots[2] = new String[1];
        ((String[]) slots[2])[0] = "";
        // This is a second, separate role check rather than a reuse of proxykey56. proxykey56 goes
        // with the role interceptor's constructor, and this one goes with its intercept method.
        context.putValue("proxykey57", ((SecurityCheckRecorder) slots[0]).rolesAllowed((String[]) slots[2]));

        // permitAll is called twice, once per key: 58 goes with the permit-all interceptor's
        // constructor and 59 with its intercept method.
        context.putValue("proxykey58", ((SecurityCheckRecorder) slots[0]).permitAll());

        context.putValue("proxykey59", ((SecurityCheckRecorder) slots[0]).permitAll());

        // One authenticated check is created per method: 60 for the UserResource constructor, 61
        // for me, 62 for setSecurityIdentity, 63 for the authenticated interceptor's constructor
        // and 64 for its intercept method.
        context.putValue("proxykey60", ((SecurityCheckRecorder) slots[0]).authenticated());

        context.putValue("proxykey61", ((SecurityCheckRecorder) slots[0]).authenticated());

        context.putValue("proxykey62", ((SecurityCheckRecorder) slots[0]).authenticated());

        context.putValue("proxykey63", ((SecurityCheckRecorder) slots[0]).authenticated());

        context.putValue("proxykey64", ((SecurityCheckRecorder) slots[0]).authenticated());

        // The two deny-all checks go with the deny-all interceptor: 65 with its constructor and 66
        // with its intercept method.
        context.putValue("proxykey65", ((SecurityCheckRecorder) slots[0]).denyAll());

        context.putValue("proxykey66", ((SecurityCheckRecorder) slots[0]).denyAll());

        // storage builder that the methods below are registered with
        context.putValue("proxykey68", ((SecurityCheckRecorder) slots[0]).newBuilder());

        // String[] index: 3
        slots[3] = new String[0];
        ((SecurityCheckRecorder) slots[0]).addMethod((RuntimeValue) context.getValue("proxykey68"), "io.quarkus.security.runtime.interceptor.AuthenticatedInterceptor", "<init>", (String[]) slots[3], (SecurityCheck) context.getValue("proxykey63"));

        // String[] index: 4
        slots[4] = new String[0];
        ((SecurityCheckRecorder) slots[0]).addMethod((RuntimeValue) context.getValue("proxykey68"), "org.kie.kogito.security.UserResource", "me", (String[]) slots[4], (SecurityCheck) context.getValue("proxykey61"));

        // String[] index: 5
        slots[5] = new String[1];
        ((String[]) slots[5])[0] = "io.quarkus.security.identity.SecurityIdentity";
        ((SecurityCheckRecorder) slots[0]).addMethod((RuntimeValue) context.getValue("proxykey68"), "org.kie.kogito.security.UserResource", "setSecurityIdentity", (String[]) slots[5], (SecurityCheck) context.getValue("proxykey62"));

        // String[] index: 6
        slots[6] = new String[1];
        ((String[]) slots[6])[0] = "javax.interceptor.InvocationContext";
        ((SecurityCheckRecorder) slots[0]).addMethod((RuntimeValue) context.getValue("proxykey68"), "io.quarkus.security.runtime.interceptor.RolesAllowedInterceptor", "intercept", (String[]) slots[6], (SecurityCheck) context.getValue("proxykey57"));

        // String[] index: 7
        slots[7] = new String[0];
        ((SecurityCheckRecorder) slots[0]).addMethod((RuntimeValue) context.getValue("proxykey68"), "io.quarkus.security.runtime.interceptor.PermitAllInterceptor", "<init>", (String[]) slots[7], (SecurityCheck) context.getValue("proxykey58"));

        // String[] index: 8
        slots[8] = new String[0];
        ((SecurityCheckRecorder) slots[0]).addMethod((RuntimeValue) context.getValue("proxykey68"), "org.kie.kogito.security.UserResource", "<init>", (String[]) slots[8], (SecurityCheck) context.getValue("proxykey60"));

        // String[] index: 9
        slots[9] = new String[0];
        ((SecurityCheckRecorder) slots[0]).addMethod((RuntimeValue) context.getValue("proxykey68"), "io.quarkus.security.runtime.interceptor.DenyAllInterceptor", "<init>", (String[]) slots[9], (SecurityCheck) context.getValue("proxykey65"));

        // String[] index: 10
        slots[10] = new String[0];
        ((SecurityCheckRecorder) slots[0]).addMethod((RuntimeValue) context.getValue("proxykey68"), "io.quarkus.security.runtime.interceptor.RolesAllowedInterceptor", "<init>", (String[]) slots[10], (SecurityCheck) context.getValue("proxykey56"));

        // String[] index: 11
        slots[11] = new String[1];
        ((String[]) slots[11])[0] = "javax.interceptor.InvocationContext";
        ((SecurityCheckRecorder) slots[0]).addMethod((RuntimeValue) context.getValue("proxykey68"), "io.quarkus.security.runtime.interceptor.PermitAllInterceptor", "intercept", (String[]) slots[11], (SecurityCheck) context.getValue("proxykey59"));

        // String[] index: 12
        slots[12] = new String[1];
        ((String[]) slots[12])[0] = "javax.interceptor.InvocationContext";
        ((SecurityCheckRecorder) slots[0]).addMethod((RuntimeValue) context.getValue("proxykey68"), "io.quarkus.security.runtime.interceptor.AuthenticatedInterceptor", "intercept", (String[]) slots[12], (SecurityCheck) context.getValue("proxykey64"));

        // String[] index: 13
        slots[13] = new String[1];
        ((String[]) slots[13])[0] = "javax.interceptor.InvocationContext";
        ((SecurityCheckRecorder) slots[0]).addMethod((RuntimeValue) context.getValue("proxykey68"), "io.quarkus.security.runtime.interceptor.DenyAllInterceptor", "intercept", (String[]) slots[13], (SecurityCheck) context.getValue("proxykey66"));

        ((SecurityCheckRecorder) slots[0]).create((RuntimeValue) context.getValue("proxykey68"));

    }

}
