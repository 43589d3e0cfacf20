/*
 * Downloads one DownloadTask over HTTP GET into path/name, writing at the task's completed length
 * so that an interrupted file can be continued with a Range request. Progress and the final result
 * go to the DownloadListener. The starting offset is kept in the owning Downloader for the resume
 * percentage.
 */
package qs921.deepsea.api;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

final class DownloadRunnable implements Runnable {

	private Downloader owner;
	private DownloadTask info;
	private boolean resume;
	private DownloadListener listener;

	DownloadRunnable(Downloader downloader, DownloadTask task, boolean isResumeDownload,DownloadListener downloadListener) {

		owner = downloader;
		info = task;
		resume = isResumeDownload;
		listener = downloadListener;
	}

	@Override
	public final void run() {

		byte[] buffer = new byte[8192];
		try {
			File file = new File(info.getPath());
			if(!file.exists()){
				file.mkdirs();
			}
			File downloadfile = new File(info.getPath()+"/"+info.getName());
			RandomAccessFile randomfile = new RandomAccessFile(downloadfile, "rwd");
			HttpURLConnection conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(60000);
			conn.setRequestMethod("GET");

			if (info.getContentLen() == 0) {
				conn.getInputStream(); // a failed connection or reply throws here, before its length is kept
				info.setContentLen(Long.parseLong(conn.getHeaderField("content-length")));
			} else {
				// When the length is already known, the request asks only for the bytes from the
				// completed count onward.
				conn.setRequestProperty("Range", "bytes=" + info.getCompletedLen() + "-" + info.getContentLen());
			}
			// Seeking to the completed length makes a resumed response append after the bytes
			// already on disk instead of overwriting the start of the file.
			randomfile.seek(info.getCompletedLen());
			conn.connect();
			BufferedInputStream stream = new BufferedInputStream(conn.getInputStream());
			int size;
			
			long readTime = System.currentTimeMillis();
			owner.downloadedOffset = (int) info.getCompletedLen();
			while (-1 !=(size = stream.read(buffer))){
				randomfile.write(buffer, 0, size);
				info.setCompletedLen(info.getCompletedLen()+size);
				int completed = (int) info.getCompletedLen();
				long currentTime = System.currentTimeMillis();
				// Progress is reported about every 200 ms at most, plus once when the counter
				// reaches the expected length.
				if (currentTime - readTime > 200 || info.getCompletedLen() == info.getContentLen()) {
					int progress;
					// A resumed response's content-length covers only the remaining bytes, so the
					// starting offset is added back. With 4,000,000 bytes already kept and a
					// 6,000,000-byte response, 7,000,000 completed gives 70. A fresh download of
					// 10,000,000 bytes with 5,000,000 done gives 50.
					if (resume) {
						progress = (int) (100.0F * completed / (owner.downloadedOffset + Long
								.parseLong(conn.getHeaderField("content-length"))));
					} else {
						progress = (int) (100.0F * completed / Long.parseLong(conn.getHeaderField("content-length")));
					}

					if (listener != null) {
						listener.onProgress(progress);
					}
					Log.i("SHLog", "进度"+completed);
					readTime = currentTime;
				}
				
			}
			stream.close();
			randomfile.close();
			conn.disconnect();
			if(size == -1){
				listener.onDownloadResult(true);
			}
		} catch (IOException | NumberFormatException e) {
			listener.onDownloadResult(false);
			e.printStackTrace();
			Log.i("SHLog", e.toString());
		}
	}
}
