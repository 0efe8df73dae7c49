/*
 * Callbacks for clicks on the window's expand, minimize and close buttons.
 */
package biz.cyridor.client;

public interface ButtonsListener {
    public void clickExpand();

    public void clickMinimize();

    public void clickClose();
}
