/*
 * Defines a fixed set of named command identifiers, each tied to a colon-separated code string
 * with four fields, such as "0:05_04:82:02". The first field is "1" for LOGIN and LOGOUT and "0"
 * for every other constant. The second field is either a word or an underscore-joined group code.
 * The last two fields are two-digit hex codes or small negative numbers. Callers read the string
 * through getValue; the enum itself never parses or splits it.
 */
package com.velsabex.protocol.socket.client.constant;

/**
 * 命令标识
 * 
 */
public enum CommandType {
    /**
     * The two "1"-prefixed constants carry a word ("LOGIN", "LOGOUT") in the second field instead
     * of a numeric group, and "-1" in both code fields.
     */
    LOGIN("1:LOGIN:-1:-1"), // 手机登录命令
    LOGOUT("1:LOGOUT:-1:-1"), // 手机退出登录命令
    /**
     * These four constants share group "03_00". UPLOAD_CONFIG_INFO and UPLOAD_CONFIG_INFO_COM both
     * end in "03", so the third field is what separates them.
     */
    UPLOAD_CONFIG_INFO("0:03_00:03:03"), // 配置信息上报(服务器到App)
    GET_CONFIG_INFO("0:03_00:04:04"), // 获取设备状态
    UPLOAD_CONFIG_INFO_COM("0:03_00:05:03"), // 配置信息上报(dtu到服务器)
    GET_CONFIG_INFO_COM("0:03_00:06:06"), // 获取设备状态(服务器到dtu)
    SET_CAR("0:03_04:01:01"), // 车辆配置 -- 点火方式、熄火方式(APP到Server)
    SEARCH_SET("0:03_04:02:02"), // 呼机配置 1.中心呼机 2.呼机鸣笛 3.呼机灯光(APP到Server)
    SET_WIFI_WORK_MODEL("0:03_04:03:03"), // WIFI模块配置(APP到Server)
    IGNITE_WITH_LOW_VOLTAGE("0:03_04:04:04"), // 低压点火(APP到Server)
    RESET_WIFI("0:03_04:05:05"), // 复位WIFI(APP到Server)
    SET_REPAIR_TYPE("0:03_04:06:06"), // 设置修理状态(APP到Server)
    SYSTEM_CONFIG_SET("0:03_04:08:88"), // 设置系统配置参数(APP到Server)
    SYSTEM_CONFIG_QUERY("0:03_04:09:89"), // 查询系统配置参数
    LOAD_BALANCE("0:03_07:01:04"), // 获取设备链接地址(APP到Server)
    /**
     * This is the only group code here with three underscore-joined parts ("04_03_02"), so code
     * that splits the group on "_" cannot assume exactly two parts.
     */
    FAULT_CODE_CLEAR("0:04_03_02:04:04"), // 故障码清除(Server到Dtu)
    IGNITE_CAR_STATUS("0:05_04:81:01"), // 点火判定(Server到Dtu)
    IGNITE_CAR("0:05_04:82:02"), // 点火(Server到Dtu)
    FLAME_CAR("0:05_04:83:03"), // 熄火(Server到Dtu)
    CAR_STATUS_REQUEST("0:05_04:85:05"), // 车身状态请求(Server到Dtu)
    CAR_DOOR_LOCK_DATA("0:05_04:86:06"), // 门锁数据(Server到Dtu)
    CAR_WINDOWS_DATA("0:05_04:87:07"), // 车窗数据(Server到Dtu)
    CAR_TRUNK_DATA("0:05_04:88:08"), // 后备箱数据(Server到Dtu)
    SEARCH_MY_CAR("0:05_04:89:09"), // 寻车指令(Server到Dtu)
    /**
     * A "-1" in the last field also appears in LOGIN, LOGOUT and OWER_SET_CTL_PWD. A lookup keyed
     * only on that field would therefore match several constants.
     */
    SET_CTL_PWD("0:05_04:8A:-1"), // 密码设置（成功） (Server到Dtu)
    CHANGE_CTL_PWD("0:05_04:8B:0A"), // 密码修改（成功）(Server到Dtu)
    GET_AUTH_LIST("0:05_04:8E:0E"), // 设备授权列表(Server到Dtu)
    CAR_POWER_ON("0:05_04:91:11"), // 蓄电池电量(成功)(Server到Dtu)
    CAR_POWER_OFF("0:05_04:92:12"), // 蓄电池电量(不成功)(Server到Dtu)
    /**
     * The third field here is "FF" rather than a per-command code, so these constants are told
     * apart only by their last field ("7E", "7F", "8F").
     */
    LOCK_CAR_ERR("0:05_04:FF:7E"), // 锁止指令(Server到Dtu)
    ERR_STOP("0:05_04:FF:7F"), // 解锁指令(Server到Dtu)
    CAR_UNBIND("0:05_04:FF:8F"), // 车机解绑(Server到Dtu)
    AUTH_TO_DEVICE("0:05_05:51:A1"), // 终端设备认证信息(成功)(Server到Dtu)
    AUTH_TO_FRIEND("0:05_05:52:A2"), // 好友认证信息(成功)(Server到Dtu)
    DELETE_DEVICE_AUTH("0:05_05:53:A3"), // 终端设备删除认证(成功)(Server到Dtu)
    DELETE_FRIEND_AUTH("0:05_05:54:A4"), // 好友删除认证(Server到Dtu)
    /**
     * The 05_05 block reuses the 05_04 third and fourth codes; for example, both IGNITE_CAR_STATUS
     * entries end in "81:01". The 05_07 and 05_08 blocks below do the same, so only the group
     * field separates these constants.
     */
    IGNITE_CAR_STATUS_AUTH("0:05_05:81:01"), // 点火判定(成功)(Server到Dtu)
    IGNITE_CAR_AUTH("0:05_05:82:02"), // 点火(成功)(Server到Dtu)
    FLAME_CAR_AUTH("0:05_05:83:03"), // 熄火(Server到Dtu)
    CAR_STATUS_REQUEST_AUTH("0:05_05:85:05"), // 车身状态请求(成功)(Server到Dtu)
    CAR_DOOR_LOCK_DATA_AUTH("0:05_05:86:06"), // 门锁数据(成功)(Server到Dtu)
    CAR_WINDOWS_DATA_AUTH("0:05_05:87:07"), // 车窗数据(Server到Dtu)
    CAR_TRUNK_DATA_AUTH("0:05_05:88:08"), // 后备箱数据(Server到Dtu)
    SEARCH_MY_CAR_AUTH("0:05_05:89:09"), // 寻车指令 (Server到Dtu)
    CHANGE_CTL_PWD_AUTH("0:05_05:8B:0A"), // 密码修改 (Server到Dtu)
    CAR_POWER_ON_AUTH("0:05_05:91:11"), // 蓄电池电量(成功)
    CAR_POWER_OFF_AUTH("0:05_05:92:12"), // 蓄电池电量(不成功)
    RECV_GET_AUTH("0:05_05:FF:52"), // 终端获取好友认证列表的实现，
    RECV_DELETE_AUTH("0:05_05:FF:54"), // 车机删除授权的反馈
    LOCK_CAR_ERR_AUTH("0:05_05:FF:7E"), // 锁止指令
    ERR_STOP_AUTH("0:05_05:FF:7F"), // 解锁指令 (Server到Dtu)
    BIND_EQUIPMENT("0:05_06:01:31"), // 绑定设备
    UNBIND_EQUIPMENT("0:05_06:02:41"), // 解绑设备
    SHARE_EQUIPMENT("0:05_06:52:42"), // 共享设备
    UNSHARE_EQUIPMENT("0:05_06:51:43"), // 取消共享设备
    APP_AUTHTO_APPC_INFO("0:05_06:91:91"), // APP->APPC透传绑定及认证数据
    APPC_AUTHTO_WIT_CERT("0:05_06:92:93"), // APPC->APP下发绑定及认证数据
    APPC_AUTHDEL_WIT_INFO("0:05_06:94:96"), // APP->APPC删除好友
    WIT_TO_APPC_DELAUTH_NOTICE("0:05_06:FF:95"), // WIT->APPC删除好友推送
    OWER_IGNITE_CAR_STATUS("0:05_07:81:01"), // 车主远控点火判定(Server到Dtu)
    OWER_IGNITE_CAR("0:05_07:82:02"), // 车主远控点火(Server到Dtu)
    OWER_FLAME_CAR("0:05_07:83:03"), // 车主远控熄火(Server到Dtu)
    OWER_CAR_STATUS_REQUEST("0:05_07:85:05"), // 车主远控车身状态请求(Server到Dtu)
    OWER_CAR_DOOR_LOCK_DATA("0:05_07:86:06"), // 车主远控门锁数据(Server到Dtu)
    OWER_CAR_WINDOWS_DATA("0:05_07:87:07"), // 车主远控车窗数据(Server到Dtu)
    OWER_CAR_TRUNK_DATA("0:05_07:88:08"), // 车主远控后备箱数据(Server到Dtu)
    OWER_SEARCH_MY_CAR("0:05_07:89:09"), // 车主远控寻车指令(Server到Dtu)
    OWER_SET_CTL_PWD("0:05_07:8A:-1"), // 车主远控密码设置（成功） (Server到Dtu)
    OWER_CHANGE_CTL_PWD("0:05_07:8B:0A"), // 车主远控密码修改（成功）(Server到Dtu)
    OWER_GET_AUTH_LIST("0:05_07:8E:0E"), // 车主远控设备授权列表(Server到Dtu)
    OWER_CAR_POWER_ON("0:05_07:91:11"), // 车主远控蓄电池电量(成功)(Server到Dtu)
    OWER_CAR_POWER_OFF("0:05_07:92:12"), // 车主远控蓄电池电量(不成功)(Server到Dtu)
    OWER_LOCK_CAR_ERR("0:05_07:FF:7E"), // 车主远控锁止指令(Server到Dtu)
    OWER_ERR_STOP("0:05_07:FF:7F"), // 车主远控解锁指令(Server到Dtu)
    /**
     * OWER_RVMODEL_QUERY and OWER_RVMODEL_SET both end in "6C" and differ only in the third field
     * ("ED" versus "EE").
     */
    OWER_RVMODEL_QUERY("0:05_07:ED:6C"), // 车主查询房车模式
    OWER_RVMODEL_SET("0:05_07:EE:6C"), // 车主设置房车模式
    OWER_TIMING_START_QUERY("0:05_07:EA:6A"), // 车主查询定时启动
    OWER_TIMING_START_SET("0:05_07:EB:6A"), // 车主设置定时启动
    OWER_TIMING_START_CANCEL("0:05_07:EC:6D"), // 车主设置取消定时启动
    USER_IGNITE_CAR_STATUS("0:05_08:81:01"), // 用户远控点火判定(Server到Dtu)
    USER_IGNITE_CAR("0:05_08:82:02"), // 用户远控点火(Server到Dtu)
    USER_FLAME_CAR("0:05_08:83:03"), // 用户远控熄火(Server到Dtu)
    USER_CAR_STATUS_REQUEST("0:05_08:85:05"), // 用户远控车身状态请求(Server到Dtu)
    USER_CAR_DOOR_LOCK_DATA("0:05_08:86:06"), // 用户远控门锁数据(Server到Dtu)
    USER_CAR_WINDOWS_DATA("0:05_08:87:07"), // 用户远控车窗数据(Server到Dtu)
    USER_CAR_TRUNK_DATA("0:05_08:88:08"), // 用户远控后备箱数据(Server到Dtu)
    USER_SEARCH_MY_CAR("0:05_08:89:09"), // 用户远控寻车指令(Server到Dtu)
    USER_CHANGE_CTL_PWD("0:05_08:8B:0A"), // 用户远控密码修改（成功）(Server到Dtu)
    USER_CAR_POWER_ON("0:05_08:91:11"), // 用户远控蓄电池电量(成功)(Server到Dtu)
    USER_CAR_POWER_OFF("0:05_08:92:12"), // 用户远控蓄电池电量(不成功)(Server到Dtu)
    USER_LOCK_CAR_ERR("0:05_08:FF:7E"), // 用户远控锁止指令(Server到Dtu)
    USER_ERR_STOP("0:05_08:FF:7F"), // 用户远控解锁指令(Server到Dtu)
    /**
     * In the 06_01 and 06_02 groups, "FF" can sit in either code field. WIFI_CONTROL_REQUEST has
     * it last, while WIFI_DIRECT_CONNECTED has it third.
     */
    WIFI_CONTROL_REQUEST("0:06_01:02:FF"), // WIFI服务连接状态(Dtu到App)
    WIFI_DIRECT_CONNECTED("0:06_01:FF:05"), // WIFI直连(App到Dtu)
    WIFI_DIRECT_CONNECTED_BUILD("0:06_01:05:06"), // WIFI直接建立(Dtu到App)
    WIFI_DIRECT_CONNECTED_BUILD_AUTH("0:06_01:06:06"), // WIFI直接建立认证(App到Dtu)
    SET_WIFI_SSID("0:06_01:07:07"), // 设置WIFI的SSID(App到Dtu)
    GET_WIFI_SSID("0:06_01:08:08"), // 获取WIFI的SSID(App到Dtu)
    SET_WIFI_SSID_PWD("0:06_01:09:09"), // 设置WIFI的SSID密码(App到Dtu)
    BLE_CONTROL_REQUEST("0:06_02:02:FF"), // BLE服务连接状态(Dtu到App)
    BLE_DIRECT_CONNECTED("0:06_02:01:05"), // BLE直连(App到Dtu)
    BLE_DIRECT_CONNECTED_BUILD("0:06_02:05:06"), // BLE直接建立(Dtu到App)
    BLE_DIRECT_CONNECTED_BUILD_AUTH("0:06_02:06:06"), // BLE直接建立认证(App到Dtu)
    SET_BLE_SSID("0:06_02:07:07"), // 设置BLE的SSID(App到Dtu)
    GET_BLE_SSID("0:06_02:08:08"), // 获取BLE的SSID(App到Dtu)
    SET_BLE_SSID_PWD("0:06_02:09:09"), // 设置BLE的SSID密码(App到Dtu)
    /**
     * The three socket states use the all-zero group "00_00:00". They are separated only by a
     * negative last field: -1 for closed, -2 for unable to connect, -3 for connected.
     */
    SOCKET_CLOSED("0:00_00:00:-1"), // SOCKET 连接被服务器关闭
    SOCKET_DISCONNECT("0:00_00:00:-2"), // SOCKET 与服务器无法建立链接
    SOCKET_CONNECTED("0:00_00:00:-3"); // SOCKET 与服务器建立链接

    /**
     * Returns the raw four-field code string exactly as written in the constant's declaration.
     */
    public String getValue() {
        return value;
    }

    /**
     * Assigned once per constant by the constructor and never changed by any shown code.
     */
    private String value;

    /**
     * Enum constructors can only be invoked by the constant declarations above, so these entries
     * are the whole set of values.
     */
    private CommandType(String value) {
        this.value = value;
    }

}
