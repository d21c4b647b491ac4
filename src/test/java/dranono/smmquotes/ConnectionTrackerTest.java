/*
 * Checks service binding through the tracker against Robolectric's shadow context. One test
 * package is installed as stopped and one as running, and the two bind calls are expected to
 * return false and true. The unbind call moves the running connection from the shadow's bound list
 * to its unbound list.
 */
package dranono.smmquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import com.google.android.gms.common.a.a;

import java.util.List;

import org.junit.Test;

public class ConnectionTrackerTest extends AppTestBase {

	/**
	 * The callbacks do nothing because the test compares only connection identities in the
	 * shadow's lists.
	 */
	private static class Connection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	}

	/** Installs a package on the device with a service in it; returns the intent for it. */
	private Intent service(String pkg, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		// FLAG_STOPPED marks the package as stopped, while 0 leaves it running.
		info.applicationInfo.flags = flags;
		shadowOf(app.getPackageManager()).installPackage(info);
		return new Intent().setComponent(new ComponentName(pkg, pkg + ".Service"));
	}

	@Test
	public void bindsUnlessThePackageIsStoppedAndUnbinds() {
		Connection running = new Connection(), stopped = new Connection();
		a tracker = a.a();
		assertTrue(tracker.a(app, "running", service("com.example.running", 0), running, Context.BIND_AUTO_CREATE));
		assertFalse(tracker.a(app, "stopped", service("com.example.stopped", ApplicationInfo.FLAG_STOPPED), stopped,
				Context.BIND_AUTO_CREATE));
		// Only the running connection is listed, so the call for the stopped package recorded no
		// binding.
		assertEquals(List.of(running), shadowOf(app).getBoundServiceConnections());

		tracker.a(app, running);
		assertEquals(List.of(), shadowOf(app).getBoundServiceConnections());
		assertEquals(List.of(running), shadowOf(app).getUnboundServiceConnections());
	}
}
