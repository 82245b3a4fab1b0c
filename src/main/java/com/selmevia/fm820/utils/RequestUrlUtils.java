/*
 * Holds the endpoint addresses the app calls as string constants, grouped by feature: accounts,
 * feedback, articles, tickets, groups, picture sharing, votes, discovery and WeChat OAuth. Most
 * API paths are appended to SERVER_HOST, four vote paths to VOTE_HOST, and the two WeChat paths to
 * WEIXIN_HOST. Each host is read from a system property and falls back to a built-in default.
 * Share and H5 page addresses are written out in full, and several of them are format strings with
 * %s slots that callers fill before use. Every value is computed once, when the class is
 * initialised.
 */
package com.selmevia.fm820.utils;

/**
 * Every host-based constant is concatenated during class initialisation. The fm820.server,
 * fm820.vote and fm820.weixin properties must therefore be set before this class is first touched;
 * setting them later has no effect. The fully written H5 and share addresses ignore these
 * properties entirely.
 */
public class RequestUrlUtils {

    /* 网络请求的主域名*/
    public static final String SERVER_HOST = System.getProperty("fm820.server", "http://www.appserver.example:8006");
    /**
     * URL_GET_ACCESS_TOKEN and URL_GET_USER_INFO are both built from this base. Their suffixes
     * begin at /oauth2 and /userinfo, so an override of fm820.weixin must keep the same path
     * prefix that the default carries.
     */
    public static final String WEIXIN_HOST = System.getProperty("fm820.weixin", "https://api.weixin.qq.com/sns");
    /**
     * Only ARTICLE_VOTE_SERACH, ARTICLE_VOTE_ADD, ARTICLE_VOTE_record and FIND_VOTE_QUERY_URL use
     * this host. ARTICLE_VOTE_QUERY, STATISTIC_FM820VOTE_URL and FIND_VOTE_LIST_URL stay on
     * SERVER_HOST, so moving the vote service means checking both groups.
     */
    public static final String VOTE_HOST = System.getProperty("fm820.vote", "http://203.0.113.10:8001");

    /**
     * These share bases end in a slash, so anything appended to them becomes the next path segment
     * and needs no leading slash of its own.
     */
    public static final String SHARE_VOTE_URL="http://www.appserver.example/index.php/mobile/vote/";
    public static final String SHARE_TUCAO_URL="http://www.appserver.example/index.php/mobile/tucao/";
    /**
     * Like the vote and tucao share bases above, this address is fixed and does not follow
     * SERVER_HOST. Pointing the app at another server through fm820.server leaves shared links
     * unchanged.
     */
    public static final String SHARE_ARTICLE_URL="http://www.appserver.example/index.php/mobile/article/";

    /**
     * This is the same page as TICKET_DETAILS_URL, which adds the isapp=1 query parameter. This
     * bare form carries no parameter.
     */
    public static final String SHARE_H5_TICKET_INFO ="http://www.appserver.example/index.php/mobile/intro820";


    /*----------------------------------用户模块---------------------------------------------------------------*/

    /*登录*/
    public static final String LOGIN_URL = SERVER_HOST + "/baseuser/login";
    /*用户登录*/
    public static final String USER_LOGIN_URL = SERVER_HOST + "/baseuser/userlogin";
    /*注册*/
    public static final String REGISTER_URL = SERVER_HOST + "/baseuser/userregister";
    /*注销*/
    public static final String LOGIN_OUT_URL = SERVER_HOST + "/baseuser/loginout";
    /*自动登录*/
    public static final String AUTO_LOGIN_URL = SERVER_HOST + "/baseuser/autologin";
    /*用户自动登录*/
    public static final String USER_AUTO_LOGIN_URL = SERVER_HOST + "/baseuser/userautologin";

    /* 绑定手机 */
    public static final String BIND_PHONE_URL = SERVER_HOST + "/baseuser/bind";

    /**
     * 重置用户密码
     * */
    public static final String RESET_PASSWORD_URL=SERVER_HOST +"/baseuser/resetpassword";

    /**
     * 分享领票
     * */
    public static final String SHARE_H5_TICKET = "http://www.appserver.example/index.php/mobile/share820?" +
            "user_id=%s&sort_num=%s&nickname=%s&avatar=%s";
    /**
     * StatisticsUtils posts to this URL with the stored event id when the pending share type is
     * FLAG_TICKET. The neighbouring SHARE_H5_TICKET has four %s slots, filled in order as user_id,
     * sort_num, nickname and avatar, e.g. String.format(SHARE_H5_TICKET, id, sortNum, nick,
     * avatar). String.format inserts each argument exactly as given, so any escaping must be done
     * before the call.
     */
    public static final String STATISTIC_TICKET = SERVER_HOST + "/ticket/share";

