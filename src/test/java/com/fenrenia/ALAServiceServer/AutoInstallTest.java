/*
 * Checks AutoInstall.checkToUpdate against real APKs that aapt builds into UPDATE_PATH. An APK
 * with the app's own version code leaves the root shell untouched. One with a higher code gets a
 * pm install line, and that line never names the same-version APK.
 */
package com.fenrenia.ALAServiceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrenia.Board;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoInstallTest {
	File updates = new File(AutoInstall.UPDATE_PATH);

	@After
	public void removeUpdates() {
		// listFiles returns null when the folder is absent, so this cleanup relies on the test
		// having created it.
		for (File apk : updates.listFiles()) {
			apk.delete();
		}
		// The folder is deleted after its files, since File.delete fails on a directory that is
		// not empty.
		updates.delete();
	}

	@Test
	public void installsOnlyANewerVersionOfThisApp() throws Exception {
		AutoInstall autoInstall = new AutoInstall();
		updates.mkdirs();
		// The check flag is true now that the update folder exists.
		assertTrue(autoInstall.get_ApkVersionCheckFlag());
		File same = apk("same.apk", 1);

		long before = Board.suLog().length();
		autoInstall.checkToUpdate();
		// Version 1 is not higher than the installed version, so nothing is fed to the root shell.
		assertEquals(before, Board.suLog().length());

		File newer = apk("newer.apk", 2);
		// checkToUpdate installs the first newer match and returns, so a single install line for
		// newer.apk is expected.
		String fed = Board.suGets(autoInstall::checkToUpdate, "exit");
		assertTrue(fed, fed.contains("pm install -r '" + newer.getPath() + "'\n"));
		assertFalse(fed.contains(same.getPath()));
	}

	/** An APK of this app with the given version code, packed as the build does. */
	private File apk(String name, int versionCode) throws Exception {
		File apk = new File(updates, name);
		File manifest = new File(Files.createTempDirectory("app").toFile(), "AndroidManifest.xml");
		// Copies the real manifest with its versionCode="1" text replaced, for example by 2 for
		// newer.apk. A manifest without that exact text would keep its own version.
		Files.write(manifest.toPath(), new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8")
				.replace("android:versionCode=\"1\"", "android:versionCode=\"" + versionCode + "\"").getBytes("UTF-8"));
		// aapt packages the manifest and resources against the framework resource APK into the
		// update folder, and must exit with 0.
		Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
				"-S", "src/main/res", "-I", "/usr/share/android-framework-res/framework-res.apk",
				"-F", apk.getPath()).inheritIO().start();
		assertEquals(0, aapt.waitFor());
		return apk;
	}
}
