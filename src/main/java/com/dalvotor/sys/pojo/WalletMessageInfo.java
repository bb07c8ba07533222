/*
 * Serializable snapshot of a wallet: USD and CNY balances, plus flags for the login password,
 * email binding, trade password and withdrawable money, and isTime. Every value, balances and
 * flags alike, is a String, so callers must parse or compare text. Fields that were never set are
 * null.
 */
package com.dalvotor.sys.pojo;

import java.io.Serializable;

public class WalletMessageInfo implements Serializable {
	private String balanceUSD;// 美金余额
	private String balanceCNY;// 人名币余额

	private String isLoginPasswd;// 是否设置登录密码
	private String isEmail;// 是否绑定邮箱
	private String isTradePasswd;// 是否设置支付密码
	/**
	 * Because these flags are strings, a check must compare text, and a flag that was never set
	 * comes back as null rather than false.
	 */
	private String isWithdraw;// 是否有可以提取的钱
	private String isTime;

	public String getBalanceUSD() {
		return balanceUSD;
	}

	public void setBalanceUSD(String balanceUSD) {
		this.balanceUSD = balanceUSD;
	}

	public String getBalanceCNY() {
		return balanceCNY;
	}

	public void setBalanceCNY(String balanceCNY) {
		this.balanceCNY = balanceCNY;
	}

	public String getIsLoginPasswd() {
		return isLoginPasswd;
	}

	public void setIsLoginPasswd(String isLoginPasswd) {
		this.isLoginPasswd = isLoginPasswd;
	}

	public String getIsEmail() {
		return isEmail;
	}

	public void setIsEmail(String isEmail) {
		this.isEmail = isEmail;
	}

	public String getIsTradePasswd() {
		return isTradePasswd;
	}

	public void setIsTradePasswd(String isTradePasswd) {
		this.isTradePasswd = isTradePasswd;
	}

	public String getIsWithdraw() {
		return isWithdraw;
	}

	public void setIsWithdraw(String isWithdraw) {
		this.isWithdraw = isWithdraw;
	}

	public String getIsTime() {
		return isTime;
	}

	public void setIsTime(String isTime) {
		this.isTime = isTime;
	}

}
