package com.fenrenia;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.IRecoverySystem;
import android.os.Looper;
import android.os.Message;

import com.fenrenia.ALAServiceServer.AlaBackService;
import com.fenrenia.ALAServiceServer.Application;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowServiceManager;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helpers for the board's stand-ins in stubs/.
 */
public final class Board {

	/** Loads the board's JNI library as the app does: through Test_AllFunction. */
	public static void loadJni() throws ClassNotFoundException {
		Class.forName("com.fenrenia.ALAdevicestatusrw.Test_AllFunction");
	}

	/**
	 * Creates the service and hands its binder to whoever binds it, as Android does (Robolectric
	 * leaves that to its host).
	 */
	public static ServiceController<AlaBackService> createService() {
		ServiceController<AlaBackService> service = Robolectric.buildService(AlaBackService.class).create();
		Application app = Application.getInstance();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, AlaBackService.class), service.get().onBind(null));
		return service;
	}

	/** The device's recovery service, which Robolectric lacks: it takes every request. */
	public static void recoveryService() {
		ShadowServiceManager.addBinderService(Context.RECOVERY_SERVICE, IRecoverySystem.class,
				(IRecoverySystem) Proxy.newProxyInstance(IRecoverySystem.class.getClassLoader(),
						new Class<?>[] {IRecoverySystem.class}, (proxy, method, args) -> true));
	}

	/** A FIFO, which the JNI stand-in opens as a loopback serial port. */
	public static File fifo() throws Exception {
		File fifo = new File(Files.createTempDirectory("serial").toFile(), "ttyS");
		new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor();
		return fifo;
	}

	/** A UI handler that keeps each message's what and obj (arrays copied) as it arrives. */
	public static class Recorder extends Handler {
		public final List<Integer> whats = new ArrayList<>();
		public final List<Object> objs = new ArrayList<>();

		public Recorder() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			whats.add(msg.what);
			objs.add(msg.obj instanceof int[] ? ((int[]) msg.obj).clone()
					: msg.obj instanceof byte[] ? ((byte[]) msg.obj).clone() : msg.obj);
		}

		/** The obj of the last message with this what, or null. */
		public Object last(int what) {
			int i = whats.lastIndexOf(what);
			return i < 0 ? null : objs.get(i);
		}
	}

	/** Runs the main looper's pending work, as the UI thread would. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the action and returns what the stand-in su was fed meanwhile, waiting up to 5 s for
	 * the expected text.
	 */
	public static String suGets(Runnable action, String expected) throws Exception {
		long mark = suLog().length();
		action.run();
		String got = "";
		for (int i = 0; i < 50 && !got.contains(expected); i++) {
			Thread.sleep(100);
			got = new String(Files.readAllBytes(suLog().toPath()), "UTF-8").substring((int) mark);
		}
		return got;
	}

	public static File suLog() throws Exception {
		File log = new File(System.getenv("SU_LOG"));
		log.createNewFile();
		return log;
	}

	/** Waits until the condition holds, up to the given time, running the main looper meanwhile. */
	public static boolean waitFor(BooleanSupplier condition, long millis)
			throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			idle();
		}
		return condition.getAsBoolean();
	}
}
