package qs921.deepsea.api;

public interface DownloadListener {

	void onProgress(int paramInt);

	void onDownloadResult(boolean paramBoolean);
}
