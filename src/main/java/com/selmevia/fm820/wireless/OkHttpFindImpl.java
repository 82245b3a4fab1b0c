/*
 * Sends the discovery requests: the block list, a block's detail and vote pages, a single vote, a
 * paged friends list, and liking or unliking by comm_article_id. Apart from the block list, each
 * method puts its string arguments into a new HashMap under fixed keys. Every method sets a new
 * RequestVo to POST with a RequestUrlUtils url and passes it, with the caller's callback, to the
 * inherited submitRequest. The class has no fields, so calls share nothing and may come in any
 * order.
 */
package com.selmevia.fm820.wireless;

import android.content.Context;

import com.selmevia.fm820.utils.RequestUrlUtils;

import java.util.HashMap;

public class OkHttpFindImpl extends BaseClientApi implements IFind {

    /**
     * Returns a new instance on each call. Because the constructor is private, this is the only
     * way to build one from outside.
     */
    public static OkHttpFindImpl newInstance(Context context) {
        return new OkHttpFindImpl(context);
    }


    private OkHttpFindImpl(Context context) {
        super(context);
    }

    @Override
    public <T> void getFindBlockList(final
                                     JHHttpSenderController.JHViewSenderCallback<T> callback) {
        // The only request in this file with no parameters. requestParams is never assigned, so it
        // keeps whatever value RequestVo starts with.
        RequestVo requestVo = new RequestVo();
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.FIND_BLOCK_LIST_URL;
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void getFindDetail(String user_id, String sid, String block_id, String skip, String limit,
                                  final JHHttpSenderController.JHViewSenderCallback callback) {
        RequestVo requestVo = new RequestVo();
        HashMap<String, String> params = new HashMap<>();

        // getFindDetail and getVoteList send the same five keys and differ only in their url. skip
        // and limit are passed untouched; for example, "0" and "10" are sent as those strings.
        params.put("user_id", user_id);
        params.put("sid", sid);
        params.put("block_id", block_id);
        params.put("skip", skip);
        params.put("limit", limit);

        requestVo.requestParams = params;
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.FIND_DETAIL_URL;
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void getVoteList(String user_id, String sid, String block_id, String skip, String limit,
                                final JHHttpSenderController.JHViewSenderCallback callback) {
        RequestVo requestVo = new RequestVo();
        HashMap<String, String> params = new HashMap<>();

        params.put("user_id", user_id);
        params.put("sid", sid);
        params.put("block_id", block_id);
        params.put("skip", skip);
        params.put("limit", limit);

        requestVo.requestParams = params;
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.FIND_VOTE_LIST_URL;
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void getVoteInfo(String vote_id,
                                final JHHttpSenderController.JHViewSenderCallback callback) {
        RequestVo requestVo = new RequestVo();
        HashMap<String, String> params = new HashMap<>();

        // Needs only vote_id, with no user or session key added.
        params.put("vote_id", vote_id);

        requestVo.requestParams = params;
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.FIND_VOTE_QUERY_URL;
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void getFriends(String user_id, String sid, String page,
                               String pagesize, final JHHttpSenderController.JHViewSenderCallback callback) {
        RequestVo requestVo = new RequestVo();
        HashMap<String, String> params = new HashMap<>();

        params.put("user_id", user_id);
        params.put("sid", sid);
        // This endpoint pages with page and pagesize instead of skip and limit, so callers must
        // supply the pair this method puts into the map.
        params.put("page", page);
        params.put("pagesize", pagesize);

        requestVo.requestParams = params;
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.FIND_FRIENDS_LIST;
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void likeFriends(String user_id, String sid, String comm_article_id,
                                final JHHttpSenderController.JHViewSenderCallback callback) {
        RequestVo requestVo = new RequestVo();
        HashMap<String, String> params = new HashMap<>();

        // likeFriends and unLikeFriends build identical maps from user_id, sid and
        // comm_article_id. Only the url constant decides which of the two actions is requested.
        params.put("user_id", user_id);
        params.put("sid", sid);
        params.put("comm_article_id", comm_article_id);

        requestVo.requestParams = params;
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.FIND_FRIENDS_LIKE;
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void unLikeFriends(String user_id, String sid, String comm_article_id,
                                  final JHHttpSenderController.JHViewSenderCallback callback) {
        RequestVo requestVo = new RequestVo();
        HashMap<String, String> params = new HashMap<>();

        params.put("user_id", user_id);
        params.put("sid", sid);
        params.put("comm_article_id", comm_article_id);

        requestVo.requestParams = params;
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.FIND_FRIENDS_UNLIKE;
        submitRequest(requestVo, callback);
    }
}
