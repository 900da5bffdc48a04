/*
 * Runs before each request the owning client sends and, when the client has a logger that reports
 * itself enabled, logs the request as text.
 */
package sina.download.http;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

class RequestInterceptor implements HttpRequestInterceptor {

	final DownloadHttpClient client;

	RequestInterceptor(DownloadHttpClient client) {
		this.client = client;
	}

	public void process(HttpRequest request,
			HttpContext context) {
		DebugLogger logger = this.client.logger;
		// Only URI requests are passed to requestToString; other request types are skipped.
		if (logger != null && logger.isEnabled()
				&& (request instanceof HttpUriRequest)) {
			String str = DownloadHttpClient.requestToString(
					(HttpUriRequest) request, false);
			logger.log(str);
		}
	}
}
