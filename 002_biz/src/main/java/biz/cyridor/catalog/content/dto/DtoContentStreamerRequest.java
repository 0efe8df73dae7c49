package biz.cyridor.catalog.content.dto;

import java.io.Serializable;

/**
 * Payload of the GET_CONTENT_STREAMER command. Nothing in the client builds or reads one yet.
 */
public class DtoContentStreamerRequest implements Serializable {

	private static final long serialVersionUID = -2761509336185925143L;
}
