/*
 * Drives the Drinks and History tabs of a newly launched ActMain through LaunchTest's helpers,
 * which tap favourite buttons, type into the amount dialog, pick options-menu items and press
 * dialog buttons. Each test adds drinks to today and may close the day with the next-day item. It
 * then reads the progress text and bar, the last-drink label, or the history rows and their
 * dialogs. History lists the newest day first, and a day's drinks newest first.
 */
package cz.dordelia.android.watin;

import static cz.dordelia.android.watin.LaunchTest.addQty;
import static cz.dordelia.android.watin.LaunchTest.dayDrinks;
import static cz.dordelia.android.watin.LaunchTest.dialog;
import static cz.dordelia.android.watin.LaunchTest.drink;
import static cz.dordelia.android.watin.LaunchTest.history;
import static cz.dordelia.android.watin.LaunchTest.historyQty;
import static cz.dordelia.android.watin.LaunchTest.launch;
import static cz.dordelia.android.watin.LaunchTest.menu;
import static cz.dordelia.android.watin.LaunchTest.press;
import static cz.dordelia.android.watin.LaunchTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Drinks tab, its menu and the History tab. */
@RunWith(RobolectricTestRunner.class)
public class DrinksTest {
	private ActMain main;

	@Before
	public void start() throws Exception {
		// Each test gets its own activity, started the way the launcher starts it.
		main = launch();
	}

	@Test
	public void favouriteButtonAddsItsAmount() throws Exception {
		// 200 and 330 are both default favourite buttons; their sum, 530 ml, shows both as text
		// and as the bar's progress.
		drink(main, "200");
		drink(main, "330");

		assertEquals("530 ml", text(main, R.id.drink_progress_text));
		assertEquals(530, ((ProgressBar)main.findViewById(R.id.drink_progress)).getProgress());
		// After a drink the last-drink label no longer shows "-", its value with no drinks, and is
		// not drawn in red.
		assertNotEquals("-", text(main, R.id.drink_last));
		assertNotEquals(Color.RED, ((TextView)main.findViewById(R.id.drink_last)).getCurrentTextColor());
	}

	@Test
	public void addQuantityAddsTypedAmountAndIgnoresEmpty() {
		addQty(main, "250");
		assertEquals("250 ml", text(main, R.id.drink_progress_text));

		// An empty entry is dropped, so the total stays at 250 ml.
		addQty(main, "");
		assertEquals("250 ml", text(main, R.id.drink_progress_text));
	}

	@Test
	public void undoRemovesNewestDrinkOfToday() throws Exception {
		drink(main, "200");
		drink(main, "330");

		// The pause in drink() gives 330 the later time, so the first undo removes it; the third
		// undo finds no drink left and the total stays at 0 ml.
		main.findViewById(R.id.drink_undo).performClick();
		assertEquals("200 ml", text(main, R.id.drink_progress_text));
		main.findViewById(R.id.drink_undo).performClick();
		main.findViewById(R.id.drink_undo).performClick();
		assertEquals("0 ml", text(main, R.id.drink_progress_text));
	}

	@Test
	public void undoNeverTouchesAnEarlierDay() throws Exception {
		drink(main, "100");
		menu(main, R.id.drink_opts_next);

		// Today is empty after the next-day item, and undo must not reach back into the closed
		// day, which still reads 100 ml.
		main.findViewById(R.id.drink_undo).performClick();

		assertEquals("0 ml", text(main, R.id.drink_progress_text));
		assertEquals("100 ml", historyQty(main, 0).getText().toString());
	}

	@Test
	public void nextDayClosesTodayIntoHistory() throws Exception {
		drink(main, "500");
		menu(main, R.id.drink_opts_next);
		// Closing a day resets both the text and the bar to zero.
		assertEquals("0 ml", text(main, R.id.drink_progress_text));
		assertEquals(0, ((ProgressBar)main.findViewById(R.id.drink_progress)).getProgress());
		addQty(main, "2000");
		menu(main, R.id.drink_opts_next);

		// Row 0 is the day closed last. With the default 2000 ml target, the 2000 ml day is
		// expected in green and the 500 ml day in red.
		assertEquals(2, history(main).getCount());
		assertEquals("2000 ml", historyQty(main, 0).getText().toString());
		assertEquals(Color.GREEN, historyQty(main, 0).getCurrentTextColor());
		assertEquals("500 ml", historyQty(main, 1).getText().toString());
		assertEquals(Color.RED, historyQty(main, 1).getCurrentTextColor());
	}

	@Test
	public void privacyShowsPolicyDialog() {
		menu(main, R.id.drink_opts_privacy);

		// ShadowAlertDialog supplies the dialog's title and message; the OK button is read from
		// the dialog itself.
		ShadowAlertDialog shown = shadowOf(dialog());
		assertEquals("Privacy policy", shown.getTitle().toString());
		assertEquals(main.getString(R.string.privacy_text), shown.getMessage().toString());
		assertEquals("OK", dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void historyShowsDayDrinksAndDeletesDay() throws Exception {
		drink(main, "200");
		drink(main, "330");
		menu(main, R.id.drink_opts_next);
		ListView list = history(main);

		// dayDrinks cuts each line at " - ", so only the amounts remain, newest first.
		assertEquals(" - 330 ml - 200 ml", dayDrinks(main));

		// A long click on row 0 asks to delete that day; the negative button cancels and keeps the
		// row.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertEquals("Delete day", shadowOf(dialog()).getTitle().toString());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, list.getCount());
		assertEquals(View.VISIBLE, list.getVisibility());

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		// Deleting the only day hides the list and shows the empty-history view.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.history_empty).getVisibility());
	}

	@Test
	public void clearHistoryKeepsToday() throws Exception {
		drink(main, "500");
		menu(main, R.id.drink_opts_next);
		ListView list = history(main);

		// The negative button leaves the one closed day in place; only the positive one clears it.
		menu(main, R.id.history_clear);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, list.getCount());
		menu(main, R.id.history_clear);
		assertEquals("Clear history", shadowOf(dialog()).getTitle().toString());
		press(DialogInterface.BUTTON_POSITIVE);

		assertEquals(View.VISIBLE, main.findViewById(R.id.history_empty).getVisibility());
		// With no drinks left anywhere, the last-drink label falls back to "-".
		assertEquals("-", text(main, R.id.drink_last));
		// history() left the History tab current, so the Drinks tab is selected again before
		// tapping a favourite.
		main.getTabHost().setCurrentTab(ActMain.TAB_DRINKS);
		drink(main, "100");
		// A second launch reads 100 ml, so today still takes drinks after the history is cleared,
		// and the drink carries over into a new activity.
		assertEquals("100 ml", text(launch(), R.id.drink_progress_text));
	}
}
