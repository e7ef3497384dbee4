// Stand-in for Umeng share's SHARE_MEDIA (com.umeng.socialize, not served): the platforms a share
// goes to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
