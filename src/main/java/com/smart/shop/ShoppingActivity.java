/*
 * Shows the points shop page in a WebView and hands its payment links to Alipay and WeChat Pay.
 * The page URL carries the user id. Page loads drive the title progress bar, and network images
 * stay blocked until the first page finishes. When the page navigates to a pay/alipay or
 * pay/weixinPay link, the data parameter is URL-decoded, AES-decoded and parsed as JSON; the order
 * number and amount are kept in fields, and the payment SDK starts. A success reported by the
 * Alipay listener or by a "paySuccess" broadcast loads the shop's result page built from those
 * fields. isBackPressed links onBackPressed to the page callbacks, so moving back through history
 * does not start a payment.
 */
package com.smart.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gameruinon.alipay.AliPayEntrance;
import com.gameruinon.alipay.AliPayListener;
import com.gameruinon.alipay.AliPayOrder;
import com.gameruinon.alipay.PayResult;
import com.smart.base.BaseActivitiy;
import com.smart.base.CommonTitleView;
import com.smart.emptyview.NetLossEmptyView;
import com.smart.util.ILog;
import com.smart.util.PrefUtil;
import com.welreza.lvdong.R;
import com.welreza.lvdong.wxpay.WXPayHelper;
import com.utils.lib.ss.common.AES;
import com.utils.lib.ss.common.MathUtil;
import com.utils.lib.ss.common.ToastHelper;
import com.utils.lib.ss.net.NetStatus;

