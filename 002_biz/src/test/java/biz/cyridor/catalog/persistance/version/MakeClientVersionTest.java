/*
 * Checks MakeClientVersion.StringToLong. A higher second part must outweigh a larger third part
 * (1.2.10 against 1.3.0), and letters in a part throw NumberFormatException.
 */
package biz.cyridor.catalog.persistance.version;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MakeClientVersionTest {

	@Test
	public void aLaterVersionReadsAsALargerNumber() {
		assertTrue(MakeClientVersion.StringToLong("1.2.10") < MakeClientVersion.StringToLong("1.3.0"));
	}

	@Test(expected = NumberFormatException.class)
	public void aVersionWithLettersIsRefused() {
		MakeClientVersion.StringToLong("1.2-beta");
	}
}
