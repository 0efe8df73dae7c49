/*
 * Callback for a dialog with three buttons, one method per button.
 */
package biz.cyridor.client.view;

public interface DialogListener {
	public void clickButton1();

	public void clickButton2();

	public void clickButton3();

}
