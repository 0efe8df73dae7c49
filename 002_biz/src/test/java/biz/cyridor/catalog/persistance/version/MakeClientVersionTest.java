package biz.cyridor.catalog.persistance.version;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MakeClientVersionTest {

	@Test
	public void dotsAreDroppedAndTheDigitsRead() {
		assertEquals(1203L, MakeClientVersion.StringToLong("1.20.3"));
	}

	@Test(expected = NumberFormatException.class)
	public void aVersionWithLettersIsRefused() {
		MakeClientVersion.StringToLong("1.2-beta");
	}
}
