/*
 * Retrofit interface for forum calls to api/mobile/index.php, where the module query value selects
 * the action and fixed flags sit in each path. Most calls return a Response3 with a typed
 * Variables payload; getVersion uses an lsxw/services path instead.
 */
package com.lanvidor.http.service;

import com.lanvidor.download.VersionInfoEntity;
import com.lanvidor.http.Response3;
import com.lanvidor.http.domain.Favorites;
import com.lanvidor.http.domain.MyPosts;
import com.lanvidor.http.domain.PostDetails;
import com.lanvidor.http.domain.Posts;
import com.lanvidor.http.domain.Profile;
import com.lanvidor.http.domain.Recommend;
import com.lanvidor.http.domain.User;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Single;

public interface PHPService {
    /**
     * Username goes in the query string and password in the form body; the reply's Variables is
     * parsed as a User.
     */
    @FormUrlEncoded
    @POST("api/mobile/index.php?module=login&version=1&loginsubmit=yes&loginfield=auto&mobile=no&questionid=1&answer=")
    Single<Response3<User>> login(
            @Query("username") String username,
            @Field("password") String password
    );

    /**
     * One page of threads for forum fid, ten per page as fixed by tpp=10.
     */
    @GET("api/mobile/index.php?module=forumdisplay&version=1&tpp=10&submodule=checkpost&orderby=lastpost&mobile=no&lastpost=&dateline&orderby=dateline")
    Single<Response3<Posts>> getPosts(@Query("fid") String fid, @Query("page") String page);

    /**
     * Checks posting access in forum fid; Variables parses as a User, which carries formhash and
     * allowperm.
     */
    @GET("api/mobile/index.php?module=newthread&version=1&submodule=checkpost&mobile=no")
    Single<Response3<User>> checkForumAUth(@Query("fid") String fid);

    /**
     * Posts a reply to thread tid. Because message is encoded=true, Retrofit does not URL-encode
     * it, so the caller must pass it already encoded, and the header declares the body as GBK.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded;charset=GBK")
    @POST("api/mobile/index.php?module=sendreply&version=1&replysubmit=yes&mobile=no")
    Single<Response3> replyPost(@Query("tid") String tid,
                                @Field("mobiletype") String mobiletype,
                                @Field("formhash") String formhash,
                                @Field(value = "message", encoded = true) String content,
                                @Field("allownoticeauthor") String allownoticeauthor);

    /**
     * One page of a thread's posts, five per page as fixed by tpp=5.
     */
    @GET("api/mobile/index.php?module=viewthread&version=1&tpp=5&submodule=checkpost&mobile=no")
    Single<Response3<PostDetails>> getPostReplys(@Query("tid") String tid, @Query("page") String page);

    /**
     * Multipart upload with fid, uid and hash as text parts; the raw body comes back as a String.
     */
    @Multipart
    @POST("api/mobile/index.php?module=forumupload&version=1&simple=1&mobile=no ")
    Single<String> upload(@Query("fid") String fid,
                          @Part("fid") String fidPart,
                          @Part("uid") String uid,
                          @Part("hash") String hash,
                          @Part MultipartBody.Part file);

    @GET("api/mobile/index.php?module=profile&version=1&mobile=no")
    Single<Response3<Profile>> personalInfo(@Query("uid") String uid);

    @GET("api/mobile/index.php?module=mythread&version=1&mobile=no")
    Single<Response3<MyPosts>> myPost(@Query("page") String page);

    @GET("api/mobile/index.php?module=myfavthread&version=1&mobile=no")
    Single<Response3<Favorites>> myFavorites(@Query("page") String page);

    @GET("api/mobile/index.php?module=hotthread&version=1&mobile=no")
    Single<Response3<Recommend>> recommend(@Query("page") String page);

    /**
     * Favourites thread id, sending the same form fields as replyPost except message.
     */
    @FormUrlEncoded
    @POST("api/mobile/index.php?module=favthread&version=1&favoritesubmit=true&mobile=no")
    Single<Response3> like(@Query("id") String id,
                           @Field("mobiletype") String mobiletype,
                           @Field("formhash") String formhash,
                           @Field("allownoticeauthor") String allownoticeauthor);


    /**
     * Returns VersionInfoEntity directly, without a Response3 envelope.
     */
    @GET("lsxw/services/getNewVersion")
    Single<VersionInfoEntity> getVersion(@Query("type") int type);

}
