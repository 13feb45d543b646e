package cn.com.jalrenia.catlight.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.jalrenia.catlight.util.Constant;
import cn.com.jalrenia.catlight.util.T;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's login answer arrives here: a granted login's code is stored for AccountCenter, which
 * exchanges it for the user when it resumes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constant.WX_APP_ID, false);
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            T.putSP(this, Constant.WX_TEMP_LOGIN_CODE, Constant.WX_TEMP_LOGIN_CODE.toLowerCase(), ((SendAuth.Resp) resp).code);
        }
    }
}
