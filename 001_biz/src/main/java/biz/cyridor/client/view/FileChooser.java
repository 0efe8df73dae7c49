/*
 * A JFileChooser that switches to the platform look and feel before it is built, and restores the
 * application look and feel once an open or save dialog returns.
 */
package biz.cyridor.client.view;

import biz.cyridor.client.MainView;

import java.awt.Component;
import java.awt.HeadlessException;

import javax.swing.JFileChooser;

public class FileChooser extends JFileChooser {
    private static final long serialVersionUID = 1L;
    /**
     * Create instances through this method. Calling the constructor directly skips the switch to
     * the platform look and feel.
     */
    public static FileChooser getInstance(){
        MainView.setPlatformLookAndFeel();
        FileChooser jFileChooser =  new FileChooser();
        return jFileChooser;
    }

    protected void putBackLookAndFeel() {
        MainView.setApplicationLookAndFeel();
    }

    @Override
    public int showOpenDialog(Component parent) throws HeadlessException {
        // Restores the application look and feel after the dialog closes, whatever the user chose.
        int res = super.showOpenDialog(parent);
        putBackLookAndFeel();
        return res;
    }

    @Override
    public int showSaveDialog(Component parent) throws HeadlessException {
        int res = super.showSaveDialog(parent);
        putBackLookAndFeel();
        return res;
    }
}
