// Stand-in for the place search service's answer listener (com.tencent.lbssearch.httpresponse); called on the
// main thread.
package com.tencent.lbssearch.httpresponse;

import org.apache.http.Header;

public interface HttpResponseListener {
	void onSuccess(int statusCode, Header[] headers, BaseObject result);

	void onFailure(int statusCode, Header[] headers, String responseText, Throwable error);
}
