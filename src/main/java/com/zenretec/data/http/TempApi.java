/*
 * Declares two GET calls: a relative config path answered with a Response-wrapped ConfigEntity,
 * and an absolute address answered with a bare AddressInfo.
 */
package com.zenretec.data.http;

import com.zenretec.data.http.model.ConfigEntity;
import com.zenretec.data.model.AddressInfo;
import com.zenretec.library.http.Call;
import com.zenretec.library.http.GET;
import com.zenretec.library.http.bean.Response;

public interface TempApi {

    @GET("/api/config/index")
    Call<Response<ConfigEntity>> getConfig();

    @GET("http://ip.chinaz.com/getip.aspx")
    Call<AddressInfo> getAddressInfo();
}
