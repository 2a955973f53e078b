/*
 * Retrofit declaration of the GET endpoint for the user's gift list, sent with sign, client and
 * timestamp headers and answered with a CollarListResponse.
 */
package app.gift.api;

import bean.CollarListResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface CollarListApi {

    /**
     * 用户个人礼品列表接口
     */
    @GET("/itask/ugift/collarlist")
    Call<CollarListResponse> getCollarList(@Header("X-ZY-Sign") String sign, @Header("X-ZY-Client") String client, @Header("X-ZY-Timestamp") String timestamps);
}
