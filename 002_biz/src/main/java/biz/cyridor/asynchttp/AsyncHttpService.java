/*
 * Single-method contract for handling one wrapped request together with its response.
 */
package biz.cyridor.asynchttp;

import org.apache.asyncweb.common.DefaultHttpResponse;

public interface AsyncHttpService {

	void handle(AsyncHttpRequest request, DefaultHttpResponse response);
	
}
