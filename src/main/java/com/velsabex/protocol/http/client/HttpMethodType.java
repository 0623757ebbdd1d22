/*
 * Lists each server endpoint the client calls as a constant that holds a full request URL, an
 * integer method code and an address type. The constructor builds URL by putting one of three
 * fixed base addresses, picked by a switch on ROI_ADDRESS_TYPE, in front of the endpoint path.
 * Callers then read URL, method and type straight from a constant. Box and statistics constants
 * all use method code 1, while open constants use 1, 2 or 5. Two constants can share a path and
 * differ only in method code, as the trajectory switch pair does.
 */
package com.velsabex.protocol.http.client;

public enum HttpMethodType {

    /**
     * LOGIN is the only box-address constant whose path is not under /box.
     */
    LOGIN("/auth/accesstoken" ,1,ROI_ADDRESS_TYPE.HTTP_RGBOXAPI_URL),

    /**
     * These box constants all share method code 1 and the box base address and differ only in
     * path.
     */
    GET_CARTESTREPORT("/box/cardiagnosis.do",1, ROI_ADDRESS_TYPE.HTTP_RGBOXAPI_URL),
    GET_CAR_EQUIP_LIST("/box/carequiplist.do", 1, ROI_ADDRESS_TYPE.HTTP_RGBOXAPI_URL),
    CHECK_LOGIN_SMS("/box/checklogninsmspwd.do", 1, ROI_ADDRESS_TYPE.HTTP_RGBOXAPI_URL),
    DELETE_MSG("/box/delmessage.do", 1, ROI_ADDRESS_TYPE.HTTP_RGBOXAPI_URL),
    GET_DRIVING_DATE("/box/drivingdays.do", 1, ROI_ADDRESS_TYPE.HTTP_RGBOXAPI_URL),
    GET_DRIVING_GPS("/box/drivinggps.do", 1, ROI_ADDRESS_TYPE.HTTP_RGBOXAPI_URL),
    GET_DRIVING_SEGMENTS("/box/drivingsegmemt.do", 1, ROI_ADDRESS_TYPE.HTTP_RGBOXAPI_URL),
    FEEDBACK("/box/feedback.do", 1, ROI_ADDRESS_TYPE.HTTP_RGBOXAPI_URL),
    GET_FEEDBACK_INFOS("/box/feedbacklist.do", 1, ROI_ADDRESS_TYPE.HTTP_RGBOXAPI_URL),
    GET_SMS_PASSWORD("/box/getsmspwd.do", 1, ROI_ADDRESS_TYPE.HTTP_RGBOXAPI_URL),
    GET_USER_INFO("/box/getuserinfo.do", 1, ROI_ADDRESS_TYPE.HTTP_RGBOXAPI_URL),
    GET_USER_SETTING("/box/getusersetting.do", 1, ROI_ADDRESS_TYPE.HTTP_RGBOXAPI_URL),
    GET_MSG_COUNT("/box/messageamount.do", 1, ROI_ADDRESS_TYPE.HTTP_RGBOXAPI_URL),
    GET_MSG_LIST("/box/messagehistory.do", 1, ROI_ADDRESS_TYPE.HTTP_RGBOXAPI_URL),
    SET_CAR_PLATE("/box/modifycar.do", 1, ROI_ADDRESS_TYPE.HTTP_RGBOXAPI_URL),
    FORGET_REMOTE_CTRL_PWD("/box/resetctlpwd.do", 1, ROI_ADDRESS_TYPE.HTTP_RGBOXAPI_URL),
    RESET_LOGIN_PWD("/box/resetloginpwd.do", 1, ROI_ADDRESS_TYPE.HTTP_RGBOXAPI_URL),
    GET_RTS_STATUS("/box/rtstatus.do", 1, ROI_ADDRESS_TYPE.HTTP_RGBOXAPI_URL),
    SET_DEFAULT_CAR("/box/setdefaultcar.do", 1, ROI_ADDRESS_TYPE.HTTP_RGBOXAPI_URL),
    SET_MSG_READ("/box/setmessagereaded.do", 1, ROI_ADDRESS_TYPE.HTTP_RGBOXAPI_URL),
    GET_SMS_VERIFY_CODE("/box/smsverifycode.do", 1, ROI_ADDRESS_TYPE.HTTP_RGBOXAPI_URL),
    SET_USER_INFO("/box/updateuserinfo.do", 1, ROI_ADDRESS_TYPE.HTTP_RGBOXAPI_URL),
    UPDATE_USER_SETTING("/box/updateusersetting.do", 1, ROI_ADDRESS_TYPE.HTTP_RGBOXAPI_URL),
    UPLOADUSERINFO("/box/uploadphoneinfo.do", 1, ROI_ADDRESS_TYPE.HTTP_RGBOXAPI_URL),
    REGISTER_USER("/box/userregister.do", 1, ROI_ADDRESS_TYPE.HTTP_RGBOXAPI_URL),
    VALID_USER("/box/validuser.do", 1, ROI_ADDRESS_TYPE.HTTP_RGBOXAPI_URL),

