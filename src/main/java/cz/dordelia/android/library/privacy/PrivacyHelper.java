package cz.dordelia.android.library.privacy;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows the privacy policy.
 */
public final class PrivacyHelper {
	private PrivacyHelper() {
	}

	/** Shows the policy in a dialog with one OK button. */
	public static void showPolicyDialog(Activity activity) {
		new AlertDialog.Builder(activity)
		    .setTitle(R.string.privacy_title)
		    .setMessage(R.string.privacy_text)
		    .setPositiveButton(R.string.btn_ok, null)
		    .show();
	}
}
