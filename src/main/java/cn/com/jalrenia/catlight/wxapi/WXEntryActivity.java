package cn.com.jalrenia.catlight.wxapi;

import cn.com.jalrenia.catlight.util.Constant;
import cn.com.jalrenia.catlight.util.T;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * WeChat's login answer arrives here: a granted login's code is stored for AccountCenter, which
 * exchanges it for the user when it resumes.
 */
public class WXEntryActivity extends WXCallbackActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            T.putSP(this, Constant.WX_TEMP_LOGIN_CODE, Constant.WX_TEMP_LOGIN_CODE.toLowerCase(), ((SendAuth.Resp) resp).code);
        }
    }
}
