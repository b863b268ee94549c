/*
 * Declares the Retrofit service interface for the app's HTTP calls to its backend: sign-in and
 * profile, artist content buckets, comments and likes, coin, gift and content purchases, help
 * capture and device info. Each method maps to one relative path, resolved against the base URL of
 * whichever Retrofit instance creates the proxy. Each returns a Call that sends nothing until the
 * caller executes or enqueues it. Every method ends with a "v" query parameter. Signed-in calls
 * take the Authorization header value exactly as the caller builds it.
 */
package com.nornetec.retrofit;

import com.nornetec.models.Comment;
import com.nornetec.models.ContentPurchase.PurchaseResponse;
import com.nornetec.models.GetLikes;
import com.nornetec.models.HelpSupport.CaptureConfigData;
import com.nornetec.models.HelpSupport.HelpSupport;
import com.nornetec.models.Likes;
import com.nornetec.models.Live;
import com.nornetec.models.Login;
import com.nornetec.models.MenuBucket;
import com.nornetec.models.MenuBucket2;
import com.nornetec.models.Notification;
import com.nornetec.models.PurchaseContentHistory;
import com.nornetec.models.PurchaseRewardHistory;
import com.nornetec.models.ResponseBean;
import com.nornetec.models.TopFanBean;
import com.nornetec.models.UserStats;
import com.nornetec.models.coinpackages.Coins;
import com.nornetec.models.coinpackages.CoinsAllPackages;
import com.nornetec.models.coinpackages.InAppOrderStatus;
import com.nornetec.models.coinpackages.TempCoinsOrder;
import com.nornetec.models.gifts.GiftsAllPackages;
import com.nornetec.models.ledger.Ledger;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Methods have no bodies because Retrofit's create builds the implementation at runtime. By
 * default an annotation mistake only surfaces when that method is first invoked, not when the
 * proxy is created.
 */
public interface API {

    //login

    @FormUrlEncoded
    @POST("customers/auth/login?")
    Call<Login> login(@FieldMap HashMap<String, String> map, @Query("v") String token);

    /**
     * Reuses the Login response type of the auth calls, so the converter maps the config reply
     * onto Login's fields; no Authorization header is sent.
     */
    @GET("customers/artistconfig?")
    Call<Login> getConfig(@Query("artist_id") String artistId, @Query("platform") String platform, @Query("v") String token);

    //Register
    @FormUrlEncoded
    @POST("customers/register?_format=json")
    Call<Login> createNewUser(@FieldMap HashMap<String, String> map, @Query("v") String token);

    //Forget Password
    @POST("customers/forgetpassword?")
    Call<ResponseBean> forgetPassword(@Query("email") String email, @Query("v") String token);

    //Reset Password
    @FormUrlEncoded
    @POST("customers/changepassword?")
    Call<ResponseBean> resetPassword(@Header("Authorization") String header, @Query("email") String email, @Field("old_password") String oldPassword, @Field("new_password") String newPassword, @Query("v") String token);

    //Update Profile
    @Multipart
    @POST("customers/updateprofile?_format=json")
    Call<Login> updateUser(@Header("Authorization") String header,
                           @Part("first_name") RequestBody firstName,
                           @Part("last_name") RequestBody lastName,
                           @Part("platform") RequestBody platform,
                           @Part("mobile") RequestBody mobile,
                           @Part("gender") RequestBody gender,
                           @Part MultipartBody.Part image, @Query("v") String token);

    //Get Profile
    @GET("customers/profile?_format=json")
    Call<Login> getUserProfile(@Header("Authorization") String header, @Query("v") String token);

    //user LogOut
    @POST("customers/logout?_format=json")
    Call<Login> userLogOut(@Header("Authorization") String header, @Query("v") String token);

    /**
     * Bucket lists parse into MenuBucket2, while the content calls below parse into MenuBucket, so
     * the two response shapes must not be swapped.
     */
    @GET("buckets/lists?")
    Call<MenuBucket2> getMenuBuckets(@Query("artist_id") String artistId, @Query("platform") String platform, @Query("v") String token);

    /**
     * The int paging arguments go out as decimal query values; for example page 2 with perPage 10
     * appends page=2&perpage=10 to the query.
     */
    @GET("contents/lists?_format=json")
    Call<MenuBucket> getBucketContents(@Query("artist_id") String artistId, @Query("platform") String platform,
                                       @Query("bucket_id") String bucketId, @Query("page") int page, @Query("perpage") int perPage, @Query("v") String token);


    /**
     * Hits the same endpoint as getBucketContents with an extra parent_id. Retrofit drops null
     * query values, so a null parentId produces the same request as the first-level call.
     */
    @GET("contents/lists?_format=json")
    Call<MenuBucket> getSecondLevelBucketContents(@Query("artist_id") String artistId, @Query("platform") String platform,
                                       @Query("bucket_id") String bucketId, @Query("parent_id") String parentId, @Query("page") int page, @Query("perpage") int perPage, @Query("v") String token);