    /**
     * 查询所属企业详细信息
     */
    GET_ENTERPRISE_DETINFO("/dea/info", 2,ROI_ADDRESS_TYPE.HTTP_OPENAPI_URL),

    /**
     * 获取车辆所属企业列表
     */
    GET_ENTERPRISE_LIST("/dea/share/list", 2,ROI_ADDRESS_TYPE.HTTP_OPENAPI_URL),

    /**
     * 清空轨迹点
     */
    DELETE_DRIVING_HISTORY("/veh/drop/driving/history", 5, ROI_ADDRESS_TYPE.HTTP_OPENAPI_URL),

    /**
     * 获取EI通用信息
     */
    GET_EI_COMMFUNC("/ei/commfunc", 2, ROI_ADDRESS_TYPE.HTTP_OPENAPI_URL),

    /**
     * 智能终端控制
     */
    GET_EI_INFO("/ei/info", 2, ROI_ADDRESS_TYPE.HTTP_OPENAPI_URL),

    /**
     * 获取拓展性存储信息，其中包括app最高版本号信息
     */
    GET_STORAGE_INFO("/ext/storage/info", 2, ROI_ADDRESS_TYPE.HTTP_OPENAPI_URL),

    /**
     * 更新拓展性存储信息
     */
    GET_STORAGE_UPDATE("/ext/storage/update", 5, ROI_ADDRESS_TYPE.HTTP_OPENAPI_URL),

    /**
     * 查询企业详细信息
     */
    GET_ENTERPRISE_DETAIL("/veh/usr/share/info",2,ROI_ADDRESS_TYPE.HTTP_OPENAPI_URL),

    /**
     * 获取车机广告信息
     */
    GET_CAR_ADVERT_NEW("/advert/list",2,ROI_ADDRESS_TYPE.HTTP_OPENAPI_URL),


    /**
     * 获取汽车顾问人员信息
     */
    GET_CAR_ADVISER_INFO("/sales/consultant", 2,ROI_ADDRESS_TYPE.HTTP_OPENAPI_URL),

    /**
     * 获取上传轨迹开关
     */
    GET_TRAJECTORY_SETTING("/veh/driving/switch", 2,ROI_ADDRESS_TYPE.HTTP_OPENAPI_URL),

    /**
     * 上传轨迹开关设置
     */
    POST_TRAJECTORY_SETTING("/veh/driving/switch", 1,ROI_ADDRESS_TYPE.HTTP_OPENAPI_URL),


    /**
     * 获取推送消息
     */
    GET_MSG("/msg/push", 2, ROI_ADDRESS_TYPE.HTTP_OPENAPI_URL),


    /**
     * 判断是否需要更新弹框
     */
    GET_IS_NEED_UPDATE_POPUP("/servicesuport/isNeedUpatePopup", 2, ROI_ADDRESS_TYPE.HTTP_OPENAPI_URL),

    /**
     * 同意更新
     */
    POST_AGREE_UPDATE("/servicesuport/agreeUpdate", 5, ROI_ADDRESS_TYPE.HTTP_OPENAPI_URL),

    /**
     * 查询保险评估
     */
    GET_INSURE("/servicesuport/getInsureList", 2, ROI_ADDRESS_TYPE.HTTP_OPENAPI_URL),


    /**
     * 申请添加/赠送车辆保险信息
     */
    POST_APPLYFORINSURE("/servicesuport/applyForInsure", 5, ROI_ADDRESS_TYPE.HTTP_OPENAPI_URL),

    /**
     * 申请解绑定车辆保险信息
     */
    POST_APPLYFORUNBUNDLING("/servicesuport/applyForUnbundling", 5, ROI_ADDRESS_TYPE.HTTP_OPENAPI_URL),

    /**
     * 查询是否已签约京东众包接口
     */
    OPENAPI_IS_BIND_JD("/delivery/app/delivery/isbind",2, ROI_ADDRESS_TYPE.HTTP_OPENAPI_URL),

    /**
     * 保存签名信息
     */
    OPENAPI_SAVE_AGREE_INFO("/delivery/app/delivery/saveinfo",2, ROI_ADDRESS_TYPE.HTTP_OPENAPI_URL),

