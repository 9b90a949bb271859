/*
 * Declares the report calls as annotated interface methods for the HTTP library. Two of them are
 * marked @ExternalRequest, one GET and one POST; each takes query params, a URL and a header map,
 * and returns the body as a String.
 */
package com.melrevik.os.download.http;

import com.zenretec.library.http.Call;
import com.zenretec.library.http.ExternalRequest;
import com.zenretec.library.http.GET;
import com.zenretec.library.http.HEADER;
import com.zenretec.library.http.POST;
import com.zenretec.library.http.ParamMap;
import com.zenretec.library.http.URL;
import com.zenretec.library.http.bean.Response;

import java.util.Map;

public interface DownloadApi {
    @ExternalRequest
    @GET
    Call<String> reportExternalGetLog(@ParamMap Map<String, String> reportParams, @URL String URL, @HEADER Map<String, String> headers);

    @ExternalRequest
    @POST
    Call<String> reportExternalPostLog(@ParamMap Map<String, String> reportParams, @URL String URL, @HEADER Map<String, String> headers);

    /**
     * ExposureLog calls this with a path-only URL and no headers, and reads the reply typed as
     * Response.
     */
    @POST
    Call<Response> reportPostLog(@ParamMap Map<String, String> reportParams, @URL String URL);
}
