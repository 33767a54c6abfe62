// Stand-in for the place search service's answer base class (com.tencent.lbssearch.httpresponse; the search
// server is not served here): status 0 means the request was answered.
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
	public int status;
	public String message;
}
