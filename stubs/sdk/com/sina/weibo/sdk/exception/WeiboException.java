// Stand-in for the Weibo SDK's WeiboException (the stand-in services never raise it).
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
