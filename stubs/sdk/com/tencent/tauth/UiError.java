// Stand-in for the QQ SDK's UiError: the stand-in never fails, so no error is ever made.
package com.tencent.tauth;

public class UiError {
}
