package com.melrevik.libclean.db;

import com.melrevik.libclean.mode.CleanRubbishLibraryEntity;
import com.zenretec.library.http.Call;
import com.zenretec.library.http.POST;
import com.zenretec.library.http.Param;
import com.zenretec.library.http.bean.Response;

/**
 * Declares the POST call that sends the local database version and returns a response holding the
 * library download entity.
 */
public interface DBApi {

	@POST("/api/config/cleanDb")
	Call<Response<CleanRubbishLibraryEntity>> getRubbishCleanLibrary(@Param("version") int dbVersion);
	
}
