/*
 * Routes application events to listeners registered under the event's class. fireEvent snapshots
 * the matching listeners under the map lock, then splits them. View listeners run in order on the
 * Swing event thread through invokeLater, and all others run in order on one shared daemon worker
 * thread. Both deliveries are asynchronous, so fireEvent returns before any handler runs, and an
 * exception in one handler is logged without stopping the rest.
 */
package biz.cyridor.client.event;

import biz.cyridor.catalog.MultiValueHashMap;
import biz.cyridor.client.event.catalog.CatalogEventViewListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.swing.SwingUtilities;

import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("eventDispatcher")
public class EventDispatcher {

    private static final Logger log = LoggerFactory.getLogger(EventDispatcher.class);

    @Autowired
    private SessionFactory sessionFactory;
    
    /**
     * Daemon threads let the JVM exit even while the worker is idle or has queued work.
     */
    class SimpleThreadFactory implements ThreadFactory {
        public Thread newThread(Runnable r) {
            Thread th = new Thread(r);
            th.setName("EventDispatcher thread");
            th.setDaemon(true);
            return th;
        }
    }

    private ExecutorService executorService;

    protected MultiValueHashMap<Class<? extends AppEvent>, AppEventListener> map = new MultiValueHashMap<Class<? extends AppEvent>, AppEventListener>();

    public EventDispatcher() {
        // With a single worker thread, non-view handlers for all events run one at a time in the
        // order the events were fired.
        executorService = Executors.newSingleThreadExecutor(new SimpleThreadFactory());
    }

    // methods
    public void addListener(Class<? extends AppEvent> eventType, AppEventListener listener) {
        synchronized (map) {
            map.put(eventType, listener);
        }
    }

    public void removeListener(Class<? extends AppEvent> eventType, AppEventListener listener) {
        synchronized (map) {
            map.remove(eventType, listener);
        }
    }

    public void fireEvent(final AppEvent evt) {
        final ArrayList<AppEventListener> arrayList = new ArrayList<AppEventListener>();
        final ArrayList<AppEventListener> arrayListView = new ArrayList<AppEventListener>();
        // Copying the listeners into local lists inside the lock lets add and remove run at the
        // same time as delivery without changing an event already fired.
        synchronized (map) {
            // Looked up by the event's runtime class. A null result, with nothing registered,
            // simply leaves both lists empty.
            Collection<AppEventListener> values = map.values(evt.getClass());
            if (values != null) {
                for (AppEventListener listener : values) {
                    // A listener implementing either view interface goes to the Swing thread;
                    // every other listener goes to the worker thread.
                    if (listener instanceof AppEventViewListener ||
                            listener instanceof CatalogEventViewListener ) {
                        arrayListView.add(listener);
                    } else {
                        arrayList.add(listener);
                    }
                }
            }
        }

        if (!arrayList.isEmpty()) {
            executorService.execute(new Runnable() {
                public void run() {
                    for (AppEventListener appEventListener : arrayList) {
                        // Catching Throwable per listener means one failing handler is logged and
                        // the loop continues with the next.
                        try {
                            appEventListener.handleAppEvent(evt);

                        } catch (Throwable t) {
                            log.error("Error :", t);
                        }
                    }
                }
            });
        }

        if (!arrayListView.isEmpty()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    for (AppEventListener appEventListener : arrayListView) {
                        // Same per-listener isolation as on the worker thread, so one failing view
                        // handler does not block the others on the Swing thread.
                        try {
                            appEventListener.handleAppEvent(evt);

                        } catch (Throwable t) {
                            log.error("Error :", t);
                        }
                    }
                }
            });
        }
    }

}
