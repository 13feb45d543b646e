package cn.com.jalrenia.catlight.wxapi.pay.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * WeChat Pay's answer to an order query: the order's state (SUCCESS once paid) and amount.
 */
@XStreamAlias("xml")
public class OrderQueryResultInfo {
    private String return_code;
    private String return_msg;
    private String appid;
    private String mch_id;
    private String nonce_str;
    private String sign;
    private String result_code;
    private String out_trade_no;
    private String trade_state;
    private String total_fee;

    public String getTrade_state() {
        return trade_state;
    }

    public String getTotal_fee() {
        return total_fee;
    }
}
