package cn.com.jalrenia.catlight.wxapi.pay.utils;

import cn.com.jalrenia.catlight.util.Constant;

import com.tencent.mm.opensdk.modelpay.PayReq;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

/**
 * WeChat Pay's random strings and signatures, and the pay request handed to WeChat.
 */
public class WXpayUtils {
    private static final SecureRandom random = new SecureRandom();

    /** 32 random hex digits. */
    public static String genNonceStr() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return hex(bytes);
    }

    /**
     * WeChat Pay's MD5 signature: the non-empty fields sorted by name as k=v joined with &, then
     * &key= and the merchant key, hashed and upper-cased.
     */
    public static String genSign(Map<String, String> fields) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(fields).entrySet()) {
            if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        sb.append("key=").append(Constant.WX_PAY_KEY);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            return hex(digest).toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Fills req to pay the order prepayId of merchant pid through the WeChat app. */
    public static void genPayReq(String pid, String prepayId, PayReq req) {
        req.appId = Constant.WX_APP_ID;
        req.partnerId = pid;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = genNonceStr();
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, String> fields = new TreeMap<>();
        fields.put("appid", req.appId);
        fields.put("partnerid", req.partnerId);
        fields.put("prepayid", req.prepayId);
        fields.put("package", req.packageValue);
        fields.put("noncestr", req.nonceStr);
        fields.put("timestamp", req.timeStamp);
        req.sign = genSign(fields);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
