/*
 * Retrofit interface for the news endpoints under lsxw/services; each method returns an RxJava
 * Single that emits one parsed envelope. List and detail calls use Response with a results list,
 * while the comment calls use Response2. Every argument is a query parameter, so even the comment
 * text in userCommentNews travels in the URL.
 */
package com.lanvidor.http.service;

import com.lanvidor.http.Response;
import com.lanvidor.http.Response2;
import com.lanvidor.http.domain.Advertise;
import com.lanvidor.http.domain.Comments;
import com.lanvidor.http.domain.News;
import com.lanvidor.http.domain.NewsCategory;
import com.lanvidor.http.domain.NewsDetail;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Single;

/**
 * Retrofit generates the implementation; with the RxJava adapter no request is sent until the
 * returned Single is subscribed.
 */
public interface NewService {

    /**
     * 所有广告栏目
     */
    @GET("lsxw/services/getAllAds")
    Single<Response<List<Advertise>>> ads();

    /**
     * 获取分类
     * @param categoryID     分类id
     */
    @GET("lsxw/services/getAllCategory")
    Single<Response<List<NewsCategory>>> getAllCategory(
            @Query("categoryID") String categoryID);


    /**
     * 获取某个分类下新闻列表
     * @param categoryID                分类ID
     */
    @GET("lsxw/services/getNewsByCategoryID")
    Single<Response<List<News>>> getNewsByCategoryID(@Query("categoryID") String categoryID,
                                                     @Query("pageIndex") int page,
                                                     @Query("isTopic") String isTopic);

    /**
     * 获取某条新闻内容
     */
    @GET("lsxw/services/getNewsByID")
    Single<Response<List<NewsDetail>>> getNewsByID(@Query("newsSysID") String newsID);

    /**
     * 获取某条新闻内容
     */
    @GET("lsxw/services/getNewsByTID")
    Single<Response<List<NewsDetail>>> getNewsByTID(@Query("tid") String tid);

    /**
     * Fetches one page of comments for a news item; the Comments payload reports currentPage and
     * hasNext for loading further pages.
     */
    @GET("lsxw/services/newsCommentService!getNewsComment")
    Single<Response2<Comments>> getNewsComment(@Query("newsId") String newsId,
                                               @Query("pageIndex") int pageIndex);

    /**
     * 评论新闻
     */
    @GET("lsxw/services/userCommentNews")
    Single<Response2> userCommentNews(@Query("newsId") String newsId,
                                      @Query("content") String content,
                                      @Query("token") String token);

    /**
     * 请求获取评论回复
     */
    @GET("lsxw/services/userReplyMyComment")
    Single<Response> userReplyMyComment(@Query("token") String token,
                                        @Query("pageIndex") int pageIndex,
                                        @Query("pageSize") int pageSize);

}
