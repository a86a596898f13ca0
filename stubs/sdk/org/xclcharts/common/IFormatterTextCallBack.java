// Stand-in for XCL-Charts' IFormatterTextCallBack: turns a label value into the text the chart draws.
package org.xclcharts.common;

public interface IFormatterTextCallBack {
	String textFormatter(String value);
}