import java.net.URLDecoder;
import java.text.MessageFormat;
import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class ShoppingActivity extends BaseActivitiy {

    /**
     * These markers are searched for in navigated URLs; the text after each data= marker is the
     * encrypted order.
     */
    private static final String ALIPAY_JUMP_URL = "pay/alipay?data=";
    private static final String WEIXIN_PAY_JUMP_URL = "pay/weixinPay?data=";
    /**
     * Any page URL containing this text closes the shop.
     */
    private static final String BACK_TO_APP = "backToApp";

    private CommonTitleView commonTitleView = null;
    private WebView webView = null;
    /**
     * loadUrl replaces {0} with the user id.
     */
    private String temp_url = "http://mshop.shop.example/index.php/home/index?uid={0}&app_id=10001";
    private NetLossEmptyView netLossEmptyView = null;

    WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            commonTitleView.setProgress(newProgress);
        }
    };
    WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Progress is set to 1 at each page start, and onPageFinished hides the bar again.
            commonTitleView.setProgress(1);

            // finish runs for any matching URL, including one reached by going back.
            if(url.contains(BACK_TO_APP)) {
                finish();
            }

            if(url.contains(BACK_TO_APP) && ! isBackPressed) {
                onBackPressed();
            }

            // Reset at every page start, so the flag covers only the first page load after a back
            // press.
            isBackPressed = false;
            ILog.e("地址：  " + url);

        };

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            commonTitleView.setProgressBarVisibility(View.GONE);
            // Images blocked in initViews are allowed once a page has finished.
            webView.getSettings().setBlockNetworkImage(false);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps the WebView from loading a payment link, so the shop page stays
            // while the payment runs. During a back press these links fall through to default
            // handling instead of paying again.
            boolean ret = true;
            if (url.contains(ALIPAY_JUMP_URL) && ! isBackPressed) {
               jump2ApliPay(url);
            } else if(url.contains(WEIXIN_PAY_JUMP_URL) && ! isBackPressed) {
                jump2WeiXinPay(url);
            } else {
               ret =  super.shouldOverrideUrlLoading(view, url);
            }

            return ret;
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.shopping_activity_view);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setBlockNetworkImage(true);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);

        loadUrl();

        // Loading starts even when offline; the empty view then covers the page until a reload
        // succeeds.
        showNetLossEmptyView();
    }

    private void loadUrl() {
        String url = MessageFormat.format(temp_url, PrefUtil.getUid());
        webView.loadUrl(url);
    }

    @Override
    protected void initTitle() {
        commonTitleView = (CommonTitleView) findViewById(R.id.title_view);
        commonTitleView.setRightBtnVisibility(View.GONE);
        commonTitleView.setCenterTitleText("积分");
        commonTitleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onLeftBtnClick() {
                onBackPressed();
            }
        });
    }

    private void showNetLossEmptyView() {
        // The view lookup and click listener happen only on the first offline check. A reload
        // click while still offline does nothing.
        if (! NetStatus.checkNetWorkStatus(context)) {
             if(netLossEmptyView == null) {
                 netLossEmptyView = (NetLossEmptyView) findViewById(R.id.net_loss_emptyview);
                 netLossEmptyView.setReloadClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         if (NetStatus.checkNetWorkStatus(context)) {
                             netLossEmptyView.setVisibility(View.GONE);
                             loadUrl();
                         }
                     }
                 });
             }
             netLossEmptyView.setVisibility(View.VISIBLE);
        }
    }

     private void jump2ApliPay(String url) {
         try {
             // Takes the text after the last marker. For a URL ending in pay/alipay?data=abc%2B,
             // data is "abc%2B" and decodeData is "abc+", which AES.decode turns into the JSON
             // order.
             String data = url.substring(url.lastIndexOf(ALIPAY_JUMP_URL) + ALIPAY_JUMP_URL.length());
             String decodeData = URLDecoder.decode(data, "UTF-8");
             ILog.e("转码之前：  " + data);
             ILog.e("转码之后：  " + decodeData);
             String aesData = AES.decode(decodeData);
             ILog.e("解密之后：  " + aesData);
             parseAlipayInfo(aesData);
         } catch(Exception e) {
             e.printStackTrace();
         }
    }

    /**
     * The last parsed order, read by onPaySuccess to build the result URL. A later order
     * overwrites it.
     */
    private String tradeNo = null;
    private String totalFee = null;

    private void parseAlipayInfo(String data) throws Exception {
        JSONObject jsonObject = new JSONObject(data);
        String out_trade_no = jsonObject.getString("out_trade_no");
        String subject = jsonObject.getString("subject");
        String total_fee = jsonObject.getString("total_fee");
        String body = jsonObject.getString("body");
        ILog.e("Json数据：  "+ out_trade_no + "  " + subject + "   " + total_fee + "   " + body);
        tradeNo = out_trade_no;
        totalFee = total_fee;

        // The callback URL and listener are set before pay, and every parse adds one more
        // listener.
        AliPayOrder.getInstance().setCallBackUrl("http://mshop.shop.example/index.php/pay/alipayCallback");
        AliPayEntrance.getInstance().addAliPayListener(new PayListener(out_trade_no, total_fee));
        AliPayEntrance.getInstance().pay(this, subject, body, total_fee, out_trade_no);
    }

    class  PayListener extends  AliPayListener {
        String tradeNo = null;
        String totalFee = null;

        public PayListener(String tn, String tf) {
            tradeNo = tn;
            totalFee = tf;
        }

        @Override
        public void onSuccess(String msg) {
           // 1 marks Alipay in the result URL's pay_type.
           onPaySuccess(1);
        }
        @Override
        public void onWaittingForSure(String msg) {

        }

        @Override
        public void onCancel(String msg) {
        }

        @Override
        public void onFailed(String msg) {
            // Only a failure gives feedback; waiting, cancel and raw results are ignored.
            ToastHelper.makeText(context,
                    R.string.alipay_failed);
        }

        @Override
        public void onResult(PayResult result) {

        }

    }

    private void jump2WeiXinPay(String url) {
        try {
            String data = url.substring(url.lastIndexOf(WEIXIN_PAY_JUMP_URL) + WEIXIN_PAY_JUMP_URL.length());
            String decodeData = URLDecoder.decode(data, "UTF-8");
            ILog.e("转码之前：  " + data);
            ILog.e("转码之后：  " + decodeData);
            String aesData = AES.decode(decodeData);
            ILog.e("解密之后：  " + aesData);
            parseWeixinPayInfo(aesData);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void parseWeixinPayInfo(String data) throws Exception {
        JSONObject jsonObject = new JSONObject(data);
        String out_trade_no = jsonObject.getString("out_trade_no");
        String subject = jsonObject.getString("subject");
        double total_fee = jsonObject.getDouble("total_fee");
        String body = jsonObject.getString("body");
        String prepay_id = jsonObject.getString("prepay_id");
        // The amount is sent in hundredths: 12.5 times 100 is 1250.0, passed as 1250.
        int payTotalFee = MathUtil.double2Integer(MathUtil.multiply(total_fee, 100.0));

        ILog.e("Json数据：  "+ out_trade_no + "  " + subject + "   " + total_fee + "   " + body + "  " + prepay_id);
        tradeNo = out_trade_no;
        // Kept as String.valueOf(double), so 12 becomes "12.0" in the result URL.
        totalFee = String.valueOf(total_fee);

        new WXPayHelper()
                .registerWx(context)
                .initPayParams(body, out_trade_no, subject, payTotalFee, prepay_id)
                .startPay();
    }

    private void onPaySuccess(int pay_Type) {
        // webView is null after onDestroy, so a late success is ignored.
        if(webView != null) {
            String url = "http://mshop.shop.example/index.php/pay/payResult?out_trade_no="
                    + tradeNo + "&total_fee=" + totalFee + "&result=1&uid=" + PrefUtil.getUid() + "&pay_type=" + pay_Type;
            // History and cache are cleared before the result loads, so back cannot return into
            // the payment pages.
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl(url);
        }
    }

    @Override
    protected ArrayList<String> addBroadCastAction() {
        // The actions returned here are the ones onBroadCastReceive checks; "paySuccess" maps to
        // pay type 2.
        ArrayList<String> actions = new ArrayList<String>();
        actions.add("paySuccess");
        return actions;
    }

    @Override
    protected void onBroadCastReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("paySuccess".equals(action)) {
            onPaySuccess(2);
        }
    }
    /**
     * Set only in onBackPressed and reset at the next page start, so it marks navigation caused by
     * a back press.
     */
    boolean isBackPressed = false;
    @Override
    public void onBackPressed() {
        // Web history goes back first; the activity closes only when there is no history left.
        if(webView != null && webView.canGoBack()) {
            isBackPressed = true;
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroyed and nulled, so later callbacks find null and skip their work.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
