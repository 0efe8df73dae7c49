package biz.cyridor.client.upnp;

import org.jupnp.support.model.DIDLObject;
import org.jupnp.support.model.PersonWithRole;
import org.jupnp.support.model.container.Container;

/**
 * A container for one video content: its files are the items inside. Carries the description,
 * actors, genres and rating as the UPnP properties a VideoItem would.
 */
public class VideoContainer extends Container {

    public static final DIDLObject.Class CLASS = new DIDLObject.Class("object.container");

    public VideoContainer(String id, String parentId, String title, String description) {
        super(id, parentId, title, "Nimbuvo", CLASS, null);
        replaceFirstProperty(new DIDLObject.Property.DC.DESCRIPTION(description));
    }

    public VideoContainer setActors(PersonWithRole[] actors) {
        removeProperties(DIDLObject.Property.UPNP.ACTOR.class);
        for (PersonWithRole actor : actors) {
            addProperty(new DIDLObject.Property.UPNP.ACTOR(actor));
        }
        return this;
    }

    public VideoContainer setGenres(String[] genres) {
        removeProperties(DIDLObject.Property.UPNP.GENRE.class);
        for (String genre : genres) {
            addProperty(new DIDLObject.Property.UPNP.GENRE(genre));
        }
        return this;
    }

    public VideoContainer setRating(String rating) {
        replaceFirstProperty(new DIDLObject.Property.UPNP.RATING(rating));
        return this;
    }
}
