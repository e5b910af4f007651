/*
 * Checks how VersionNumber splits version strings into numbers, a release type with its count, a
 * build type and a demo flag.
 */
package com.dranora.installer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionNumberTest {

	@Test
	public void parsesADemoInternalBuild() {
		// Expected as 2.1.10 with release marker d and count 2, build DEM after the underscore,
		// and the trailing -D marking a demo.
		VersionNumber version = new VersionNumber("2.1.10d2_DEM-D");
		assertEquals(2, version.getMajor());
		assertEquals(1, version.getMinor());
		assertEquals(10, version.getPatch());
		assertEquals("internal", version.getReleaseType());
		assertEquals(2, version.getTypeVersion());
		assertEquals("DEM", version.getBuildType());
		assertTrue(version.isDemo());
	}

	@Test
	public void readsOtherReleaseTypesAndBuildSeparators() {
		VersionNumber beta = new VersionNumber("3.0.1b4 PRO-D");
		assertEquals("beta", beta.getReleaseType());
		assertEquals(4, beta.getTypeVersion());
		assertEquals("PRO", beta.getBuildType());
		assertTrue(beta.isDemo());

		// A missing patch part gives 0, and with no build part the build type is a single space.
		VersionNumber candidate = new VersionNumber("4.2fc1");
		assertEquals("final candidate", candidate.getReleaseType());
		assertEquals(2, candidate.getMinor());
		assertEquals(0, candidate.getPatch());
		assertEquals(" ", candidate.getBuildType());
		assertFalse(candidate.isDemo());

		// A lone number is expected to be the minor, with major 0.
		VersionNumber single = new VersionNumber("5");
		assertEquals(0, single.getMajor());
		assertEquals(5, single.getMinor());
		assertEquals("", single.getReleaseType());
	}
}
