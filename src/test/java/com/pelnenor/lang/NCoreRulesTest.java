/*
 * Exercises the core helpers of the SDK layer. Creating an engine object must fail with
 * UnsupportedOperationException. NResult must return a positive code unchanged and raise
 * exceptions for negative ones. NTypes must round-trip strings, enum sets, dates and durations
 * through their native forms. NTypeMap must hand back the same NType on repeated calls and find
 * enum and dispose methods by reflection.
 */
package com.pelnenor.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelnenor.biometrics.NSubject;
import com.pelnenor.biometrics.standards.jna.ANDomainData;
import com.pelnenor.geometry.jna.NPointData;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.licensing.NLicenseManager;
import com.pelnenor.util.NOSFamily;

import org.junit.Test;

import java.io.IOException;
import java.util.Date;
import java.util.EnumSet;

public class NCoreRulesTest {

	@Test
	public void engineCallsSurfaceAsUnsupportedOperation() {
		try {
			new NSubject();
			fail();
		} catch (UnsupportedOperationException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("not available"));
		}
	}

	@Test
	public void nResultPassesCountsAndMapsFailures() throws Exception {
		assertEquals(7, NResult.check(7));
		try {
			// The test expects code -3 to raise NullPointerException from check.
			NResult.check(-3);
			fail();
		} catch (NullPointerException e) {
			// expected
		}
		// checkUnchecked returns a failure code unchanged, and checkIO then raises IOException for
		// -2. In the -1 case, a RuntimeException from either checkIO or checkAll satisfies the
		// catch.
		assertEquals(-2, NResult.checkUnchecked(-2));
		try {
			NResult.checkIO(NResult.checkUnchecked(-2));
			fail();
		} catch (IOException e) {
			// expected
		}
		try {
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(-1)));
			fail();
		} catch (RuntimeException e) {
			// expected
		}
	}

	@Test
	public void nTypesConvertsStringsEnumsAndDates() {
		NStringWrapper text = new NStringWrapper("attendance \u0645\u0631\u062d\u0628\u0627");
		try {
			assertEquals("attendance \u0645\u0631\u062d\u0628\u0627", NTypes.toString(text.getHandle()));
		} finally {
			text.dispose();
		}
		// 33 is read as a bit set: LINUX is 32, as the reflective get below confirms, so WINDOWS
		// is 1. getValue ORs the set back to 33.
		EnumSet<NOSFamily> set = NOSFamily.getSet(33);
		assertEquals(EnumSet.of(NOSFamily.WINDOWS, NOSFamily.LINUX), set);
		assertEquals(33, NTypes.getValue(set));
		assertSame(NOSFamily.ANDROID, NOSFamily.get(128));
		try {
			// get accepts only the value of a single constant, and 3 is expected to throw.
			NOSFamily.get(3);
			fail();
		} catch (IllegalArgumentException e) {
			// expected
		}
		Date date = new Date(1700000000123L);
		assertEquals(date, NTypes.toDate(NTypes.toNativeDate(date, false), false));
		// 1500 must pass to the native duration form and back unchanged.
		assertEquals(1500L, NTypes.toDuration(NTypes.toNativeDuration(1500L)));
	}

	@Test
	public void nTypeMapWrapsHandlesOnceAndFindsMethods() throws Exception {
		NType type = NLicenseManager.nativeTypeOf();
		assertSame(type, NLicenseManager.nativeTypeOf());
		assertSame(NOSFamily.LINUX, NTypeMap.getEnumGetMethod(NOSFamily.class).invoke(null, 32));
		assertNotNull(NTypeMap.getStructureDisposeMethod(ANDomainData.class));
		// getStructureDisposeMethod gives null for a structure class that has no dispose method,
		// such as NPointData.
		assertNull(NTypeMap.getStructureDisposeMethod(NPointData.class));
	}

}
