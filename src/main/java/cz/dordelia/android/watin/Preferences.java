/*
 * Settings screen built from the preferences XML, plus the key and default constants that other
 * classes read. Picking the target opens a number-only dialog prefilled with the stored value
 * (2000 if unset) and saves the entry with putInt, so readers must use getInt. Picking favourites
 * opens ActSetFavs instead of an inline editor.
 */
package cz.dordelia.android.watin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.widget.EditText;

public class Preferences extends PreferenceActivity {

	public static final String PREF_TARGET = "prefTarget";
	public static final int DEF_TARGET = 2000;
	
	/**
	 * Array positions match UNIT_ML and UNIT_OZ, so a stored unit index selects its label
	 * directly.
	 */
	public static final String UNITS[] = {"ml", "oz"};
	public static final String PREF_UNITS = "prefUnits";
	public static final int DEF_UNIT = 0;
	public static final int UNIT_ML = 0;
	public static final int UNIT_OZ = 1;
	
	public static final String PREF_FAVS = "prefFavs";
	/**
	 * Default favourite quantities, separated by colons.
	 */
	public static final String DEF_FAVS = "50:100:200:330:500:1000";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		
		findPreference(PREF_TARGET).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				final EditText input = new EditText(Preferences.this);
				// Limits the soft keyboard to digits, so signs and decimals cannot be typed.
				input.setInputType(InputType.TYPE_CLASS_NUMBER);
				input.setText(Integer.toString(PreferenceManager.getDefaultSharedPreferences(Preferences.this)
						.getInt(Preferences.PREF_TARGET, Preferences.DEF_TARGET)));
				
				new AlertDialog.Builder(Preferences.this)
					.setTitle(R.string.quantity_title)
					.setView(input)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog, int which) {
							try {
								// If the text is empty or too large for an int, Integer.valueOf
								// throws and the catch leaves the previous target unchanged.
								PreferenceManager.getDefaultSharedPreferences(Preferences.this).edit()
									.putInt(PREF_TARGET, Integer.valueOf(input.getText().toString())).apply();
							} catch (Exception e) {
							}
						}
					})
					.setNegativeButton(android.R.string.cancel, null)
					.show();
				
				// Returning true marks the click as handled by this dialog.
				return true;
			}
		});
		
		findPreference(PREF_FAVS).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference pref) {
				startActivity(new Intent(Preferences.this, ActSetFavs.class));
				
				return true;
			}
		});
	}
	
}
