/*
 * Lets the user resize a JFrame by dragging a thin band along this component's edges and corners.
 * getBorderSide maps a point in component coordinates to one of eight direction codes, or to 0 for
 * the interior. contains uses that code so only the band counts as part of the component, and
 * mouseMoved uses it to pick a resize cursor. mousePressed stores the direction and the screen
 * position. Each mouseDragged then moves and resizes the frame by the pointer delta, keeping the
 * frame between its size at construction and maxWidth/maxHeight.
 */
package biz.cyridor.client.view;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.JFrame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResizableComponent extends JComponent implements MouseListener, MouseMotionListener {
	
	private static final long serialVersionUID = 1L;
	private static final Logger log = LoggerFactory.getLogger(ResizableComponent.class);

	/**
	 * Direction codes run clockwise from NORTH = 1 to NORTH_WEST = 8; getBorderSide returns 0 for
	 * a point off the border band, and the drag and cursor switches do nothing for 0.
	 */
	private static final int NORTH = 1;
	private static final int SOUTH = 5;
	private static final int WEST = 7;
	private static final int EAST = 3;
	private static final int NORTH_EAST = 2;
	private static final int SOUTH_EAST = 4;
	private static final int NORTH_WEST = 8;
	private static final int SOUTH_WEST = 6;
	
	/**
	 * Width in pixels of the band along each edge that starts a resize.
	 */
	private int resize = 5;
	/**
	 * Frame size at construction, used as the minimum width and height while dragging.
	 */
	private int mainWidth;  
	private int mainHeight;
	private int maxWidth = 2560;
	private int maxHeight = 2560;  
	/**
	 * Kept in screen coordinates because dragging the north or west edge moves the frame, and with
	 * it this component's own coordinate system.
	 */
	private Point lastDragPosition = new Point(); 
	private JFrame frameToResize;
	private int dragDirection;

	public ResizableComponent(JFrame frame) {
		super();
		 
		frameToResize = frame;
        mainWidth  = frameToResize.getWidth(); 
        mainHeight = frameToResize.getHeight(); 
                
        // A header image wider than the frame replaces the default maximum width, so maxWidth can
        // end up below 2560; a frame 800 wide and an image 1200 wide give maxWidth = 1200.
        Image loadImage = FirstView.loadImage("header.png");
        if (loadImage!=null){
	        int trywidth = loadImage.getWidth(null);
	        if (trywidth>mainWidth){
	        	maxWidth = trywidth;
	        }
        }
	}       

	
	@Override		
	public void paintComponent(Graphics g) {
		setOpaque(false);
		
		Rectangle bounds = new Rectangle(0, 0, getWidth(), getHeight());
				
		g.setColor(new Color(0x424242));
		g.drawRoundRect(0, 0, bounds.width-1, bounds.height-1, 10, 10);
		// Near-transparent fill (alpha 0.01) over the whole area; setOpaque(false) above lets what
		// lies beneath show through.
		g.setColor(new Color(0.0f, 0.0f, 0.0f, 0.01f));
		g.fillRect(0, 0, bounds.width, bounds.height);		
	}
	
	/**
	 * Checks run in order and each later match overwrites the result, so corners win over edges.
	 * With a 400x300 component, i = 395 and j = 295: point (2, 2) matches WEST, then NORTH, then
	 * NORTH_WEST; point (390, 290) misses both edge bands but lies in the 19-pixel bottom-right
	 * square, giving SOUTH_EAST; point (200, 150) stays 0.
	 */
	private int getBorderSide(int x, int y) {
						
    	int result = 0;
				
    	final int rightCoverResize = 19;
    	
        int i = this.getWidth() - resize;
        int j = this.getHeight() - resize;
		
		if (x <= resize) {
			result = WEST;
		}
		if (x >= i - 1) {
			result = EAST;
		}
		if (y <= resize) {
			result = NORTH;
		}
		if (y >= j - 1) {
			result = SOUTH;
		}
		if ((x >= i) && (y <= resize)) {
			result = NORTH_EAST;
		}
		if (x >= this.getWidth() - rightCoverResize && y >= this.getHeight() - rightCoverResize) {
			result = SOUTH_EAST;
		}
            
		if (x <= resize) {
			if (y <= resize) {
				result = NORTH_WEST;
			}
			if (y >= j) {
				result = SOUTH_WEST;
			}
		}
		return result;
	}

	@Override
	public boolean contains(int x, int y) {
		
		int width = this.getWidth();
		int height = this.getHeight();
                
		// A component with no size contains nothing; otherwise only border-band points count, so
		// Swing's hit-testing treats the interior as outside this component.
		if (width > 0 && height > 0) {
			int borderSide = getBorderSide(x, y);
			return borderSide > 0;
		} else {
			return false;
		}
	}

	@Override
	public void mouseDragged(MouseEvent event) {
		Point currentDragPosition = event.getLocationOnScreen();
		int currentX = (int) currentDragPosition.getX();  
		int currentY = (int) currentDragPosition.getY();  
		int offsetX = currentX - (int) lastDragPosition.getX();
		int offsetY = currentY - (int) lastDragPosition.getY();  

		Rectangle currentBounds = frameToResize.getBounds();
		// With no movement, both the bounds and lastDragPosition stay unchanged.
		if (offsetX == 0 && offsetY == 0) {
			return;
		}

		int x = currentBounds.x;
		int y = currentBounds.y;
		int width = currentBounds.width;
		int height = currentBounds.height;

		switch (dragDirection) {
			case NORTH:
				// Stops when the pointer is below the top edge while the height is already at its
				// minimum, or above it while the height is at its maximum.
				if ((currentY > y && height == mainHeight) || (currentY < y && height == maxHeight)  ){
					break;
				}
				height = currentBounds.height - offsetY;
				// Past the maximum, y is set so the bottom edge stays put: with y = 100, height =
				// 300, maxHeight = 350 and offsetY = -80, height becomes 380, y = 100 - 80 + 380 -
				// 350 = 50, and the bottom stays at 400.
				if (height > maxHeight) {				
					y = currentBounds.y + offsetY + height - maxHeight;
					height = maxHeight;
				}else if (height>=mainHeight){
					y = currentBounds.y + offsetY;
				}else{
					// Below the minimum, the height snaps to mainHeight and y moves so the bottom
					// edge stays where it was.
					y = currentBounds.y + currentBounds.height - mainHeight;
					height = mainHeight;
				}
				// The top edge is not placed above screen y = 0.
				if (y < 0){
					y = 0;
				}
				break;
			case SOUTH:
				// Dragging the bottom edge leaves y alone; only the maximum is applied as a cap
				// here.
				if (currentY < y + mainHeight && height == mainHeight  ||  currentY > y + maxHeight && height == maxHeight ){
					break;
				}
				height = currentBounds.height + offsetY;
				if (height > maxHeight) {
					height = maxHeight;					
				}
				break;
			case EAST:
				if (currentX < x + mainWidth && width == mainWidth  ||  currentX > x + maxWidth && width == maxWidth ){
					break;
				}
				width = currentBounds.width + offsetX;
				if (width > maxWidth) {
					width = maxWidth;
				}
				break;
			case WEST:
				// Mirrors NORTH for the left edge: x moves with the pointer, and the right edge
				// stays fixed when width snaps to mainWidth or maxWidth.
				if (currentX > x && width == mainWidth || currentX < x && width == maxWidth  ){
					break;
				}
				width = currentBounds.width - offsetX;
				if (width >  maxWidth) {
					x = currentBounds.x + offsetX + width - maxWidth;
					width = maxWidth;
				}else if (width >= mainWidth){
					x = currentBounds.x + offsetX;
				}else{
					x = currentBounds.x + currentBounds.width - mainWidth;
					width = mainWidth;
				}
				if (x < 0){
					x = 0;
				}
				break;
			case SOUTH_EAST:
				// Corner cases combine two edge rules; the width step sits under the negated EAST
				// guard so a blocked width does not skip the height step.
				if (!(currentX < x + mainWidth && width == mainWidth  ||  currentX > x + maxWidth && width == maxWidth )){
					width = currentBounds.width + offsetX;
					if (width > maxWidth) {
						width = maxWidth ;
					}
				}
				if (currentY < y + mainHeight && height == mainHeight  ||  currentY > y + maxHeight && height == maxHeight ) {
					break;
				} 
				height = currentBounds.height + offsetY;
				if (height > maxHeight) {
					height = maxHeight;					
				}				
				break;
			case NORTH_EAST:
				if (!(currentX < x + mainWidth && width == mainWidth  ||  currentX > x + maxWidth && width == maxWidth )){
					width = currentBounds.width + offsetX;
					if (width > maxWidth) {
						width = maxWidth ;
					}
				}
				if ((currentY > y && height == mainHeight) || (currentY < y && height == maxHeight)  ){
					break;
				}
				height = currentBounds.height - offsetY;
				if (height > maxHeight) {				
					y = currentBounds.y + offsetY + height - maxHeight;
					height = maxHeight;
				}else if (height>=mainHeight){
					y = currentBounds.y + offsetY;
				}else{
					y = currentBounds.y + currentBounds.height - mainHeight;
					height = mainHeight;
				}
				if (y < 0){
					y = 0;
				}
				break;
			case SOUTH_WEST:
				if (!(currentX > x && width == mainWidth || currentX < x && width == maxWidth  )){
					width = currentBounds.width - offsetX;
					if (width >  maxWidth) {
						x = currentBounds.x + offsetX + width - maxWidth;
						width = maxWidth;
					}else if (width >= mainWidth){
						x = currentBounds.x + offsetX;
					}else{
						x = currentBounds.x + currentBounds.width - mainWidth;
						width = mainWidth;
					}
					if (x < 0){
						x = 0;
					}
				}
				if (currentY < y + mainHeight && height == mainHeight  ||  currentY > y + maxHeight && height == maxHeight ) {
					break;
				}
				height = currentBounds.height + offsetY;
				if (height > maxHeight) {
					height = maxHeight;					
				}
				break;
			case NORTH_WEST:
				if (!(currentX > x && width == mainWidth || currentX < x && width == maxWidth  )){
					width = currentBounds.width - offsetX;
					if (width >  maxWidth) {
						x = currentBounds.x + offsetX + width - maxWidth;
						width = maxWidth;
					}else if (width >= mainWidth){
						x = currentBounds.x + offsetX;
					}else{
						x = currentBounds.x + currentBounds.width - mainWidth;
						width = mainWidth;
					}
					if (x < 0){
						x = 0;
					}
				}
				if ((currentY > y && height == mainHeight) || (currentY < y && height == maxHeight)  ){
					break;
				}
				height = currentBounds.height - offsetY;
				if (height > maxHeight) {				
					y = currentBounds.y + offsetY + height - maxHeight;
					height = maxHeight;
				}else if (height>=mainHeight){
					y = currentBounds.y + offsetY;
				}else{
					y = currentBounds.y + currentBounds.height - mainHeight;
					height = mainHeight;
				}
				if (y < 0){
					y = 0;
				}
				
				break;
			default:
				break;
		}

		// Reached even when a guard breaks out early, then with unchanged values; lastDragPosition
		// advances every time, so the next offset is measured from here.
		frameToResize.setBounds(x, y, width, height);
		lastDragPosition = currentDragPosition;
	}
	

	@Override
	public void mouseMoved(MouseEvent event) {
		// Opposite edges share one cursor; 0 leaves the cursor as it was.
		int border = getBorderSide(event.getX(), event.getY());
		switch (border) {
			case SOUTH:
			case NORTH:
				setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
				return;
				
			case EAST:
			case WEST:
				setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
				return;
				
			case SOUTH_WEST:
			case NORTH_EAST:
				setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
				
				return;
				
			case NORTH_WEST:
			case SOUTH_EAST:

				setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
				return;

			default:
				break;
		}
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		// unimplemented
	}

	@Override
	public void mouseEntered(MouseEvent event) {
		// unimplemented
	}

	@Override
	public void mouseExited(MouseEvent event) {
		// unimplemented
	}

	@Override
	public void mousePressed(MouseEvent event) {
		// A press fixes the direction for the whole following drag, and its screen position is the
		// base for the first offset.
		lastDragPosition = event.getLocationOnScreen();
		dragDirection = getBorderSide(event.getX(), event.getY());
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		// unimplemented
	}

	public void setDragDirection(int x, int y) {		
		dragDirection = getBorderSide(x, y);
	}
	
	
}
