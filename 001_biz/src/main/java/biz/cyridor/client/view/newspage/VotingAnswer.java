/*
 * Shows one answer option of a vote as a toggle control, optionally with two number labels beside
 * it. The constructor picks the mode. When results are hidden it makes a selectable radio button
 * or check box. When results are shown it makes a toggle button, placed in a grid panel after a
 * percent label and a vote-count label. getElement returns the component a caller should lay out,
 * and the setters pass values on to whichever labels exist.
 */
package biz.cyridor.client.view.newspage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

public class VotingAnswer {

  /**
   * Created only in results mode; getElement and getSpareSize test it for null to tell the two
   * modes apart.
   */
  private JPanel panel;
  /**
   * percents and votes stay null in selection mode, so every setter that touches them checks for
   * null first.
   */
  private JLabel percents;
  private JLabel votes;
  private JToggleButton button;

  /**
   * Stored as given so a caller can map a selected control back to its answer option through
   * getIndexAnswer.
   */
  private Integer indexAnswer;

  public JToggleButton getButton() {
    return button;
  }

  public JComponent getElement() {
    if (panel != null)
      return panel;
    else
      return button;
  }

  public Integer getIndexAnswer() {
    return indexAnswer;
  }

  /**
   * Элемент ответа голосования.
   * 
   * При withoutResults создаётся переключатель для выбора (радиокнопка, если допустим один ответ),
   * иначе — кнопка с процентами и количеством голосов.
   */
  public VotingAnswer(Integer indexAnswer, Long maxAnswers, boolean withoutResults) {
    this.indexAnswer = indexAnswer;
    if (withoutResults) {
      // Exactly one allowed answer gives a radio button; any other count gives a check box. The
      // Long is unboxed for this comparison.
      if (maxAnswers == 1) {
        button = new JRadioButton();
      }
      else {
        button = new JCheckBox();
      }
    }
    else {
      button = new JToggleButton();

      percents = new JLabel();
      // Fixed 30x13 box, right-aligned, so percent values of different lengths end at the same x.
      Dimension size = new Dimension(30, 13);
      percents.setPreferredSize(size);
      percents.setMinimumSize(size);
      percents.setSize(size);
      percents.setHorizontalAlignment(JLabel.RIGHT);
      percents.setHorizontalTextPosition(JLabel.RIGHT);
      votes = new JLabel();

      votes.setForeground(new Color(0x696768));
      size = new Dimension(48, 13);
      votes.setPreferredSize(size);
      votes.setMinimumSize(size);
      votes.setSize(size);

      panel = new JPanel();
      panel.setLayout(new GridBagLayout());
      // All three components share grid cell (0,0) and are placed apart only by left insets:
      // percents at 0, votes at 35 (past the 30-pixel percent box) and the button at 88 (past the
      // 48-pixel votes box that starts at 35).
      panel.add(percents, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(4, 0, 0, 0), 0, 0));
      panel.add(votes, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(4, 35, 0, 0), 0, 0));

      panel.add(button, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.BOTH, new Insets(0, 88, 0, 0), 0, 0));

    }
  }

  public void setText(String text) {
    // Wrapping the text in an HTML fragment makes Swing render it as HTML with a fixed black
    // colour.
    button.setText("<html><font color=\"black\">" + text + "</font></html>");
  }

  public void setFont(Font font) {
    button.setFont(font);
    if (percents != null) {
      percents.setFont(font);
    }
    if (votes != null) {
      votes.setFont(font);
    }
  }

  /**
   * Unlike setFont, this leaves the button font unchanged and affects only the number labels, if
   * they exist.
   */
  public void setFontForNumbers(Font font) {
    if (percents != null) {
      font.getSize();
      percents.setFont(font);
    }
    if (votes != null) {
      votes.setFont(font);
    }
  }

  public void setEnabled(boolean b) {
    button.setEnabled(b);
  }

  public void setSelected(boolean b) {
    // Going through the button model changes the selection without firing the button's action
    // listeners.
    button.getModel().setSelected(b);
  }

  public boolean isSelected() {
    return button.getModel().isSelected();
  }

  public void setVotes(Long l) {
    if (votes != null) {
      // Shows the count in parentheses, e.g. 42 becomes "(42)".
      votes.setText("(" + l + ")");

      // The tooltip is set only for counts above 999999. The suffix follows the last digit, except
      // that endings 11 to 14 take the third form: 1 gives the first form, 2 to 4 the second,
      // anything else the third. For example, 1000003
      // ends in 3, so it gets the second form.
      if (l > 999999) {
        long long_v = l % 10;
        String tooltipString = "" + l + " ";
        if (long_v == 1 && l % 100 != 11)
          tooltipString += "голос";
        else if (long_v > 1 && long_v < 5 && (l % 100 < 12 || l % 100 > 14))
          tooltipString += "голоса";
        else
          tooltipString += "голосов";
        votes.setToolTipText(tooltipString);
      }
    }
  }

  public void setPercents(String string) {
    if (percents != null)
      percents.setText(string);
  }

  /**
   * Horizontal space for the number columns, which the caller subtracts from the answer width
   * before measuring text: 30 in selection mode, or 78 (30 + 48) when the panel exists.
   */
  public int getSpareSize() {
    int size = 30;
    if (panel != null)
      size += 48;
    return size;
  }

}
