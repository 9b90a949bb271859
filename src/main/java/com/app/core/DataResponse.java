/*
 * Bundles a batch of JSON records with a device header built from the client, serialized under the
 * names header and data.
 */
package com.app.core;

import com.galdetix.bigdatalog.log2345.annotations.Log2345JsonAlias;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;

import java.util.List;

import org.json.JSONObject;

public class DataResponse extends BaseEntity{

    @Log2345JsonAlias("header")
    DeviceInfo header;

    @Log2345JsonAlias("data")
    List<JSONObject> data;

    public static DataResponse create(IClientImpl pClient,List<JSONObject> pDatas){
        // Returns null instead of a partial response when either the client or the list is null.
        // An empty list is still accepted.
        if(pClient == null || pDatas == null){
            return null;
        }
        DataResponse response = new DataResponse();
        response.header = DeviceInfo.createFromClient(pClient);
        response.data = pDatas;
        return response;
    }
}
