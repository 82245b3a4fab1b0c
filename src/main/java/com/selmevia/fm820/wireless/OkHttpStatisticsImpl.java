/*
 * Posts statistics requests, each keyed by a single id: a content_id, a picture_id or a
 * product_id. Each method puts that id into a new HashMap and wraps it in a new POST RequestVo
 * with both dialog flags set to true. It picks a RequestUrlUtils constant for the url and passes
 * the request with the callback to the inherited submitRequest. No state is kept between calls.
 */
package com.selmevia.fm820.wireless;

import android.content.Context;

import com.selmevia.fm820.utils.RequestUrlUtils;

import java.util.HashMap;

public class OkHttpStatisticsImpl extends BaseClientApi implements IShareStatics {

    private OkHttpStatisticsImpl(Context context) {
        super(context);
    }

    public static OkHttpStatisticsImpl newInstance(Context context) {
        return new OkHttpStatisticsImpl(context);
    }

    @Override
    public <T> void statisticsContent(String requestUrl, String content_id,
                                      final JHHttpSenderController.JHViewSenderCallback<T> callback) {
        // The map and the RequestVo are created fresh for every call, so one statistics request
        // never carries keys left over from another.
        HashMap<String, String> params = new HashMap<String, String>();
        RequestVo requestVo = new RequestVo();
        params.put("content_id", content_id);
        requestVo.requestParams = params;
        requestVo.requestType = RequestType.POST;
        // Among these request classes, only the statistics methods set isShowDialog and
        // isAutoCloseDialog. The other classes leave both at RequestVo's starting values.
        requestVo.isShowDialog = true;
        requestVo.isAutoCloseDialog = true;
        requestVo.url = RequestUrlUtils.STATISTIC_CONTENT_URL;
        submitRequest(requestVo, callback);

    }

    /**
     * statisticsContent, statisticsVote and statisticsPaintEgg all send content_id, and only the
     * url constant tells them apart.
     */
    @Override
    public <T> void statisticsVote(String requestUrl, String content_id,
                                      final JHHttpSenderController.JHViewSenderCallback<T> callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        RequestVo requestVo = new RequestVo();
        params.put("content_id", content_id);
        requestVo.requestParams = params;
        requestVo.requestType = RequestType.POST;
        requestVo.isShowDialog = true;
        requestVo.isAutoCloseDialog = true;
        requestVo.url = RequestUrlUtils.STATISTIC_FM820VOTE_URL;
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void statisticsPaintEgg(String requestUrl, String content_id,
                                      final JHHttpSenderController.JHViewSenderCallback<T> callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        RequestVo requestVo = new RequestVo();
        params.put("content_id", content_id);
        requestVo.requestParams = params;
        requestVo.requestType = RequestType.POST;
        requestVo.isShowDialog = true;
        requestVo.isAutoCloseDialog = true;
        requestVo.url = RequestUrlUtils.STATISTIC_PAINTEDEGG_URL;
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void statisticsSudoku(String requestUrl, String picture_id,
                                       final JHHttpSenderController.JHViewSenderCallback<T> callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        RequestVo requestVo = new RequestVo();
        // Keyed by picture_id instead of content_id, while the dialog flags and POST type match
        // the other methods.
        params.put("picture_id", picture_id);
        requestVo.requestParams = params;
        requestVo.requestType = RequestType.POST;
        requestVo.isShowDialog = true;
        requestVo.isAutoCloseDialog = true;
        requestVo.url = RequestUrlUtils.STATISTIC_SUDOKU_SHARE_URL;
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void staticsticsTicket(String requestUrl, String id,
                                      final JHHttpSenderController.JHViewSenderCallback<T> callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        RequestVo requestVo = new RequestVo();
        // The id argument is sent under the key product_id, so the parameter name differs from the
        // field name in the request.
        params.put("product_id", id);
        requestVo.requestParams = params;
        requestVo.requestType = RequestType.POST;
        requestVo.isShowDialog = true;
        requestVo.isAutoCloseDialog = true;
        requestVo.url = RequestUrlUtils.STATISTIC_TICKET;
        submitRequest(requestVo, callback);
    }

}
