/*
 * Receives WeChat Pay results through the WeChat Open SDK. The intent that starts or reuses the
 * activity goes to IWXAPI.handleIntent, which calls back onResp. Pay responses show a toast, send
 * a broadcast carrying the result, and close the activity.
 */
package cn.pelderix.meetoftuhao.wxapi;

import android.content.Intent;
import android.os.Bundle;

import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler
{

	private static final String APP_ID = "";
	
	private IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		wxApi = WXAPIFactory.createWXAPI(this, APP_ID);
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the latest delivery before it is handled with the
		// wxApi created in onCreate.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req)
	{
	
	}

	@Override
	public void onResp(BaseResp resp)
	{
		
		// Responses other than pay are ignored and leave the activity open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX)
		{
			if(resp.errCode==0){
				showToast2(StringHelper.decode(""));
				sendBroadcast(new Intent(StringHelper.decode("")).putExtra(StringHelper.decode(""), 2));
			}else{				
				// -1 and -2 are the SDK's ERR_COMM and ERR_USER_CANCEL codes, and each gets its
				// own toast. The failure broadcast adds the code as a string and errStr.
				switch (resp.errCode)
				{
				case -1:
					showToast2(StringHelper.decode(""));
					break;
				case -2:
					showToast2(StringHelper.decode(""));
					break;
				default:
					showToast2(StringHelper.decode(""));
					break;
				}
				sendBroadcast(new Intent(StringHelper.decode("")).putExtra(StringHelper.decode(""), 2)
				.putExtra(StringHelper.decode(""), resp.errCode+"").putExtra(StringHelper.decode(""), resp.errStr));
			}
			WXPayEntryActivity.this.finish();
		}
		
	}
	
}
