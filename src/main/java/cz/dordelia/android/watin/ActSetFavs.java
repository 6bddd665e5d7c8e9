/*
 * Edits the favourite amounts that are stored in PREF_FAVS as colon-separated strings. onCreate
 * loads the non-empty pieces into mList, which backs an ArrayAdapter shown beneath a header row.
 * Tapping the header adds an amount, tapping a row edits it, and deleteFav removes the row whose
 * button was pressed. The list is written back only in onDestroy, and ActMain's preference
 * listener then rebuilds its buttons from it.
 */
package cz.dordelia.android.watin;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

public class ActSetFavs extends ListActivity {
	/**
	 * Position 0 of the ListView is the header, so list position p maps to mList index p - 1.
	 */
	private ArrayList<String> mList = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = getListView();

		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View addButton = inflater.inflate(R.layout.favorites_add,
		    (ViewGroup)findViewById(R.id.favorites_add_layout));
		list.addHeaderView(addButton, null, true);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
			    long id) {
				final EditText input = new EditText(ActSetFavs.this);
				input.setInputType(InputType.TYPE_CLASS_NUMBER);
				// The header at position 0 means add; any other position edits that row and
				// pre-fills its current value.
				final boolean add = position == 0;
				if (position > 0) {
					input.setText(mList.get(position - 1));
				}

				new AlertDialog.Builder(ActSetFavs.this)
				    .setTitle(R.string.quantity_title)
				    .setView(input)
				    .setPositiveButton(android.R.string.ok,
				        new DialogInterface.OnClickListener() {
					        @Override
					        public void onClick(DialogInterface dialog, int which) {
						        try {
							        String qty = input.getText().toString();
							        // Empty input is ignored, so an entry can neither be added
							        // blank nor blanked by editing. Removal goes through
							        // deleteFav.
							        if (qty.length() == 0) {
								        return;
							        }
							        if (add) {
								        mList.add(qty);
							        }
							        else {
								        mList.set(position - 1, qty);
							        }
							        ((ArrayAdapter<?>)getListAdapter()).notifyDataSetChanged();
						        }
						        catch (Exception e) {
						        }
					        }
				        }).setNegativeButton(android.R.string.cancel, null).show();
			}
		});

		SharedPreferences prefs = PreferenceManager
		    .getDefaultSharedPreferences(this);
		// DEF_FAVS applies only when the preference has never been saved.
		String favs = prefs.getString(Preferences.PREF_FAVS, Preferences.DEF_FAVS);
		for (String item : favs.split(":")) {
			if (item.length() == 0) {
				continue;
			}
			mList.add(item);
		}

		setListAdapter(new ArrayAdapter<String>(this, R.layout.favorites_row,
		    R.id.favorites_row_qty, mList));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Each item is followed by a colon, so ["250", "500"] is saved as "250:500:". The empty
		// piece after the last colon is skipped by both readers, and an empty list saves an empty
		// string, which yields no favourites.
		StringBuilder newFavs = new StringBuilder();
		for (String item : mList) {
			newFavs.append(item).append(':');
		}
		SharedPreferences prefs = PreferenceManager
		    .getDefaultSharedPreferences(this);
		prefs.edit().putString(Preferences.PREF_FAVS, newFavs.toString()).apply();
	}

	/**
	 * The pressed button's parent is the row. The visible positions are scanned to find which one
	 * holds that row, and a match on position 0, the header, removes nothing.
	 */
	public void deleteFav(View btn) {
		LinearLayout row = (LinearLayout)btn.getParent();
		ListView list = getListView();
		int first = list.getFirstVisiblePosition();
		int last = list.getLastVisiblePosition();
		for (int position = first; position <= last; position++) {
			// Child views are indexed relative to the first visible position
			if (list.getChildAt(position - first) == row) {
				if (position > 0) {
					mList.remove(position - 1);
				}
				break;
			}
		}
		((ArrayAdapter<?>)getListAdapter()).notifyDataSetChanged();
	}
}
