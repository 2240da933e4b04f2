/*
 * Declares the app's HTTP API as a Retrofit interface. Each method maps one endpoint relative to
 * the base URL of the Retrofit client that creates it, and returns a Call that the caller must
 * enqueue or execute. POST actions send form fields and answer with an ApiResponse, while reads
 * return the JSON entities directly.
 */
package com.peldania.shot.api;

import com.peldania.shot.entity.ApiResponse;
import com.peldania.shot.entity.Category;
import com.peldania.shot.entity.Genre;
import com.peldania.shot.entity.HomeData;
import com.peldania.shot.entity.Poster;
import com.peldania.shot.entity.Season;
import com.peldania.shot.entity.UserProfile;
import com.peldania.shot.security.NonceRes;
import com.peldania.shot.security.VerifyReq;
import com.peldania.shot.security.VerifyRes;

import java.util.List;

import model.TvChannel;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface apiRest {

    /**
     * Form-encoded: the user id and token go out as the fields "user" and "key".
     */
    @FormUrlEncoded
    @POST("user/daily-login/")
    Call<ApiResponse> dailyLogin(@Field("user") int userId, @Field("key") String token);

    @FormUrlEncoded
    @POST("device/add/")
    Call<ApiResponse> addDevice(@Field("tkn") String androidId);

    @GET("genre/all/")
    Call<List<Genre>> getGenreList();

    @GET("user/profile/{id}/")
    Call<UserProfile> getUserProfile(@Path("id") int userId);

    /**
     * Here "key" carries a password string rather than a token, while the user id is sent as a
     * String.
     */
    @FormUrlEncoded
    @POST("user/share-point/")
    Call<ApiResponse> sharePoint(@Field("user") String userId, @Field("key") String password);

    @FormUrlEncoded
    @POST("user/reward-ad/")
    Call<ApiResponse> rewardAd(@Field("user") String userId, @Field("key") String token);

    @GET("poster/by/{id}/")
    Call<Poster> getPosterById(@Path("id") int id);

    @GET("season/by/serie/{id}/")
    Call<List<Season>> getSeasonsBySerie(@Path("id") int serieId);

    @GET("first/")
    Call<HomeData> getHomeData();

    /**
     * The path segments are filled in the order genre, order, page, so the page number is part of
     * the URL path, not a query parameter.
     */
    @GET("movie/by/filtres/{genre}/{order}/{page}/")
    Call<List<Poster>> getMoviesByFiltres(@Path("genre") int genreId, @Path("order") String order, @Path("page") int page);

    @GET("serie/by/filtres/{genre}/{order}/{page}/")
    Call<List<Poster>> getSeriesByFiltres(@Path("genre") int genreId, @Path("order") String order, @Path("page") int page);

    @GET("category/all/")
    Call<List<Category>> getCategoriesList();

    /**
     * WatchTogetherLivePlayerActivity calls this with category 0 and pages counting from 0.
     */
    @GET("channel/by/filtres/{category}/{page}/")
    Call<List<TvChannel>> getChannelsByFiltres(@Path("category") int categoryId, @Path("page") int page);

    /**
     * Fetches the nonce that a VerifyReq then carries back to attest/verify.
     */
    @GET("attest/nonce/")
    Call<NonceRes> getAttestNonce();

    /**
     * Sends the request as the body through the client's converter instead of as form fields.
     */
    @POST("attest/verify/")
    Call<VerifyRes> verifyAttestation(@Body VerifyReq request);
}