    /*检查手机号码是否存在*/
    public static final String LOGIN_PHONE_EXIST_QUERY =SERVER_HOST + "/baseuser/usercheck";

    /*----------------------------------意见反馈模块---------------------------------------------------------------*/

    /*意见反馈*/
    public static final String FEEDBACK_HELP_URL =SERVER_HOST + "/feedback/add";


    /*----------------------------------文章模块---------------------------------------------------------------------*/

    /*请求文章标签列表*/
    public static final String ARITCLE_READ_SUMMARY = SERVER_HOST + "/read/summary";

    /*进入文章阅读*/
    public static final String ARTICLE_READ = SERVER_HOST + "/read/start";

    /*读文章记录查询*/
    public static final String ARTICLE_READ_RECORD = SERVER_HOST + "/read/record";
    /**
     * This is /comment/spits under the comment service, a different endpoint from ARTICLE_SPIT,
     * which uses /spit/list. Further down, WEB_URL_ARTICLE_DETAILS takes three %s values: first a
     * path segment, then user_id and sid. H5_FIND_FRIENDS_DETAILS and
     * SHARE_H5_FIND_FRIENDS_DETAILS each take one id, and the former also adds from=app.
     */
    public static final String ARTICLE_SPITS=SERVER_HOST+"/comment/spits";

    /**
     * 本周记录阅读
     * */
    public static final String READ_RECORDER_WEEK_URL=SERVER_HOST+ "/read/week";
    /**
     * 配置列表
     * */
    public static final String ARTICLE_CONFIG =SERVER_HOST +"/config/list";
    /**
     * 文章分享统计
     * */
    public static final String STATISTIC_CONTENT_URL=SERVER_HOST+ "/content/sharecount";

    /**
     * 获取文章列表
     * */
    public static final String ARTICLE_LIST = SERVER_HOST + "/content/list";

    /**
     * 获取文章详情
     * */
    public static final String ARTICLE_DETAILS = SERVER_HOST + "/content/details";
    /**
     * 获取评论列表
     * */
    public static final String ARTICLE_COMMENTS = SERVER_HOST + "/comment/bycontentid";
    /*畅所欲言模块*/
    public static final String ARTICLE_SPIT = SERVER_HOST + "/spit/list";

    /**
     * 增加一条评论
     * */
    public static final String ARTICLE_COMMENT_ADD = SERVER_HOST + "/comment/add";

    /*增加一次点赞*/
    public static final String ARTICLE_COMMENT_PRAISE =  SERVER_HOST + "/thumbup/add";

    /*文章H5详情*/
    public static final String WEB_URL_ARTICLE_DETAILS =  "http://www.appserver.example/index.php/mobile/app_page/%s"
            +"?user_id=%s&sid=%s";
    /*往期文章详情推荐*/
    public static final String PAST_ARTICLE_CONTENT_LIST_URL =SERVER_HOST +"/content/listbydateloop";

    /*过往文章列表*/
    public static final String RECORDE_ARTICLE_CONTENT_LIST_URL =SERVER_HOST +"/content/listbydate";
    /*读文章计时 - 初始*/
    public static final String READ_INIT_URL =SERVER_HOST +"/read/init";
    /* 版本更新信息 */
    public static final String VERSION_UPDATE=SERVER_HOST + "/config/update";
    /* 财教日 */
    public static final String EDUCATE_DAY_H5_URL ="http://m.festival.example";

    /*增加收藏*/
    public static final String ADD_FAVOURITE_URL =SERVER_HOST + "/favorite/add";
    /*取消收藏*/
    public static final String CANCEL_FAVOURITE_URL = SERVER_HOST + "/favorite/cancel";
    /*删除已收藏文章*/
    public static final String DELETE_FAVOURITE_URL = SERVER_HOST + "/favorite/deleteall";
    /*获取收藏列表*/
    public static final String FAVORITE_LIST_URL = SERVER_HOST + "/favorite/list";

    /*用户服务协议H5*/
    public static final String USER_AGREEMENT_H5_URL = "http://203.0.113.20:8012/index.php/mobile/protocol";


