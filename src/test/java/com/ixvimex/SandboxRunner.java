package com.ixvimex;

import java.io.IOException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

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

	static {
		StubServer.start();
		// One handshake sets up the JDK's TLS classes before Robolectric adds Conscrypt as a security provider,
		// which can't set them up itself.
		try {
			HttpsURLConnection c = (HttpsURLConnection) new URL("https://admin.example/").openConnection();
			c.getResponseCode();
			c.disconnect();
		} catch (IOException e) {
			throw new IllegalStateException("the stand-in server is not reachable", e);
		}
	}

	public SandboxRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http")
				.doNotAcquirePackage("stubserver")
				.build();
	}
}
