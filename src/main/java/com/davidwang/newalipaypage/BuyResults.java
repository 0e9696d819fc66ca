/*
 * Callback pair telling the caller whether a purchase succeeded or failed.
 */
package com.davidwang.newalipaypage;

/**
 * 支付宝支付结果: AlipayBuy 支付完成后回调
 */
public interface BuyResults {
	void BuySuccess();

	void BuyFailure();
}
