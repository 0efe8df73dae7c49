package biz.cyridor.client.view;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.List;

/**
 * The PT Sans faces used by the views. They are taken by name from the installed fonts (Debian's
 * fonts-paratype); where PT Sans is not installed the default font is used in the same style.
 */
public enum PTSansFont {
	REGULAR("PT Sans", Font.PLAIN), BOLD("PT Sans", Font.BOLD), ITALIC("PT Sans", Font.ITALIC), CAPTION(
			"PT Sans Caption", Font.PLAIN);

	private static List<String> installedFamilies;

	private final String family;
	private final int style;

	PTSansFont(String family, int style) {
		this.family = family;
		this.style = style;
	}

	public Font getFont(int size) {
		if (installedFamilies == null) {
			installedFamilies = Arrays.asList(GraphicsEnvironment.getLocalGraphicsEnvironment()
					.getAvailableFontFamilyNames());
		}
		String name = installedFamilies.contains(family) ? family : Font.DIALOG;
		return new Font(name, style, size);
	}
}
