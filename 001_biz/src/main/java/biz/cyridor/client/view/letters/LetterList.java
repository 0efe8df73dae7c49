/*
 * Shows the letters of LettersModel as a virtual list: a pool of 71-pixel LetterElement rows, one
 * more than fits, sits in a null-layout panel beside a separate vertical scroll bar. Scrolling
 * never moves a tall panel; the scroll value gives the first letter index (value / 72) and a pixel
 * shift inside a row (value % 72), and rows are repositioned and refilled on every adjustment.
 * Resizing rebuilds the pool, and model change events subscribed in init recompute the scroll
 * range, which is applied later on the Swing event thread.
 */
package biz.cyridor.client.view.letters;

import biz.cyridor.catalog.client.ClientTimer;
import biz.cyridor.catalog.client.ClientTimerTask;
import biz.cyridor.catalog.persistance.user.messages.MessageModel;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventViewListener;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.letters.LettersModelChanged;
import biz.cyridor.client.model.catalog.LettersModel;
import biz.cyridor.client.view.PTSansFont;
import biz.cyridor.client.view.WaitComponentWrapper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class LetterList extends JPanel implements AdjustmentListener {

	private static final String LOADING_STRING = "<html><body><font color='black'>Загрузка...</font></body></html>";

	private static final long serialVersionUID = -3844734166342900773L;
	private static final int SCROLL_BUTTON_INCREMENT = 16;
	private static final int MOUSE_WHEEL_INREMENT = 20;
	/**
	 * Vertical gap in pixels between rows; a row plus this gap is the 72-pixel step used for
	 * offsets and row positions.
	 */
	private static final int LETTER_ELEMENT_INSTANCE = 1;
	/**
	 * Count passed with each letter window request; also the start index within the returned list
	 * once the total exceeds it.
	 */
	private static final int VISIBLE_CONTENT_MIDDLE = 10;
	private static final long GET_SCROLLED_DELAY = 500;

	/**
	 * Rows in top-to-bottom order, holding one more than fits the visible height, which is why
	 * size() - 1 is used as the visible count.
	 */
	private LinkedList<LetterElement> letterElementsList;
	private final JPanel contentPanel;
	private JScrollBar scrollBar;

	@Autowired
	private EventDispatcher eventDispatcher;
	@Autowired
	private LettersModel letterModel;
	private WaitComponentWrapper waitComponentWrapper;
	private ScheduledFuture<?> getScrooledContentTask;
	@Autowired
	private ClientTimer timer;
	private long lastScrollTime = -1;


	/**
	 * A new panel has no size yet, so the first row count rounds to 0 and rows are first built by
	 * the resize listener. Injected fields are still unset here, which is why model work waits for
	 * that listener and init.
	 */
	public LetterList() {
		this.setName("Panel.MyPanel");
		JPanel rootPanel = new JPanel();
		setLayout(new GridBagLayout());
		waitComponentWrapper = new WaitComponentWrapper();
		waitComponentWrapper.warpComponent(rootPanel);
		add(waitComponentWrapper, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(
						1, 1, 1, 1), 0, 0));
		rootPanel.setLayout(new BorderLayout());
		contentPanel = new JPanel();
		rootPanel.add(getContentPanel(), BorderLayout.CENTER);
		getContentPanel().setLayout(null);
		scrollBar = getScrollBar();
		scrollBar.setName("ScrollBar.WhiteMinHeight");
		scrollBar.addMouseListener(new MouseAdapter() {
		});
		rootPanel.add(scrollBar, BorderLayout.EAST);
		scrollBar.addAdjustmentListener(this);
		scrollBar.setUnitIncrement(SCROLL_BUTTON_INCREMENT);
		letterElementsList = new LinkedList<LetterElement>();
		// 71 is the height of a single letter element
		int componentCount = (int) Math
				.round(getContentPanel().getHeight() / 71D);
		addContentElements(componentCount);

		getContentPanel().addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// The extra row covers the partly shown row at the bottom while scrolled; a
				// 355-pixel panel gives round(5.0) + 1 = 6 rows.
				double contentPanelHeight = getContentPanel().getHeight();
				int componentCount = (int) Math
						.round(contentPanelHeight / 71D) + 1;
				if (letterElementsList.size() != componentCount) {
					int oldValue = getScrollBar().getValue();
					int oldComponentCount = letterElementsList.size() - 1;
					letterElementsList.clear();
					getContentPanel().removeAll();
					addContentElements(componentCount);

					// The scroll value is rescaled by the ratio of visible row counts: value 144
					// with 5 visible rows becoming 7 gives 144 * 7 / 5 = 201 in integer
					// arithmetic.
					int newValue = oldComponentCount == 0 ? oldValue : oldValue
							* (letterElementsList.size() - 1)
							/ oldComponentCount;
					getScrollBar().setValue(newValue);
				} else {
					for (LetterElement component : letterElementsList) {
						component.setSize(getContentPanel().getWidth(),
								71);
					}
				}
				Map<Long, MessageModel> messagesList = letterModel
						.getMessagesMapById();
				if (letterModel != null && messagesList != null) {
					int value = getScrollBar().getValue();
					int maxScrollbarValue = calculateMaxScrollBarValue(
							letterElementsList.size() - 1,
							messagesList.size());
					setScrollBarValues(value, maxScrollbarValue);
				}
				setContentList(getScrollBar().getValue());
				getContentPanel().revalidate();
				getContentPanel().repaint();
			}
		});

		this.addMouseWheelListener(new MouseWheelListener() {
			@Override
			public void mouseWheelMoved(final MouseWheelEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// Only the wheel direction counts: each event moves 20 pixels whatever the
						// number of notches. Values below 0 are clamped here, and the scroll bar's
						// range model bounds the top end.
						int notches = e.getWheelRotation();
						if (notches == 0) {
							return;
						}
						int increment = MOUSE_WHEEL_INREMENT;
						if (notches < 0) {
							increment = -MOUSE_WHEEL_INREMENT;
						}
						int value = getScrollBar().getValue() + increment;
						if (value < 0) {
							value = 0;
						}
						getScrollBar().setValue(value);
					}
				});

			}
		});
	}

	/**
	 * While the model is waiting and the wait panel is hidden, this only shows that panel and
	 * returns, leaving rows untouched. Otherwise it recomputes the range from the message count,
	 * clamps the current value into it, refills rows and hides the wait panel once the model stops
	 * waiting.
	 */
	public synchronized void update() {
		if (!waitComponentWrapper.getWaitPanel().isVisible() && letterModel.isWaitLetterList()) {
			waitComponentWrapper.getWaitPanel().setVisible(true);
			return;
		}
		if (letterModel != null && letterModel.getMessagesMapById() != null) {
			int visibleComponentsCount = letterElementsList.size();
			if (visibleComponentsCount != 0) {
				visibleComponentsCount--;
			}
			int size = letterModel.getMessagesMapById().size();
			// Fewer messages than visible rows leaves nothing to scroll, so value and range are
			// both 0.
			if (size < visibleComponentsCount) {
				setScrollBarValues(0, 0);
			} else {
				int maxValue = calculateMaxScrollBarValue(visibleComponentsCount, size);
				int value = getScrollBar().getValue();
				setScrollBarValues(value > maxValue ? maxValue : value, maxValue);
			}
			setContentList(getScrollBar().getValue());
		}
		if (waitComponentWrapper.getWaitPanel().isVisible() && !letterModel.isWaitLetterList()) {
			waitComponentWrapper.getWaitPanel().setVisible(false);
		}
	}

	/**
	 * Range is (size - visible) steps of 72 pixels plus the amount the visible rows overflow this
	 * panel: 30 messages, 5 visible rows totalling 359 pixels in a 355-pixel panel give 25 * 72 +
	 * 4 = 1804. Negative results are floored at 0.
	 */
	private int calculateMaxScrollBarValue(int visibleComponentsCount, int size) {
		double allComponentHeight = getAllComponentHeight();
		int delta = 0;
		if (allComponentHeight > getHeight()) {
			delta = (int) (getAllComponentHeight() - (double) getHeight());
		}
		int maxValue = (size - visibleComponentsCount) * 71
				+ (size - visibleComponentsCount) * LETTER_ELEMENT_INSTANCE
				+ delta;
		if (maxValue < 0) {
			maxValue = 0;
		}
		return maxValue;
	}

	/**
	 * Runs on the event thread. The thumb is the share of the list that fits, scaled to the panel
	 * height less 32: a 400-pixel panel and 100 letters give 400 / 7201 * 368, about 20. The
	 * maximum is raised by the thumb so the highest reachable value stays maxValue; when
	 * everything fits the thumb is 0.
	 */
	public synchronized void setScrollBarValues(final int scrollValue,
			final int maxValue) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				int heightContentList = getHeight();
				float size = letterModel.getTotalLetters();
				float heightPanel = size * 71
						+ (size + 1) * LETTER_ELEMENT_INSTANCE;
				// A zero total would divide by zero; with 1 the thumb works out to 0 for any panel
				// height.
				if (heightPanel == 0) {
					heightPanel = 1;
				}
				float thumbSize = heightContentList / heightPanel;
				if (thumbSize < 1) {
					thumbSize = thumbSize * (heightContentList - 32);
				} else {
					thumbSize = 0;
				}
				getScrollBar().setValues(scrollValue, (int) thumbSize, 0,
						(int) (maxValue + thumbSize));
				getScrollBar().repaint();
			}
		});

	}

	private void addFoundNothing() {
		JLabel text = new JLabel(
				"<html><body align=\"center\" color=\"black\">Сообщений нет</body></html>");
		text.setHorizontalAlignment(JLabel.CENTER);
		text.setVerticalAlignment(JLabel.TOP);
		Dimension dimension = new Dimension(10,40);
		text.setPreferredSize(dimension);
		text.setSize(dimension);
		text.setFont(PTSansFont.REGULAR.getFont(12));
		add(
				text,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.2,
						GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
						new Insets(16, 5, 0, 5), 0, 0));
	}

	/**
	 * Requests the window starting at letter scrollValue / 72. A null window clears rows only
	 * while the model's first request flag is false. Rows already showing the same message just
	 * get their read flag refreshed; others are cleared and refilled, and rows past the window's
	 * end are cleared.
	 */
	private synchronized void setContentList(int scrollValue) {
		int offset = getOffset(scrollValue);
		List<MessageModel> letterList = letterModel.getLettersInfo(offset,
				VISIBLE_CONTENT_MIDDLE);
		long size = letterModel.getTotalLetters();
		if (letterList == null) {
			if(!letterModel.getRequest().get(0)){
			clearContentElements();
			}
			return;
		}
		int countComponents = letterElementsList.size() - 1;
		getScrollBar().setBlockIncrement(
				(countComponents) * 72);
		if (letterList.isEmpty()) {
			clearContentElements();
		} else {
			int i = 0;
			int startIndex;
			// With 10 letters or fewer, reading starts at the offset itself; with more, at index
			// 10 of the returned list. For example 8 letters, offset 2 and 6 rows fill rows from
			// entries 2 to 7.
			if (size <= VISIBLE_CONTENT_MIDDLE) {
				startIndex = offset;
			} else {
				startIndex = VISIBLE_CONTENT_MIDDLE;
			}
			for (int j = startIndex; j < VISIBLE_CONTENT_MIDDLE
					+ countComponents + 1 && i < letterElementsList.size(); j++) {
				LetterElement contentElement = letterElementsList.get(i++);
				if (j >= letterList.size()) {
					contentElement.clear();
					continue;
				}
				MessageModel letterInfo = letterList.get(j);
				if (letterInfo != null) {
					if (!contentElement.isContainsContent(letterInfo)) {
						contentElement.clear();
						contentElement.setLetterInfo(letterInfo);
					} else {
						contentElement.setRead(letterInfo.isRead());
					}
					contentElement.setSelectedStyle();
				} else {
					contentElement.clear();
				}
			}
		}
	}

	public void clearContentElements() {
		for (LetterElement component : letterElementsList) {
			component.clear();
		}
	}

	/**
	 * Height of the visible rows, leaving out the extra one, based on the first row: 6 rows of 71
	 * pixels give 71 * 5 + 4 = 359.
	 */
	private double getAllComponentHeight() {
		if (letterElementsList.isEmpty()) {
			return 0;
		}
		LetterElement first = letterElementsList.getFirst();
		Dimension componentSize = first.getSize();
		int countComponents = letterElementsList.size() - 1;
		double componentHeight = componentSize.getHeight();
		double totalHeight = componentHeight * countComponents
				+ (countComponents - 1) * LETTER_ELEMENT_INSTANCE;
		return totalHeight;
	}

	@Override
	public void adjustmentValueChanged(AdjustmentEvent e) {
		int scrollValue = getScrollBar().getValue();
		setComponentLocation(scrollValue);
		setContentList(scrollValue);
	}

	/**
	 * The first row is pushed up by the part of a 72-pixel step already scrolled past, and each
	 * later row sits 1 pixel below the previous one: value 150 gives rows at y = -6, 66, 138.
	 */
	private void setComponentLocation(int scrollValue) {
		if (letterElementsList == null || letterElementsList.isEmpty()) {
			return;
		}
		LetterElement first = letterElementsList.getFirst();
		// 72 is the element height plus the 1px gap between elements
		int delta = scrollValue % 72;
		int y = 0;
		y = 0 - delta;
		first.setLocation(0, y);
		for (int i = 1; i < letterElementsList.size(); i++) {
			LetterElement prevComponent = letterElementsList.get(i - 1);
			y = prevComponent.getY();
			LetterElement currentComponent = letterElementsList.get(i);
			int currentComponentY = y + currentComponent.getHeight()
					+ LETTER_ELEMENT_INSTANCE;
			int currentComponentX = 0;
			currentComponent.setLocation(currentComponentX, currentComponentY);
		}
	}

	private JScrollBar getScrollBar() {
		if (scrollBar != null) {
			return scrollBar;
		} else {
			return new JScrollBar(JScrollBar.VERTICAL, 0, 0, 0, 0);
		}
	}

	/**
	 * Appends rows stacked in 72-pixel steps across the content panel's width, then shifts them to
	 * the current scroll position.
	 */
	private void addContentElements(int componentCount) {
		for (int i = 0; i < componentCount; i++) {
			LetterElement comp = new LetterElement(eventDispatcher, letterModel);
			Dimension size = comp.getPreferredSize();
			comp.setBounds(0, 0 + size.height * i
					+ LETTER_ELEMENT_INSTANCE * i, contentPanel.getWidth(),
					71);
			letterElementsList.add(comp);
			getContentPanel().add(comp);
		}
		int value = this.scrollBar.getValue();
		setComponentLocation(value);
	}

	/**
	 * Must run after injection; subscribing update to LettersModelChanged is what keeps the rows
	 * in step with the model.
	 */
	public void init() {
		getContentPanel().setPreferredSize(
				new Dimension(getWidth(), getHeight()));
		this.eventDispatcher.addListener(LettersModelChanged.class,
				new AppEventViewListener() {
					@Override
					public void handleAppEvent(AppEvent appEvent) {
						LetterList.this.update();
					}
				});
	}

	public JPanel getContentPanel() {
		return contentPanel;
	}

	private void setWaiting() {
		for (LetterElement element : letterElementsList) {
			element.setDescriptionText(LOADING_STRING);
		}
	}

	/**
	 * Index of the letter in the top row: value 150 gives 2.
	 */
	public int getOffset(int scrollValue) {
		return scrollValue / (72);
	}

	/**
	 * Showing clears every row and writes the loading text; hiding changes nothing, as rows are
	 * refilled by the next update.
	 */
	public void showWaitDialog(boolean show) {
		if (show) {
			clearContentElements();
			setWaiting();
		}
	}

	private void getContentOnScrollStop() {
		if (getScrooledContentTask != null) {
			return;
		}
		getScrooledContentTask = timer.schedule(new ClientTimerTask() {

			@Override
			protected void execute() {
				if (lastScrollTime != -1
						&& System.currentTimeMillis() - lastScrollTime > GET_SCROLLED_DELAY) {
					fireScolledEvent();
					lastScrollTime = -1;
				}
				getScrooledContentTask = null;
				getContentOnScrollStop();
			}
		}, GET_SCROLLED_DELAY);
	}

	public void fireScolledEvent() {
		int value = getScrollBar().getValue();
		setContentList(value);
	}


}
