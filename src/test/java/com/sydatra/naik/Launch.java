package com.sydatra.naik;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric, its host here, and prints the titles its start screen lists:
 * mvn -B -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() {
		// setupActivity runs create, start and resume, so the channel list is already parsed and
		// set.
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are taken from the adapter itself, without laying out the list.
			TextView row = (TextView) list.getAdapter().getView(i, null, list);
			System.out.println(row.getText());
		}
	}
}
