package com.baidu.baidutranslate.openapi.entity;

import com.baidu.baidutranslate.openapi.annotation.NoProguard;

/**
 * <p>
 * 翻译/词典语种
 * <ul>
 * <li> {@link #CHINESE}, 中文简体 </li>
 * <li> {@link #ENGLISH}, 英语 </li>
 * <li> {@link #CANTONESE}, 粤语 </li>
 * <li> {@link #CLASSICAL_CHINESE}, 文言文 </li>
 * <li> {@link #JAPANESE}, 日语 </li>
 * <li> {@link #KOREAN}, 韩语 </li>
 * <li> {@link #FRENCH}, 法语 </li>
 * <li> {@link #SPANISH}, 西班牙语 </li>
 * <li> {@link #THAI}, 泰语 </li>
 * <li> {@link #ARABIC}, 阿拉伯语 </li>
 * <li> {@link #RUSSIAN}, 俄语 </li>
 * <li> {@link #GERMAN}, 德语 </li>
 * <li> {@link #PORTUGUESE}, 葡萄牙语 </li>
 * <li> {@link #ITALIAN}, 意大利语 </li>
 * <li> {@link #GREEK}, 希腊语 </li>
 * <li> {@link #DUTCH}, 荷兰语 </li>
 * </ul>
 * </p>
 * <p>
 * 语种可以填写语种的缩写，也可使用SDK中定义的语种代表的字符串，如中文简体，可用Language.CHINESE，也可以使用Language.ZH
 * </p>
 * <p>
 * <ul>
 * <li> {@link #AUTO} </li>
 * <li> {@link #ZH} </li>
 * <li> {@link #CHINESE} </li>
 * <li> {@link #EN} </li>
 * <li> {@link #ENGLISH} </li>
 * <li> {@link #YUE} </li>
 * <li> {@link #CANTONESE} </li>
 * <li> {@link #WYW} </li>
 * <li> {@link #CLASSICAL_CHINESE} </li>
 * <li> {@link #JP} </li>
 * <li> {@link #JAPANESE} </li>
 * <li> {@link #KOR} </li>
 * <li> {@link #KOREAN} </li>
 * <li> {@link #FRA} </li>
 * <li> {@link #FRENCH} </li>
 * <li> {@link #SPA} </li>
 * <li> {@link #SPANISH} </li>
 * <li> {@link #TH} </li>
 * <li> {@link #THAI} </li>
 * <li> {@link #ARA} </li>
 * <li> {@link #ARABIC} </li>
 * <li> {@link #RU} </li>
 * <li> {@link #RUSSIAN} </li>
 * <li> {@link #DE} </li>
 * <li> {@link #GERMAN} </li>
 * <li> {@link #PT} </li>
 * <li> {@link #PORTUGUESE} </li>
 * <li> {@link #IT} </li>
 * <li> {@link #ITALIAN} </li>
 * <li> {@link #EL} </li>
 * <li> {@link #GREEK} </li>
 * <li> {@link #NL} </li>
 * <li> {@link #DUTCH} </li>
 * </ul>
 * </p>
 *
 */
public class Language implements NoProguard {

    /** auto 自动识别 */
    public static final String AUTO = "auto";

    /** zh 中文简体 */
    public static final String ZH = "zh";

    /** en 英语 */
    public static final String EN = "en";

    /** yue 粤语 */
    public static final String YUE = "yue";

    /** wyw 文言文 */
    public static final String WYW = "wyw";

    /** jp 日语 */
    public static final String JP = "jp";

    /** kor 韩语 */
    public static final String KOR = "kor";

    /** fra 法语 */
    public static final String FRA = "fra";

    /** spa 西班牙语 */
    public static final String SPA = "spa";

    /** th 泰语 */
    public static final String TH = "th";

    /** ara 阿拉伯语 */
    public static final String ARA = "ara";

    /** ru 俄语 */
    public static final String RU = "ru";

    /** de 德语 */
    public static final String DE = "de";

    /** pt 葡萄牙语 */
    public static final String PT = "pt";

    /** it 意大利语 */
    public static final String IT = "it";

    /** el 希腊语 */
    public static final String EL = "el";

    /** nl 荷兰语 */
    public static final String NL = "nl";

    /** 中文简体 */
    public static final String CHINESE = ZH;

    /** 英语 */
    public static final String ENGLISH = EN;

    /** 粤语 */
    public static final String CANTONESE = YUE;

    /** 文言文 */
    public static final String CLASSICAL_CHINESE = WYW;

    /** 日语 */
    public static final String JAPANESE = JP;

    /** 韩语 */
    public static final String KOREAN = KOR;

    /** 法语 */
    public static final String FRENCH = FRA;

    /** 西班牙语 */
    public static final String SPANISH = SPA;

    /** 泰语 */
    public static final String THAI = TH;

    /** 阿拉伯语 */
    public static final String ARABIC = ARA;

    /** 俄语 */
    public static final String RUSSIAN = RU;

    /** 德语 */
    public static final String GERMAN = DE;

    /** 葡萄牙语 */
    public static final String PORTUGUESE = PT;

    /** 意大利语 */
    public static final String ITALIAN = IT;

    /** 希腊语 */
    public static final String GREEK = EL;

    /** 荷兰语 */
    public static final String DUTCH = NL;
}
