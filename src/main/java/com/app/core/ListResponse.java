/*
 * Pairs a list of JSON records with a device header built from a client, under the "header" and
 * "data" aliases.
 */
package com.app.core;

import com.galdetix.bigdatalog.log2345.annotations.Log2345JsonAlias;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;

import java.util.List;

import org.json.JSONObject;

public class ListResponse extends BaseEntity {
    @Log2345JsonAlias("header")
    DeviceInfo header;
    @Log2345JsonAlias("data")
    List<JSONObject> data;

    public static ListResponse create(IClientImpl clientImpl, List<JSONObject> list) {
        // Returns null rather than a partial object when either input is missing; the list
        // reference is stored as given.
        if (clientImpl == null || list == null) {
            return null;
        }
        ListResponse listResponse = new ListResponse();
        listResponse.header = DeviceInfo.createFromClient(clientImpl);
        listResponse.data = list;
        return listResponse;
    }
}
