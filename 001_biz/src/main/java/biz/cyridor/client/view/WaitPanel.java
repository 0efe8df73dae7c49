/*
 * Drives a spinner tick. Showing the panel starts a Swing timer. Each tick fires a "tick" property
 * change, moves mAngle by 7 degrees and raises mFadeCount up to mFadeLimit. Hiding only sets
 * mIsFadingOut; the next tick that finds the panel invisible stops the timer.
 */
package biz.cyridor.client.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.Timer;

public class WaitPanel extends JPanel implements ActionListener {

	private static final long serialVersionUID = -5014839352558736617L;

	public void actionPerformed(ActionEvent e) {
		if (mIsRunning) {
			firePropertyChange("tick", 0, 1);
			mAngle += 7;
			// The angle resets to 0 instead of wrapping by modulo: 357 + 7 = 364 becomes 0.
			if (mAngle >= 360) {
				mAngle = 0;
			}
			if (!isVisible()) {
				mFadeCount = 0;
				mIsRunning = false;
				mTimer.stop();
			} else if (mFadeCount < mFadeLimit) {
				mFadeCount++;
			}
		}
	}

	protected boolean mIsRunning;
	protected boolean mIsFadingOut;
	protected Timer mTimer;
	protected int mAngle;
	protected int mFadeCount;
	protected int mFadeLimit = 15;

	private void start() {
		// This guard stops repeated setVisible(true) calls from creating a second timer.
		if (mIsRunning) {
			return;
		}
		mIsRunning = true;
		mIsFadingOut = false;
		mFadeCount = 0;
		int fps = 24;
		// 1200 / 24 = 50 ms between ticks.
		int tick = 1200 / fps;
		mTimer = new Timer(tick, this);
		mTimer.start();
	}

	private void stop() {
		mIsFadingOut = true;
		// The timer is stopped in actionPerformed() once the panel is no longer visible
	}

	public void setVisible(boolean aFlag) {
		if (aFlag) {
			start();
		} else {
			stop();
		}
		super.setVisible(aFlag);
	}

}
