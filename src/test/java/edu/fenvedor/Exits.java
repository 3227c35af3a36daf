package edu.fenvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.security.Permission;

/** Runs what should end the process, stopping System.exit and checking that it was called with 0. */
public class Exits {
	public static void assertExits(Runnable action) {
		// checkPermission allows everything, so only checkExit refuses: an exit throws here
		// instead of ending the JVM.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
			fail("the process was not ended");
		} catch (SecurityException e) {
			// The message carries the status, so any exit but 0 fails here.
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
	}
}
