// Stands in for the shop's web pages that the app's ShoppingActivity shows: the goods page (home/index: each of
// content.json's goods with an Alipay and a WeChat pay link whose data is the new order as AES of its JSON, as the app
// decodes it) and the result page (pay/payResult, loaded by the app after a payment answered paid). Orders in memory.
// An order is paid only when the Alipay or WeChat stand-in answered paid for it (as those services tell a shop), never
// on the app's word.
package server;

import com.alibaba.fastjson.JSONObject;
import com.gameruinon.alipay.AliPayEntrance;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.utils.lib.ss.common.AES;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

class Shop {
	private final AppServer app;
	/** out_trade_no -> { uid, subject, body, total_fee, prepay_id } */
	private final Map<String, JSONObject> orders = new HashMap<>();

	Shop(AppServer app) {
		this.app = app;
	}

	/** The page for home/index or pay/payResult; null for other paths. */
	String page(String api, AppServer.Req r) {
		if (api.equals("home/index"))
			return index(r.s("uid"));
		return api.equals("pay/payResult") ? result(r) : null;
	}

	/** uid: the goods, each with pay links for a new unpaid order of that user. */
	private String index(String uid) {
		if (!app.accounts.users.containsKey(uid))
			return html("<p>请先登录</p>");
		StringBuilder b = new StringBuilder();
		for (Object o : app.content.c.getJSONArray("goods")) {
			JSONObject g = (JSONObject) o, order = new JSONObject();
			String no = System.currentTimeMillis() + String.format("%04d", orders.size() % 10000);
			for (String k : new String[] { "subject", "body", "total_fee" })
				order.put(k, g.getString(k));
			order.put("out_trade_no", no);
			String ali = order.toJSONString();
			order.put("prepay_id", "wx" + UUID.randomUUID().toString().replace("-", ""));
			String wx = order.toJSONString();
			order.put("uid", uid);
			orders.put(no, order);
			b.append("<div><h3>").append(g.getString("subject")).append("</h3><p>").append(g.getString("body")).append(" ¥")
					.append(g.getString("total_fee")).append("</p><a href=\"").append(app.base).append("/index.php/pay/alipay?data=")
					.append(URLEncoder.encode(AES.encode(ali), UTF_8)).append("\">支付宝支付</a> <a href=\"").append(app.base)
					.append("/index.php/pay/weixinPay?data=").append(URLEncoder.encode(AES.encode(wx), UTF_8)).append("\">微信支付</a></div>");
		}
		return html(b.toString());
	}

	/** out_trade_no, total_fee, uid: the order's state as the payment services told it (the app's result is not taken). */
	private String result(AppServer.Req r) {
		JSONObject order = orders.get(r.s("out_trade_no"));
		if (order == null || !order.getString("uid").equals(r.s("uid")) || r.s("total_fee") == null
				|| Double.parseDouble(r.s("total_fee")) != order.getDoubleValue("total_fee"))
			return html("<p>订单不存在</p>");
		boolean paid = AliPayEntrance.isPaid(r.s("out_trade_no")) || WXAPIFactory.isPaid(order.getString("prepay_id"));
		return html("<p>" + order.getString("subject") + (paid ? " 支付成功" : " 尚未支付")
				+ "</p><a href=\"" + app.base + "/index.php/home/backToApp\">返回</a>");
	}

	private static String html(String body) {
		return "<html><head><meta charset=\"utf-8\"><title>积分商城</title></head><body>" + body + "</body></html>";
	}
}
