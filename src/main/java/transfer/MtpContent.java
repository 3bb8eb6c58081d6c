package transfer;

import app.download.DownloadTask;

/**
 * A download item that stands for one object on the camera's media, copied over MTP.
 */
public interface MtpContent extends DownloadTask {
}
