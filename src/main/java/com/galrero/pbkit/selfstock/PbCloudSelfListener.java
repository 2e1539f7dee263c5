/*
 * Callbacks for cloud sync of the self-selected list: download with or without data, download or
 * upload failure, upload success, last upload time after merging, and an expired authentication.
 */
package com.galrero.pbkit.selfstock;

public interface PbCloudSelfListener {
	// 自选同步下载成功
	public void onSelfDownloadSuccess();

	// 自选同步下载数据为空
	public void onSelfDownloadSuccessNoData();

	// 自选同步下载失败
	public void onSelfDownloadFail();

	// 自选同步上传成功
	public void onSelfUploadSuccess();

	// 自选同步上传失败
	public void onSelfUploadFail();

	//自选合并完成后最后一次更新时间通知
	public void onLastUploadTimeGet(String userId, String timeStr);

	//自选云中心认证超时
	public void onSelfAuthExpire();
}
