/*
 * Shows catalog entries as a virtually scrolled list. A fixed pool of ContentElement rows, one per
 * 91-pixel slot of panel height plus one, sits on a null-layout panel and is reused as the scroll
 * bar moves. The scroll value counts pixels over rows 96 px apart (91 high plus a 5 px gap):
 * value/96 gives the first item's offset and value%96 how far the first row is shifted up. init
 * must run first, since it binds the CatalogModel and registers the dispatcher listeners that call
 * update() or reset the bar. While the thumb is held, a timer task reloads rows once scrolling has
 * paused.
 */
package biz.cyridor.client.view.catalog;

import biz.cyridor.catalog.client.ClientTimer;
import biz.cyridor.catalog.client.ClientTimerTask;
import biz.cyridor.catalog.content.model.catalog.ContentInfo;
import biz.cyridor.catalog.content.model.catalog.TypeModel;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventViewListener;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.MainMenuClickEvent;
import biz.cyridor.client.event.catalog.CatalogChangedEvent;
import biz.cyridor.client.event.catalog.CatalogEvent;
import biz.cyridor.client.event.catalog.CatalogEventViewListener;
import biz.cyridor.client.event.catalog.CategorySelectEvent;
import biz.cyridor.client.event.catalog.ContentTypeSelectEvent;
import biz.cyridor.client.event.catalog.EventExtendedSearch;
import biz.cyridor.client.event.catalog.EventSearch;
import biz.cyridor.client.event.catalog.RequestContentEvent;
import biz.cyridor.client.event.catalog.UpdateCollectionEvent;
import biz.cyridor.client.model.catalog.CatalogModel;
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
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class ContentList extends JPanel implements AdjustmentListener {
	/**
	 * Text placed in a row whose item has not arrived yet, or in every row while the list waits.
	 */
	private static final String LOADING_STRING = "<html><body><font color='black'>Загрузка...</font></body></html>";

	private static final long serialVersionUID = -3844734166342900773L;
	
	/** The log. */
	private static final Logger log = LoggerFactory.getLogger(ContentList.class);
	
	/**
	 * Pixels moved by the scroll bar's arrow buttons.
	 */
	private static final int SCROLL_BUTTON_INCREMENT = 16;
	private static final int MOUSE_WHEEL_INREMENT = 29;
	
	private static final int CONTENT_ELEMENT_INSTANCE = 5;
	
	/**
	 * Passed to getContentInfos as the window size, and also used as the index in the returned
	 * list where the item at the current offset is read once the catalog holds more than this many
	 * items.
	 */
	private static final int VISIBLE_CONTENT_MIDDLE = 10;

	/**
	 * Milliseconds of scroll inactivity before a reload, and also the polling period of the reload
	 * task.
	 */
	private static final long GET_SCROLLED_DELAY = 500;
	
	/**
	 * Pool of reused rows; the last one only covers a partly visible row, so size() - 1 is treated
	 * as the visible row count. It is also the lock for adding and clearing rows.
	 */
	private LinkedList<ContentElement> contentElementsList;
	private final JPanel contentPanel;

	private JScrollBar scrollBar;
	
	@Autowired
	private EventDispatcher eventDispatcher;

	private CatalogModel catalogModel;

	@Autowired
	private TypeModel typeModel;

	private WaitComponentWrapper waitComponentWrapper;

	/**
	 * Pending idle-poll task, or null when no poll is running; a non-null value also tells
	 * adjustmentValueChanged that the thumb is being dragged.
	 */
	private ScheduledFuture<?> getScrooledContentTask;

	@Autowired
	private ClientTimer timer;

	/**
	 * Time of the last scroll value change in milliseconds; -1 means it has already been handled
	 * by a reload.
	 */
	private long lastScrollTime = -1L;
	
	public ContentList() {
		setName("Panel.MyPanel");
		final JPanel rootPanel = new JPanel();
		setLayout(new GridBagLayout());
		
		waitComponentWrapper = new WaitComponentWrapper();
		waitComponentWrapper.warpComponent(rootPanel);
		add(waitComponentWrapper, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		rootPanel.setLayout(new BorderLayout());
		
		contentPanel = new JPanel();
		rootPanel.add(getContentPanel(), BorderLayout.CENTER);
		// No layout manager: setComponentLocation sets every row's position by hand.
		getContentPanel().setLayout(null);

		scrollBar = getScrollBar();
		scrollBar.setName("ScrollBar.WhiteMinHeight");
		scrollBar.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// On release the rows are filled for the final position and polling stops.
				fireScolledEvent();
				if(getScrooledContentTask != null) {
					getScrooledContentTask.cancel(true);
					getScrooledContentTask = null;
				}
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
				int value = getScrollBar().getValue();
				int maxValue = getScrollBar().getMaximum();
				// Both zero means there is nothing to scroll, so no loading state or polling is
				// started.
				if(value == 0 && maxValue == 0) {
					return;
				}
				// Rows are blanked and show the loading text while dragging, and the poll task
				// refills them once movement pauses.
				clearContentElements();
				setWaiting();
				getContentOnScrollStop();
			}
		});
		rootPanel.add(scrollBar, BorderLayout.EAST);
		scrollBar.addAdjustmentListener(this);
		scrollBar.setUnitIncrement(SCROLL_BUTTON_INCREMENT);
		
		contentElementsList = new LinkedList<ContentElement>();
		// Before layout the height is usually 0, so the real pool is built in componentResized.
		int componentCount = (int)Math.round(getContentPanel().getHeight() / 91.0);

		addContentElements(componentCount);
		
		getContentPanel().addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				
				// Example: a height of 480 gives round(5.27) + 1 = 6 rows, the extra one covering
				// the partial row shifted in at the bottom.
				double contentPanelHeight = getContentPanel().getHeight();
				//расчитать текущую высоту панели с контенто
				int componentCount = (int)Math.round(contentPanelHeight / 91.0) + 1;
				//изменить текущее количество контентов
				
				if(contentElementsList.size() != componentCount) {
					int oldValue = getScrollBar().getValue();
					//расчитать процент текущей позиции скролбара
					
					int oldComponentCount = contentElementsList.size() - 1;
					
					contentElementsList.clear();
					getContentPanel().removeAll();
					addContentElements(componentCount);
					
					// The position is scaled by the change in visible rows; with 5 visible rows at
					// value 960 growing to 7, the new value is 960 * 7 / 5 = 1344.
					int newValue = oldComponentCount > 0 ? oldValue * (contentElementsList.size()-1) / oldComponentCount : oldValue;
					//таким образом определить позицию скротбара в контенте
					
					getScrollBar().setValue(newValue);
					
				} else {
					// Same row count, so the rows are only stretched to the new width.
					for (ContentElement component : contentElementsList) {
						component.setSize(getContentPanel().getWidth(), 91);		
					}
				}
				
				// Row heights changed, so the maximum scroll value is recomputed before rows are
				// refilled.
				if(catalogModel != null && catalogModel.getContentList() != null) {
					int value = getScrollBar().getValue();
					int maxScrollbarValue = calculateMaxScrollBarValue(contentElementsList.size()-1, catalogModel.getContentList().size());
					setScrollBarValues(value, maxScrollbarValue);
				}
				
				setContentList(getScrollBar().getValue());
				
				getContentPanel().revalidate();
				getContentPanel().repaint();
			}
		});

		addMouseWheelListener(new MouseWheelListener() {
			public void mouseWheelMoved(MouseWheelEvent e) {
			
				// Deferred to the event thread. Each event moves a fixed 29 px whatever the notch
				// count, and one of less than a whole notch does not move. The lower end is
				// clamped here, and JScrollBar keeps the value below maximum minus extent.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						
						// The event is read inside the later runnable, so the rotation is the one
						// captured when the wheel moved.
						int notches = e.getWheelRotation();
						if (notches == 0) {
							return;
						}
						int increment = MOUSE_WHEEL_INREMENT;
						if (notches < 0) {
							increment = -MOUSE_WHEEL_INREMENT;
						}
						
						int value = getScrollBar().getValue() + increment;
						if(value < 0) {
							value = 0;
						}
						getScrollBar().setValue(value);
					}
				});
			}
		});
	}
	
	/**
	 * While the model waits for a list, only the wait panel is shown and no rows are refilled.
	 */
	public synchronized void update() {
		if (!waitComponentWrapper.getWaitPanel().isVisible() && catalogModel.isWaitForContentList()) {
			waitComponentWrapper.getWaitPanel().setVisible(true);
			return;
		}
		
		if(catalogModel != null && catalogModel.getContentList() != null) {
			int visibleComponentsCount = contentElementsList.size();
			int n = 0;

			if(visibleComponentsCount != 0) {
				n = 1;
			}
			// The extra partial row is not counted as visible.
			visibleComponentsCount = visibleComponentsCount - n;
			
			int size = catalogModel.getContentList().size();
			
			if(size < visibleComponentsCount) {
				// All items fit, so the bar gets a zero range.
				setScrollBarValues(0, 0);
			} else {
				int maxValue = calculateMaxScrollBarValue(visibleComponentsCount, size);

				Integer offset = catalogModel.getOffset();
				int value = 0;
				if(offset != null) { 
					// A stored model offset restores that item to the top (offset 3 gives 288); it
					// is cleared again by the first scroll change.
					value = offset * 96;
				} else {
					value = getScrollBar().getValue();
				}
				setScrollBarValues(value > maxValue ? maxValue : value, maxValue);	
			}
			setContentList(getScrollBar().getValue());
		}

		if (waitComponentWrapper.getWaitPanel().isVisible() && !catalogModel.isWaitForContentList()) {
			waitComponentWrapper.getWaitPanel().setVisible(false);
		}
	}

	/**
	 * Returns the pixels needed to scroll past all items not visible, plus any overflow of the
	 * pool's height over this panel. Example: 20 items, 5 visible rows, no overflow gives 15 * 96
	 * = 1440; a negative result is clamped to 0.
	 */
	private int calculateMaxScrollBarValue(int visibleComponentsCount, int size) {
		double allComponentHeight = getAllComponentHeight();
		int delta = 0;
		if(allComponentHeight > getHeight()) {
			delta = (int) (getAllComponentHeight() - getHeight());
		}
		
		int maxValue = ((size-visibleComponentsCount)*91 + (size-visibleComponentsCount) * 5 + delta);
		
		if(maxValue < 0) {
			maxValue = 0;
		}
		
		return maxValue;
	}
	
	/**
	 * Runs on the event thread. The extent h is sized so that h / (max + h) equals the visible
	 * fraction f of the whole list. Example: height 480 and 20 items give a list height of 1925, f
	 * ≈ 0.249, max 1440, extent ≈ 478 and maximum ≈ 1918; when everything fits the extent stays 0.
	 */
	public synchronized void setScrollBarValues(final int scrollValue, final int maxValue) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				int heightContentList = getHeight();
				float size = catalogModel.getContentListSize();
				float heightPanel =  size*91 + (size+1)*5;
				
				if (heightPanel == 0) {
					heightPanel = 1;
				}
				float f = (heightContentList / heightPanel);
				float h = 0;
				if(f < 1) {
					h = f * maxValue / (1 - f);
				} else {
					f = 0;
				}
				getScrollBar().setValues(scrollValue, (int)h, 0, (int)( maxValue+h));
				
				getScrollBar().repaint();
			}
		});
	}
	
	@SuppressWarnings("unused")
	private void addFoundNothing() {
		final JLabel text = new JLabel("<html><body align=\"center\" color=\"black\">Ни одна раздача не соответствует выбранным фильтрам</body></html>");
		text.setHorizontalAlignment(SwingConstants.CENTER);
		text.setVerticalAlignment(SwingConstants.TOP);

		Dimension dimension = new Dimension(10, 40);
		text.setPreferredSize(dimension);
		text.setSize(dimension);
		text.setFont(PTSansFont.REGULAR.getFont(12));
		add(text, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.2, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(16, 5, 0, 5), 0, 0));
	}
	
	/**
	 * Maps the scroll value to an item offset, fetches a window of items around it and writes one
	 * item into each pooled row.
	 */
	private synchronized void setContentList(int scrollValue) {
		int offset = getOffset(scrollValue);
		List<ContentInfo> contentList = catalogModel.getContentInfos(offset, VISIBLE_CONTENT_MIDDLE);
		int size = catalogModel.getContentListSize();
	
		if(contentList == null) {
			// A null list with no request pending clears the rows; with one pending they keep
			// their content until the data arrives.
			if(!catalogModel.getRequest().get(0)) {
				clearContentElements();
			}
			return;
		} else {
			int countComponents = contentElementsList.size() - 1;
			// Page up and down move by one screen of visible rows.
			getScrollBar().setBlockIncrement(countComponents * 96);
			
			if(contentList.isEmpty()) {
				clearContentElements();
			} else {
				int i = 0;
				
				int startIndex;
				
				if(size <= VISIBLE_CONTENT_MIDDLE) {
					startIndex = offset;
				} else {
					startIndex = VISIBLE_CONTENT_MIDDLE;
				}
				
				
				// Example: 6 rows and 50 items read list indexes 10 to 15 into rows 0 to 5;
				// indexes past the end of the list blank the row.
				for (int j = startIndex; j < VISIBLE_CONTENT_MIDDLE + countComponents + 1 && i < contentElementsList.size(); j++) {
					{
						ContentElement contentElement = contentElementsList.get(i++);
						if(j >= contentList.size()) {
							contentElement.clear();
						} else {
							ContentInfo contentInfo = contentList.get(j);
							if(contentInfo != null) {
								// A row already showing this item is not rebuilt, though its
								// selected style is refreshed.
								if(!contentElement.isContainsContent(contentInfo)) {
									contentElement.clear();
									contentElement.setContentInfo(contentInfo);
								}
								contentElement.setSelectedStyle();
							} else {
								contentElement.clear();
								contentElement.setDescriptionText(LOADING_STRING);
							}
						}
					}
				}
			}
		}
	}

	public void clearContentElements() {
		if (contentElementsList != null) {
			synchronized (contentElementsList) {
				for (ContentElement component : contentElementsList) {
					component.clear();
				}
			}
		}
	}


	/**
	 * Height of the visible rows (all but the last) with the gaps between them; 6 rows of 91 give
	 * 5 * 91 + 4 * 5 = 475.
	 */
	private double getAllComponentHeight() {
		if(contentElementsList.isEmpty()) {
			return 0;
		}
		ContentElement first = contentElementsList.getFirst();
		Dimension componentSize = first.getSize();
		int countComponents = contentElementsList.size() - 1;
		double delta = 5;
		double componentHeight = componentSize.getHeight();
		double d = (componentHeight * countComponents + (countComponents - 1) * delta);
		return d;
	}
	
	@Override
	public void adjustmentValueChanged(final AdjustmentEvent e) {
		// While the poll task exists the thumb is held, so rows show the loading text instead of
		// stale items.
		showWaitDialog(getScrooledContentTask != null);
		// A scroll change discards any offset update() would otherwise restore.
		catalogModel.setOffset(null);
		final int scrollValue = getScrollBar().getValue();
		lastScrollTime = System.currentTimeMillis();
		this.setComponentLocation(scrollValue);
		
		// Rows are moved on every change but refilled only after a drag ends or for button and
		// wheel changes.
		if (!e.getValueIsAdjusting()) {
			setContentList(scrollValue);
		}
	}

	/**
	 * Example: value 250 puts the first row at y = -58 and the second at -58 + 91 + 5 = 38; each
	 * later row sits 5 px below the previous one.
	 */
	private void setComponentLocation(int scrollValue) {
		if(contentElementsList != null && !contentElementsList.isEmpty()) {
			ContentElement first = contentElementsList.getFirst();
			int y = 0;
			y = scrollValue % 96;
			y = 0 - y;
			
			first.setLocation(0, y);
			
			for (int i = 1; i < contentElementsList.size(); i++) {
				ContentElement prevComponent = contentElementsList.get(i - 1);
				y = prevComponent.getY();
				ContentElement currentComponent = contentElementsList.get(i);
				final int currentComponentY = y + currentComponent.getHeight() + 5;
				final int currentComponentX = 0;
				currentComponent.setLocation(currentComponentX, currentComponentY);
			}
		}
	}
	
	private JScrollBar getScrollBar() {
		if(scrollBar == null)
		{
			// Only the constructor's first call sees a null field; the bar it creates is then
			// stored.
			return new JScrollBar(JScrollBar.VERTICAL, 0, 0, 0, 0);
		}
		return scrollBar;
	}


	/**
	 * Creates the given number of content elements and places them on the content panel.
	 *
	 * @param componentCount
	 *            the number of elements to add
	 */
	private void addContentElements(final int componentCount) {
		if (contentElementsList != null) {
			synchronized (contentElementsList) {
				for (int i = 0; i < componentCount; i++) {
					ContentElement comp = new ContentElement(eventDispatcher, catalogModel, typeModel);
					
					Dimension size = comp.getPreferredSize();
					
					// Rows are stacked by preferred height plus a 5 px gap, then realigned to the
					// current scroll value below.
					comp.setBounds(0, 0+ (size.height*i +5*i),  contentPanel.getWidth(), 91 );
					contentElementsList.add(comp);
					getContentPanel().add(comp);
				}
			}
		}
		
		int value = scrollBar.getValue();
		this.setComponentLocation(value);
	}

	/**
	 * Binds the list to the catalog model and registers the event listeners.
	 *
	 * @param catalogModel
	 *            the catalog model
	 */
	public void init(CatalogModel catalogModel) {
		getContentPanel().setPreferredSize(new Dimension(getWidth(), getHeight()));
		this.catalogModel = catalogModel;
		// Catalog changes refresh range and rows; the category, search, extended search and
		// content type events below put the bar at the top with a zero range until update() sets a
		// new range.
		this.eventDispatcher.addListener(CatalogChangedEvent.class, new CatalogEventViewListener(catalogModel) {
			@Override
			protected void handleCatalogEvent(CatalogEvent catalogEvent) {
				update();
			}
		});	
		
		this.eventDispatcher.addListener(CategorySelectEvent.class, new CatalogEventViewListener(catalogModel) {
			@Override
			protected void handleCatalogEvent(CatalogEvent catalogEvent) {
				setScrollBarValues(0, 0);
			}
		});
		this.eventDispatcher.addListener(EventSearch.class, new CatalogEventViewListener(catalogModel) {
			@Override
			protected void handleCatalogEvent(CatalogEvent catalogEvent) {
				ContentList.this.setScrollBarValues(0, 0);
			}
		});
		this.eventDispatcher.addListener(EventExtendedSearch.class, new CatalogEventViewListener(catalogModel) {
			@Override
			protected void handleCatalogEvent(CatalogEvent catalogEvent) {
				ContentList.this.setScrollBarValues(0, 0);
			}
		});
		this.eventDispatcher.addListener(ContentTypeSelectEvent.class, new CatalogEventViewListener(catalogModel) {
			@Override
			protected void handleCatalogEvent(CatalogEvent catalogEvent) {
				setScrollBarValues(0, 0);
			}
		});
		this.eventDispatcher.addListener(MainMenuClickEvent.class, new AppEventViewListener() {
			
			@Override
			public void handleAppEvent(AppEvent appEvent) {
			}
		});
	}

	public JPanel getContentPanel() {
		return contentPanel;
	}

	private void fireEvent(int offset) {
		if(!catalogModel.getRequest().get(0) && catalogModel.isOnline()) {
			RequestContentEvent event = new RequestContentEvent(this, catalogModel, offset);
			eventDispatcher.fireEvent(event);
			catalogModel.getRequest().set(0);	
		} else if(!catalogModel.isOnline()){
			eventDispatcher.fireEvent(new UpdateCollectionEvent(this, catalogModel));
		}
	}

	private void setWaiting() {
		for (ContentElement element : contentElementsList) {
			element.setDescriptionText(LOADING_STRING);
		}
	}
	/**
	 * Index of the item in the top row; scroll value 250 gives 2.
	 */
	public int getOffset(int scrollValue) {
		return scrollValue/96;
	}
	
	/**
	 * A false argument does nothing; rows are restored by the next refill.
	 */
	public void showWaitDialog(boolean show) {
		if(show) {
			clearContentElements();
			setWaiting();
		}
	}
	
	/**
	 * Only one poll runs at a time. Each run reloads rows if more than 500 ms have passed since
	 * the last scroll change, marks that change handled, then schedules the next run; the loop
	 * ends when the mouse release cancels it.
	 */
	private void getContentOnScrollStop() {
		if(getScrooledContentTask != null) {
			return;
		}
		
		getScrooledContentTask = timer.schedule(new ClientTimerTask() {
			@Override
			protected void execute() {
				if(lastScrollTime != -1 && ((System.currentTimeMillis() - lastScrollTime) > GET_SCROLLED_DELAY)) {
					fireScolledEvent();
					lastScrollTime = -1;
				}
				getScrooledContentTask = null;
				getContentOnScrollStop();
			}
		}, GET_SCROLLED_DELAY);
	}
	
	/**
	 * Refills the rows for the bar's current value; the bar and row positions are left as they
	 * are.
	 */
	public void fireScolledEvent() {
		int value = getScrollBar().getValue();
		setContentList(value);
	}
}
