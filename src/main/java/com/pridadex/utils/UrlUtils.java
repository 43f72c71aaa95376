/*
 * Builds every server request address from one host string. A lazily created singleton holds the
 * host and three strings derived from it. The private URL(version) and APIURL(version) append a
 * version number and then the anon or the api segment to the API base. Each public URL_ method
 * appends one endpoint path to one of those prefixes or to the host. Because the derived strings
 * are concatenated from host, the host must be changed through setHost so they are rebuilt
 * together.
 */
package com.pridadex.utils;

public class UrlUtils {
    /**
     * Single shared instance, null until the first getInstance call.
     */
    private static UrlUtils urlUtils;
    /**
     * Must stay declared before the three derived fields: field initializers run in textual order,
     * and reading host before it is set would produce strings starting with "null".
     */
    private String host = "https://m.shop.example";
    public String ruleUrl = host+"/static";
    /**
     * Private base for every versioned endpoint; only URL and APIURL read it.
     */
    private String apiUrl = host+"/vcat-api";
    /**
     * Web page base; no method here reads it, and URL_SHARETEAM builds its page address from host
     * and a literal path instead.
     */
    public String h5Url = host+"/buyer/views";
    public static UrlUtils getInstance() {
        // Creates the instance on the first call; later calls return the same object, so a host
        // set through setHost applies to every caller afterward.
        if (urlUtils == null) {
            urlUtils = new UrlUtils();
        }
        return urlUtils;
    }
    private UrlUtils() {
    }

    public String getHost() {
        return host;
    }

    /**
     * Recomputes all three derived strings, since they were concatenated once at construction and
     * would otherwise keep the old host. Example: after setHost(H), URL_LOGIN() returns H +
     * "/vcat-api/v1/anon/sellerLogin".
     */
    public void setHost(String host) {
        this.host = host;
        this.ruleUrl = host+"/static";
        this.apiUrl = host+"/vcat-api";
        this.h5Url = host+"/buyer/views";
    }

