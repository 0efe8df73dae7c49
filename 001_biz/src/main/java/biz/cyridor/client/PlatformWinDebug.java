/*
 * Runs the Windows platform from a development layout. It keeps all PlatformWin behaviour but
 * reports the name WindowsDebug and points the info tool, player and burner at relative paths
 * under install/. It also uses the working directory as the user data folder, supplies fixed
 * default login values and reports debug mode.
 */
package biz.cyridor.client;

import java.io.File;

import org.springframework.stereotype.Component;

/**
 * Platform class for windows systems in debug mode
 * 
 */
@Component
public class PlatformWinDebug extends PlatformWin {
	private static final String PLATFORM_NAME = "WindowsDebug";

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getPlatformName() {
		return PLATFORM_NAME;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getInfoTestExePath() {
		return "install/infotest/bin/client_collect.bat";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getPlayerPath() {
		// This path has no quotes, so splitCommandLine splits at each space; that works only while
		// the path itself has none.
		return "install/vlc_win/vlc.exe --no-qt-privacy-ask --no-qt-updates-notif";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public File getUserDataFolder() {
		File file = new File(".");
		return file;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDefaultLogin() {
		return "debuguser";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDefaultPassword() {
		return "<PASSWORD>";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isDebug() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getBurnerPath() {
		return "install/img_burn/ImgBurn.exe";
	}

}
