/*
 * Wraps a decoded asyncweb HttpRequest together with the MINA IoSession it arrived on, so a
 * handler can reach both through one object. Every request accessor forwards straight to the
 * wrapped HttpRequest, and getClientAddress is the one method that reads from the session instead.
 */
package biz.cyridor.asynchttp;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.asyncweb.common.Cookie;
import org.apache.asyncweb.common.HttpMethod;
import org.apache.asyncweb.common.HttpRequest;
import org.apache.asyncweb.common.HttpVersion;
import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class AsyncHttpRequest {

	private final HttpRequest httpRequest;
	/**
	 * The connection the request was read from; it holds the remote address that getClientAddress
	 * reports.
	 */
	private final IoSession ioSession;

	/**
	 * Neither argument is checked for null, so a null here surfaces later as a
	 * NullPointerException in whichever accessor uses it.
	 */
	public AsyncHttpRequest(HttpRequest httpRequest, IoSession ioSession) {
		this.httpRequest = httpRequest;
		this.ioSession = ioSession;
	}

	public HttpRequest getHttpRequest() {
		return httpRequest;
	}

	public IoSession getIoSession() {
		return ioSession;
	}

	public boolean containsHeader(String name) {
		return httpRequest.containsHeader(name);
	}

	public boolean containsParameter(String name) {
		return httpRequest.containsParameter(name);
	}

	public IoBuffer getContent() {
		return httpRequest.getContent();
	}

	public String getContentType() {
		return httpRequest.getContentType();
	}

	public Set<Cookie> getCookies() {
		return httpRequest.getCookies();
	}

	public String getHeader(String name) {
		return httpRequest.getHeader(name);
	}

	public Map<String, List<String>> getHeaders() {
		return httpRequest.getHeaders();
	}

	public HttpMethod getMethod() {
		return httpRequest.getMethod();
	}

	public String getParameter(String name) {
		return httpRequest.getParameter(name);
	}

	public Map<String, List<String>> getParameters() {
		return httpRequest.getParameters();
	}

	public HttpVersion getProtocolVersion() {
		return httpRequest.getProtocolVersion();
	}

	public URI getRequestUri() {
		return httpRequest.getRequestUri();
	}

	public boolean isKeepAlive() {
		return httpRequest.isKeepAlive();
	}

	public boolean requiresContinuationResponse() {
		return httpRequest.requiresContinuationResponse();
	}

	public InetSocketAddress getClientAddress() {
		// The cast holds when the session runs over an IP socket transport; any other transport's
		// address type makes this throw ClassCastException.
		return (InetSocketAddress) ioSession.getRemoteAddress();
	}

}
