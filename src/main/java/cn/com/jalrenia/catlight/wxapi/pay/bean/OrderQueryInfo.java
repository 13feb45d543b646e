/*
 * Builds the order query that XStream writes as WeChat Pay's <xml> request: the four fields are
 * stored as given and signed once, here in the constructor, so sign covers only these values.
 */
package cn.com.jalrenia.catlight.wxapi.pay.bean;

import cn.com.jalrenia.catlight.wxapi.pay.utils.WXpayUtils;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.HashMap;
import java.util.Map;

/**
 * WeChat Pay's order query request, signed when made.
 */
@XStreamAlias("xml")
public class OrderQueryInfo {
    private String appid;
    private String mch_id;
    private String nonce_str;
    private String out_trade_no;
    private String sign;

    public OrderQueryInfo(String appid, String mch_id, String nonce_str, String out_trade_no) {
        this.appid = appid;
        this.mch_id = mch_id;
        this.nonce_str = nonce_str;
        this.out_trade_no = out_trade_no;
        // The keys must match the XML element names; genSign sorts them itself and leaves null or
        // empty values out.
        Map<String, String> fields = new HashMap<>();
        fields.put("appid", appid);
        fields.put("mch_id", mch_id);
        fields.put("nonce_str", nonce_str);
        fields.put("out_trade_no", out_trade_no);
        this.sign = WXpayUtils.genSign(fields);
    }
}
