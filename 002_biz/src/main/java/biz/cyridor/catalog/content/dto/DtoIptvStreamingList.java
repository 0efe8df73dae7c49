/*
 * Carries a channel id together with a string-to-string map named for channel resolution, as a
 * serializable value object. The map is stored and returned by reference, so changes the caller
 * makes after setting it stay visible through the getter.
 */
package biz.cyridor.catalog.content.dto;

import java.io.Serializable;
import java.util.Map;

public class DtoIptvStreamingList implements Serializable {
    private static final long serialVersionUID = 4756952651677096816L;

    private Long channelId;
    private Map<String, String> channelResolution;

    public Long getChannelId() {
        return channelId;
    }
    public void setChannelId(final Long channelId) {
        this.channelId = channelId;
    }
    public Map<String, String> getChannelResolution() {
        return channelResolution;
    }
    public void setChannelResolution(Map<String, String> channelResolution) {
        this.channelResolution = channelResolution;
    }
    @Override
    public String toString() {
        return "DtoIptvStreamingList [channelId=" + channelId + ", channelResolution=" + channelResolution + "]";
    }
}
