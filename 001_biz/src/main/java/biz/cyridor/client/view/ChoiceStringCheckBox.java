/*
 * Specializes ChoiceCheckBox for strings. It sizes the modal dialog from the number and length of
 * the values and adds a cancel button that restores the chosen list from firstChosen. Each
 * checkbox is styled by whether its value appears in selectedFileNames.
 */
package biz.cyridor.client.view;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;

public class ChoiceStringCheckBox extends ChoiceCheckBox<String> {
  private static final long serialVersionUID = -4424312706083333234L;

  public ChoiceStringCheckBox(Window parent, List<String> valueSet, List<String> selectedFileNames,
                              List<String> setChosen, DialogListener pListener) {
    // The 1x1 size given to the superclass is replaced by setSize below.
    super(parent, valueSet, selectedFileNames, setChosen, 1, 1, pListener);
    // Allows 35 pixels plus 24 per value; 5 values give 155.
    int height = 35 + valueSet.size() * 24;
    int maxWidth = 0;
    for (String str : valueSet) {
      int length = str.length();
      if (length > maxWidth) {
        maxWidth = length;
      }
    }
    // Allows 6 pixels per character of the longest value plus 50, capped at 900. 20 characters
    // give 170, and 200 characters would give 1250 and are capped to 900.
    int width = maxWidth * 6 + 50;
    width = width > 900 ? 900 : width;
    setSize(width, height);
    setModal(true);
    JButton buttonCancel = new JButton("Отмена");
    buttonCancel.setName("Button.Black");
    buttonCancel.setFont(PTSansFont.REGULAR.getFont(14));
    buttonCancel.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Mutates the caller's setChosen in place, restoring the contents held in firstChosen
        // before hiding.
        setChosen.clear();
        setChosen.addAll(firstChosen);
        ChoiceStringCheckBox.this.setVisible(false);
      }
    });
    panel.add(buttonCancel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
              GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 10), 0, 0));
  }

  @Override
  protected void setCheckboxProperty(String elem, JCheckBox check) {
    // A null selectedFileNames styles every box grey.
    if (selectedFileNames != null && selectedFileNames.contains(elem)) {
      check.setName("CheckBox.BlueText");
    } else {
      check.setName("CheckBox.GreyText");
    }
  }
}
