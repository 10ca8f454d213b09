/*
 * Retrofit service with one GET request that sends an id query parameter and parses the JSON reply
 * into GetAppListBackData.
 */
package com.velnobex.handsome.men.editor.marketing;

import com.velnobex.handsome.men.editor.marketing.models.GetAppListBackData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WebAPI {

    @GET("/playstore/json_file_my_app.php")
    Call<GetAppListBackData> GetAppListBack(@Query("id") String id);

}
