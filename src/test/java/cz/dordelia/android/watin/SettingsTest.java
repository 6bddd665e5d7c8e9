/*
 * Opens the Preferences screen from ActMain's options menu and checks its three entries: daily
 * target, units and favourites. Each entry opens a dialog or an activity. The test reads the
 * result back through the running ActMain's views, the default shared preferences, or the history
 * and drink dialogs. The amount dialog is driven through LaunchTest.typeAmount, which also returns
 * the prefilled text. That lets each test check both the old value and the effect of the new one.
 */
package cz.dordelia.android.watin;

import static cz.dordelia.android.watin.LaunchTest.addQty;
import static cz.dordelia.android.watin.LaunchTest.dayDrinks;
import static cz.dordelia.android.watin.LaunchTest.dialog;
import static cz.dordelia.android.watin.LaunchTest.drink;
import static cz.dordelia.android.watin.LaunchTest.favourites;
import static cz.dordelia.android.watin.LaunchTest.historyQty;
import static cz.dordelia.android.watin.LaunchTest.idle;
import static cz.dordelia.android.watin.LaunchTest.launch;
import static cz.dordelia.android.watin.LaunchTest.menu;
import static cz.dordelia.android.watin.LaunchTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Settings, started from ActMain's Settings menu item. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private ActMain main;
	/**
	 * Built from the intent ActMain sent after menu() picked Settings.
	 */
	private Preferences settings;

	@Before
	public void start() throws Exception {
		main = launch();
		menu(main, R.id.drink_opts_settings);
		// Picking Settings only records a start request; started() turns that intent into a
		// running Preferences activity.
		settings = started(main, Preferences.class).setup().get();
	}

	/** The activity that this one started last, built from the intent that it sent. */
	private static <T extends Activity> ActivityController<T> started(Activity from, Class<T> cls) {
		// Robolectric records the activities that an activity starts instead of launching them.
		// This call takes the newest one and checks that it names the expected class. The returned
		// controller is not set up, so each caller chooses its lifecycle.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent);
	}

	/** Taps the entry at this position of a list and types into the amount dialog that opens. */
	private static void typeAmount(ListView list, int position, String expected, String typed) {
		shadowOf(list).performItemClick(position);
		// expected is the text the dialog opened with.
		assertEquals(expected, LaunchTest.typeAmount(typed));
	}

	private void chooseUnit(int index) {
		// Position 1 is the Units entry. clickOnItem picks a unit by its index in the choice list,
		// and idle() runs the work that the choice queues.
		shadowOf(settings.getListView()).performItemClick(1);
		shadowOf(dialog()).clickOnItem(index);
		idle();
	}

	@Test
	public void settingsShowTargetUnitsAndFavourites() {
		assertEquals("Daily target", settings.findPreference("prefTarget").getTitle().toString());
		assertEquals("Units", settings.findPreference("prefUnits").getTitle().toString());
		assertEquals("Favourites", settings.findPreference("prefFavs").getTitle().toString());
		// Exactly these three entries, in this order; chooseUnit's position 1 and the other tests'
		// positions 0 and 2 rely on it.
		assertEquals(3, settings.getListView().getCount());
	}

	@Test
	public void targetDialogStoresNewTarget() {
		// The dialog opens on the default 2000. Saving 2500 updates the label and the bar's
		// maximum in the ActMain that is already running.
		typeAmount(settings.getListView(), 0, "2000", "2500");
		assertEquals("Target: 2500 ml", text(main, R.id.drink_target));
		assertEquals(2500, ((ProgressBar)main.findViewById(R.id.drink_progress)).getMax());

		// An empty entry keeps 2500, both as the int stored under prefTarget and on the label.
		typeAmount(settings.getListView(), 0, "2500", "");
		assertEquals(2500, PreferenceManager.getDefaultSharedPreferences(main).getInt("prefTarget", 0));
		assertEquals("Target: 2500 ml", text(main, R.id.drink_target));
	}

	@Test
	public void unitsConvertTotalsBothWays() throws Exception {
		// 1000 ml at a fluid ounce of about 29.57 ml is 33.8 oz, shown rounded as 34. The target
		// number stays 2000 and only its unit changes.
		drink(main, "1000");
		chooseUnit(Preferences.UNIT_OZ);
		assertEquals("Target: 2000 oz", text(main, R.id.drink_target));
		assertEquals("34 oz", text(main, R.id.drink_progress_text));

		// A typed 10 is taken in ounces: 34 + 10 reads 44 oz, both for today and, after closing,
		// for that day in history.
		addQty(main, "10");
		assertEquals("44 oz", text(main, R.id.drink_progress_text));
		menu(main, R.id.drink_opts_next);
		assertEquals("44 oz", historyQty(main, 0).getText().toString());
		assertEquals(" - 10 oz - 34 oz", dayDrinks(main));

		// Back in millilitres, the 10 oz drink reads 296 ml (10 × 29.57 ≈ 295.7) and the day reads
		// 1296 ml, so conversion works in both directions.
		chooseUnit(Preferences.UNIT_ML);
		assertEquals("Target: 2000 ml", text(main, R.id.drink_target));
		assertEquals("1296 ml", historyQty(main, 0).getText().toString());
		assertEquals(" - 296 ml - 1000 ml", dayDrinks(main));
	}

	@Test
	public void favouritesEditorSavesAndRebuildsButtons() {
		// Position 2 opens the ActSetFavs editor; setup() brings it to its resumed state.
		shadowOf(settings.getListView()).performItemClick(2);
		ActivityController<ActSetFavs> editor = started(settings, ActSetFavs.class).setup();
		ListView list = editor.get().getListView();
		assertEquals("Add a favourite", text(list.getChildAt(0), R.id.favorites_add_title));
		// Row 0 adds a favourite and the six defaults follow it, making seven rows.
		assertEquals(7, list.getCount());

		// Adding 750 appends it after 1000. Row 1 then changes 50 to 75, and an empty entry leaves
		// row 2 at 100. The icon on row 3 removes 200, so 330 moves up into row 3.
		typeAmount(list, 0, "", "750");
		typeAmount(list, 1, "50", "75");
		typeAmount(list, 2, "100", "");
		list.getChildAt(3).findViewById(R.id.favorites_row_icon).performClick();
		idle();
		assertEquals("330", text(list.getChildAt(3), R.id.favorites_row_qty));
		// The editor is taken through pause, stop and destroy before the stored list is read.
		editor.pause().stop().destroy();

		// Favourites are stored as amounts, each followed by a colon. ActMain rebuilds its buttons
		// from them, again with four in the first row and two in the second.
		assertEquals("75:100:330:500:1000:750:", PreferenceManager
		    .getDefaultSharedPreferences(main).getString("prefFavs", null));
		assertEquals("75 100 330 500|1000 750", favourites(main));
	}
}
