package cz.dordelia.android.watin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
