/*
 * Callback with one method per button, left and right, called when that button is clicked.
 */
package biz.cyridor.client.view.newspage;

public interface ContentListListener {

	void clickLeftButton();
	
	void clickRightButton();
}
