/*
 * Collects numeric error codes as int constants, grouped by where they come from. The AV layer and
 * SIP call results use 1 to 16, and each value in that range appears exactly once. Login-side
 * codes are negative (-3, -7, -8, -9). Server-side codes sit in bands: 101 and 1001 to 1060, 1999
 * to 2020 for the EV service, 4101 to 4111 and 4200 to 4205 for SIP and core servers, and 6600 to
 * 6608 for password and meeting operations. Codes are compared as plain ints, so one value can
 * carry two names.
 */
package com.melderel.ev.sdk;

public class ErrorCodeNumber {

    //下面是ChangePassWord接口的错误码
    public static final int Invalid_Argument = 6600; //传入参数不合法

    public static final int Error_Password = 6601; //老用户输入错误

    //下面是参加会议需要输入密码的错误码
    public static final int Need_Conversation_password = 6602;//需要输入会议密码

    //下面表示当前分辨率没有可用的mcu资源
    public static final int NOT_Have_Mcu_Resources = 6603; //暂无可用的“xxxP”端口资源,参考会议

    //下面表示表演者激活失败
    public static final int Meeting_Activated_Failed = 6604;//表演者激活失败

    /**
     * Same value as Meeting_Activated_Failed. Either name matches 6604, and a switch cannot list
     * both as case labels.
     */
    public static final int Meeting_Activation_Failed = 6604;//表演者激活失败

    //下面属于表演者去激活的错误
    public static final int Meeting_Not_Exist = 6606;   //会议不存在

    /**
     * Declared after 6606 but numerically lower; the 6605 to 6608 block is still contiguous.
     */
    public static final int No_Permission_toMeeting = 6605; //没有进入该会议的权限，不能去激活

    public static final int Meeting_Not_Allowed_to_Activation = 6607; //会议设置了不允许去激活

    public static final int Meeting_IS_Lock = 6608;     //已经被会议制作上锁无法改变，无法动态设置图像顺序

    //下面可能会导致无法登录的错误码
    public static final int AV_SERVER_UNREACHABLE = 8; // 应用服务不可达


    public static final int AV_INTERNAL_ERROR = 7;  //内部错误

    public static final int AV_REGISTER_FAILED = 6; //SIP服务注册失败（一般是SIP账号问题）

    public static final int AV_UNINITIALIZED = 2; //还没有初始化SIP协议栈

    /**
     * Negative values cannot collide with any of the positive codes in this class.
     */
    public static final int LOGIN_WRONG_LOCATION_SERVER = -7; //当前网络连接的服务器不支持此账号登录，说明账号归属的服务器和现在请求的服务器地址不一致

    public static final int LOGIN_ERROR_1112 = 1112;

    public static final int LOGIN_NO_HTTP_HEADS = 5007;

    public static final int LOGIN_WRONG_NET = -3; //网络断开, 无网状态下

    public static final int LOGIN_WRONG_NO_PERMISSION = -8; //用户无权限

    /**
     * Its value is -9, not 8, so compare by the constant rather than by the digit in its name.
     */
    public static final int LOGIN_SDK_ERROR_8 = -9;

    //SIP服务器返回错误码
    public static final int AV_NG = 1;
    public static final int AV_BAD_FORMAT = 3;
    public static final int AV_BAD_PARAM = 5;
    public static final int AV_NOT_IN_CONF = 4;
    public static final int AV_SERVER_INVALID = 9;

    public static final int AV_CALL_DECLINED = 10; //拒绝来电

    public static final int AV_CALL_BUSY = 11; //用户繁忙取消拨号

    public static final int AV_CALL_IO_ERROR = 12; //无网络

    /**
     * These sit apart from the EV bands, at 101 and 1001 to 1060.
     */
    public static final int INVALID_MEETING_ID = 1001;

    public static final int INVALID_USER = 1003;

    public static final int MEETING_EDN = 101;

    public static final int INVALID_TOKEN = 1010;

    public static final int OPERATION_FAILURE = 1060; //操作失败

    public static final int AV_LICENSE_FAILED = 15; //无可用license资源

    public static final int RESOLVE_HOST_NAME = 16; //无法解析主机名

    public static final int AV_NOT_LOGIN = 13; //SIP服务器未登录

    public static final int AV_CALL_TIMEOUT = 14; //SIP呼叫超时

    /**
     * These extend the 1999 to 2001 EV range further down, to 2003, 2010 and 2020.
     */
    public static final int AV_GAIN_SERVER_UNSUCCESSFUL = 2003; //获取EV服务器地址失败

    public static final int AV_SERVER_ACCOUNT_LOCKED = 2010; //APP服务锁定

    public static final int AV_SERVER_ACCOUNT_DISUSE = 2020; //APP服务停用

    //以下错误都是由sip服务器返回的错误
    public static final int AV_SERVER_SIP_NO_MCU_ROUTE = 4101; //没有MCU路由
    public static final int AV_SERVER_SIP_NO_RESOURCE = 4102; //资源未分配
    public static final int AV_SERVER_SIP_NOT_IN_WHITE_LIST = 4103; //不在白名单中
    public static final int AV_SERVER_SIP_EXCEEDED_LICENSE_USAGE_LIMIT = 4104; //超过了sip账号的licence限制
    public static final int AV_SERVER_SIP_INVALID_URL = 4105; //错误的呼叫地址
    public static final int AV_SERVER_SIP_INVALID_PASSORD = 4106; //错误的密码
    public static final int AV_SERVER_SIP_USER_NOT_FOUND = 4107; //找不到用户
    public static final int AV_SERVER_SIP_NONCE_USED = 4108; //用户凭证已经过期
    public static final int AV_SERVER_SIP_USER_MISMATCH = 4109; //用户不匹配
    public static final int AV_SERVER_SIP_SERVER_ERROR = 4110; //服务器错误，未知错误
    public static final int AV_SERVER_SIP_USER_NOT_REGISTERED = 4111; //没有注册的用户

    /**
     * 4200 to 4205 also run consecutively, one per core server result.
     */
    public static final int AV_SERVER_CORE_NO_LICENSE = 4200; //没有license
    public static final int AV_SERVER_CORE_CONNECT_CCM_FAILED = 4201; //连接ccm失败
    public static final int AV_SERVER_CORE_CONNECT_UCM_FAILED = 4202; //连接UCM失败
    public static final int AV_SERVER_CORE_FORBIDDEN_CALL = 4203; //禁止呼叫
    public static final int AV_SERVER_CORE_INVALID_CALL_NUMBER = 4204; //无效的呼叫号码
    public static final int AV_SERVER_CORE_CREATE_ROOM_FAILED = 4205; //创建房间错误



    // 下面是EV的错误码，不是sip的！ MPClient层
    public static final int AV_SERVER_INTERNAL_ERROR = 1999; //内部错误
    public static final int AV_SERVER_INVALID_USERNAME_PASSWORD = 2000; //无效的用户名或密码
    public static final int AV_SERVER_LOGIN_RETRY_FAILURE = 2001; //登录重试失败
}
