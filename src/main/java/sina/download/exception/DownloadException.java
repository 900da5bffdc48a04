/*
 * Checked base exception for download failures, carrying only a message.
 */
package sina.download.exception;

public class DownloadException extends Exception {

	public DownloadException(String detailMessage) {
		super(detailMessage);
	}
}
