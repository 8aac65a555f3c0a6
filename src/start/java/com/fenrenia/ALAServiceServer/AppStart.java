/*
 * Walks the app through its launch and prints, rather than asserts, what each step left behind.
 * Robolectric's shadow application records the started and bound service and the receivers the
 * service registered, and the loops below read those records back. Board.createService runs before
 * the launcher activity is built, the same order AlaBackserviceActivityTest keeps.
 */
package com.fenrenia.ALAServiceServer;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrenia.ALAdevicestatusrw.R;
import com.fenrenia.ALAdevicestatusrw.Test_AllFunction;
import com.fenrenia.Board;

import java.util.Iterator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

/**
 * Starts the app under Robolectric as Android would: the manifest's Application, the launcher
 * activity, which starts and binds the service, the service created and started, then the test
 * screen. Prints what the screens show and what the service set going.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// The manifest's Application has already run onCreate under Robolectric, so getInstance
		// returns it here instead of null.
		Application app = Application.getInstance();
		System.out.println("Application: " + app.getClass().getName() + ", package " + app.getPackageName());

		ServiceController<AlaBackService> service = Board.createService();
		// setup drives create, start, resume and visible, so the activity's start and bind of the
		// service both happen in this call.
		AlaBackserviceActivity main = Robolectric.buildActivity(AlaBackserviceActivity.class).setup().get();
		System.out.println("AlaBackserviceActivity: fullscreen "
				+ ((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0)
				+ ", action bar showing " + main.getActionBar().isShowing());
		// getNextStartedService consumes the recorded start intent, so a second call would give
		// the next one or null.
		System.out.println("  started " + shadowOf(app).getNextStartedService().getComponent().getClassName()
				+ ", bound " + shadowOf(app).getBoundServiceConnections().size() + " connection");

		// startCommand passes flags 0 and start id 1 to the service's onStartCommand.
		service.startCommand(0, 1);
		// Each receiver is printed with the actions of its filter, each with a leading space, for
		// example " a b" for two actions.
		for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
			BroadcastReceiver receiver = registered.getBroadcastReceiver();
			String actions = "";
			for (Iterator<String> it = registered.getIntentFilter().actionsIterator(); it.hasNext(); ) {
				actions += " " + it.next();
			}
			System.out.println("AlaBackService: " + receiver.getClass().getSimpleName() + " receives" + actions);
		}
		System.out.println("AlaBackService: monitor thread running " + service.get().mMonitorThread.isAlive());

		Test_AllFunction screen = Robolectric.buildActivity(Test_AllFunction.class).setup().get();
		System.out.println("Test_AllFunction:");
		// Printing the installrom view's parent lists every child of that layout, the installrom
		// view among them.
		print((ViewGroup) screen.findViewById(R.id.installrom).getParent());
		TextView g4 = screen.findViewById(R.id.g4_txt);
		// Waits up to 10000 ms for the status pass to fill the 4G text. The wait's result is not
		// checked, so the line below can print an empty text.
		Board.waitFor(() -> g4.getText().length() > 0, 10000);
		System.out.println("  4G text after the first status pass: " + g4.getText().toString().trim());

		service.destroy();
		// getRunning false only shows the loop was told to stop. The thread may still be finishing
		// its last pass.
		System.out.println("AlaBackService destroyed: monitor thread stopping " + !service.get().mMonitorThread.getRunning());
	}

	/**
	 * getResourceEntryName throws for a view without an id, so every child of the printed layout
	 * needs one.
	 */
	private static void print(ViewGroup views) {
		for (int i = 0; i < views.getChildCount(); i++) {
			View view = views.getChildAt(i);
			System.out.println("  " + view.getClass().getSimpleName() + " "
					+ view.getResources().getResourceEntryName(view.getId())
					+ (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
		}
	}
}
