// Stand-in for the Alipay SDK (billing): nothing is ever paid; pay() answers "user cancelled"
// (resultStatus 6001) in the SDK's result format, parsed by util.PayResult.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean showLoading) {
		return "resultStatus={6001};result={};memo={用户取消}";
	}
}