    /**
     * 申请820票
     * */
    public static final String APPLY_TICKET_URL=SERVER_HOST+"/ticket/apply";
    /**
     * 查看820票的申领记录
     * */
    public static final String CHECK_RECEIPT_URL=SERVER_HOST+"/ticket/applylist";
    /**
     *  820电影票详情
     * */
    public static final String TICKET_DETAILS_URL="http://www.appserver.example/index.php/mobile/intro820?isapp=1";

    /**
     *  820电影票领票查询接口
     * */
    public static final String TICKET_LIST_URL=SERVER_HOST+"/ticket/ticketlist";
    /**
     *  820创建票订单
     * */
    public static final String TICKET_CREATE_ORDER=SERVER_HOST+"/order/create";
    /**
     * 获取今日820票详情
     * */
    public static final String TICKET_DETAILS=SERVER_HOST+"/ticket/list";
    /**
     * 820订单详情查询接口
     * */
    public static final String TICKET_ORDER_DETAILS=SERVER_HOST+"/order/detail";


    /*----------------------------------找组织
     H5地址---------------------------------------------------------------*/

    /*找组织详情*/
    public static final String H5_FIND_FRIENDS_DETAILS = "http://www.appserver.example/index.php/mobile/app_date?id=%s&from=app";


    /*----------------------------------找组织---------------------------------------------------------------*/
    /*首页找组织*/
    public static final String FIND_FRIENDS_LIST = SERVER_HOST +"/comm/list";

    /*点赞*/
    public static final String FIND_FRIENDS_LIKE = SERVER_HOST +"/comm/like";

    /*取消点赞*/
    public static final String FIND_FRIENDS_UNLIKE = SERVER_HOST +"/comm/unlike";

    /**
     * 找组织分享h5地址
     * */
    public static final String SHARE_H5_FIND_FRIENDS_DETAILS="http://www.appserver.example/index.php/mobile/app_date?id=%s";

    /*----------------------------------自由选图all around ---------------------------------------------------------------*/
    /*所有成员获取展示出来屏保使用信息显示*/
    public static final String SUDOKU_PICTURE_URL =SERVER_HOST + "/picture/show";
    /*统计  用户进行分享的时候，通过picctureid 统计分享人数进行增加*/
    public static final String STATISTIC_SUDOKU_SHARE_URL =SERVER_HOST + "/picture/sharecount";
    /*九宫格分享页*/
    public static final String SOUDOKU_SHARE_URL = "http://www.appserver.example/index.php/mobile/squared/";

    /*----------------------------------投票相关数据---------------------------------------------------------------*/

    /*首页最新投票信息*/
    public static final String ARTICLE_VOTE_QUERY = SERVER_HOST + "/fm820vote/query";
    /*统计  用户进行分享的时候，通过投票id 统计分享人数进行增加*/
    public static final String STATISTIC_FM820VOTE_URL = SERVER_HOST + "/fm820vote/sharecount";
    /* 内容详情投票 */
    public static final String ARTICLE_VOTE_SERACH = VOTE_HOST + "/vote/search";
    /*内部投票记录 添加*/
    public static final String ARTICLE_VOTE_ADD = VOTE_HOST + "/voterecord/add";

    /**
     * 内部记录查询，查看投票者，投过的票的情况
     * */
    public static final String ARTICLE_VOTE_record = VOTE_HOST + "/voterecord/query";
    /*投票页*/
    public static final String FIND_VOTE_LIST_URL =SERVER_HOST + "/fm820vote/list";
    /*投票页*/
    public static final String FIND_VOTE_QUERY_URL = VOTE_HOST + "/vote/query";

    /*  发现  */
    /*首页*/
    public static final String FIND_BLOCK_LIST_URL = SERVER_HOST + "/block/list";
    /*二级页面*/
    public static final String FIND_DETAIL_URL = SERVER_HOST + "/content/listbyblock";

    /*请求文章绘制彩蛋*/
    public static final String ARTICLE_PAINTEDEGG = SERVER_HOST +"/paintedegg/show";
    /*统计  用户进行分享的时候，通过彩蛋id 统计分享人数进行增加 */
    public static final String STATISTIC_PAINTEDEGG_URL = SERVER_HOST +"/paintedegg/sharecount";

    /*----------------------------------weixin微信相关---------------------------------------------------------------*/

    /* 获取access_token */
    public static final String URL_GET_ACCESS_TOKEN = WEIXIN_HOST + "/oauth2/access_token";
    /* 获取用户信息 */
    public static final String URL_GET_USER_INFO = WEIXIN_HOST + "/userinfo";
}
