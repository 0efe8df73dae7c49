/*
 * Builds the panel for one vote from a VotingModel: an optional bold title, one VotingAnswer row
 * per answer option, and a row of action buttons. initPanel decides once whether the user may
 * still vote, meaning no own answers are recorded and neither the finishing nor the closing time
 * has passed. That flag then drives every later choice: selectable controls with listeners plus
 * vote and abstain buttons, or disabled controls showing percentages with the user's own answers
 * pre-selected. Listeners keep ownAnswerBoxs as the current selection, which the vote button sends
 * as a VoteAnswersEvent through the EventDispatcher. getElementHeight estimates the panel height
 * for a given width.
 */
package biz.cyridor.client.view.newspage;

import biz.cyridor.catalog.persistance.voting.AnswerOption;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.news.VoteAnswersEvent;
import biz.cyridor.client.model.VotingModel;
import biz.cyridor.client.view.PTSansFont;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;

public class VotingElement extends JPanel {

  private VotingModel votingModel;

  private EventDispatcher eventDispatcher;

  /**
   * Every answer row built, in display order; getElementHeight walks it to sum row heights.
   */
  private List<VotingAnswer> answerBoxs;

  /**
   * The rows the user has currently picked; only the setListener listeners change it, and the vote
   * button reads it.
   */
  private List<VotingAnswer> ownAnswerBoxs;

  private JButton voteButton;

  private JTextPane title;

  /**
   * True while the user may still vote; set in initPanel and read again by getElementHeight to add
   * the button row height.
   */
  private boolean not_voted;

  public VotingElement(VotingModel votingModel, boolean addLine, EventDispatcher eventDispatcher) {
    super();
    this.votingModel = votingModel;
    this.eventDispatcher = eventDispatcher;
    // VotingsPanel passes false only for the last voting, so every voting but the last gets this
    // component name.
    if (addLine)
      setName("Panel.DownLine");
    setLayout(new GridBagLayout());
    initPanel();
  }

  private void initPanel() {
    final String theme = votingModel.getTitle();
    final List<Integer> ownAnswers = votingModel.getOwnAnswers();
    final List<AnswerOption> answers = votingModel.getAnswerOptions();
    final Long maxChoices = votingModel.getMaxAnswers();
    final Font buttonFont = PTSansFont.REGULAR.getFont(13);
    final Font textFont = PTSansFont.REGULAR.getFont(12);
    Long amountVotes = votingModel.getAmountVotes();
    // Divisor for the percentages; a missing or zero total becomes 1 so the division below never
    // divides by zero.
    if (amountVotes == null || amountVotes == 0) {
      amountVotes = 1l;
    }
    Long nowTime = System.currentTimeMillis();
    Long finishTime = votingModel.getFinishigTime();
    Long closeTime = votingModel.getClosingTime();

    if (theme != null) {
      addTheme(theme);
    }

    not_voted = (ownAnswers == null || ownAnswers.isEmpty());
    // Passing either deadline shows results even if the user never voted. Both times are unboxed
    // here, so both must be non-null.
    if (finishTime < nowTime || closeTime < nowTime) {
      not_voted = false;
    }

    Integer indexAnswer;
    int indexY = 0;
    VotingAnswer votingAnswer;
    this.answerBoxs = new LinkedList<VotingAnswer>();
    this.ownAnswerBoxs = new LinkedList<VotingAnswer>();
    for (AnswerOption answer : answers) {
      indexAnswer = answer.getIndex();
      // Options with index -1 are not shown; -1 is also the value the abstain button sends.
      if (indexAnswer != null && indexAnswer == -1)
        continue;
      votingAnswer = new VotingAnswer(indexAnswer, maxChoices, not_voted);
      StringBuilder name = new StringBuilder();
      if (!not_voted) {
        Long count = answer.getCount();
        if (count != null) {
          // Rounded share of the total, e.g. 3 of 8 votes gives 37.5, shown as 38%.
          double temp = count * 100.0 / amountVotes;
          votingAnswer.setPercents(Math.round(temp) + "%");
          votingAnswer.setVotes(count);
        }
        if (ownAnswers != null) {
          for (Integer index : ownAnswers) {
            // Pre-selects each row whose index is among the user's own answers; the control is
            // then disabled so the state stays fixed.
            if (indexAnswer.equals(index)) {
              votingAnswer.setSelected(true);
            }
          }
        }
        votingAnswer.setEnabled(false);
      }

      name.append(answer.getName());

      votingAnswer.setFont(textFont);
      votingAnswer.setText(name.toString());
      answerBoxs.add(votingAnswer);
      if (not_voted) {
        // More than one choice gets the listener that enforces the limit; otherwise the
        // radio-style listener keeps a single selection.
        if (maxChoices > 1)
          setListener(votingAnswer, maxChoices);
        else
          setListener(votingAnswer);
      }
      // Rows start at 1 because row 0 is the title's cell, whether or not a title was added.
      indexY++;
      votingAnswer.getButton().setHorizontalAlignment(JToggleButton.LEFT);
      add(votingAnswer.getElement(), new GridBagConstraints(0, indexY, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 10, 0, 10), 0, 0));
    }

