/*
 * Builds the article-related API requests. Each method puts its arguments into a fresh string map
 * and wraps it in a RequestVo set to POST with a RequestUrlUtils endpoint. It then passes that
 * RequestVo, with the caller's callback, to submitRequest. No method keeps state between calls,
 * and the generic T is only carried through as the callback's type. Only the article-list and
 * read-record requests set dialog flags; the rest leave RequestVo's defaults.
 */
package com.selmevia.fm820.wireless;

import android.content.Context;

import com.selmevia.fm820.utils.RequestUrlUtils;

import java.util.HashMap;

/**
 * @Description:请求接口管理类
 */
public class OKHttpArticleImpl extends BaseClientApi implements IArticle{


    /**
     * Private, so instances come only from newInstance.
     */
    private OKHttpArticleImpl(Context mContext) {
        super(mContext);
    }

    /**
     * Returns a new instance on every call; nothing is cached.
     */
    public static OKHttpArticleImpl newInstance(Context mContext){
        return new OKHttpArticleImpl(mContext);
    }

    @Override
    public <T> void articleList(String user_id, String sid,
                                JHHttpSenderController.JHViewSenderCallback<T> callback) {
        // Every value is a string. HashMap accepts null values, so a null user_id or sid is stored
        // as a null entry rather than rejected here.
        HashMap<String, String> param = new HashMap<String, String>();
        RequestVo requestVo = new RequestVo();
        param.put("user_id", user_id);
        param.put("sid", sid);
        requestVo.requestParams = param;
        requestVo.requestType = RequestType.POST;
        // This is the only request here that turns on both the loading dialog and its automatic
        // closing.
        requestVo.isShowDialog = true;
        requestVo.isAutoCloseDialog = true;
        requestVo.url = RequestUrlUtils.ARTICLE_LIST;
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void getArticleSqit(String user_id, String sid,
                                   JHHttpSenderController.JHViewSenderCallback<T> callback) {
        // Same user_id and sid body as articleList, but sent to ARTICLE_SPIT with the default
        // dialog flags.
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        param.put("sid", sid);
        RequestVo requestVo = new RequestVo();
        requestVo.requestParams = param;
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.ARTICLE_SPIT;
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void getArticleConfig(
                                     JHHttpSenderController.JHViewSenderCallback<T> callback) {
        RequestVo requestVo = new RequestVo();
        // Takes no arguments, but still sets an empty map rather than leaving requestParams unset.
        requestVo.requestParams = new HashMap<String, String>();
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.ARTICLE_CONFIG;
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void getArticleVoteQuery(String user_id, String sid,
                                        JHHttpSenderController.JHViewSenderCallback<T> callback) {
        // Same two user keys as the other user requests, sent to the vote query endpoint.
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        param.put("sid", sid);
        RequestVo requestVo = new RequestVo();
        requestVo.requestParams = param;
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.ARTICLE_VOTE_QUERY;
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void getArticleVote(String vote_id, String user_id, String sid,
                                   JHHttpSenderController.JHViewSenderCallback<T> callback) {
        // Adds vote_id ahead of the user keys. addArticleVote, by contrast, sends no sid.
        HashMap<String, String> param = new HashMap<>();
        param.put("vote_id", vote_id);
        param.put("user_id", user_id);
        param.put("sid", sid);
        RequestVo requestVo = new RequestVo();
        requestVo.requestParams = param;
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.ARTICLE_VOTE_SERACH;
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void getArticleReadRecord(String user_id, String sid,
                                         JHHttpSenderController.JHViewSenderCallback<T> callback) {
        HashMap<String, String> param = new HashMap<>();
        param.put("user_id", user_id);
        param.put("sid", sid);
        RequestVo requestVo = new RequestVo();
        requestVo.requestParams = param;
        requestVo.requestType = RequestType.POST;
        // Turns the loading dialog off for this request, the opposite of articleList, which turns
        // it on.
        requestVo.isShowDialog = false;
        requestVo.url = RequestUrlUtils.ARTICLE_READ_RECORD;
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void getArticleReadSummary(
                                          JHHttpSenderController.JHViewSenderCallback<T> callback) {
        // Like getArticleConfig, this sends an empty parameter map.
        HashMap<String, String> param = new HashMap<>();
        RequestVo requestVo = new RequestVo();
        requestVo.requestParams = param;
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.ARITCLE_READ_SUMMARY;
        submitRequest(requestVo, callback);
    }

    /*
     * 获取文章详情页
     */
    @Override
    public <T> void getArticleDetails(String id,
                                      JHHttpSenderController.JHViewSenderCallback<T> callback) {
        HashMap<String, String> param = new HashMap<>();
        // The id argument is sent under the key content_id.
        param.put("content_id", id);
        RequestVo requestVo = new RequestVo();
        requestVo.requestParams = param;
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.ARTICLE_DETAILS;
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void getArticleComments(String content_id, String block_id,
                                       String skip, String limit,
                                       JHHttpSenderController.JHViewSenderCallback<T> callback) {
        // Paged form: skip and limit are forwarded as the caller's strings, with no parsing or
        // range check here. The overload below hits the same URL without them.
        HashMap<String, String> param = new HashMap<>();
        param.put("content_id", content_id);
        param.put("block_id", block_id);
        param.put("skip", skip);
        param.put("limit", limit);
        RequestVo requestVo = new RequestVo();
        requestVo.requestParams = param;
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.ARTICLE_COMMENTS;
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void getArticleComments(String content_id, String block_id,
                                       JHHttpSenderController.JHViewSenderCallback<T> callback) {
        // Same endpoint as the paged overload, but the body carries only the two ids.
        HashMap<String, String> param = new HashMap<>();
        param.put("content_id", content_id);
        param.put("block_id", block_id);
        RequestVo requestVo = new RequestVo();
        requestVo.requestParams = param;
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.ARTICLE_COMMENTS;
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void getArticleSpits(String user_id, String sid,
                                    String content_id, String block_id, String skip,
                                    String limit,
                                    JHHttpSenderController.JHViewSenderCallback<T> callback) {
        // Combines the user keys with the paged content keys, six entries in all, for
        // ARTICLE_SPITS.
        HashMap<String, String> param = new HashMap<>();
        param.put("user_id", user_id);
        param.put("sid", sid);
        param.put("content_id", content_id);
        param.put("block_id", block_id);
        param.put("skip", skip);
        param.put("limit", limit);
        RequestVo requestVo = new RequestVo();
        requestVo.requestParams = param;
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.ARTICLE_SPITS;
        submitRequest(requestVo, callback);
    }


    @Override
    public <T> void addAritcleComment(String userId, String sid,
                                      String content_id, String block_id,
                                      int anonymous, String informations,
                                      JHHttpSenderController.JHViewSenderCallback<T> callback) {
        HashMap<String, String> param = new HashMap<>();
        // userId is sent as user_id. anonymous is converted with String.valueOf, so 1 becomes "1".
        param.put("user_id", userId);
        param.put("sid", sid);
        param.put("content_id", content_id);
        param.put("block_id", block_id);
        param.put("anonymous", String.valueOf(anonymous));
        param.put("informations", informations);
        RequestVo requestVo = new RequestVo();
        requestVo.requestParams = param;
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.ARTICLE_COMMENT_ADD;
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void addArticleCommentPrise(String user_id, String sid,
                                           String object_id, int thumbuptype_id,
                                           JHHttpSenderController.JHViewSenderCallback<T> callback) {
        HashMap<String, String> param = new HashMap<>();
        param.put("user_id", user_id);
        param.put("sid", sid);
        param.put("object_id", object_id);
        // The int thumbuptype_id is sent as text, e.g. 2 becomes "2".
        param.put("thumbuptype_id", String.valueOf(thumbuptype_id));
        RequestVo requestVo = new RequestVo();
        requestVo.requestParams = param;
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.ARTICLE_COMMENT_PRAISE;
        submitRequest(requestVo, callback);
    }



    @Override
    public <T> void getArticlePaintedegg(
                                         JHHttpSenderController.JHViewSenderCallback<T> callback) {
        // Empty parameter map, as for the other argument-free requests.
        HashMap<String, String> param = new HashMap<>();
        RequestVo requestVo = new RequestVo();
        requestVo.requestParams = param;
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.ARTICLE_PAINTEDEGG;
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void readArtile(String user_id, String sid, String content_id,
                               String block_id, JHHttpSenderController.JHViewSenderCallback<T> callback) {
        HashMap<String, String> param = new HashMap<>();
        // Records a read with the user keys plus content_id and block_id.
        param.put("user_id", user_id);
        param.put("sid", sid);
        param.put("content_id", content_id);
        param.put("block_id", block_id);
        RequestVo requestVo = new RequestVo();
        requestVo.requestParams = param;
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.ARTICLE_READ;
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void addArticleVote(String user_id, String vote_id,
                                   String option_id, JHHttpSenderController.JHViewSenderCallback<T> callback) {
        // The body has user_id, vote_id and option_id only.
        HashMap<String, String> param = new HashMap<>();
        param.put("user_id", user_id);
        param.put("vote_id", vote_id);
        param.put("option_id", option_id);
        RequestVo requestVo = new RequestVo();
        requestVo.requestParams = param;
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.ARTICLE_VOTE_ADD;
        submitRequest(requestVo, callback);

    }

    @Override
    public <T> void loadSudokuPicture(JHHttpSenderController.JHViewSenderCallback<T> callback) {
        // Argument-free request with an empty map, sent to SUDOKU_PICTURE_URL.
        HashMap<String, String> param = new HashMap<>();
        RequestVo requestVo = new RequestVo();
        requestVo.requestParams = param;
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.SUDOKU_PICTURE_URL;
        submitRequest(requestVo, callback);
    }

}
