/* Stand-in for com.sun.awt.AWTUtilities, gone from Java 17: does the same with the public java.awt.Window API. */
package com.sun.awt;

import java.awt.Color;
import java.awt.Window;

public final class AWTUtilities {

    private AWTUtilities() {
    }

    public static void setWindowOpaque(Window window, boolean opaque) {
        Color c = window.getBackground() == null ? Color.WHITE : window.getBackground();
        window.setBackground(new Color(c.getRed(), c.getGreen(), c.getBlue(), opaque ? 255 : 0));
    }
}
