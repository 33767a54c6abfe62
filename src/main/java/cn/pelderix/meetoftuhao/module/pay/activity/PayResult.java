/*
 * Splits the raw result string from the Alipay pay call into status, result and memo fields. The
 * constructor splits on a decoded separator, and for each piece that starts with one of three
 * decoded keys it extracts the value with gatValue. A field whose key never appears stays null,
 * and all three stay null for null or empty input.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringHelper;

/**
 * 支付结果
 * **/
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {

        if (!TextUtils.isEmpty(rawResult)) {
            String[] resultParams = rawResult.split(StringHelper.decode(""));
            for (String resultParam : resultParams) {
                // If a key appears in more than one piece, the last piece wins.
                if (resultParam.startsWith(StringHelper.decode(""))) {
                    resultStatus = gatValue(resultParam, StringHelper.decode(""));
                }
                if (resultParam.startsWith(StringHelper.decode(""))) {
                    memo = gatValue(resultParam, StringHelper.decode(""));
                }
                if (resultParam.startsWith(StringHelper.decode(""))) {
                    result = gatValue(resultParam, StringHelper.decode(""));
                }
            }
        }
    }

    @Override
    public String toString() {
        // A field that was never set prints as "null".
        return StringHelper.decode("") + resultStatus + StringHelper.decode("") + result
                + StringHelper.decode("") + memo + StringHelper.decode("");
    }

    /**
     * The value runs from just after the first occurrence of key plus a decoded suffix up to the
     * last occurrence of a decoded end marker. If the end marker is absent, lastIndexOf gives -1
     * and substring throws StringIndexOutOfBoundsException.
     */
    private String gatValue(String content, String key) {
        String prefix = key + StringHelper.decode("");
        return content.substring(content.indexOf(prefix) + prefix.length(),
                content.lastIndexOf(StringHelper.decode("")));
    }

    /**
     * @return the resultStatus
     */
    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * @return the result
     */
    public String getResult() {
        return result;
    }

    /**
     * @return the memo
     */
    public String getMemo() {
        return memo;
    }

}
