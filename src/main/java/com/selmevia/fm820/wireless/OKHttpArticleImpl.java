package com.selmevia.fm820.wireless;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description:请求接口管理类
 */
public class OKHttpArticleImpl extends BaseClientApi implements IArticle{


    private OKHttpArticleImpl(Context mContext) {
        super(mContext);
    }

    public static OKHttpArticleImpl newInstance(Context mContext){
        OKHttpArticleImpl mApi = new OKHttpArticleImpl(mContext);
        return mApi;
    }

    @Override
    public <T> void articleList(String user_id, String sid,
                                JHHttpSenderController.JHViewSenderCallback<T> callback) {
        Map<String, String> param = new HashMap<String, String>();
        RequestVo requestVo = new RequestVo();
        param.put("user_id", user_id);
        param.put("sid", sid);
        requestVo.requestParams = (HashMap<String, String>) param;
        requestVo.requestType = RequestType.POST;
        requestVo.isShowDialog = true;
        requestVo.isAutoCloseDialog = true;
        requestVo.url = "http://api.example:8006/content/list";
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void getArticleSqit(String user_id, String sid,
                                   JHHttpSenderController.JHViewSenderCallback<T> callback) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        param.put("sid", sid);
        RequestVo requestVo = new RequestVo();
        requestVo.requestParams = (HashMap<String, String>) param;
        requestVo.requestType = RequestType.POST;
        requestVo.url = "http://api.example:8006/spit/list";
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void getArticleConfig(
                                     JHHttpSenderController.JHViewSenderCallback<T> callback) {
        RequestVo requestVo = new RequestVo();
        requestVo.requestParams = new HashMap<String, String>();
        requestVo.requestType = RequestType.POST;
        requestVo.url = "http://api.example:8006/config/list";
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void getArticleVoteQuery(String user_id, String sid,
                                        JHHttpSenderController.JHViewSenderCallback<T> callback) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        param.put("sid", sid);
        RequestVo requestVo = new RequestVo();
        requestVo.requestParams = (HashMap<String, String>) param;
        requestVo.requestType = RequestType.POST;
        requestVo.url = "http://api.example:8006/vote/query";
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void getArticleVote(String vote_id, String user_id, String sid,
                                   JHHttpSenderController.JHViewSenderCallback<T> callback) {
        Map<String, String> param = new HashMap<>();
        param.put("vote_id", vote_id);
        param.put("user_id", user_id);
        param.put("sid", sid);
        RequestVo requestVo = new RequestVo();
        requestVo.requestParams = (HashMap<String, String>) param;
        requestVo.requestType = RequestType.POST;
        requestVo.url = "http://203.0.113.10:8001/vote/search";
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void getArticleReadRecord(String user_id, String sid,
                                         JHHttpSenderController.JHViewSenderCallback<T> callback) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id", user_id);
        param.put("sid", sid);
        RequestVo requestVo = new RequestVo();
        requestVo.requestParams = (HashMap<String, String>) param;
        requestVo.requestType = RequestType.POST;
        requestVo.isShowDialog = false;
        requestVo.url = "http://api.example:8006/read/record";
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void getArticleReadSummary(
                                          JHHttpSenderController.JHViewSenderCallback<T> callback) {
        Map<String, String> param = new HashMap<>();
        RequestVo requestVo = new RequestVo();
        requestVo.requestParams = (HashMap<String, String>) param;
        requestVo.requestType = RequestType.POST;
        requestVo.url = "http://api.example:8006/read/summary";
        submitRequest(requestVo, callback);
    }

    /*
     * 获取文章详情页
     */
    @Override
    public <T> void getArticleDetails(String id,
                                      JHHttpSenderController.JHViewSenderCallback<T> callback) {
        Map<String, String> param = new HashMap<>();
        param.put("content_id", id);
        RequestVo requestVo = new RequestVo();
        requestVo.requestParams = (HashMap<String, String>) param;
        requestVo.requestType = RequestType.POST;
        requestVo.url = "http://api.example:8006/content/details";
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void getArticleComments(String content_id, String block_id,
                                       String skip, String limit,
                                       JHHttpSenderController.JHViewSenderCallback<T> callback) {
        Map<String, String> param = new HashMap<>();
        param.put("content_id", content_id);
        param.put("block_id", block_id);
        param.put("skip", skip);
        param.put("limit", limit);
        RequestVo requestVo = new RequestVo();
        requestVo.requestParams = (HashMap<String, String>) param;
        requestVo.requestType = RequestType.POST;
        requestVo.url = "http://api.example:8006/comment/bycontentid";
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void getArticleComments(String content_id, String block_id,
                                       JHHttpSenderController.JHViewSenderCallback<T> callback) {
        Map<String, String> param = new HashMap<>();
        param.put("content_id", content_id);
        param.put("block_id", block_id);
        RequestVo requestVo = new RequestVo();
        requestVo.requestParams = (HashMap<String, String>) param;
        requestVo.requestType = RequestType.POST;
        requestVo.url = "http://api.example:8006/comment/bycontentid";
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void getArticleSpits(String user_id, String sid,
                                    String content_id, String block_id, String skip,
                                    String limit,
                                    JHHttpSenderController.JHViewSenderCallback<T> callback) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id", user_id);
        param.put("sid", sid);
        param.put("content_id", content_id);
        param.put("block_id", block_id);
        param.put("skip", skip);
        param.put("limit", limit);
        RequestVo requestVo = new RequestVo();
        requestVo.requestParams = (HashMap<String, String>) param;
        requestVo.requestType = RequestType.POST;
        requestVo.url = "http://api.example:8006/comment/spits";
        submitRequest(requestVo, callback);
    }


    @Override
    public <T> void addAritcleComment(String userId, String sid,
                                      String content_id, String block_id,
                                      int anonymous, String informations,
                                      JHHttpSenderController.JHViewSenderCallback<T> callback) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id", userId);
        param.put("sid", sid);
        param.put("content_id", content_id);
        param.put("block_id", block_id);
        param.put("anonymous", String.valueOf(anonymous));
        param.put("informations", informations);
        RequestVo requestVo = new RequestVo();
        requestVo.requestParams = (HashMap<String, String>) param;
        requestVo.requestType = RequestType.POST;
        requestVo.url = "http://api.example:8006/comment/add";
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void addArticleCommentPrise(String user_id, String sid,
                                           String object_id, int thumbuptype_id,
                                           JHHttpSenderController.JHViewSenderCallback<T> callback) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id", user_id);
        param.put("sid", sid);
        param.put("object_id", object_id);
        param.put("thumbuptype_id", String.valueOf(thumbuptype_id));
        RequestVo requestVo = new RequestVo();
        requestVo.requestParams = (HashMap<String, String>) param;
        requestVo.requestType = RequestType.POST;
        requestVo.url = "http://api.example:8006/thumbup/add";
        submitRequest(requestVo, callback);
    }



    @Override
    public <T> void getArticlePaintedegg(
                                         JHHttpSenderController.JHViewSenderCallback<T> callback) {
        Map<String, String> param = new HashMap<>();
        RequestVo requestVo = new RequestVo();
        requestVo.requestParams = (HashMap<String, String>) param;
        requestVo.requestType = RequestType.POST;
        requestVo.url = "http://api.example:8006/paintedegg/show";
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void readArtile(String user_id, String sid, String content_id,
                               String block_id, JHHttpSenderController.JHViewSenderCallback<T> callback) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id", user_id);
        param.put("sid", sid);
        param.put("content_id", content_id);
        param.put("block_id", block_id);
        RequestVo requestVo = new RequestVo();
        requestVo.requestParams = (HashMap<String, String>) param;
        requestVo.requestType = RequestType.POST;
        requestVo.url = "http://api.example:8006/read/start";
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void addArticleVote(String user_id, String vote_id,
                                   String option_id, JHHttpSenderController.JHViewSenderCallback<T> callback) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id", user_id);
        param.put("vote_id", vote_id);
        param.put("option_id", option_id);
        RequestVo requestVo = new RequestVo();
        requestVo.requestParams = (HashMap<String, String>) param;
        requestVo.requestType = RequestType.POST;
        requestVo.url = "http://203.0.113.10:8001/voterecord/add";
        submitRequest(requestVo, callback);

    }

    @Override
    public <T> void loadSudokuPicture(JHHttpSenderController.JHViewSenderCallback<T> callback) {
        Map<String, String> param = new HashMap<>();
        RequestVo requestVo = new RequestVo();
        requestVo.requestParams = (HashMap<String, String>) param;
        requestVo.requestType = RequestType.POST;
        requestVo.url = "http://api.example:8006/picture/show";
        submitRequest(requestVo, callback);
    }

}
