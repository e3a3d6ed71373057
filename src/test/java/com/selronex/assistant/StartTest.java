/*
 * Starts the app under Robolectric and checks the side menu, which page fragment shows and the
 * Bluetooth search dialog. It then checks that every resource listed in public.xml keeps its
 * declared id and name.
 */
package com.selronex.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.selronex.assistant.ui.view.SearchBlueToothDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTestBase {

	@Test
	public void startShowsSideMenuMotorPageAndSearchDialog() {
		startApp();
		assertEquals("[Motor, Return to centre, Camera, Basic, Control]", rows(R.id.lv_menu1_fragment).toString());
		assertEquals("[Setup, Help, About]", rows(R.id.lv_menu2_fragment).toString());
		for (String tag : new String[] {"motorFragment", "cameraFragment", "modeFragment", "rcFragment", "setupFragment", "helpFragment", "aboutFragment"}) {
			Fragment page = main.getSupportFragmentManager().findFragmentByTag(tag);
			// Only motorFragment may be visible; the tag is the failure message.
			assertEquals(tag, tag.equals("motorFragment"), page.isVisible());
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof SearchBlueToothDialog && dialog.isShowing());
	}

	@Test
	public void everyWrittenResourceResolvesToItsOwnName() throws Exception {
		// The path is relative to the working directory, so the test must run from the module
		// folder that holds src/main.
		String pub = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")), "UTF-8");
		Matcher m = Pattern.compile("type=\"(\\w+)\" name=\"(\\w+)\" id=\"0x(\\w+)\"").matcher(pub);
		int count = 0;
		while (m.find()) {
			int id = Class.forName("com.selronex.assistant.R$" + m.group(1)).getField(m.group(2)).getInt(null);
			// parseUnsignedInt accepts ids at or above 0x80000000, which parseInt would reject.
			assertEquals(m.group(2), Integer.parseUnsignedInt(m.group(3), 16), id);
			assertEquals("com.selronex.assistant:" + m.group(1) + "/" + m.group(2), RuntimeEnvironment.getApplication().getResources().getResourceName(id));
			count++;
		}
		// Guards against a pattern that matches nothing, which would let the loop pass without
		// checking anything.
		assertTrue(count > 250);
	}

	private List<String> rows(int listId) {
		ListView list = (ListView) main.getSlidingMenu().findViewById(listId);
		List<String> rows = new ArrayList<String>();
		// Items are cast to String, so an adapter holding other objects throws ClassCastException.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add((String) list.getAdapter().getItem(i));
		}
		return rows;
	}
}
