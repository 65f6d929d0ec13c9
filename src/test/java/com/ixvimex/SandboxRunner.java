package com.ixvimex;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric with httpclient's org.apache.http classes (not android-all's old ones) and one
 * stand-in server per JVM, shared by the sandbox and the tests.
 */
public class SandboxRunner extends RobolectricTestRunner {

	public SandboxRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		StubServer.start();
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http")
				.doNotAcquirePackage("stubserver")
				.build();
	}
}
