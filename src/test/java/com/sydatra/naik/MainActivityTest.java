package com.sydatra.naik;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static String rowText(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
	}

	@Test
	public void startListsShippedChannels() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.list);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("NPR News Now", rowText(list, 0));
		assertEquals("TED Talks Daily", rowText(list, 2));
	}
}
