/*
 * Holds a success flag and a list of strings, annotated with the aliases "status" and "data", and
 * exposes both through getters.
 */
package com.app.core;

import com.galdetix.bigdatalog.log2345.annotations.Log2345JsonAlias;

import java.util.List;

public class ApiResponse2 extends JsonBaseModel {

@Log2345JsonAlias("status")
private boolean success;

    @Log2345JsonAlias("data")
    private List<String> items;

    public List<String> getItems() {
        return items;
    }

    public boolean isSuccess() {
        return success;
    }
}
