package com.melrazo.group.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules of Util that the preferences, the sync jobs and the screens rest on. (The Arabic check
 * is taken through SignIn, the byte helpers through the door client's packets.)
 */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void parsingFallsBackToTheDefault() {
		assertEquals(42, Util.getInt(-1, " 42"));
		assertEquals(-1, Util.getInt(-1, "4x"));
		assertEquals(-1, Util.getInt(-1, null));
		assertEquals(1700000000000L, Util.getLong(0, "1700000000000"));
		assertEquals(7L, Util.getLong(7, ""));
		assertTrue(Util.getBool(false, "true"));
		assertFalse(Util.getBool(true, "FALSE"));
		assertTrue(Util.getBool(true, "yes"));
	}

	@Test
	public void portalDatesReadAndWriteInOneFormat() {
		Date date = Util.getDate("2024-01-02 09:01:00");
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		assertEquals(2024, cal.get(Calendar.YEAR));
		assertEquals(Calendar.JANUARY, cal.get(Calendar.MONTH));
		assertEquals(2, cal.get(Calendar.DAY_OF_MONTH));
		assertEquals(9, cal.get(Calendar.HOUR_OF_DAY));
		assertEquals(1, cal.get(Calendar.MINUTE));
		assertEquals("2024-01-02 09:01:00", Util.makeDateStr(date));
		assertEquals("09:01:00", Util.makeDateStr(date, "HH:mm:ss"));

		// unreadable text still gives a date, the current one
		assertTrue(Math.abs(Util.getDate("yesterday").getTime() - System.currentTimeMillis()) < 5000);

		cal.setTimeInMillis(Util.getTodayDateInMilis());
		assertEquals(0, cal.get(Calendar.HOUR_OF_DAY) + cal.get(Calendar.MINUTE) + cal.get(Calendar.SECOND));
	}

	@Test
	public void eventTextFollowsTheLanguagePreference() {
		assertEquals(Constant.EventType[3], Util.getEventString(3));
		MowJoodApplication.Me.putPref(Constant.PREF_LANG, "ar");
		assertEquals(Constant.EventType_Ar[3], Util.getEventString(3));
	}
}
