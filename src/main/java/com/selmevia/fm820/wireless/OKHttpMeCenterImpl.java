/*
 * Sends the account-centre requests for a user: favourites, reading records, auto login and
 * logout, feedback, version checks, article lists by date, ticket lists and invoices. Every method
 * follows the same path. It copies its string arguments into a new HashMap under fixed keys,
 * attaches that map to a new RequestVo marked POST, and sets the url from a RequestUrlUtils
 * constant. It then passes the request and the caller's callback to the inherited submitRequest.
 * The class keeps no fields, so calls share no state here and can be made in any order, and
 * results come back only through the callback.
 */
package com.selmevia.fm820.wireless;

import android.content.Context;

import com.selmevia.fm820.utils.RequestUrlUtils;

import java.util.HashMap;

public class OKHttpMeCenterImpl extends BaseClientApi implements IMeCenter {

    /**
     * Private, so code outside the class gets instances only through newInstance. The Context is
     * handed straight to BaseClientApi.
     */
    private OKHttpMeCenterImpl(Context context) {
        super(context);
    }

    /**
     * Creates a new instance on every call and caches nothing, so two callers never share an
     * object through this method.
     */
    public static OKHttpMeCenterImpl newInstance(Context context) {
        return new OKHttpMeCenterImpl(context);
    }

    @Override
    public <T> void getFavouriteList(String user_id, String sid, String skip, String limit,
                                     final JHHttpSenderController.JHViewSenderCallback<T> callback) {
        // skip and limit go out as the caller's strings with no parsing or range check. For
        // example, skip "20" and limit "10" reach the request as exactly those text values.
        RequestVo requestVo = new RequestVo();
        HashMap<String, String> params = new HashMap<>();

        // Keys are the field names the request carries. HashMap gives them no order and accepts
        // null values, so a null argument is stored under its key rather than rejected here.
        params.put("user_id", user_id);
        params.put("sid", sid);
        params.put("skip", skip);
        params.put("limit", limit);

        // The map has to be attached before submitRequest, because the RequestVo is the only thing
        // passed on that carries the parameters.
        requestVo.requestParams = params;
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.FAVORITE_LIST_URL;
        submitRequest(requestVo, callback);
    }

