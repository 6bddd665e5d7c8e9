package cz.dordelia.android.watin;

import static cz.dordelia.android.watin.LaunchTest.dialog;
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
import android.widget.EditText;
import android.widget.LinearLayout;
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
		main = launch();
	}

	/** Taps the favourite button with this amount, then waits so the next drink is newer. */
	private void drink(String amount) throws InterruptedException {
		LinearLayout favs = (LinearLayout)main.findViewById(R.id.drink_favs);
		for (int r = 0; r < favs.getChildCount(); r++) {
			LinearLayout row = (LinearLayout)favs.getChildAt(r);
			for (int i = 0; i < row.getChildCount(); i++) {
				View button = row.getChildAt(i);
				if (button instanceof TextView && amount.equals(((TextView)button).getText().toString())) {
					button.performClick();
					Thread.sleep(5);
					return;
				}
			}
		}
		throw new AssertionError("no favourite " + amount);
	}

	private ListView history() {
		main.getTabHost().setCurrentTab(ActMain.TAB_HISTORY);
		return (ListView)main.findViewById(R.id.history);
	}

	private TextView historyQty(int position) {
		ListView list = history();
		return (TextView)list.getAdapter().getView(position, null, list)
		    .findViewById(R.id.history_row_qty);
	}

	private void addQty(String qty) {
		main.findViewById(R.id.drink_add_qty).performClick();
		assertEquals("Amount", shadowOf(dialog()).getTitle().toString());
		((EditText)shadowOf(dialog()).getView()).setText(qty);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void favouriteButtonAddsItsAmount() throws Exception {
		drink("200");
		drink("330");

		assertEquals("530 ml", text(main, R.id.drink_progress_text));
		assertEquals(530, ((ProgressBar)main.findViewById(R.id.drink_progress)).getProgress());
		assertNotEquals("-", text(main, R.id.drink_last));
		assertNotEquals(Color.RED, ((TextView)main.findViewById(R.id.drink_last)).getCurrentTextColor());
	}

	@Test
	public void addQuantityAddsTypedAmountAndIgnoresEmpty() {
		addQty("250");
		assertEquals("250 ml", text(main, R.id.drink_progress_text));

		addQty("");
		assertEquals("250 ml", text(main, R.id.drink_progress_text));
	}

	@Test
	public void undoRemovesNewestDrinkOfToday() throws Exception {
		drink("200");
		drink("330");

		main.findViewById(R.id.drink_undo).performClick();
		assertEquals("200 ml", text(main, R.id.drink_progress_text));
		main.findViewById(R.id.drink_undo).performClick();
		main.findViewById(R.id.drink_undo).performClick();
		assertEquals("0 ml", text(main, R.id.drink_progress_text));
	}

	@Test
	public void undoNeverTouchesAnEarlierDay() throws Exception {
		drink("100");
		menu(main, R.id.drink_opts_next);

		main.findViewById(R.id.drink_undo).performClick();

		assertEquals("0 ml", text(main, R.id.drink_progress_text));
		assertEquals("100 ml", historyQty(0).getText().toString());
	}

	@Test
	public void nextDayClosesTodayIntoHistory() throws Exception {
		drink("500");
		menu(main, R.id.drink_opts_next);
		assertEquals("0 ml", text(main, R.id.drink_progress_text));
		assertEquals(0, ((ProgressBar)main.findViewById(R.id.drink_progress)).getProgress());
		addQty("2000");
		menu(main, R.id.drink_opts_next);

		assertEquals(2, history().getCount());
		assertEquals("2000 ml", historyQty(0).getText().toString());
		assertEquals(Color.GREEN, historyQty(0).getCurrentTextColor());
		assertEquals("500 ml", historyQty(1).getText().toString());
		assertEquals(Color.RED, historyQty(1).getCurrentTextColor());
	}

	@Test
	public void privacyShowsPolicyDialog() {
		menu(main, R.id.drink_opts_privacy);

		ShadowAlertDialog shown = shadowOf(dialog());
		assertEquals("Privacy policy", shown.getTitle().toString());
		assertEquals(main.getString(R.string.privacy_text), shown.getMessage().toString());
		assertEquals("OK", dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void historyShowsDayDrinksAndDeletesDay() throws Exception {
		drink("200");
		drink("330");
		menu(main, R.id.drink_opts_next);
		ListView list = history();

		shadowOf(list).performItemClick(0);
		assertEquals("Drinks of the day", shadowOf(dialog()).getTitle().toString());
		CharSequence[] items = shadowOf(dialog()).getItems();
		assertEquals(2, items.length);
		assertEquals(" - 330 ml", items[0].toString().substring(items[0].toString().indexOf(" - ")));
		assertEquals(" - 200 ml", items[1].toString().substring(items[1].toString().indexOf(" - ")));

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertEquals("Delete day", shadowOf(dialog()).getTitle().toString());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, list.getCount());
		assertEquals(View.VISIBLE, list.getVisibility());

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.history_empty).getVisibility());
	}

	@Test
	public void clearHistoryKeepsToday() throws Exception {
		drink("500");
		menu(main, R.id.drink_opts_next);
		ListView list = history();

		menu(main, R.id.history_clear);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, list.getCount());
		menu(main, R.id.history_clear);
		assertEquals("Clear history", shadowOf(dialog()).getTitle().toString());
		press(DialogInterface.BUTTON_POSITIVE);

		assertEquals(View.VISIBLE, main.findViewById(R.id.history_empty).getVisibility());
		assertEquals("-", text(main, R.id.drink_last));
		main.getTabHost().setCurrentTab(ActMain.TAB_DRINKS);
		drink("100");
		assertEquals("100 ml", text(launch(), R.id.drink_progress_text));
	}
}
