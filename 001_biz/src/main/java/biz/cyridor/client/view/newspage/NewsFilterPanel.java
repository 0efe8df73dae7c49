/*
 * Filter bar for the news page: a row of tabs from NewsSelector above a second row that holds
 * either the search box or a feedback link. The constructor builds the selector. init must run
 * before use: it stores the listener and menu item, lays out the tabs and the search panel, and
 * wires the search field. A tab click goes from the selector through showPanel to the listener's
 * chooseNewsButton. updateFilter highlights a tab and swaps the second row's content. The feedback
 * link opens a centered help dialog preset to the support topic.
 */
package biz.cyridor.client.view.newspage;

import biz.cyridor.client.PlatformProvider;
import biz.cyridor.client.view.DialogListener;
import biz.cyridor.client.view.HelpButtons;
import biz.cyridor.client.view.HelpDialog;
import biz.cyridor.client.view.MainMenuItem;
import biz.cyridor.client.view.MyLink;
import biz.cyridor.client.view.PTSansFont;
import biz.cyridor.client.view.filter.FilterPanel;
import biz.cyridor.client.view.filter.FilterPanelListener;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class NewsFilterPanel extends FilterPanel {

    // Выбор контента
    private NewsSelector newsSelector;
    /**
     * Holds the open help dialog so its close callback can hide it; it is set back to null on
     * close.
     */
    private HelpDialog helpdialog;

    /**
     * Holds the feedback link. It is built in init but shown only when updateFilter puts it in
     * place of the search panel.
     */
    private JPanel panelForLink;

    private NewsFilterPanel() {
        super();

        boolean showActions = false;
        // The ACTIONS tab exists only if the clock reads before a fixed cutoff in epoch
        // milliseconds. This is checked once, at construction; otherwise NewsSelector leaves that
        // button out.
        long currentTime = System.currentTimeMillis();
        if (currentTime < 1389744000000l) {
            showActions = true;
        }

        // The anonymous subclass sends each tab click to showPanel, and through it to the
        // listener.
        newsSelector = new NewsSelector(showActions) {

            @Override
            protected void onButtonSelect(NewsButtons button) {
                showPanel(button);
            }
        };
    }

    /**
     * filterPanelListener and menuItem are fields inherited from FilterPanel. The panel starts
     * with TOPS highlighted and the search panel in row 1.
     */
    @Override
    public void init(FilterPanelListener pFilterPanelListener,
            MainMenuItem menuItem) {
        this.filterPanelListener = pFilterPanelListener;
        this.menuItem = menuItem;

        setLayout(new GridBagLayout());
        newsSelector.update(NewsButtons.TOPS);
        add(newsSelector, new GridBagConstraints(0, 0, 1, 1, 1, 0.5,
                GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,
                new Insets(2, 0, 2, 0), 0, 0));

        // The feedback link opens the help dialog on the support topic. It is not added to this
        // panel here; only updateFilter places it.
        MyLink comment = new MyLink(null, "Оставить отзыв");
        comment.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                createHelpDialog(HelpButtons.SUPPORT);
            }
        });

        comment.setFont(PTSansFont.REGULAR.getFont(14));

        panelForLink = new JPanel();
        panelForLink.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 0));
        panelForLink.add(comment);

        add(this.searchPanel, new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.LAST_LINE_END, GridBagConstraints.NONE,
                new Insets(6, 5, 5, 6), 0, 0));

        // Search Actions
        ActionListener actionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Shared by the search button and the Enter key. An empty field or the placeholder
                // text is not searched. After any submit the field resets to the placeholder, and
                // toggling focusability moves keyboard focus off the field.
                String text = fieldSearch.getText();
                if (!"Поиск".equals(text) && !"".equals(text)) {
                    filterPanelListener.onSearch(text);
                }
                fieldSearch.setText("Поиск");
                fieldSearch.setFocusable(false);
                fieldSearch.setFocusable(true);
            }
        };
        searchButton.addActionListener(actionListener);

        closeSearchButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Clearing the field sends an empty search to the listener. The search button
                // never sends one, so this is how an active search can be dropped.
                fieldSearch.setText("");
                filterPanelListener.onSearch(fieldSearch.getText());
            }
        });

        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        // Enter triggers the same handler only while the field has focus.
        fieldSearch.registerKeyboardAction(actionListener, stroke,
                JComponent.WHEN_FOCUSED);

        // Search text field manageinng
        fieldSearch.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent arg0) {
                // On focus gain the placeholder is cleared for typing; on focus loss an empty
                // field shows it again. The search handler above checks for this same placeholder
                // string.
                if (fieldSearch.getText().equals("")
                        || fieldSearch.getText().equals("Поиск")) {
                    fieldSearch.setText("");
                }
            }

            @Override
            public void focusLost(FocusEvent arg0) {
                if (fieldSearch.getText().equals("")) {
                    fieldSearch.setText("Поиск");
                }
            }

        });
    }

    /**
     * Forwards only when the listener is a NewsFilterAdapter; any other listener never hears about
     * tab clicks.
     */
    protected void showPanel(NewsButtons button) {
        if (filterPanelListener instanceof NewsFilterAdapter) {
            ((NewsFilterAdapter) filterPanelListener).chooseNewsButton(button);
        }
    }

    /**
     * Highlights the given tab and fills row 1 with the search panel for all tabs except VOTINGS
     * and ACTIONS, which show the feedback link there. The other component is removed first so
     * only one occupies that cell; errors from removal are ignored.
     */
    protected void updateFilter(NewsButtons button) {
        newsSelector.update(button);
        if (NewsButtons.VOTINGS != button && NewsButtons.ACTIONS != button) {
            try {
                remove(panelForLink);
            } catch (Exception e) {
                // don't care
            }
            add(this.searchPanel, new GridBagConstraints(0, 1, 1, 1, 0, 0,
                    GridBagConstraints.LAST_LINE_END, GridBagConstraints.NONE,
                    new Insets(6, 5, 5, 6), 0, 0));
        } else {
            try {
                remove(this.searchPanel);
            } catch (Exception e) {
                // don't care
            }
            add(panelForLink, new GridBagConstraints(0, 1, 1, 1, 0, 0,
                    GridBagConstraints.LAST_LINE_START, GridBagConstraints.NONE,
                    new Insets(6, 5, 5, 6), 0, 0));
        }
    }

    /**
     * Returns the tab last passed to update, not the last one clicked, because clicks do not call
     * update.
     */
    public NewsButtons getCurrentItem() {
        return newsSelector.getCurrentButton();
    }

    /**
     * Opens a 640x690 help dialog centered on the screen; on a 1920x1080 screen it sits at (640,
     * 195). It presets the topic, the feedback theme and no extra info. The dialog's first button
     * hides it and drops the reference.
     */
    protected void createHelpDialog(HelpButtons type) {
        Toolkit tk = Toolkit.getDefaultToolkit();
        Dimension screenSize = tk.getScreenSize();

        int widthHelp = 640;
        int heightHelp = 690;

        helpdialog = new HelpDialog(mainView,
                widthHelp,
                heightHelp,
                mainView.getEventDispatcher(),
                PlatformProvider.getCurrentPlatform(),
                new DialogListener() {

                    @Override
                    public void clickButton3() {
                    }

                    @Override
                    public void clickButton2() {
                    }

                    @Override
                    public void clickButton1() {
                        helpdialog.setVisible(false);
                        helpdialog = null;
                    }
                }
        );

        helpdialog.setBounds((screenSize.width - widthHelp) / 2,
                (screenSize.height - heightHelp) / 2, widthHelp, heightHelp);
        helpdialog.selectType(type); //На какой объект спроектировано
        helpdialog.selectTheme("Отзывы");// Тема обращения
        helpdialog.selectAddInfo(false); //Дополнительные данные

        helpdialog.setVisible(true);
    }

}
