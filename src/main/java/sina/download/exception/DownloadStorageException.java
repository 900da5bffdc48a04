/*
 * Download failure marked as a storage problem; it carries only the message.
 */
package sina.download.exception;

@SuppressWarnings("serial")
public class DownloadStorageException extends DownloadException {

	public DownloadStorageException(String detailMessage) {
		super(detailMessage);
	}
}
