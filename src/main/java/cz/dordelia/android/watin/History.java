/*
 * Drives the history tab: populate() loads per-day rows from DbWorker.getHistory() and either
 * shows them in the list or hides the list and shows the empty-state text instead. Each row is a
 * map keyed by the DAY, QTY, FROM and TO constants. A tap opens a dialog listing that day's intake
 * in the parent's unit, and a long press asks before deleting that day. clear() asks before wiping
 * all history. Every confirmed change calls populate() again, so the list is rebuilt from the
 * database rather than edited in place.
 */
package cz.dordelia.android.watin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

class History {

	static final String DAY = "day";
	static final String QTY = "qty";
	static final String FROM = "from";
	static final String TO = "to";
	static final String TIME = "time";
	
	private ActMain mParent;
	private ListView mHistView;
	private TextView mHistEmpty;
	private HistoryAdapter mAdapter;
	
	History(ActMain parent) {
		mParent = parent;
		
		mHistView = (ListView)mParent.findViewById(R.id.history);
		mHistEmpty = (TextView)mParent.findViewById(R.id.history_empty);

		mHistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
				// The clicked item is the row map from the adapter's data list, and its DAY value
				// is unboxed to the int key that DbWorker expects.
				int day = (Integer)((Map<?,?>)av.getItemAtPosition(pos)).get(DAY);
				
				new AlertDialog.Builder(mParent)
					.setTitle(R.string.title_day)
					.setItems(DbWorker.getIntake(day, mParent.mUnit), null)
					.show();
			}
		});
		
		mHistView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> av, View v, int pos,
					long id) {
				
				// Declared final so the confirmation listener can still read it after this method
				// has returned.
				final int day = (Integer)((Map<?,?>)av.getItemAtPosition(pos)).get(DAY);
				
				new AlertDialog.Builder(mParent)
				.setTitle(R.string.history_delete_title)
				.setMessage(R.string.history_delete_text)
				.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DbWorker.deleteDay(day);
						populate();
					}
				})
				.setNegativeButton(R.string.button_no, null)
				.show();
				
				// Returning true consumes the long press, so the item click handler does not also
				// open the day dialog.
				return true;
			}
		});
	}
	
	void clear() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mParent);
		builder.setTitle(R.string.history_clear_title)
			.setMessage(R.string.history_clear_text)
			.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					DbWorker.clearHistory();
					populate();
					// Unlike deleting a single day, wiping everything also makes the parent
					// refresh its last-drink state.
					mParent.updateLast();
				}
			})
			.setNegativeButton(R.string.button_no, null)
			.show();
	}
	
	void populate() {
		List<Map<String,Object>> data = DbWorker.getHistory();
		// A null result and an empty list are handled the same way; dropping mAdapter means no old
		// rows stay referenced.
		if (data != null && !data.isEmpty()) {
			mHistView.setVisibility(View.VISIBLE);
			mHistEmpty.setVisibility(View.GONE);
			
			// SimpleAdapter binds only FROM and TO to the row views; QTY is filled in by hand in
			// getView.
			mAdapter = new HistoryAdapter(mParent, data, R.layout.history_row,
						new String[] {FROM, TO}, new int[] {R.id.history_row_from, R.id.history_row_to});
			mHistView.setAdapter(mAdapter);
		} else {
			mHistView.setVisibility(View.GONE);
			mHistEmpty.setVisibility(View.VISIBLE);
			mAdapter = null;
		}
	}

	
	private class HistoryAdapter extends SimpleAdapter {

		HistoryAdapter(Context context,
				List<Map<String, Object>> data, int resource, String[] from,
				int[] to) {
			super(context, data, resource, from, to);
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);
			
			@SuppressWarnings("unchecked")
			int qty = (Integer)((Map<String,Object>)getItem(position)).get(History.QTY);
			// Red while below the daily target, green once reached
			TextView text = (TextView)v.findViewById(R.id.history_row_qty);
			// The label comes from the parent's unit index, so a qty of 1500 with unit 0 reads
			// "1500 ml".
			text.setText(qty + " " + Preferences.UNITS[mParent.mUnit]);
			text.setTextColor(qty < mParent.mTarget ? Color.RED : Color.GREEN);
			
			return v;
		}
	}

}
