// Stand-in for AgentWeb's WebViewClient (com.just.agentweb, not served): the page client the app
// hands to AgentWeb; DefaultWebClient passes the page events on to it.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
