package com.baidu.baidutranslate.openapi.util;

/**
 * SDK本地错误码对应的错误信息
 */
public final class ErrorMessages {

    /**
     * 获取错误码对应的错误信息
     *
     * @param errorCode 错误码
     * @return 错误信息，未知错误码返回null
     */
    public static String getMessage(int errorCode) {
        switch (errorCode) {
            case 7340034:
                return "网络不可用";
            case 7340036:
                return "在线翻译请求失败";
            case 7340040:
                return "存储卡未挂载";
            case 7340048:
                return "存储空间不足";
            case 7340096:
            case 7348224:
                return "词典不支持该语言方向";
            case 7340160:
                return "翻译服务调用失败";
            case 7340288:
                return "离线翻译失败";
            default:
                return null;
        }
    }
}
