package biz.cyridor.client.view;

import biz.cyridor.client.MainView;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventViewListener;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.TypesChangedEvent;
import biz.cyridor.client.model.ClientTypeModel;

import java.awt.Component;

import javax.swing.JPanel;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * AbstractViewPanel is a base panel for viewing different panels of program
 */
public class AbstractViewPanel extends JPanel {
    private static final long serialVersionUID = 7284719747785224457L;

    /**
     * These fields are injected by Spring and stay null until then, so init must run only after
     * injection.
     */
    @Autowired
    protected MainView mainView;
    
    @Autowired
    protected EventDispatcher eventDispatcher;

    @Autowired
    protected ClientTypeModel typeModel;

    /**
     * Each call adds another listener, so calling init twice refreshes twice per event. Each event
     * replaces typeModel with the model the event carries.
     */
    protected void registerListeners() {
        eventDispatcher.addListener(TypesChangedEvent.class, new AppEventViewListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                // The cast relies on the dispatcher delivering only TypesChangedEvent to a
                // listener registered for that class.
                TypesChangedEvent event = (TypesChangedEvent) appEvent;
                typeModel = event.getTypeModel();
                doUpdate();
            }
        });
    }

    /**
     * method for initializing the panel; registers its listeners
     */
    public void init() {
        registerListeners();
    }
    
    /**
     * method returns this panel as the view component
     */
    public Component getView() {
        return this;
    }
    /**
     * method updates the screen after the change of types
     */
    protected void doUpdate() {
        // Hook for subclasses. By default it only revalidates and repaints.
        update();
    }

    /**
     * method validates and repaints the view
     */
    protected void update() {
        getView().validate();
        getView().repaint();
    }
}
