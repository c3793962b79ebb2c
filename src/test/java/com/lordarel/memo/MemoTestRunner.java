package com.lordarel.memo;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with the replacement backend left to the test JVM's own class loader, so that
 * every sandbox talks to the one backend the process runs.
 */
public class MemoTestRunner extends RobolectricTestRunner {

    public MemoTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Robolectric reuses a sandbox whose configuration is equal, and equality leaves out the
        // packages not acquired: the class named here keeps a plain runner's sandbox apart.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("memo.server").doNotAcquireClass("memo.server.SocketHub").build();
    }
}
