/*
 * Base catalog view that holds a catalog model and refreshes itself when that model changes. init
 * stores the model and registers listeners for catalog changes and for repaint after the file
 * chooser. Both call doUpdate, which turns a burst of requests into one update call on the Swing
 * event thread about 200 ms later.
 */
package biz.cyridor.client.view.catalog;

import biz.cyridor.catalog.client.ClientTimer;
import biz.cyridor.catalog.client.ClientTimerTask;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventViewListener;
import biz.cyridor.client.event.RepaintAfterFileChooser;
import biz.cyridor.client.event.catalog.CatalogChangedEvent;
import biz.cyridor.client.event.catalog.CatalogEvent;
import biz.cyridor.client.event.catalog.CatalogEventViewListener;
import biz.cyridor.client.model.catalog.CatalogModel;
import biz.cyridor.client.view.AbstractViewPanel;

import java.util.concurrent.ScheduledFuture;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class CatalogViewPanel extends AbstractViewPanel {
	private static final Logger log = LoggerFactory.getLogger(CatalogViewPanel.class);
	private static final long serialVersionUID = 7284719747785224457L;
	protected CatalogModel catalogModel;

	@Autowired
	private ClientTimer timer;

	/**
	 * Stays set while an update is waiting; doUpdate drops new requests until the task clears it.
	 */
	private ScheduledFuture<?> future;

	protected void registerCatalogListeners(CatalogModel catalogModel) {
		// The listener is built with this panel's model.
		eventDispatcher.addListener(CatalogChangedEvent.class, new CatalogEventViewListener(catalogModel) {
			@Override
			protected void handleCatalogEvent(CatalogEvent catalogEvent) {
				doUpdate();
			}
		});

		eventDispatcher.addListener(RepaintAfterFileChooser.class, new AppEventViewListener() {
			
			@Override
			public void handleAppEvent(AppEvent appEvent) {
				doUpdate();
			}
		});
	}

	
	// Coalesces update requests into a single delayed update on the event dispatch thread
	protected void doUpdate() {
		if (future == null) {
			// Five change events within 200 ms schedule one task, which runs update once.
			future = timer.schedule(new ClientTimerTask() {

				@Override
				protected void execute() {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							// The pending marker is cleared and update runs while the catalogModel
							// lock is held. A request that comes after the clear schedules a new
							// update.
							synchronized (catalogModel) {
								future = null;
								update();
							}
						}
					});
				}
			}, 200);
		}
	}

	
	public void init(CatalogModel pCatalogModel) {
		super.init();
		this.catalogModel = pCatalogModel;
		registerCatalogListeners(catalogModel);
	}

}
