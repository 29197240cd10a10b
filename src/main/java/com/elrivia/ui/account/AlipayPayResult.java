/*
 * Splits a payment result string on semicolons and keeps the braced values of resultStatus, result
 * and memo. A key that is absent stays an empty string, and toString writes the three values back
 * in the same key={value} form.
 */
package com.elrivia.ui.account;

import android.text.TextUtils;

/**
 * The result string of the Alipay SDK's PayTask.pay: resultStatus={..};memo={..};result={..}
 */
public class AlipayPayResult {

	private String resultStatus = "";
	private String result = "";
	private String memo = "";

	public AlipayPayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String resultParam : rawResult.split(";")) {
			if (resultParam.startsWith("resultStatus={")) {
				resultStatus = getValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result={")) {
				result = getValue(resultParam, "result");
			} else if (resultParam.startsWith("memo={")) {
				memo = getValue(resultParam, "memo");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		// Returns an empty string unless the part both starts with key={ and ends with a closing
		// brace; for example, memo={ok} gives ok.
		if (!content.startsWith(prefix) || !content.endsWith("}")) {
			return "";
		}
		return content.substring(prefix.length(), content.length() - 1);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
