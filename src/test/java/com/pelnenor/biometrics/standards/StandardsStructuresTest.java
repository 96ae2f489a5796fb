/*
 * Writes standards records into their native structures and reads them back, asserting that every
 * field survives: a face feature point, two kinds of minutia and a validity period. Each test
 * creates its structure, runs setObject then getObject inside try, and disposes the structure in
 * finally.
 */
package com.pelnenor.biometrics.standards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.pelnenor.biometrics.standards.jna.ANFPMinutiaData;
import com.pelnenor.biometrics.standards.jna.BDIFFaceFeaturePointData;
import com.pelnenor.biometrics.standards.jna.CBEFFTimeIntervalData;
import com.pelnenor.biometrics.standards.jna.FMRMinutiaData;

import java.util.Date;

import org.junit.Test;

/**
 * Round trips of standards records' values through their native structure layouts.
 */
public class StandardsStructuresTest {

	@Test
	public void faceFeaturePointKeepsAllThreeCoordinates() {
		BDIFFaceFeaturePointData data = new BDIFFaceFeaturePointData();
		try {
			data.setObject(new BDIFFaceFeaturePoint(BDIFFaceFeaturePointType.ANTHROPOMETRIC_3D, (byte) 5, 10, 20, 30));
			BDIFFaceFeaturePoint point = data.getObject();
			assertSame(BDIFFaceFeaturePointType.ANTHROPOMETRIC_3D, point.type);
			assertEquals(5, point.code);
			assertEquals(10, point.x);
			assertEquals(20, point.y);
			assertEquals(30, point.z);
		} finally {
			data.dispose();
		}
	}

	@Test
	public void minutiaeKeepEveryFieldThroughTheirLayouts() {
		ANFPMinutiaData anData = new ANFPMinutiaData();
		FMRMinutiaData fmrData = new FMRMinutiaData();
		try {
			// Quality -1 here, and angle -128 (the byte minimum) below, check that signed byte
			// fields keep their sign through the layout.
			anData.setObject(new ANFPMinutia(1000, 2000, (short) 359, (byte) -1, BDIFFPMinutiaType.BIFURCATION));
			ANFPMinutia an = anData.getObject();
			assertEquals(1000, an.x);
			assertEquals(2000, an.y);
			assertEquals(359, an.theta);
			assertEquals(-1, an.quality);
			assertSame(BDIFFPMinutiaType.BIFURCATION, an.type);

			fmrData.setObject(new FMRMinutia((short) 300, (short) 400, BDIFFPMinutiaType.RIDGE_ENDING, (byte) -128, (byte) 100));
			FMRMinutia fmr = fmrData.getObject();
			assertEquals(300, fmr.x);
			assertEquals(400, fmr.y);
			assertSame(BDIFFPMinutiaType.RIDGE_ENDING, fmr.type);
			assertEquals(-128, fmr.angle);
			assertEquals(100, fmr.quality);
		} finally {
			anData.dispose();
			fmrData.dispose();
		}
	}

	@Test
	public void validityPeriodKeepsItsDatesAndAMissingEnd() {
		CBEFFTimeIntervalData data = new CBEFFTimeIntervalData();
		try {
			// A fixed millisecond instant keeps the round trip repeatable. Date equality compares
			// milliseconds, so any precision lost in the layout fails the test.
			Date start = new Date(1700000000000L);
			// A null end must come back as null, not as a default date, so an interval without an
			// end keeps that state.
			data.setObject(new CBEFFTimeInterval(start, null));
			CBEFFTimeInterval interval = data.getObject();
			assertEquals(start, interval.start);
			assertNull(interval.end);
		} finally {
			data.dispose();
		}
	}
}
