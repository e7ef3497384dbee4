// Stand-in for AgentWeb's WebChromeClient (com.just.agentweb, not served): the chrome client the
// app hands to AgentWeb; AgentWeb passes progress and title on to it.
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
