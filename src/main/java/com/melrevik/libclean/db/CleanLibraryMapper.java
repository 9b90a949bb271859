/*
 * Turns a server library entity into download info by copying its url and md5. It returns null for
 * a null entity. Only a flag of exactly 1 enables the download.
 */
package com.melrevik.libclean.db;

import com.melrevik.libclean.mode.CleanRubbishLibraryEntity;

public class CleanLibraryMapper {

	public DownloadModel.DownloadInfo toDownloadInfo(CleanRubbishLibraryEntity entity) {
		DownloadModel.DownloadInfo downloadInfo = null;
		if (entity != null) {
			downloadInfo = new DownloadModel.DownloadInfo();
			downloadInfo.url = entity.url;
			downloadInfo.md5 = entity.md5;
			downloadInfo.enabled = entity.flag == 1;
		}
		return downloadInfo;
	}
	
}
