/*
 * Offline variant of the description panel: the getter override makes the inherited init
 * initialise and show an injected ContentDescriptionOffline instead of the qualified online
 * component.
 */
package biz.cyridor.client.view.catalog;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class PanelForContentDescriptionOffline extends PanelForContentDescription
{
    @Autowired
    private ContentDescriptionOffline contentDescriptionOffline;

    @Override
    public ContentDescription getContentDescription() {
        return contentDescriptionOffline;
    }


}
