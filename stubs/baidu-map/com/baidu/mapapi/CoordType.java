// Stand-in for the Baidu map SDK's CoordType (com.baidu.mapapi, not served): the coordinate system
// the SDK works in.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL
}
