package sina.apps.wallpaperhaa;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * The Class JsonTask download data files.
 * 
 */
public class JsonTask extends AsyncTask<Object, Object, Object> {
	/** The handler that receives the status messages. */
	Handler handler;

	/** The url. */
	String url;

	/** The request code passed back with each status. */
	int requestCode;

	/**
	 * Instantiates a new json task.
	 *
	 * @param handler
	 *            the handler that receives the status messages
	 * @param url
	 *            the url to post to
	 * @param requestCode
	 *            the request code
	 */
	public JsonTask(Handler handler, String url, int requestCode) {
		this.handler = handler;
		this.url = url;
		this.requestCode = requestCode;
	}

	/**
	 * Send status to Handler.
	 *
	 * @param message
	 *            the message
	 * @param kind
	 *            the kind of status
	 * @param requestCode
	 *            the request code
	 * @param handler
	 *            the handler
	 */
	private static void sendStatus(String message, int kind, int requestCode,
			Handler handler) {
		if (null != handler) {
			Message msg = handler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("message", message);
			bundle.putInt(AppConstants.KIND_KEY, kind);
			bundle.putInt(RequestCodes.REQUEST_CODE_KEY, requestCode);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Object doInBackground(Object... params) {
		try {
			fetchResponse();
			return null;
		} catch (ClientProtocolException e) {
			try {
				fetchResponse();
				return null;
			} catch (IOException e1) {
			}
		} catch (IOException e) {
			try {
				fetchResponse();
				return null;
			} catch (IOException e1) {
			}
		}
		sendStatus(url, AppConstants.KIND_FAILURE, requestCode, handler);
		return null;
	}

	/**
	 * Posts to the url and sends the response text to the handler.
	 */
	private void fetchResponse() throws IOException {
		sendStatus(null, AppConstants.KIND_LOADING, requestCode, handler);
		HttpParams httpParams = new BasicHttpParams();
		httpParams.setParameter("model", Build.MODEL);
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>(
				2);

		post.setEntity(new UrlEncodedFormEntity(pairs));
		try {
			HttpResponse response = client.execute(post);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent(), "UTF-8"));
			StringBuilder builder = new StringBuilder();
			char[] buffer = new char[1000];
			int l = 0;
			while (l >= 0) {
				builder.append(buffer, 0, l);
				l = reader.read(buffer);
			}
			String result = builder.toString();
			sendStatus(result, AppConstants.KIND_RESULT, requestCode, handler);
		} finally {
			// Closes the connection, and with it the response stream, whether or not it was read.
			client.getConnectionManager().shutdown();
		}
	}
}
