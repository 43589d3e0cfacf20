/*
 * Starts each download on a new thread. The downloadedOffset field holds the offset where the
 * latest run began.
 */
package qs921.deepsea.api;

public final class Downloader {

	int downloadedOffset = 0;

	public final void downLoad(DownloadTask taskinfo, boolean isResumeDownload, DownloadListener listener) {

		new Thread(new DownloadRunnable(this, taskinfo, isResumeDownload, listener)).start();
	}
}
