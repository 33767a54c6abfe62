// Stand-in for the place search service's answer base class (com.tencent.lbssearch.httpresponse; the search
// server is not served here).
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
}
