package com.melrazo.group.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules of Util that the preferences, the sync jobs, the screens and the door client rest on.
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
		assertNotNull(MowJoodApplication.Me);
		assertEquals(Constant.EventType[3], Util.getEventString(3));
		MowJoodApplication.Me.putPref(Constant.PREF_LANG, "ar");
		assertEquals(Constant.EventType_Ar[3], Util.getEventString(3));
	}

	@Test
	public void arabicTextIsRecognised() {
		assertTrue(Util.isProbablyArabic("مرحبا"));
		assertTrue(Util.isProbablyArabic("user\u0661"));
		assertFalse(Util.isProbablyArabic("demo_user 12"));
	}

	@Test
	public void byteHelpersSplitHighToLow() {
		int v = 0x12345678;
		assertArrayEquals(new byte[] {0x12, 0x34, 0x56, 0x78},
				new byte[] {Util.HHBYTE(v), Util.HLBYTE(v), Util.LHBYTE(v), Util.LLBYTE(v)});
		assertEquals((byte) 0xFF, Util.HIBYTE((short) -2));
		assertEquals((byte) 0xFE, Util.LOBYTE((short) -2));

		byte[] buf = new byte[8];
		BE.PutS32(buf, 2, -5);
		assertEquals(-5, BE.ReadS32(buf, 2));
		BE.PutIP(buf, 4, "10.1.2.3");
		assertEquals("10.1.2.3", BE.ReadIP(buf, 4));

		byte[] ascii = Util.String2Ascii("are you there?");
		assertEquals("you", Util.Ascii2String(ascii, 4, 3));
	}

	@Test
	public void popTimerTicksUntilDoneOrCountRunsOut() {
		final int[] calls = {0};
		assertTrue(Util.popTimer(10, 1, new ITimerTick() {
			@Override
			public boolean tick(int second) {
				return ++calls[0] == 3;
			}
		}));
		assertEquals(3, calls[0]);

		calls[0] = 0;
		assertFalse(Util.popTimer(4, 1, new ITimerTick() {
			@Override
			public boolean tick(int second) {
				calls[0]++;
				return false;
			}
		}));
		assertEquals(4, calls[0]);
	}
}
