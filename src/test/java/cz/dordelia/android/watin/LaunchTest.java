package cz.dordelia.android.watin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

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

	static String text(View parent, int id) {
		return ((TextView)parent.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The favourite buttons, row by row. */
	static List<Button> favButtons(ActMain main) {
		List<Button> buttons = new ArrayList<Button>();
		LinearLayout favs = (LinearLayout)main.findViewById(R.id.drink_favs);
		for (int r = 0; r < favs.getChildCount(); r++) {
			LinearLayout row = (LinearLayout)favs.getChildAt(r);
			for (int i = 0; i < row.getChildCount(); i++) {
				if (row.getChildAt(i) instanceof Button) {
					buttons.add((Button)row.getChildAt(i));
				}
			}
		}
		return buttons;
	}

	/** The favourite buttons' amounts, a space between buttons and a bar between rows. */
	static String favourites(ActMain main) {
		StringBuilder shown = new StringBuilder();
		ViewParent row = null;
		for (Button button : favButtons(main)) {
			shown.append(row == null ? "" : row == button.getParent() ? " " : "|").append(button.getText());
			row = button.getParent();
		}
		return shown.toString();
	}

	/** Taps the favourite button with this amount, then waits so the next drink is newer. */
	static void drink(ActMain main, String amount) throws InterruptedException {
		for (Button button : favButtons(main)) {
			if (amount.equals(button.getText().toString())) {
				button.performClick();
				Thread.sleep(5);
				return;
			}
		}
		throw new AssertionError("no favourite " + amount);
	}

	/** Types into the amount dialog shown last, presses OK and returns what the field held. */
	static String typeAmount(String typed) {
		assertEquals("Amount", shadowOf(dialog()).getTitle().toString());
		EditText input = (EditText)shadowOf(dialog()).getView();
		String shown = input.getText().toString();
		input.setText(typed);
		press(DialogInterface.BUTTON_POSITIVE);
		return shown;
	}

	/** Types an amount into the drink_add_qty dialog and presses OK. */
	static void addQty(ActMain main, String qty) {
		main.findViewById(R.id.drink_add_qty).performClick();
		typeAmount(qty);
	}

	static ListView history(ActMain main) {
		main.getTabHost().setCurrentTab(ActMain.TAB_HISTORY);
		return (ListView)main.findViewById(R.id.history);
	}

	static TextView historyQty(ActMain main, int position) {
		ListView list = history(main);
		return (TextView)list.getAdapter().getView(position, null, list)
		    .findViewById(R.id.history_row_qty);
	}

	/** Taps the newest past day and returns its drinks' dialog lines less their times. */
	static String dayDrinks(ActMain main) {
		shadowOf(history(main)).performItemClick(0);
		assertEquals("Drinks of the day", shadowOf(dialog()).getTitle().toString());
		StringBuilder shown = new StringBuilder();
		for (CharSequence item : shadowOf(dialog()).getItems()) {
			shown.append(item.toString().substring(item.toString().indexOf(" - ")));
		}
		return shown.toString();
	}

	/** Picks an item of the options menu that the activity prepares for its current tab. */
	static void menu(ActMain main, int id) {
		Menu menu = new RoboMenu(main);
		main.onPrepareOptionsMenu(menu);
		assertTrue(main.onOptionsItemSelected(menu.findItem(id)));
	}

	/** Runs the work waiting on the main thread, such as a click's or a layout's. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The dialog shown last, after its pending work has run. */
	static AlertDialog dialog() {
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a button of the dialog shown last. */
	static void press(int which) {
		dialog().getButton(which).performClick();
		idle();
	}

	@Test
	public void launcherShowsTodaysDrinks() throws Exception {
		ActMain main = launch();

		assertEquals(ActMain.TAB_DRINKS, main.getTabHost().getCurrentTab());
		assertEquals("Target: 2000 ml", text(main, R.id.drink_target));
		assertEquals("0 ml", text(main, R.id.drink_progress_text));
		assertEquals("-", text(main, R.id.drink_last));
		assertEquals("50 100 200 330|500 1000", favourites(main));
	}
}
