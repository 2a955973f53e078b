/*
 * Builds the request for the user's gift list. The constructor creates a CollarListApi through
 * ServiceFactory, and loadCollarList builds signing headers from an empty parameter map and
 * returns a Call that has not been executed yet.
 */
package app.gift;

import app.gift.api.CollarListApi;

import com.torbedor.iReader.httpCache.BaseHttpRequest;

import network.ServiceFactory;

import bean.CollarListResponse;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class CollarListLoader extends BaseHttpRequest {
    public CollarListApi api;

    public CollarListLoader() {
        this.api = ServiceFactory.getInstance().create(CollarListApi.class);
    }

    public Call<CollarListResponse> loadCollarList() {
        Map<String, String> params = new HashMap();
        BaseHttpRequest.RequestHeaders headerBuilder = this.buildHeaders(false, params);
        return this.api.getCollarList(headerBuilder.sign, headerBuilder.client, headerBuilder.timestamp);
    }
}
