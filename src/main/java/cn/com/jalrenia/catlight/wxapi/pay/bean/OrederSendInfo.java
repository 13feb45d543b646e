/*
 * Builds the unified order request that NetWorkFactory.UnfiedOrder turns into XML through XStream.
 * The nine order fields are stored as given, and the constructor signs them at once with
 * WXpayUtils.genSign. The sign field therefore covers exactly the values passed here, and there
 * are no setters, so a changed order needs a new object.
 */
package cn.com.jalrenia.catlight.wxapi.pay.bean;

import cn.com.jalrenia.catlight.wxapi.pay.utils.WXpayUtils;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.HashMap;
import java.util.Map;

/**
 * WeChat Pay's unified order request: one order of total_fee fen, signed when made.
 */
@XStreamAlias("xml")
public class OrederSendInfo {
    private String appid;
    private String mch_id;
    private String nonce_str;
    private String body;
    private String out_trade_no;
    private String total_fee;
    private String spbill_create_ip;
    private String notify_url;
    private String trade_type;
    private String sign;

    public OrederSendInfo(String appid, String mch_id, String nonce_str, String body, String out_trade_no,
                          String total_fee, String spbill_create_ip, String notify_url, String trade_type) {
        this.appid = appid;
        this.mch_id = mch_id;
        this.nonce_str = nonce_str;
        this.body = body;
        this.out_trade_no = out_trade_no;
        this.total_fee = total_fee;
        this.spbill_create_ip = spbill_create_ip;
        this.notify_url = notify_url;
        this.trade_type = trade_type;
        // Each key must equal the XML element name WeChat Pay checks the signature against.
        // genSign sorts them by name, so insertion order does not matter, and a null or empty
        // field, such as a blank notify_url, drops out of the signature.
        Map<String, String> fields = new HashMap<>();
        fields.put("appid", appid);
        fields.put("mch_id", mch_id);
        fields.put("nonce_str", nonce_str);
        fields.put("body", body);
        fields.put("out_trade_no", out_trade_no);
        fields.put("total_fee", total_fee);
        fields.put("spbill_create_ip", spbill_create_ip);
        fields.put("notify_url", notify_url);
        fields.put("trade_type", trade_type);
        this.sign = WXpayUtils.genSign(fields);
    }
}