    /**
     * The nodeId argument is sent under the content_id key; replies to a single comment come from
     * getReplyForNode instead.
     */
    @GET("comments/lists?")
    Call<Comment> getCommentsForNode(@Query("artist_id") String artistId, @Query("platform") String platform, @Query("content_id") String nodeId, @Query("page") int page, @Query("perpage") int perPage, @Query("v") String token);


    /**
     * Retrofit rejects a null key or null value in a FieldMap with an IllegalArgumentException
     * while building the request, so callers must fill every entry before calling.
     */
    @POST("customers/savecomment?_format=json")
    @FormUrlEncoded
    Call<ResponseBean> postComment(@Header("Authorization") String authorization, @FieldMap HashMap<String, String> params, @Query("v") String token);

    @GET("commentreplies/lists?")
    Call<Comment> getReplyForNode(@Query("artist_id") String artistId, @Query("platform") String platform, @Query("comment_id") String commentId, @Query("page") int page, @Query("perpage") int perPage, @Query("v") String token);


    /**
     * Form fields arrive through the map exactly as with postComment, so the same non-null rule
     * applies to keys and values.
     */
    @POST("customers/replyoncomment?_format=json")
    @FormUrlEncoded
    Call<ResponseBean> replyComment(@Header("Authorization") String authorization, @FieldMap HashMap<String, String> params, @Query("v") String token);

    @GET("customers/content/likes?")
    Call<GetLikes> getLikes(@Query("artist_id") String artistId, @Query("platform") String platform,
                            @Query("content_id") String contentId, @Query("page") int page, @Query("perpage") int perPage, @Query("v") String token);

    /**
     * Sends no body; the boolean travels in the query as the text true or false, and the reply
     * parses into Likes.
     */
    @POST("customers/like?_format=json")
    Call<Likes> createLike(@Header("Authorization") String authorization, @Query("content_id") String nodeId, @Query("like") boolean like, @Query("v") String token);

    /**
     * The content id is substituted into the path and URL-encoded, so a slash in it becomes %2F
     * rather than adding a path segment.
     */
    @GET("content/detail/{content_id}?")
    Call<Notification> getNotificationDetail(@Path("content_id") String nodeId, @Query("artist_id") String artistId,
                                             @Query("platform") String platform, @Query("v") String token);

    /**
     * Unlike the other paged history calls, this one sends a page number but no perpage value.
     */
    @GET("customers/passbook?")
    Call<Ledger> getLedgerPassbook(@Header("Authorization") String header, @Query("artist_id") String artistId, @Query("page") int page,
                                   @Query("platform") String platform, @Query("v") String token);

    /**
     * Coins is shared with getPurchaseHistory, so both replies are read through the same model
     * fields.
     */
    @GET("customers/getcoinsxp?_format=json")
    Call<Coins> getCoinsXp(@Header("Authorization") String header, @Query("v") String token);

    @GET("customers/metaids?")
    Call<UserStats> getUserMetaIds(@Header("Authorization") String header, @Query("artist_id") String artistId, @Query("platform") String platform, @Query("v") String token);

    @GET("packages/lists?")
    Call<CoinsAllPackages> getCoinsPackage(@Query("artist_id") String artistId, @Query("platform") String platform, @Query("v") String token);

    @GET("paytmpackages/lists?")
    Call<CoinsAllPackages> getPaytmCoinsPackage(@Query("artist_id") String artistId, @Query("platform") String platform, @Query("v") String token);

    /**
     * Three history calls share one paging pattern but hit different endpoints and parse into
     * different models.
     */
    @GET("customers/purchases?_format=json")
    Call<Coins> getPurchaseHistory(@Header("Authorization") String header, @Query("page") int page, @Query("perpage") int perPage, @Query("v") String token);

    @GET("customers/spendings?_format=json")
    Call<PurchaseContentHistory> getPurchaseContentHistory(@Header("Authorization") String header, @Query("page") int page, @Query("perpage") int perPage, @Query("v") String token);

    @GET("customers/rewards?_format=json")
    Call<PurchaseRewardHistory> getPurchaseRewardHistory(@Header("Authorization") String header, @Query("page") int page, @Query("perpage") int perPage, @Query("v") String token);

    /**
     * The temporary order is generated from the form map and parsed into TempCoinsOrder.
     */
    @FormUrlEncoded
    @POST("customers/generatetemporder?_format=json")
    Call<TempCoinsOrder> generatePkgTempOrder(@Header("Authorization") String header, @FieldMap HashMap<String, String> map, @Query("v") String token);

    /**
     * Help capture posts form data with no Authorization header, so it can be sent by a user who
     * is not signed in.
     */
    @FormUrlEncoded
    @POST("captures")
    Call<HelpSupport> postHelpSupport(@FieldMap HashMap<String, String> map, @Query("v") String token);

