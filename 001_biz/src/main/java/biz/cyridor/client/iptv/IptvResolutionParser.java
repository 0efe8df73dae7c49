/*
 * Turns an IPTV address into a map from stream resolution to playable URL with two HTTP GETs. The
 * first reply, text split on "=", names a node. getUrlForGetResolutionList builds that node's
 * playlist.m3u8 URL from the node and the original URL's port and path. The second reply is parsed
 * as an M3U8 master playlist.
 */
package biz.cyridor.client.iptv;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IptvResolutionParser {
	final static private Logger log = LoggerFactory.getLogger(IptvResolutionParser.class);
	
	//#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=1000000,RESOLUTION=1280x720
	
	
	public  IptvResolutionParser() {}

	/**
	 * Connect and socket timeouts are 5000 ms each, with stale checks off and Nagle disabled.
	 * Returns null when either request answers anything but 200; I/O errors reach the caller.
	 */
	public Map<String, String> getStreamingUrlByResolution(String urlString) throws Exception{
		Map<String, String> resolutionMap = null;
		HttpClient client  = new HttpClient();
		client.getParams().setParameter("http.connection.timeout", 5000);
		client.getParams().setParameter("http.socket.timeout", 5000);
		client.getParams().setParameter("http.connection.stalecheck", false);
		client.getParams().setParameter("http.tcp.nodelay", true);
		GetMethod method = new GetMethod(urlString);
		try {
		int executeMethod = client.executeMethod(method);
		
		if(executeMethod == 200){
			//получили ответ, обрабатываем
			String responseBodyAsString = method.getResponseBodyAsString();
			//ответ вида pls=host:port
			String[] redirectString = responseBodyAsString.split("=");
			// Only the text between the first and second "=" is used as the node.
			String nodeAddress = redirectString[1];
			String urlForResolutions = getUrlForGetResolutionList(nodeAddress, urlString);
			
			// Released here because the finally block only releases whichever GetMethod method
			// refers to last.
			method.releaseConnection();
			method = new GetMethod(urlForResolutions);
			executeMethod = client.executeMethod(method);
			if(executeMethod == 200){
				//получили плейлист, обрабатываем
				resolutionMap = new HashMap<>();
				responseBodyAsString = method.getResponseBodyAsString();
				String[] rawM3uArray = responseBodyAsString.split("\n");
				String lastResolution = null;
				// Tag "#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=1000000,RESOLUTION=1280x720" sets
				// 1280x720, and the next non-tag line "hd/index.m3u8" maps it to the playlist URL
				// with /playlist.m3u8 replaced by /hd/index.m3u8. A repeated resolution overwrites
				// the earlier entry.
				for (String m3uLine : rawM3uArray) {
					if(m3uLine.contains("#EXT-X-STREAM-INF")){
						String[] streamInfTagSplit = m3uLine.split("RESOLUTION=");
						// The RESOLUTION value alone becomes the key; a tag without it is skipped.
						lastResolution = streamInfTagSplit.length > 1 ? streamInfTagSplit[1].split(",")[0].trim() : null;
					} else if(lastResolution != null){
						//строка после #EXT-X-STREAM-INF - путь к потоку с этим разрешением
						String streamingUrl = urlForResolutions.replaceAll("/playlist.m3u8", "/" + m3uLine);
						
						resolutionMap.put(lastResolution, streamingUrl);
						lastResolution = null;
					}
				}
			} else {
				log.warn("Server returned wrong response = " + executeMethod);
			}
		} else {
			log.warn("Server returned wrong response = " + executeMethod);
		}
		} finally {
			method.releaseConnection();
		}

		return resolutionMap;
	}	
	
	private String getUrlForGetResolutionList(String node, String url){
		String[] split = url.split("/");
		//порт берём из исходного адреса (host:port)
		String port = split[2].trim().split(":")[1];
		String application = split[3].trim().split("=")[1];
 		return "http://" + node + ":" + port + "/" + application + "/" + split[4] + "/" + split[5] + "/playlist.m3u8";
	}
}
