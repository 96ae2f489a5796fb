package com.melrazo.group;

import android.os.Looper;

import java.io.File;
import java.util.function.BooleanSupplier;

import portal.PortalStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the job tests: the portal's stand-in on this machine, and waiting for work that the app
 * hands to worker threads and back to the main looper.
 */
public final class Jobs {

	private Jobs() {
	}

	/** Starts the portal's stand-in where the hosts file points portal.example (127.0.0.1:443). */
	public static PortalStub startPortal() throws Exception {
		File trustStore = new File(System.getProperty("javax.net.ssl.trustStore"));
		return PortalStub.start(443, new File(trustStore.getParentFile(), "portal-keystore.p12"), "changeit");
	}

	/** Runs the main looper until done holds, for at most 20 s; answers whether it holds. */
	public static boolean until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return true;
	}
}
