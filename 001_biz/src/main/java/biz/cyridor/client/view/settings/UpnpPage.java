/*
 * Builds the UPnP settings tab: a label, a single toggle button and an empty, disabled HTML pane.
 * The starting on/off state comes from the UPNP_SERVICE client property in the constructor, and
 * init() shows it on the button. Each click flips the in-memory state, switches the button's text
 * and name, and fires ChangeUpnpParameters with the new value through the EventDispatcher; the
 * page itself does not write the property. openAgeLinksDiaslog opens an AgeLinksDialog owned by
 * the main window.
 */
package biz.cyridor.client.view.settings;

import biz.cyridor.client.event.ChangeUpnpParameters;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.model.ClientPropertyEnum;
import biz.cyridor.client.modelstorage.ClientPropertiesStorage;
import biz.cyridor.client.view.MyButton;
import biz.cyridor.client.view.PTSansFont;
import biz.cyridor.client.view.newspage.AgeLinksDialog;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Окошко вкладки "UPnP"
 * 
 */

public class UpnpPage extends JPanel {

	private static final long serialVersionUID = 5452911669098668683L;
	
	private Font textFont;
	private MyButton onButton;
    private final EventDispatcher eventDispatcher;

    /**
     * Owner window for the dialog opened by openAgeLinksDiaslog.
     */
    private Window mainWindow;
    /**
     * Current UPnP state shown by the button; true means on, and every click flips it.
     */
    private boolean serviceWorks;

	public UpnpPage(Window parent, ClientPropertiesStorage propertiesStorage, EventDispatcher eventDispatcher) {
		
		mainWindow = parent;
		String propertyUpnp = propertiesStorage.getProperty(ClientPropertyEnum.UPNP_SERVICE);
		// A missing, empty or "1" value means on; any other value, such as "0", means off.
		if(propertyUpnp == null || propertyUpnp.isEmpty() || "1".equals(propertyUpnp)) {
		    serviceWorks = true;
		} else {
		    serviceWorks = false;
		}
		this.eventDispatcher = eventDispatcher;
		textFont = PTSansFont.REGULAR.getFont(14);
		setLayout(new GridBagLayout());
		// init() reads serviceWorks, so the state has to be set before this call.
		init();
		
	}//constructor UpnpPage
	
	private void init() {
		
		JLabel label = new JLabel("\u0421\u0435\u0440\u0432\u0438\u0441 UPnP");
        label.setFont(textFont);
        
        // Starts with the text and name of the on state; when the service is off both are swapped
        // for the off-state pair, the same pairs the click handler uses.
        onButton = new MyButton("\u0412\u044b\u043a\u043b\u044e\u0447\u0438\u0442\u044c");
        if(serviceWorks) {
            onButton.setName("Button.Black");
        } else {
            onButton.setText("\u0412\u043a\u043b\u044e\u0447\u0438\u0442\u044c");
            onButton.setName("Button.Green");
        }
        onButton.setFont(textFont);
        onButton.setHorizontalAlignment(SwingConstants.LEFT);
        onButton.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
        	
                // Flips the state first and then fires the event with the new value, so a click
                // while on sends false.
                if(serviceWorks) {
                    serviceWorks = false;
                    onButton.setText("\u0412\u043a\u043b\u044e\u0447\u0438\u0442\u044c");
                    onButton.setName("Button.Green");
                    onButton.setFont(textFont);
                } else {
                    serviceWorks = true;
                    onButton.setText("\u0412\u044b\u043a\u043b\u044e\u0447\u0438\u0442\u044c");
                    onButton.setName("Button.Black");
                    onButton.setFont(textFont);
                }
            
                eventDispatcher.fireEvent(new ChangeUpnpParameters(this, serviceWorks));
            }
        });
        
        JEditorPane text = new JEditorPane();
        text.setName("EditorPane.Description");
        // Disabled so the user cannot edit it; its text is set to empty below.
        text.setEnabled(false);
        text.setContentType("text/html");
        text.setFont(textFont);
        // This call replaces the 14-point font set just above, so the pane ends up at 13 points.
        text.setFont(PTSansFont.REGULAR.getFont(13));
        text.setText("");
        text.setMargin(new Insets(0, 0, 5, 0));

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        
        panel.add(label, new GridBagConstraints(
                0, 0,
                1, 1,
                1.0, 0.0,
                GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
                new Insets(10, 0, 0, 0),
                0,
                0)
        );
        
        panel.add(onButton, new GridBagConstraints(
                1, 0,
                1, 1,
                1.0, 0.0,
                GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,
                new Insets(5, 10, 0, 0),
                0,
                0)
        );
        
        // Spans both columns, under the label and the button.
        panel.add(text, new GridBagConstraints(
                0, 1,
                2, 1,
                1.0, 0.0,
                GridBagConstraints.FIRST_LINE_START, GridBagConstraints.BOTH,
                new Insets(5, 0, 0, 0),
                0,
                0)
        );
		
        // NONE fill with a FIRST_LINE_START anchor keeps the inner panel at its preferred size in
        // the top-left corner.
        this.add(panel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.2,
                GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
        
	}
	
	protected void openAgeLinksDiaslog() {

        // The dialog is owned by the window passed to the constructor, so it is tied to that
        // window rather than to this panel.
        AgeLinksDialog ageLinksDialog = new AgeLinksDialog(mainWindow);
        ageLinksDialog.setVisible(true);
    }

}