    /**
     * Prefix for anon endpoints: URL(1) gives apiUrl + "/v1/anon" and URL(2) gives apiUrl +
     * "/v2/anon".
     */
    private String URL(int version) {
        return apiUrl+"/v"+version+"/anon";
    }
    /**
     * Same shape as URL but with the api segment: APIURL(2) gives apiUrl + "/v2/api".
     */
    private String APIURL(int version)
    {
        return apiUrl+"/v"+version+"/api";
    }
    public String URL_SHARETEAM() {
        // Reads host directly rather than h5Url, yet still follows setHost because host is the
        // field that setHost replaces.
        return host+"/buyer/views/newMyteam.html";
    }
    public String URL_GETCODE() {
        // This endpoint and the next five all use the version 1 anon prefix, for example apiUrl +
        // "/v1/anon/getIdentifyCode".
        return URL(1)+"/getIdentifyCode";
    }
    public String URL_REGISTER() {
        return URL(1)+"/register";
    }
    public String URL_RESETPASSWORD() {
        return URL(1)+"/resetPassWord";
    }
    public String URL_LOGIN() {
        return URL(1)+"/sellerLogin";
    }
    public String URL_3RDLOGINBIND() {
        return URL(1)+"/3rdloginBind";
    }
    public String URL_BINDPHONENUM() {
        return URL(1)+"/bindPhoneNum";
    }
    public String URL_GETPARENTSHOP() {
        // This endpoint and the next use version 2 of the anon prefix, unlike the version 1 group
        // above.
        return URL(2)+"/getParentShop";
    }
    public String URL_UPDATEGRADETOSELLER() {
        return URL(2)+"/upGradeToSeller";
    }
    public String URL_GETSHOPINFO() {
        // From here on, most endpoints use the api segment, with version 1 or 2 chosen per
        // endpoint; a wrong version number sends the request to a different path.
        return APIURL(1)+"/getShopInfo";
    }
    public String URL_GETSHOPFUND() {
        return APIURL(1)+"/getShopFund";
    }
    public String URL_GETFUNDRANK() {
        return APIURL(1)+"/getFundRank";
    }
    public String URL_GETGROUPS() {
        return APIURL(1)+"/getGroups";
    }
    public String URL_GETDETAILBILL() {
        // Version 2 here resolves to apiUrl + "/v2/api/getDetailBill", while the neighbouring
        // withdrawCash stays on version 1.
        return APIURL(2)+"/getDetailBill";
    }
    public String URL_WITHDRAWCASH() {
        return APIURL(1)+"/withdrawCash";
    }
    public String URL_GETWITHDRAWLOG() {
        return APIURL(2)+"/getWithdrawLog";
    }
    public String URL_APPLYFORGROUP() {
        return APIURL(2)+"/applyForGroup";
    }
    public String URL_UPDATECUSTOMER() {
        return APIURL(1)+"/updateCustomer";
    }
    public String URL_GETBANKLIST() {
        return APIURL(1)+"/getBankList";
    }
    public String URL_BINDBANK() {
        return APIURL(1)+"/bindBank";
    }
    public String URL_DISCOVERYNEWEST() {
        // The suffix may hold several segments, giving apiUrl + "/v2/api/discovery/newest".
        return APIURL(2)+"/discovery/newest";
    }
    public String URL_HOTZONELIST() {
        return APIURL(2)+"/discovery/hotZoneList";
    }
    public String URL_ACTLIST() {
        return APIURL(2)+"/discovery/offlineActivity/list";
    }
    public String URL_GETMYSHOPPRODUCTS() {
        return APIURL(2)+"/getMyShopProducts";
    }
    public String URL_UPLOADAVATAR() {
        return APIURL(1)+"/uploadAvatar";
    }
    public String URL_GETBGPICLIST() {
        return APIURL(1)+"/getBgPicList";
    }
    public String URL_BINDBGPIC() {
        return APIURL(1)+"/bindBgPic";
    }
    public String URL_GETBUYERLIST() {
        return APIURL(1)+"/getBuyerList";
    }
    public String URL_GETORDERLIST() {
        return APIURL(2)+"/getMyCustomerOrderList";
    }
    public String URL_GETCOPYWRITEDATABASELIST() {
        return APIURL(2)+"/getCopywriteDataBaseList";
    }
    public String URL_SETDEFAULTCOPYWRITE() {
        return APIURL(2)+"/setDefaultCopywrite";
    }
    public String URL_GETFEEDBACKLIST() {
        return APIURL(1)+"/getFeedBackList";
    }
    public String URL_DELIVERYREMIND() {
        return APIURL(1)+"/deliveryRemind";
    }
    public String URL_GETEXPRESSINFO() {
        return APIURL(1)+"/getExpressInfo";
    }
    public String URL_PAYMENT_ALIPAY() {
        // The three payment endpoints share the "/v1/api/payment" prefix and differ only in their
        // sub-paths.
        return APIURL(1)+"/payment/alipay";
    }
    public String URL_QUERYWXRESULT() {
        return APIURL(1)+"/payment/weixin/queryResult";
    }
    public String URL_PAYMENT_WEIXIN() {
        return APIURL(1)+"/payment/weixin/request";
    }
    public String URL_GETCHILDS() {
        return APIURL(1)+"/getChilds";
    }
    public String URL_SHORT() {
        // Resolves to apiUrl + "/v1/api/short".
        return APIURL(1)+"/short";
    }
    public String URL_CHECKPAY() {
        return APIURL(2)+"/checkPay";
    }
    public String URL_DELEORDER() {
        return APIURL(1)+"/delOrder";
    }
    public String URL_GETMESSAGELIST() {
        return APIURL(2)+"/message/getMessageList";
    }
    public String URL_SHARECALLBACK() {
        // Uses the anon prefix even though it sits among api endpoints, giving apiUrl +
        // "/v1/anon/share/callback".
        return URL(1)+"/share/callback";
    }
    public String URL_GETORDERINFO() {
        return APIURL(2)+"/getMyCustomerOrderInfo";
    }
    public String URL_REMINDSHARE() {
        return APIURL(1)+"/remindShare";
    }
    public String URL_GETNEWESTMESSAGE() {
        return APIURL(2)+"/getNewestMessage";
    }
    public String URL_GETARTICLELIST() {
        return APIURL(1)+"/getArticleList";
    }
    public String URL_SELLERCHECKSHIPPING() {
        return APIURL(2)+"/sellerCheckShipping";
    }
    public String URL_GETACTIVITYLIST() {
        return APIURL(1)+"/getActivityList";
    }
    public String URL_GETACTIVITYOFMY() {
        return APIURL(1)+"/getActivityOfMy";
    }
    public String URL_REFUNDLOG() {
        return APIURL(1)+"/reFundLog";
    }
    public String URL_GURULIST() {
        return APIURL(1)+"/getGuruList";
    }
    public String URL_GETSELLERORDERDETAIL() {
        return APIURL(2)+"/getSellerOrderDetail";
    }
    public String URL_GETCOPYWRITELIST() {
        // Uses the version 1 anon prefix, unlike the other copywrite endpoints, which go through
        // APIURL(2).
        return URL(1)+"/getCopywriteList";
    }
    public String URL_BINDGURU() {
        return APIURL(1)+"/bindGuru";
    }
    public String URL_SELLERREVIEWPRODUCT() {
        return APIURL(2)+"/sellerReviewProduct";
    }
    public String URL_REMOVEUSERFROMGROUP() {
        // The path is sent exactly as written, so its spelling has to match the server route
        // character for character.
        return APIURL(1)+"/removeUserFromGruop";
    }
    public String URL_ADDUSERTOGROUP() {
        return APIURL(1)+"/addUserToGroup";
    }
    public String URL_MODIFYGURU() {
        return APIURL(1)+"/modifyGuru";
    }
    public String URL_BANUSER() {
        return APIURL(1)+"/banUser";
    }
    public String URL_UNBANUSER() {
        return APIURL(1)+"/unbanUser";
    }
    public String URL_MODIFYCHATGROUPS() {
        return APIURL(1)+"/modifyChatGroups";
    }
    public String URL_MODIFYCHATGROUPSWITHOUTAVATAR() {
        return APIURL(1)+"/modifyChatGroupsWithoutAvatar";
    }
    public String URL_GETORDERREVIEWLIST() {
        return APIURL(2)+"/getOrderReviewList";
    }
    public String URL_GETCATEGORYLIST() {
        return APIURL(1)+"/getCategoryList";
    }
    public String URL_CREATECHATGROUPS() {
        // As with the other paths, the literal "creat" spelling becomes part of the address, and
        // the same applies to the WithoutAvatar variant below.
        return APIURL(1)+"/creatChatGroups";
    }
    public String URL_CREATECHATGROUPSWITHOUTAVATAR() {
        return APIURL(1)+"/creatChatGroupsWithoutAvatar";
    }
    public String URL_EXTENDRECEIPTDATE() {
        return APIURL(2)+"/extendReceiptDate";
    }
    public String URL_SELLERREFUND() {
        return APIURL(2)+"/sellerRefund";
    }
    public String URL_GETSELLERREFUNDORDERLIST() {
        return APIURL(2)+"/getSellerRefundOrderList";
    }
    public String URL_GETJOINGROUPS() {
        return APIURL(1)+"/getJoinGroups";
    }
    public String URL_GETGROUPDETAILS() {
        return APIURL(1)+"/getGroupDetails";
    }
    public String URL_QUITCHATGROUP() {
        // The path keeps the spelling "Gruop", which the server route must match.
        return APIURL(1)+"/quitChatGruop";
    }
    public String URL_DELETECHATGROUPS() {
        return APIURL(1)+"/deleteChatGroups";
    }
    public String URL_GETMEMBERINFO() {
        return APIURL(1)+"/getMemberInfo";
    }
    public String URL_GETMEMBERLIST() {
        return APIURL(1)+"/getMemberList";
    }
    public String URL_GETMYORDERCOUNT() {
        return APIURL(2)+"/getMyOrderCount";
    }
    public String URL_GETSHOPCATEGORYLIST() {
        return APIURL(1)+"/getShopCategoryList";
    }
    public String URL_UPDATEALIAS() {
        return APIURL(1)+"/updateAlias";
    }
    public String URL_GETMYRESERVEPRODUCTS() {
        return APIURL(2)+"/getMyReserveProducts";
    }
    public String URL_GETSUPPLIERLIST() {
        return APIURL(1)+"/getSupplierList";
    }
    public String URL_BINDSUPPLIER() {
        return APIURL(1)+"/bindSupplier";
    }
    public String URL_GETSELLERORDERLIST() {
        return APIURL(2)+"/getSellerOrderList";
    }
    public String URL_GETGROUPBUYACTIVITYLIST() {
        return APIURL(2)+"/getGroupBuyActivityList";
    }
    public String URL_SETRECOMMEND() {
        return APIURL(2)+"/setRecommend";
    }
    public String URL_MODIFYGURUANDSUPPLIER() {
        return APIURL(1)+"/modifyGuruAndSupplier";
    }
    public String URL_GETVCATSHOPCONFIG() {
        return APIURL(1)+"/getVcatShopConfig";
    }
    public String URL_OPERATIONPRODUCT() {
        return APIURL(1)+"/operationProduct";
    }
    public String URL_SELLERCANCELORDER() {
        return APIURL(2)+"/sellerCancelOrder";
    }
    public String URL_SELLERDELORDER() {
        return APIURL(2)+"/sellerDelOrder";
    }
    public String URL_GETVCATSHOPPRODUCTLIST() {
        return APIURL(1)+"/getVcatShopProductList";
    }
    public String URL_ADDREFUNDEXPRESS() {
        return APIURL(2)+"/addRefundExpress";
    }
    public String URL_LOGOUT() {
        return APIURL(1)+"/logout";
    }
    public String URL_VERSION() {
        // Anon version 1 like the next two endpoints, giving apiUrl + "/v1/anon/apk/version/last".
        return URL(1)+"/apk/version/last";
    }
    public String URL_GETAPPCONFIG() {
        return URL(1)+"/getAppConfig";
    }
    public String URL_GETSERVICEADDRESS() {
        return URL(1)+"/getServiceAddress";
    }
    public String URL_JOINTEAM() {
        // Back to the api prefix, giving apiUrl + "/v1/api/joinTeam".
        return APIURL(1)+"/joinTeam";
    }
    public String URL_CANCELREFUND() {
        return APIURL(2)+"/cancelReFund";
    }
    public String URL_SELLERDELREFUND() {
        return APIURL(2)+"/sellerDelReFund";
    }
    public String URL_DELGROUPBUYACTIVITY() {
        return APIURL(2)+"/delGroupBuyActivity";
    }
    public String URL_CHECKREFUND() {
        return APIURL(2)+"/checkRefund";
    }
    public String URL_GETMYFUND() {
        return APIURL(2)+"/getMyFund";
    }
    public String URL_GETSHOPTYPE() {
        return APIURL(2)+"/getShopType";
    }
    public String URL_GETAGENTLIST() {
        return APIURL(2)+"/getMyAgentList";
    }
    public String URL_GETAGENTINFO() {
        return APIURL(2)+"/getMyAgentInfo";
    }
    public String URL_GETSELLEARNING() {
        // Like every endpoint above, the result is one prefix call plus a literal path, here
        // apiUrl + "/v2/api/getSellEarning".
        return APIURL(2)+"/getSellEarning";
    }
}
