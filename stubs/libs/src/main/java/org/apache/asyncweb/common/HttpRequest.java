/* Stand-in for the Apache AsyncWeb common library, which no registry serves: only the members biz.cyridor.asynchttp uses. */
package org.apache.asyncweb.common;

import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.mina.core.buffer.IoBuffer;

public interface HttpRequest {

    boolean containsHeader(String name);

    boolean containsParameter(String name);

    IoBuffer getContent();

    String getContentType();

    Set<Cookie> getCookies();

    String getHeader(String name);

    Map<String, List<String>> getHeaders();

    HttpMethod getMethod();

    String getParameter(String name);

    Map<String, List<String>> getParameters();

    HttpVersion getProtocolVersion();

    URI getRequestUri();

    boolean isKeepAlive();

    boolean requiresContinuationResponse();
}