    /**
     * 获取京东绑定链接
     */
    OPENAPI_JD_BIND_URL("/delivery/app/delivery/jdbind",2, ROI_ADDRESS_TYPE.HTTP_OPENAPI_URL),


    /**
     * 获取是否需要碰撞求助弹窗
     */
    OPENAPI_NEED_POPUP_COLLISION("/servicesuport/needPopupCollision",2, ROI_ADDRESS_TYPE.HTTP_OPENAPI_URL),

    /**
     * 同意碰撞求助板
     */
    OPENAPI_AGREE_COLLISION("/servicesuport/agreeCollision",5, ROI_ADDRESS_TYPE.HTTP_OPENAPI_URL),

    /**
     * 检测app版本更新
     */
    GET_APP_VERSION("/box/appversion.do", 1, ROI_ADDRESS_TYPE.HTTP_RGBOXAPI_URL),

    /**
     * 历史报告列表
     */
    GET_HISTORY_REPORT("/box/report/getlist.do", 1, ROI_ADDRESS_TYPE.HTTP_RGBOXAPI_URL),

    /**
     * 历史报告设为已读
     */
    SET_HISTORY_REPORT_READ("/box/report/setread.do", 1, ROI_ADDRESS_TYPE.HTTP_RGBOXAPI_URL),

    /**
     * 统计上传：操作、发送、接收
     */
    SET_STATISTICS_OPER("/stat/oper", 1, ROI_ADDRESS_TYPE.HTTP_RPSAPI_URL),
    /**
     * Together with SET_STATISTICS_OPER above, these are the only constants on the RPSAPI base
     * address, and all three use method code 1.
     */
    SET_STATISTICS_SEND("/stat/send", 1, ROI_ADDRESS_TYPE.HTTP_RPSAPI_URL),
    SET_STATISTICS_RECEIVE("/stat/receive", 1, ROI_ADDRESS_TYPE.HTTP_RPSAPI_URL),

    /**
     * 商城商品列表
     */
    GET_GOODS_LIST("/store/goods/list", 2, ROI_ADDRESS_TYPE.HTTP_OPENAPI_URL),

    /**
     * 创建订单
     */
    PUT_ORDER("/store/order", 5, ROI_ADDRESS_TYPE.HTTP_OPENAPI_URL),

    /**
     * 订单列表
     */
    GET_ORDER_LIST("/store/order/list", 2, ROI_ADDRESS_TYPE.HTTP_OPENAPI_URL),

    /**
     * 微信支付下单
     */
    PAY_ORDER("/store/order/wxpay", 1, ROI_ADDRESS_TYPE.HTTP_OPENAPI_URL),

    /**
     * 支付宝订单签名
     */
    GET_ALIPAY_ORDER("/store/order/alipay", 2, ROI_ADDRESS_TYPE.HTTP_OPENAPI_URL),

    /**
     * 支付宝支付结果验签
     */
    GET_ALIPAY_RSACHECK("/store/order/alipay/check", 2, ROI_ADDRESS_TYPE.HTTP_OPENAPI_URL),

    /**
     * 查询设备序列号信息
     */
    POST_GETSNINFO("/ei/sn/info", 1, ROI_ADDRESS_TYPE.HTTP_OPENAPI_URL);



    // 接口Url对象
    public String URL;

    //请求类型
    public int method;

    /**
     * 接口地址对象类型
     */
    public ROI_ADDRESS_TYPE type;

    /**
     * Runs once per constant when the enum class is initialised; method and type are stored as
     * given, and URL is derived from type.
     */
    HttpMethodType(String url, int method, ROI_ADDRESS_TYPE type) {
        this.type = type;
        this.method = method;

        // Each address type maps to its own fixed base; e.g. GET_EI_INFO, typed HTTP_OPENAPI_URL,
        // gets the open base followed by /ei/info.
        switch (type) {
            case HTTP_RPSAPI_URL:
                URL = "https://rps-api.service.example" + url;
                break;
            case HTTP_OPENAPI_URL:
                URL = "https://openapi.service.example" + url;
                break;
            case HTTP_RGBOXAPI_URL:
                URL = "https://box-api.service.example" + url;
                break;
            // All three ROI_ADDRESS_TYPE values have a case, so this branch is not reached now; a
            // type added without a case here would leave URL null.
            default:
                break;
        }

    }


    /**
     * 基础接口对象类型
     */
    public static enum ROI_ADDRESS_TYPE {
        /**
         * Each value picks the base address prefix in the constructor switch, which matches by
         * constant, so reordering these values does not change any URL.
         */
        HTTP_RGBOXAPI_URL,  /**基础接口类型**/
        HTTP_OPENAPI_URL,   /**开放接口类型**/
        HTTP_RPSAPI_URL     /**考核接口类型**/
    }
}
