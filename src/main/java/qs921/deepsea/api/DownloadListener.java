/*
 * Receives a download's progress as a percentage and its final success or failure, both on the
 * download thread.
 */
package qs921.deepsea.api;

public interface DownloadListener {

	void onProgress(int progress);

	void onDownloadResult(boolean isSuccess);
}
