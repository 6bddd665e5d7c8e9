package cz.dordelia.android.watin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the app as its launcher does: the manifest's MAIN/LAUNCHER activity. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/** Starts the activity that the manifest's launcher intent names. */
	static ActMain launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
		    .getLaunchIntentForPackage("cz.dordelia.android.watin");
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
		    .asSubclass(Activity.class);
		return (ActMain)Robolectric.buildActivity(cls, intent).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView)activity.findViewById(id)).getText().toString();
	}

	/** Picks an item of the options menu that the activity prepares for its current tab. */
	static void menu(ActMain main, int id) {
		Menu menu = new RoboMenu(main);
		main.onPrepareOptionsMenu(menu);
		assertTrue(main.onOptionsItemSelected(menu.findItem(id)));
	}

	/** The dialog shown last, after its pending work has run. */
	static AlertDialog dialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a button of the dialog shown last. */
	static void press(int which) {
		dialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launcherShowsTodaysDrinks() throws Exception {
		ActMain main = launch();

		assertEquals(ActMain.TAB_DRINKS, main.getTabHost().getCurrentTab());
		assertEquals("Target: 2000 ml", text(main, R.id.drink_target));
		assertEquals("0 ml", text(main, R.id.drink_progress_text));
		assertEquals("-", text(main, R.id.drink_last));
		LinearLayout favs = (LinearLayout)main.findViewById(R.id.drink_favs);
		assertEquals(2, favs.getChildCount());
		assertEquals(4, ((LinearLayout)favs.getChildAt(0)).getChildCount());
		String[] amounts = {"50", "100", "200", "330", "500", "1000"};
		for (int i = 0; i < amounts.length; i++) {
			LinearLayout row = (LinearLayout)favs.getChildAt(i / 4);
			assertEquals(amounts[i], ((Button)row.getChildAt(i % 4)).getText().toString());
		}
	}
}