    /**
     * The capture types also load without an Authorization header, taking only the "v" query
     * value.
     */
    @GET("getconfigdata")
    Call<CaptureConfigData> getCaptureType(@Query("v") String token);

    /**
     * The leaderboard name fills a path segment and is URL-encoded the same way as the content id
     * above.
     */
    @GET("artists/leaderboards/{leaderboards}?")
    Call<TopFanBean> getFansClassification(@Path("leaderboards") String leaderboards,@Query("platform") String platform, @Query("v") String token);

    /**
     * Both ids go in the query and the POST carries no form body.
     */
    @POST("polls/submitresult?")
    Call<ResponseBean> submitPollVote(@Header("Authorization") String header, @Query("content_id") String contentId, @Query("option_id") String optionId, @Query("v") String token);

    /**
     * With Object values, Retrofit turns each map value into text through its string converter
     * before form-encoding, which by default uses toString, so a number goes out as its decimal
     * text.
     */
    @FormUrlEncoded
    @POST("customers/captureorderstatus?_format=json")
    Call<Coins> purchasePackage(@Header("Authorization") String header, @FieldMap HashMap<String, Object> map, @Query("v") String token);

    /**
     * Parsed into InAppOrderStatus, unlike purchasePackage, which parses into Coins.
     */
    @FormUrlEncoded
    @POST("customers/capturepaytmorderstatus?")
    Call<InAppOrderStatus> purchasePaytmPackage(@Header("Authorization") String header, @FieldMap HashMap<String, Object> map, @Query("v") String token);

    /**
     * Uses the same Object-valued form map and InAppOrderStatus reply as the Paytm order status
     * call.
     */
    @FormUrlEncoded
    @POST("customers/captureandroidorderstatus?_format=json")
    Call<InAppOrderStatus> purchaseInAppPackage(@Header("Authorization") String header, @FieldMap HashMap<String, Object> map, @Query("v") String token);

    /**
     * Despite its name this overload is a GET. Java selects it over the two-argument POST overload
     * by its five String parameters.
     */
    @GET("gifts/lists?")
    Call<GiftsAllPackages> postGiftData(@Query("artist_id") String artistId, @Query("platform") String platform,
                                        @Query("type") String type, @Query("live_type") String liveType, @Query("v") String token);

    /**
     * Sends the gift as form fields and parses the reply into the same GiftsAllPackages model as
     * the gift listings.
     */
    @FormUrlEncoded
    @POST("customers/sendgift?_format=json")
    Call<GiftsAllPackages> postSendGift(@Header("Authorization") String header, @FieldMap HashMap<String, String> map, @Query("v") String token);

    /**
     * POSTs to the gifts path with only the header and the "v" value, sending no form fields.
     */
    @POST("gifts")
    Call<GiftsAllPackages> postGiftData(@Header("Authorization") String header, @Query("v") String token);

    /**
     * Sends the feedback as form fields to a support path outside the customers and artists
     * groups.
     */
    @FormUrlEncoded
    @POST("support/customer/feedback")
    Call<ResponseBean> postTransactionFeedBack(@Header("Authorization") String header, @FieldMap HashMap<String, String> map, @Query("v") String token);

    /**
     * The question is posted as form fields, and the reply parses into the Comment model.
     */
    @FormUrlEncoded
    @POST("customers/asktoartist?_format=json")
    Call<Comment> postAskComment(@Header("Authorization") String header, @FieldMap HashMap<String, String> map, @Query("v") String token);

    /**
     * Shares the gifts path with the bodiless overload above, but sends the map as form fields.
     */
    @FormUrlEncoded
    @POST("gifts")
    Call<GiftsAllPackages> postFreeGiftData(@Header("Authorization") String header, @FieldMap HashMap<String, String> map, @Query("v") String token);

    @FormUrlEncoded
    @POST("customers/purchasecontent?_format=json")
    Call<PurchaseResponse> purchaseContent(@Header("Authorization") String header, @FieldMap HashMap<String, String> map, @Query("v") String token);

    /**
     * The path reads puchasestickers and must match the server exactly; no body is sent.
     */
    @POST("customers/puchasestickers?_format=json")
    Call<ResponseBean> purchaseStickers(@Header("Authorization") String header, @Query("v") String token);

    /**
     * The live status is parsed into Live.
     */
    @FormUrlEncoded
    @POST("artists/islivestatus?_format=json")
    Call<Live> getIsLiveStatus(@Header("Authorization") String header, @FieldMap HashMap<String, String> map, @Query("v") String token);

    /**
     * The device info goes out as form fields, and the reply parses into the Likes model.
     */
    @FormUrlEncoded
    @POST("customers/updatedeviceinfo?")
    Call<Likes> updateDeviceToken(@Header("Authorization") String header, @FieldMap HashMap<String, String> map, @Query("v") String token);
}