    JPanel panelForButtons = new JPanel();
    panelForButtons.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 0));

    if (not_voted) {
      voteButton = new JButton("Проголосовать");
      voteButton.setName("Button.Green");
      voteButton.setFont(buttonFont);
      voteButton.addActionListener(new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {
          // Indexes follow the order in which boxes were picked, not display order; with nothing
          // picked, no event is fired.
          List<Integer> list = new LinkedList<Integer>();
          for (VotingAnswer box : ownAnswerBoxs) {
            list.add(box.getIndexAnswer());
          }
          if (!list.isEmpty()) {
            // Inside the anonymous listener, this is the listener object, so it becomes the event
            // source.
            eventDispatcher.fireEvent(new VoteAnswersEvent(this, votingModel.getId(), list));
          }
        }
      });

      JButton refuseButton = new JButton("Воздержаться");
      refuseButton.setName("Button.Green");
      refuseButton.setFont(buttonFont);
      refuseButton.addActionListener(new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {
          List<Integer> list = new LinkedList<Integer>();
          // Abstaining sends the single index -1, whatever is currently selected.
          list.add(-1);
          eventDispatcher.fireEvent(new VoteAnswersEvent(this, votingModel.getId(), list));
        }
      });
      panelForButtons.add(voteButton);
      panelForButtons.add(refuseButton);
    }
    // Row answers.size() + 1 is at or below the last answer row, because skipped options leave
    // indexY smaller than answers.size().
    add(panelForButtons, new GridBagConstraints(0, answers.size() + 1, 1, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
  }

  /**
   * Multi-choice mode: a tick that would exceed maxChoices is undone. For example, with maxChoices
   * 2 and two boxes already picked, a third click leaves that box unticked. Unticking removes the
   * box from the selection.
   */
  private void setListener(final VotingAnswer checkBox, final Long maxChoices) {
    checkBox.getButton().addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (maxChoices > 1) {
          if (checkBox.isSelected()) {
            if (ownAnswerBoxs.size() >= maxChoices) {
              checkBox.setSelected(false);
            }
            else {
              ownAnswerBoxs.add(checkBox);
            }
          }
          else {
            ownAnswerBoxs.remove(checkBox);
          }
        }
      }
    });
  }

  /**
   * Single-choice mode: each click clears the earlier selection by hand and makes the clicked row
   * the only entry, so ownAnswerBoxs holds at most one box. No ButtonGroup is used for these rows.
   */
  private void setListener(final VotingAnswer checkBox) {
    checkBox.getButton().addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        for (VotingAnswer ans : ownAnswerBoxs) {
          ans.setSelected(false);
        }
        ownAnswerBoxs.clear();
        ownAnswerBoxs.add(checkBox);
        checkBox.setSelected(true);
      }
    });
  }

  private void addTheme(String themeString) {
    title = new JTextPane();
    title.setEditable(false);
    title.setContentType("text/html");
    title.setFont(PTSansFont.REGULAR.getFont(13));
    // The title is put into the HTML as given and shown in bold.
    String text = "<b>" + themeString + "</b>";
    title.setText(text);
    add(title, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(15, 10, 5, 10), 0, 0));
  }

  /**
   * Sums the estimated parts: a base of 42, the title height, 24 more for the button row while
   * voting is open, and each answer's wrapped text height plus 5, with another 5 for each row in
   * results mode.
   */
  public int getElementHeight(int widthAnswer) {
    int intValue = 42;

    if (title != null) {
      intValue += getHeightOfComponent(title, widthAnswer);
    }

    if (not_voted) {
      intValue += 24;
    }

    int widthToggle;
    int heightElement;
    for (VotingAnswer box : answerBoxs) {
      JToggleButton button = box.getButton();
      button.setPreferredSize(null);
      // Text width is the answer width less the number columns, e.g. 500 - 78 = 422 in results
      // mode.
      widthToggle = widthAnswer - box.getSpareSize();
      button.setSize(new Dimension(widthToggle, Short.MAX_VALUE));
      // A failure while measuring one row skips that row's height instead of ending the whole
      // estimate.
      try {
        heightElement = getHeightOfText(button.getText(), widthToggle) + 5;
        if (box.getElement() instanceof JPanel) {
          intValue += 5;
        }
        intValue += heightElement;
      }
      catch (Exception e) {
      }
    }
    return intValue;
  }

  /**
   * Measures the text in a throwaway 12-point text pane at the given width.
   */
  private int getHeightOfText(String text, int widthAnswer) {
    JTextPane label = new JTextPane();
    label.setText(text);
    label.setFont(PTSansFont.REGULAR.getFont(12));
    return getHeightOfComponent(label, widthAnswer);
  }

  /**
   * Clearing any fixed preferred size and setting the width first lets a text component report the
   * height it needs when wrapped to that width; 1 is returned if measuring throws.
   */
  private int getHeightOfComponent(Component comp, int widthAnswer) {
    int intValue;
    comp.setPreferredSize(null);
    comp.setSize(new Dimension(widthAnswer, Short.MAX_VALUE));
    try {
      double heightElement = comp.getPreferredSize().getHeight();
      intValue = (new Double(heightElement)).intValue();
      return intValue;
    }
    catch (Exception e) {
      return 1;
    }
  }

}
