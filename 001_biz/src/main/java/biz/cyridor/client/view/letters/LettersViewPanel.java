/*
 * Merges bursts of refresh requests for letter views: file-chooser repaint events and letter model
 * change events both call doUpdate, which schedules one timer task with a delay of 200 unless one
 * is already pending. The task hands off to the Swing event thread, clears the pending marker and
 * calls update while holding the letters model's lock. Listeners are registered from init, after
 * the superclass init.
 */
package biz.cyridor.client.view.letters;

import biz.cyridor.catalog.client.ClientTimer;
import biz.cyridor.catalog.client.ClientTimerTask;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventViewListener;
import biz.cyridor.client.event.RepaintAfterFileChooser;
import biz.cyridor.client.event.letters.LettersModelChanged;
import biz.cyridor.client.model.catalog.LettersModel;
import biz.cyridor.client.view.AbstractViewPanel;

import java.util.concurrent.ScheduledFuture;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class LettersViewPanel extends AbstractViewPanel {

	private static final Logger log = LoggerFactory
			.getLogger(LettersViewPanel.class);

	private static final long serialVersionUID = 7284719747785224457L;
	@Autowired
	protected LettersModel lettersModel;
	@Autowired
	private ClientTimer timer;
	private ScheduledFuture<?> future;

	@Override
	protected void registerListeners() {
		eventDispatcher.addListener(RepaintAfterFileChooser.class,
				new AppEventViewListener() {

					@Override
					public void handleAppEvent(AppEvent appEvent) {
						doUpdate();
					}
				});

		eventDispatcher.addListener(LettersModelChanged.class,
				new AppEventViewListener() {
					@Override
					public void handleAppEvent(AppEvent appEvent) {
						doUpdate();
					}
				});
	}

	@Override
	protected void doUpdate() {
		// A non-null future marks a pending refresh, so calls before it runs are dropped rather
		// than queued.
		if (future == null) {
			future = timer.schedule(new ClientTimerTask() {
				@Override
				protected void execute() {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							synchronized (lettersModel) {
								// Cleared before update runs, so events raised during or after the
								// update schedule a fresh refresh.
								future = null;
								LettersViewPanel.this.update();
							}
						}
					});

				}
			}, 200);
		}

	}


	@Override
	public void init() {
		super.init();
		registerListeners();
	}


}
