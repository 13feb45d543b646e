package cn.com.jalrenia.catlight.wxapi;

import cn.com.jalrenia.catlight.util.Constant;
import cn.com.jalrenia.catlight.util.T;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * WeChat Pay's answer arrives here: a paid order's prepay id is stored for AccountCenter, which
 * raises the membership when it resumes.
 */
public class WXPayEntryActivity extends WXCallbackActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof PayResp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            T.putSP(this, Constant.WX_TEMP_PREPAY_ID, Constant.WX_TEMP_PREPAY_ID.toLowerCase(), ((PayResp) resp).prepayId);
        }
    }
}
