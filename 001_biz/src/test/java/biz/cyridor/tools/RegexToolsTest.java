/*
 * Checks RegexTools.isEmailCorrect against addresses that must pass and ones that must fail.
 */
package biz.cyridor.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * As the registration, help and PIN dialogs check an email.
 */
public class RegexToolsTest {

	@Test
	public void acceptsUsualAddresses() {
		assertTrue(RegexTools.isEmailCorrect("ivan.petrov@mail.example.org"));
		// Plus sign, underscore and mixed case are all accepted.
		assertTrue(RegexTools.isEmailCorrect("Ivan_P+news@Example.COM"));
	}

	@Test
	public void refusesMalformedAddresses() {
		assertFalse(RegexTools.isEmailCorrect("ivan.example.org"));
		assertFalse(RegexTools.isEmailCorrect("ivan@example"));
		assertFalse(RegexTools.isEmailCorrect("ivan@@example.org"));
		assertFalse(RegexTools.isEmailCorrect("ivan petrov@example.org"));
		// A domain that starts with a hyphen is refused, as is the empty string.
		assertFalse(RegexTools.isEmailCorrect("ivan@-example.org"));
		assertFalse(RegexTools.isEmailCorrect(""));
	}
}
