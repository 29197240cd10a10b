package com.elrivia.testsupport.chat;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Robolectric runner for the programs' tests. As on a device, the manifest's content providers
 * are created before the Application (androidx.startup's provider initialises WorkManager, which
 * ImydApp's graph asks for); each test's application gets a WorkManager of its own, in a class
 * loader of its own.
 */
public class ChatProgramRunner extends RobolectricTestRunner {

    public ChatProgramRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /**
     * Each test runs in a sandbox (class loader) of its own, as each start of the program is a new
     * process: the program's singletons (its Dagger graph, XMPP service, loggers) start afresh.
     */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("com.elrivia.testsupport.chat.Process$" + method.getDeclaringClass().getName() + "$" + method.getName())
                .build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        Class<?> workManager = sandbox.bootstrappedClass(Class.forName("androidx.work.impl.WorkManagerImpl"));
        for (String name : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
            Field field = workManager.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
