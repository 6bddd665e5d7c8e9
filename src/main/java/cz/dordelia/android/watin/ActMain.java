/*
 * Main tabbed screen that logs drink amounts against a daily target. onCreate initialises DbWorker
 * and reads the target and unit from the default shared preferences. It then wires the drinks tab
 * (progress bar, last-drink time, favourite buttons, custom-amount dialog and undo) and fills the
 * History tab. mDrinks holds today's running total in the active unit: addDrink and undoDrink
 * change DbWorker first, then adjust mDrinks and refresh the views through setDrinks and
 * updateLast. Preference changes arrive through onSharedPreferenceChanged, which is registered at
 * the end of onCreate and unregistered in onDestroy.
 */
package cz.dordelia.android.watin;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;

import cz.dordelia.android.library.privacy.PrivacyHelper;

import java.text.DateFormat;
import java.util.Date;

public class ActMain extends TabActivity implements
    SharedPreferences.OnSharedPreferenceChangeListener {
	/** Index of the "Drinks" tab. */
	public static final int TAB_DRINKS = 0;
	/** Index of the "History" tab. */
	public static final int TAB_HISTORY = 1;

	/** Interval after which the last drink time is highlighted. */
	public static final int SAFE_INTERVAL = 3600 * 1000;

	/** Current daily intake target. */
	public int mTarget;
	/** Current intake units selection. */
	public int mUnit;
	/** Current drink amount. */
	public int mDrinks;

	/** Current daily target TextView. */
	private TextView mTargetView;
	/** Current daily intake ProgressBar. */
	private ProgressBar mProgress;
	/** Current daily intake TextView. */
	private TextView mProgressText;
	/** Last intake TextView. */
	private TextView mLast;

	/** Drink history. */
	private History mHistory;

	/**
	 * rebuildFavorites attaches this listener to each favourite button, and the button label is
	 * the amount, so a button labelled "250" adds 250 in the current unit. A label that is not a
	 * number throws in Integer.valueOf, and the catch swallows it, so the tap does nothing.
	 */
	private View.OnClickListener favListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				addDrink(Integer.valueOf(((Button)v).getText().toString()));
			}
			catch (Exception e) {
				// Failed to parse button text, no harm done
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		// DbWorker has to be initialised before setUnit and getCurrent are called below; init also
		// loads the id of the current day.
		DbWorker.init(this);

		// The tabs
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec(getString(R.string.tab_drinks))
		    .setIndicator(getString(R.string.tab_drinks))
		    .setContent(R.id.tab_drinks));
		tabHost.addTab(tabHost.newTabSpec(getString(R.string.tab_history))
		    .setIndicator(getString(R.string.tab_history))
		    .setContent(R.id.tab_history));
		tabHost.setCurrentTab(TAB_DRINKS);

		SharedPreferences prefs = PreferenceManager
		    .getDefaultSharedPreferences(this);

		// Target and unit
		mTarget = prefs.getInt(Preferences.PREF_TARGET, Preferences.DEF_TARGET);
		// The unit preference is read as a string and parsed into an index for Preferences.UNITS;
		// a value that is not a number would throw here.
		mUnit = Integer.valueOf(prefs.getString(Preferences.PREF_UNITS, "0"));
		// This is set before getCurrent so that today's stored total is converted into the chosen
		// unit.
		DbWorker.setUnit(mUnit);

		// Drinks tab
		mTargetView = (TextView)findViewById(R.id.drink_target);
		mProgress = (ProgressBar)findViewById(R.id.drink_progress);
		mProgressText = (TextView)findViewById(R.id.drink_progress_text);
		mLast = (TextView)findViewById(R.id.drink_last);
		// setTarget runs before setDrinks because it sets the progress bar maximum that the
		// progress value is clamped against.
		setTarget();
		mDrinks = DbWorker.getCurrent();
		setDrinks();
		rebuildFavorites(prefs);

		findViewById(R.id.drink_add_qty).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The field accepts digits only. Pressing OK with no text makes Integer.valueOf
				// throw, the catch below ignores it, and nothing is added.
				final EditText input = new EditText(ActMain.this);
				input.setInputType(InputType.TYPE_CLASS_NUMBER);
				final AlertDialog alert = new AlertDialog.Builder(ActMain.this)
				    .setTitle(R.string.quantity_title)
				    .setView(input)
				    .setPositiveButton(android.R.string.ok,
				        new DialogInterface.OnClickListener() {
					        @Override
					        public void onClick(DialogInterface dialog, int which) {
						        try {
							        addDrink(Integer.valueOf(input.getText().toString()));
						        }
						        catch (Exception e) {
						        }
					        }
				        }).setNegativeButton(android.R.string.cancel, null).create();

				// Show virtual keyboard
				input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							return;
						}
						// The soft keyboard is forced visible once the field gains focus. The
						// window is read from the dialog built above, and the null check skips the
						// call when no window is available yet.
						Window window = alert.getWindow();
						if (window != null) {
							window
							    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
						}
					}
				});

				alert.show();
			}
		});

		findViewById(R.id.drink_undo).setOnClickListener(
		    new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
				    undoDrink();
			    }
		    });

		// History
		mHistory = new History(this);
		// Fills the History tab from DbWorker using the unit that was just set.
		mHistory.populate();

		// The listener is registered last, so no change can arrive before the views and mHistory
		// exist.
		prefs.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		SharedPreferences prefs = PreferenceManager
		    .getDefaultSharedPreferences(this);
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on each resume keeps the red highlight in line with the time elapsed since
		// the last drink, even when nothing was added while the screen was away.
		updateLast();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// A new target changes only the label and the progress maximum; the stored drinks and
		// mDrinks stay as they are.
		if (key.equals(Preferences.PREF_TARGET)) {
			mTarget = prefs.getInt(Preferences.PREF_TARGET, Preferences.DEF_TARGET);
			setTarget();
			setDrinks();
		}
		else if (key.equals(Preferences.PREF_UNITS)) {
			// DbWorker stores raw amounts and converts them on read, so after a unit change the
			// current total and the history are reloaded in the new unit.
			mUnit = Integer.valueOf(prefs.getString(Preferences.PREF_UNITS, "0"));
			DbWorker.setUnit(mUnit);
			mDrinks = DbWorker.getCurrent();
			setTarget();
			setDrinks();
			mHistory.populate();
		}
		if (key.equals(Preferences.PREF_FAVS)) {
			rebuildFavorites(prefs);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt every time it is prepared so it matches the selected tab: the drinks
		// tab gets drink_opts and any other tab gets history_opts.
		menu.clear();
		int menuId;
		if (getTabHost().getCurrentTab() == TAB_DRINKS) {
			menuId = R.menu.drink_opts;
		}
		else {
			menuId = R.menu.history_opts;
		}
		getMenuInflater().inflate(menuId, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.drink_opts_settings:
			startActivity(new Intent(this, Preferences.class));
			return true;
		case R.id.drink_opts_next:
			// DbWorker closes the current day and opens a new one. The closed day then shows in
			// the history, and the new day's total starts at zero without a query.
			DbWorker.nextDay();
			mHistory.populate();
			mDrinks = 0;
			setDrinks();
			return true;
		case R.id.drink_opts_privacy:
			PrivacyHelper.showPolicyDialog(this);
			return true;
		case R.id.history_clear:
			mHistory.clear();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Favourites are stored as colon-separated amounts, so "250:500:" gives two buttons, and empty
	 * pieces from doubled or trailing colons are skipped. The container is emptied first so that
	 * repeated calls do not stack up rows.
	 */
	private void rebuildFavorites(SharedPreferences prefs) {
		TableLayout.LayoutParams buttonParams = new TableLayout.LayoutParams();
		// Each button gets width 0 and weight 1, so the buttons in a row share its width equally.
		buttonParams.weight = 1;
		buttonParams.width = 0;
		buttonParams.height = TableLayout.LayoutParams.WRAP_CONTENT;

		TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams();
		rowParams.width = TableLayout.LayoutParams.MATCH_PARENT;
		rowParams.height = TableLayout.LayoutParams.WRAP_CONTENT;

		LinearLayout container = (LinearLayout)findViewById(R.id.drink_favs);
		container.removeAllViews();

		String[] favs = prefs.getString(Preferences.PREF_FAVS, Preferences.DEF_FAVS)
		    .split(":");
		int column = 0;
		LinearLayout row = null;

		for (String amount : favs) {
			if (amount.length() == 0) {
				continue;
			}
			// Buttons go into rows of four, and column is the position in the current row. The
			// first non-empty amount creates a row, so row is never null when a button is added.
			if (column == 0) {
				row = new LinearLayout(this);
				row.setLayoutParams(rowParams);
				container.addView(row);
			}

			Button button = new Button(this);
			button.setText(amount);
			button.setLayoutParams(buttonParams);
			button.setOnClickListener(favListener);
			row.addView(button);
			column++;
			// column cycles through 0 to 3. After the fourth button in a row it returns to 0, and
			// the next amount starts a new row.
			column = column % 4;
		}

		// Pads a partial last row with a spacer of weight 4 - column, so every button keeps the
		// same width. For example, 6 favourites leave 2 buttons in row two and a spacer of weight
		// 2.
		if (column > 0) {
			FrameLayout spacer = new FrameLayout(this);
			TableLayout.LayoutParams spacerParams = new TableLayout.LayoutParams();
			spacerParams.weight = 4 - column;
			spacerParams.width = 0;
			spacerParams.height = TableLayout.LayoutParams.WRAP_CONTENT;
			spacer.setLayoutParams(spacerParams);
			row.addView(spacer);
		}
	}

	/**
	 * mUnit must be a valid index into Preferences.UNITS. The target becomes the progress bar
	 * maximum, so a target of 2000 with a total of 500 shows the bar a quarter full.
	 */
	private void setTarget() {
		mTargetView.setText(getString(R.string.drink_target) + mTarget + " "
		    + Preferences.UNITS[mUnit]);
		mProgress.setMax(mTarget);
	}

	private void setDrinks() {
		mProgress.setProgress(0);
		// A total above mTarget just fills the bar, because ProgressBar clamps progress to its
		// maximum, while the text still shows the full number.
		mProgress.setProgress(mDrinks);
		mProgressText.setText(mDrinks + " " + Preferences.UNITS[mUnit]);
	}

	/**
	 * getLast looks across all days, so the time shown can come from a previous day. With no
	 * drinks at all, last is 0, which is always older than SAFE_INTERVAL, so the "-" is shown in
	 * red.
	 */
	public void updateLast() {
		long last = DbWorker.getLast();
		if (last == 0) {
			mLast.setText("-");
		}
		else {
			mLast.setText(DateFormat.getDateTimeInstance(DateFormat.SHORT,
			    DateFormat.SHORT).format(new Date(last)));
		}
		if (last < System.currentTimeMillis() - SAFE_INTERVAL) {
			mLast.setTextColor(Color.RED);
		}
		else {
			// Reapplying the small text style also clears any red set on an earlier call.
			mLast.setTextAppearance(this,
			    android.R.style.TextAppearance_Small);
		}
	}

	/**
	 * The amount is in the active unit; DbWorker converts it to the raw unit before storing it,
	 * and the in-memory total is updated after the write.
	 */
	private void addDrink(int amount) {
		DbWorker.addDrink(amount);
		mDrinks += amount;
		setDrinks();
		updateLast();
	}

	private void undoDrink() {
		// removeLast returns the amount it removed in the active unit, or 0 when today has no
		// drinks, so an undo on an empty day leaves the total unchanged.
		mDrinks -= DbWorker.removeLast();
		setDrinks();
		updateLast();
	}
}
