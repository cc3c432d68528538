/*
 * Runs PayCommitUi's blocking order-status poll off the UI thread; it is started on a new thread
 * when a submitted order is still pending.
 */
package com.norvavel.payment.request;

/**
 * 
 * 轮询充值订单状态的线程任务
 *
 */
final class OrderPollTask implements Runnable {
	private PayCommitUi commitUi;
	
	OrderPollTask (PayCommitUi commitUi) {
		this.commitUi = commitUi;
	}

	@Override
	public final void run() {
		PayCommitUi.pollOrderStatus(commitUi, commitUi.activity);
	}
}