    /**
     * Sends the same four keys as addFavouriteList: user_id, sid, content_id and block_id. The two
     * methods differ only in the url constant they post to.
     */
    @Override
    public <T> void cancelFavouriteList(String user_id, String sid, String content_id, String block_id,
                                        final JHHttpSenderController.JHViewSenderCallback<T> callback) {
        RequestVo requestVo = new RequestVo();
        HashMap<String, String> params = new HashMap<>();

        params.put("user_id", user_id);
        params.put("sid", sid);
        params.put("content_id", content_id);
        params.put("block_id", block_id);

        requestVo.requestParams = params;
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.CANCEL_FAVOURITE_URL;
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void addFavouriteList(String user_id, String sid, String content_id, String block_id,
                                     final JHHttpSenderController.JHViewSenderCallback<T> callback) {
        RequestVo requestVo = new RequestVo();
        HashMap<String, String> params = new HashMap<>();

        params.put("user_id", user_id);
        params.put("sid", sid);
        params.put("content_id", content_id);
        params.put("block_id", block_id);

        requestVo.requestParams = params;
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.ADD_FAVOURITE_URL;
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void deleteFavourites(String user_id, String sid, String favorite_id,
                                     final JHHttpSenderController.JHViewSenderCallback<T> callback) {
        RequestVo requestVo = new RequestVo();
        HashMap<String, String> params = new HashMap<>();

        // Unlike the add and cancel calls, removal is keyed by a single favorite_id rather than
        // content_id plus block_id.
        params.put("user_id", user_id);
        params.put("sid", sid);
        params.put("favorite_id", favorite_id);

        requestVo.requestParams = params;
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.DELETE_FAVOURITE_URL;
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void getWeekRecorder(String user_id, String sid,
                                    final JHHttpSenderController.JHViewSenderCallback<T> callback) {
        RequestVo requestVo = new RequestVo();
        HashMap<String, String> params = new HashMap<>();

        // Only the user_id and sid pair is sent. No date or range key is added, so any weekly
        // window is not chosen by the caller here.
        params.put("user_id", user_id);
        params.put("sid", sid);

        requestVo.requestParams = params;
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.READ_RECORDER_WEEK_URL;
        submitRequest(requestVo, callback);
    }

    /**
     * The only call in this class that sends neither user_id nor sid. Its single key is wechat,
     * taken from the caller as is.
     */
    @Override
    public <T> void autoLogin(String wechat, final JHHttpSenderController.JHViewSenderCallback callback) {
        RequestVo requestVo = new RequestVo();
        HashMap<String, String> params = new HashMap<>();

        params.put("wechat", wechat);

        requestVo.requestParams = params;
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.AUTO_LOGIN_URL;
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void loginOut(String user_id, String sid,
                             final JHHttpSenderController.JHViewSenderCallback<T> callback) {
        RequestVo requestVo = new RequestVo();
        HashMap<String, String> params = new HashMap<>();

        // Logout sends the same user_id and sid pair that the other session-bound calls in this
        // class attach.
        params.put("user_id", user_id);
        params.put("sid", sid);

        requestVo.requestParams = params;
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.LOGIN_OUT_URL;
        submitRequest(requestVo, callback);
    }

    /**
     * platform_id is sent next to the feedback text. content goes into the map unchanged, with no
     * trimming or length limit applied here.
     */
    @Override
    public <T> void addFeedback(String platform_id, String content, String user_id, String sid,
                                final JHHttpSenderController.JHViewSenderCallback<T> callback) {
        RequestVo requestVo = new RequestVo();
        HashMap<String, String> params = new HashMap<>();

        params.put("platform_id", platform_id);
        params.put("content", content);
        params.put("user_id", user_id);
        params.put("sid", sid);

        requestVo.requestParams = params;
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.FEEDBACK_HELP_URL;
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void versionUpdate(String platform_id,
                                  final JHHttpSenderController.JHViewSenderCallback callback) {
        RequestVo requestVo = new RequestVo();
        HashMap<String, String> params = new HashMap<>();

        // Only platform_id is sent, with no user or session key.
        params.put("platform_id", platform_id);

        requestVo.requestParams = params;
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.VERSION_UPDATE;
        submitRequest(requestVo, callback);
    }

    /**
     * contentListDate and pastArticleList build identical maps from user_id, sid and date, and
     * differ only in their url constant. date is passed as the caller's string with no format
     * check.
     */
    @Override
    public <T> void contentListDate(String user_id, String sid, String date,
                                    final JHHttpSenderController.JHViewSenderCallback callback) {
        RequestVo requestVo = new RequestVo();
        HashMap<String, String> params = new HashMap<>();

        params.put("user_id", user_id);
        params.put("sid", sid);
        params.put("date", date);

        requestVo.requestParams = params;
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.RECORDE_ARTICLE_CONTENT_LIST_URL;
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void readInit(String user_id, String sid, String list,
                             final JHHttpSenderController.JHViewSenderCallback callback) {
        RequestVo requestVo = new RequestVo();
        HashMap<String, String> params = new HashMap<>();

        params.put("user_id", user_id);
        params.put("sid", sid);
        // list is one string value. Whatever structure it holds must already be encoded by the
        // caller, because it is put into the map as it is.
        params.put("list", list);

        requestVo.requestParams = params;
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.READ_INIT_URL;
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void pastArticleList(String user_id, String sid, String date,
                                    final JHHttpSenderController.JHViewSenderCallback callback) {
        RequestVo requestVo = new RequestVo();
        HashMap<String, String> params = new HashMap<>();

        params.put("user_id", user_id);
        params.put("sid", sid);
        params.put("date", date);

        requestVo.requestParams = params;
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.PAST_ARTICLE_CONTENT_LIST_URL;
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void getTicketList(String client_id, String sid,
                                  final JHHttpSenderController.JHViewSenderCallback callback) {
        RequestVo requestVo = new RequestVo();
        HashMap<String, String> params = new HashMap<>();

        // Identifies the caller by client_id rather than user_id, alongside sid.
        params.put("client_id", client_id);
        params.put("sid", sid);

        requestVo.requestParams = params;
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.TICKET_LIST_URL;
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void applyInvoice(String user_id, String sid, String order_id, String receipt_type,
                                 String receipt_title, String identify_number, String address,
                                 String register_phone, String bank, String bank_account,
                                 String register_address, String receipt_comment,
                                 final JHHttpSenderController.JHViewSenderCallback callback) {

        RequestVo requestVo = new RequestVo();
        HashMap<String, String> params = new HashMap<>();

        // All twelve arguments are sent under keys equal to their parameter names. None is checked
        // or skipped, so an unfilled invoice field still appears as a key with whatever null or
        // empty value was passed.
        params.put("user_id", user_id);
        params.put("sid", sid);
        params.put("order_id", order_id);
        params.put("receipt_type", receipt_type);
        params.put("receipt_title", receipt_title);
        params.put("identify_number", identify_number);
        params.put("address", address);
        params.put("register_phone", register_phone);
        params.put("bank", bank);
        params.put("bank_account", bank_account);
        params.put("register_address", register_address);
        params.put("receipt_comment", receipt_comment);

        requestVo.requestParams = params;
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.APPLY_TICKET_URL;
        submitRequest(requestVo, callback);
    }


    @Override
    public <T> void checkInvoice(String order_id, final JHHttpSenderController.JHViewSenderCallback
            callback) {
        RequestVo requestVo = new RequestVo();
        HashMap<String, String> params = new HashMap<>();

        // Sends order_id alone, with no user_id or sid.
        params.put("order_id", order_id);

        requestVo.requestParams = params;
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.CHECK_RECEIPT_URL;
        submitRequest(requestVo, callback);
    }
}
