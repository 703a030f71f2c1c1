/*
 * Carries the ten string columns of one transaction row from the database reader to its users;
 * each setter just stores its argument, with no checks, copying or conversion, so null and empty
 * values pass through unchanged.
 */
package com.prirarel.lib;

/**
 * One row of the transaction table, as DbManager.getTransactionInfos reads it. Nothing reads the
 * values back yet, so it has setters only.
 */
public class TransactionInfo {
	private String gameId;
	private String account;
	private String toAccount;
	private String sid;
	private String platform;
	/**
	 * Kept as one opaque string next to its signature below; nothing in this class parses the data
	 * or checks it against the signature.
	 */
	private String inappPurchaseData;
	private String inappDataSignature;
	private String productId;
	private String extra;
	private String createdate;

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setToAccount(String toAccount) {
		this.toAccount = toAccount;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setInappPurchaseData(String inappPurchaseData) {
		this.inappPurchaseData = inappPurchaseData;
	}

	public void setInappDataSignature(String inappDataSignature) {
		this.inappDataSignature = inappDataSignature;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
}
