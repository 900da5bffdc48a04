/*
 * Download failure marked as a task problem; it carries only the message.
 */
package sina.download.exception;

@SuppressWarnings("serial")
public class DownloadTaskException extends DownloadException {

	public DownloadTaskException(String detailMessage) {
		super(detailMessage);
	}
}
