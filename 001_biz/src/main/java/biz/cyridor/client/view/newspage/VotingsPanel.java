/*
 * Spring-managed panel that lists all current votings in a vertical scroll area, framed by a
 * greeting panel above and a thank-you panel below. When the list is empty it shows a single label
 * instead. A VotingsListChangedEvent from the EventDispatcher triggers a rebuild from Model,
 * either keeping or resetting the scroll offset, which is restored after layout. countSize sets
 * the list's preferred size itself: it measures at the main window width, lets the box layout
 * report the width it would use, and measures again at that width. It runs after each rebuild and
 * whenever the scroll pane is resized.
 */
package biz.cyridor.client.view.newspage;

import biz.cyridor.client.MainView;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventViewListener;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.VotingsListChangedEvent;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.model.VotingModel;
import biz.cyridor.client.view.PTSansFont;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VotingsPanel extends PanelForNewsContent {

  private static final long serialVersionUID = 2514690216796575933L;

  @Autowired
  private EventDispatcher eventDispatcher;

  @Autowired
  private MainView mainView;

  @Autowired
  private Model model;

  /**
   * Holds the greeting panel, one VotingElement per voting and the thank-you panel; countHeight
   * sets its preferred size.
   */
  private JPanel panel;
  private JScrollPane scrollPane;
  /**
   * Scroll value applied after the next rebuild; 0 unless the triggering event asks to keep the
   * position.
   */
  private int scrollPosition = 0;
  private JLabel emptyLabel;

  /**
   * The scroll pane's view; updateVotings swaps either emptyLabel or panel into it.
   */
  private JPanel mainPanel;

  private JTextPane firstLabel;

  private JTextPane lastLabel;

  private JPanel firstPanel;

  private JPanel lastPanel;

  public VotingsPanel() {
    super();
    Dimension size = new Dimension(888, 350);
    setPreferredSize(size);
    setLayout(new GridBagLayout());
    setName("Panel.Grey");

    mainPanel = new JPanel();
    mainPanel.setLayout(new GridBagLayout());

    scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    scrollPane.getVerticalScrollBar().setName("ScrollBar.White");
    scrollPane.setViewportView(mainPanel);
    scrollPane.getVerticalScrollBar().setUnitIncrement(16);
    scrollPane.setOpaque(false);
    scrollPane.getViewport().setOpaque(false);
    add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(2, 0, 1, 0), 0, 0));
    // Recomputes the list size whenever the visible area changes size, because text heights depend
    // on width.
    scrollPane.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        countSize();
      }
    });

    Font font = PTSansFont.BOLD.getFont(15);

    emptyLabel = new JLabel("Новых голосований нет");
    emptyLabel.setFont(PTSansFont.REGULAR.getFont(14));

    firstPanel = new JPanel();
    firstPanel.setLayout(new GridBagLayout());
    firstLabel = new JTextPane();
    firstLabel.setText("Уважаемые пользователи! Нам важно ваше мнение!");
    firstLabel.setFont(font);
    firstLabel.setMargin(new Insets(0, 0, 5, 0));
    firstPanel.add(firstLabel, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    lastPanel = new JPanel();
    lastPanel.setLayout(new GridBagLayout());
    lastLabel = new JTextPane();
    lastLabel.setText("Благодарим за потраченное время! Мы сделаем Obbevik лучше!");
    lastLabel.setFont(font);
    lastLabel.setMargin(new Insets(0, 0, 5, 0));
    lastPanel.add(lastLabel, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    panel = new JPanel();
    BoxLayout layoutPanel = new BoxLayout(panel, BoxLayout.Y_AXIS);
    panel.setLayout(layoutPanel);

  }

  /**
   * Runs after Spring injection, since the dispatcher field is still null in the constructor.
   */
  @PostConstruct
  private void registerListener() {
    eventDispatcher.addListener(VotingsListChangedEvent.class, new AppEventViewListener() {

      @Override
      public void handleAppEvent(AppEvent appEvent) {
        VotingsListChangedEvent event = (VotingsListChangedEvent) appEvent;
        if (event.isSaveScrollPosition()) {
          // The offset is read before update() replaces the contents.
          scrollPosition = scrollPane.getVerticalScrollBar().getValue();
        }
        else {
          scrollPosition = 0;
        }
        update();
      }
    });
  }

  public void update() {
    // Clears all children so the list is rebuilt rather than appended to.
    panel.removeAll();
    updateVotings();
  }

  public void updateVotings() {
    List<VotingModel> votingsList = model.getVotingsList();
    int size = votingsList.size();
    if (size == 0) {
      try {
        // In Swing, removing a component that is not a child does nothing, so this also works on
        // the first call.
        mainPanel.remove(panel);
      }
      catch (Exception e) {
      }
      mainPanel.add(emptyLabel, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 45, 0), 0, 0));
      mainPanel.revalidate();
      mainPanel.repaint();
    }
    else {
      try {
        mainPanel.remove(emptyLabel);
      }
      catch (Exception e) {
      }
      // Only one of panel and emptyLabel is in mainPanel at a time.
      mainPanel.add(panel, new GridBagConstraints(0, 1, 1, 1, 1, 0.2, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));

      panel.add(firstPanel);

      int index = 1;
      VotingElement votingElement;
      for (VotingModel votingModel : votingsList) {
        // Every voting except the last gets the separator flag; with 3 votings the flags are true,
        // true, false.
        votingElement = new VotingElement(votingModel, (index != size), eventDispatcher);
        panel.add(votingElement);
        index++;
      }

      panel.add(lastPanel);
      countSize();
      // Deferred to a later event-queue turn so the scroll bar's range reflects the new content
      // before the saved offset is applied.
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          scrollPane.getVerticalScrollBar().setValue(scrollPosition);
        }
      });
    }
  }

  protected void countSize() {
    // The main window width less 40 is the upper bound for the list width.
    int width = mainView.getWidth() - 40;

    countHeight(width);

    int height = panel.getPreferredSize().height;

    panel.setPreferredSize(null);
    // With the fixed preferred size cleared and a very wide size set, BoxLayout reports the width
    // its children actually want.
    panel.setSize(new Dimension(Short.MAX_VALUE, height));

    Dimension preferredSize = panel.getPreferredSize();

    int widthNew = (new Double(preferredSize.getWidth())).intValue();

    // Capped at the window-based width. For example, a 1000-wide window gives 960: children
    // wanting 700 cause a re-measure at 700, while children wanting 1200 stay at 960.
    if (widthNew > width) {
      widthNew = width;
    }

    countHeight(widthNew);
    repaint();
  }

  /**
   * Height is a base of 30 plus each child's estimate at the given width. The result becomes the
   * panel's preferred size, which mainPanel's layout and the scroll range use.
   */
  protected void countHeight(int width) {
    int size = panel.getComponentCount();
    int height = 30;
    if (size != 0) {
      JComponent comp;
      int preferredSize;
      for (int i = 0; i < size; i++) {
        // The cast holds for the panels and VotingElements that updateVotings adds.
        comp = (JComponent) panel.getComponent(i);
        preferredSize = getElementHeight(width, comp);
        height += preferredSize;
      }
    }
    panel.setPreferredSize(new Dimension(width, height));
  }

  /**
   * VotingElements use their own estimate. The other children, the greeting and thank-you panels,
   * report their preferred height after being given the width, with 10 as the fallback if that
   * throws.
   */
  public int getElementHeight(int widthAnswer, JComponent comp) {
    comp.setPreferredSize(null);
    comp.setSize(new Dimension(widthAnswer, Short.MAX_VALUE));

    if (comp instanceof VotingElement) {
      VotingElement elem = (VotingElement) comp;
      return elem.getElementHeight(widthAnswer);
    }

    try {
      Dimension preferredSize = comp.getPreferredSize();
      int heightAnswer = (new Double(preferredSize.getHeight())).intValue();
      return heightAnswer;
    }
    catch (Exception e) {
      return 10;
    }
  }
}
