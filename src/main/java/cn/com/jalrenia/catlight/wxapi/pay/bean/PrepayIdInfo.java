package cn.com.jalrenia.catlight.wxapi.pay.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * WeChat Pay's answer to a unified order: the prepay id that the pay request names.
 */
@XStreamAlias("xml")
public class PrepayIdInfo {
    private String return_code;
    private String return_msg;
    private String appid;
    private String mch_id;
    private String nonce_str;
    private String sign;
    private String result_code;
    private String prepay_id;
    private String trade_type;

    public String getPrepay_id() {
        return prepay_id;
    }
}
