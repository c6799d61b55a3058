/*
 * buildOrderParamMap fills the fixed fields and the caller's amount, subject, order number and
 * package. getSign signs those pairs with their raw values, sorted by key. buildOrderParam writes
 * the same map in insertion order with URL-encoded values. The signature therefore covers the
 * unencoded values, while the order string carries encoded ones.
 */
package com.smart.power.point.support.pay;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds and signs the order string of an Alipay app payment (alipay.trade.app.pay).
 */
public final class PaySignUtils {

    private PaySignUtils() {
    }

    /**
     * The order's parameters; the amount, subject, order number and the app's package name (as
     * the body) go into biz_content.
     */
    public static Map<String, String> buildOrderParamMap(String appId, boolean rsa2, String packageName,
                                                         String totalAmount, String subject, String orderNo) {
        // A LinkedHashMap keeps insertion order, so buildOrderParam writes the keys in the order
        // they are put here; getSign sorts its own copy of the keys and does not rely on this
        // order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("app_id", appId);
        // biz_content is JSON text built by concatenation with a 30-minute timeout; each input
        // goes in as given, so an amount of "12.50" becomes "total_amount":"12.50".
        params.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\","
                + "\"total_amount\":\"" + totalAmount + "\",\"subject\":\"" + subject + "\","
                + "\"body\":\"" + packageName + "\",\"out_trade_no\":\"" + orderNo + "\"}");
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        // rsa2 must match the flag given to getSign, because sign_type names the algorithm that
        // getSign picks from that flag.
        params.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // The locale only fixes the formatting symbols; the time zone is the device's default.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        params.put("version", "1.0");
        return params;
    }

    /**
     * key=value pairs joined by "&amp;", values URL-encoded.
     */
    public static String buildOrderParam(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // A separator goes before every pair except the first, so a single pair gives "a=1"
            // with no '&'.
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Only values are encoded, and URLEncoder turns "a b:c" into "a+b%3Ac".
            sb.append(e.getKey()).append('=').append(encode(e.getValue()));
        }
        return sb.toString();
    }

    /**
     * "sign=..." over the pairs sorted by key, with SHA256withRSA (RSA2) or SHA1withRSA; a key that
     * cannot be read gives an empty signature.
     */
    public static String getSign(Map<String, String> params, String privateKey, boolean rsa2) {
        List<String> keys = new ArrayList<>(params.keySet());
        // Natural String order gives the signed content the order app_id, biz_content, charset,
        // method, sign_type, timestamp, version.
        Collections.sort(keys);
        StringBuilder content = new StringBuilder();
        for (String key : keys) {
            if (content.length() > 0) {
                content.append('&');
            }
            // Values go in raw here, unlike in buildOrderParam, so the signature is over the
            // decoded form.
            content.append(key).append('=').append(params.get(key));
        }
        String sign = "";
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
            signature.initSign(key);
            signature.update(content.toString().getBytes("UTF-8"));
            // NO_WRAP keeps the signature on one line before it is URL-encoded.
            sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, such as an unreadable key, leaves sign as "", and the result is then
            // just "sign=".
            e.printStackTrace();
        }
        return "sign=" + encode(sign);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The UTF-8 charset is always present in Java, so this branch does not run in
            // practice.
            return value;
        }
    }
}
