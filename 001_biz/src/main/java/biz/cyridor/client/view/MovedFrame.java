package biz.cyridor.client.view;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

/**
 * Mouse listener that drags an undecorated window by the component it is added to (a title bar
 * or header). Add it both as mouse listener and as mouse motion listener.
 */
public class MovedFrame extends MouseAdapter {

	private final Window frameToMove;
	private Point pressPoint;

	public MovedFrame(Window frameToMove) {
		this.frameToMove = frameToMove;
	}

	/**
	 * Only for a MovedFrame built on a JFrame (the main window).
	 */
	public JFrame getFrameToMove() {
		return (JFrame) frameToMove;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		pressPoint = e.getLocationOnScreen();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		pressPoint = null;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (pressPoint == null) {
			return;
		}
		Point current = e.getLocationOnScreen();
		Point location = frameToMove.getLocation();
		frameToMove.setLocation(location.x + current.x - pressPoint.x, location.y + current.y - pressPoint.y);
		pressPoint = current;
	}
}
