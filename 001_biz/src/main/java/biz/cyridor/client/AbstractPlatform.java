/*
 * Supplies the shared desktop behaviour of a Platform: the OS name, the home folder as the user
 * data folder, opening folders and URLs through java.awt.Desktop, and menu-shortcut bindings for
 * text fields. It also owns the one ResourceManager handed out by getResourceManager. The rest of
 * the Platform contract, such as getPlatformName, is left to subclasses.
 */
package biz.cyridor.client;

import biz.cyridor.client.resources.ResourceManager;

import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractPlatform implements Platform {

    /**
     * Built during field initialisation with this platform, so it exists before any subclass
     * constructor body runs, and the same instance is returned on every call.
     */
    protected final ResourceManager resourceManager = new ResourceManager(this);

    protected static final Logger log = LoggerFactory.getLogger(AbstractPlatform.class);

    @Override
    public String getOSName() {
        // Joins the two JVM properties with a space, e.g. "Linux" and "5.15" give "Linux 5.15".
        // Without os.name it falls back to the subclass's getPlatformName.
        String osName = System.getProperty("os.name");
        String osVersion = System.getProperty("os.version");
        if (osName != null) {
            if (osVersion != null) {
                return osName + " " + osVersion;
            } else {
                return osName;
            }
        } else {
            return getPlatformName();
        }
    }

    @Override
    public File getUserDataFolder() {
        String property = System.getProperty("user.home");
        File file = new File(property);
        return file;
    }

    @Override
    public void openFolder(String parentFolder) throws IOException {
        if (!Desktop.isDesktopSupported()) {
            throw new IOException("Desktop not supported");
        }
        File file = new File(parentFolder);
        // Canonicalising first resolves relative parts such as "..", so Desktop.open receives an
        // absolute path. getCanonicalPath can itself throw IOException.
        Desktop.getDesktop().open(new File(file.getCanonicalPath()));
    }

    @Override
    public void openFolder(String parentFolder, String nameFolder) throws IOException {
        if (!Desktop.isDesktopSupported()) {
            throw new IOException("Desktop not supported");
        }
        // Resolves nameFolder inside parentFolder, e.g. ("/data", "logs") opens /data/logs.
        File file = new File(parentFolder, nameFolder);
        Desktop.getDesktop().open(new File(file.getCanonicalPath()));
    }

    @Override
    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    @Override
    public String getDefaultLogin() {
        return "";
    }

    @Override
    public String getDefaultPassword() {
        return "";
    }

    @Override
    public void openUrl(String url) throws IOException, URISyntaxException {
        if (!Desktop.isDesktopSupported()) {
            throw new RuntimeException("Desktop not supported");
        }
        // The URI constructor throws URISyntaxException for malformed text before any browser is
        // launched.
        Desktop.getDesktop().browse(new URI(url));
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    /**
     * Does nothing by default.
     */
    @Override
    public void checkFocusYoutube() {
    }

    @Override
    public void setTextFieldProperty(JTextComponent textField) {
        // Binds the platform menu shortcut key (Ctrl on most systems, Command on macOS) plus A, V
        // and C to the standard Swing select-all, paste and copy actions, only while the field has
        // focus.
        textField.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_A, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "select-all");
        textField.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "paste-from-clipboard");
        textField.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "copy-to-clipboard");
    }
}
