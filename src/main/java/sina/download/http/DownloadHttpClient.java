package sina.download.http;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.IOException;

/**
 * HTTP client for one download task. Every request it sends passes through a RequestInterceptor,
 * which hands its text form to the logger.
 */
public class DownloadHttpClient {

	/**
	 * Connect and read timeout. A stalled read fails with an IOException after this long.
	 */
	static final int TIMEOUT_MS = 30000;

	/**
	 * Read by RequestInterceptor. A null logger turns request logging off.
	 */
	DebugLogger logger = new DebugLogger();
	private final DefaultHttpClient client;

	public DownloadHttpClient() {
		client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
		client.addRequestInterceptor(new RequestInterceptor(this));
	}

	/**
	 * Redirects are followed. Any status comes back as a response; only transport failures throw.
	 * request.abort() from another thread makes a running call or a read of its body throw.
	 */
	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return client.execute(request);
	}

	/**
	 * Shuts the connection down. The client is not used again afterwards.
	 */
	public void close() {
		client.getConnectionManager().shutdown();
	}

	/**
	 * Method and URI on the first line, then one "Name: value" line per header. Authorization and
	 * Cookie headers keep only their name unless logAuthToken is true.
	 */
	static String requestToString(HttpUriRequest request, boolean logAuthToken) {
		StringBuilder builder = new StringBuilder();
		builder.append(request.getMethod()).append(' ').append(request.getURI());
		Header[] headers = request.getAllHeaders();
		for (int i = 0; i < headers.length; ++i) {
			String name = headers[i].getName();
			builder.append('\n').append(name).append(':');
			if (logAuthToken || !("Authorization".equalsIgnoreCase(name)
					|| "Cookie".equalsIgnoreCase(name)))
				builder.append(' ').append(headers[i].getValue());
		}
		return builder.toString();
	}
}
