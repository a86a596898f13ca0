// Stand-in for the utility library's BaseHttpImp2: the second request base class, same transport as BaseHttpImp.
package com.utils.lib.ss.net;

public class BaseHttpImp2 extends BaseHttpImp {
}
