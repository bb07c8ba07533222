/*
 * Serializable holder for withdrawal data: USD and CNY balances, two flags, per-currency limits,
 * and four conversion amounts, one for each source and target currency pair. All values are
 * Strings with no parsing and no null defaulting, so callers must parse them and handle null.
 */
package com.dalvotor.sys.pojo;

import java.io.Serializable;

public class WithdrawInfo implements Serializable {
	private String balanceUSD;// 美金余额
	private String balanceCNY;// 人名币余额

	/**
	 * Per the comments, each flag is "1" or "0" as text, so test it with a comparison such as
	 * "1".equals(getBalanceWithdrawSame()).
	 */
	private String balanceWithdrawSame;// 1是相同币种，0 是不同币种
	private String balanceWithdrawDif;// 1可以提现，0不能提取
	
	/**
	 * The limits are strings too, so parse them before comparing with a balance; as text, "100"
	 * sorts before "20".
	 */
	private String limitUSD;// 提取美金需要限制
	private String limitCNY;// 提取人名币需要

	private String cnytocny;// 人民币转换人民币
	private String cnytousd;// 美金转换人民币金额
	private String usdtocny;// 人民币转换美金金额
	private String usdtousd;// 美金转换美金金额

	public String getLimitCNY() {
		return limitCNY;
	}

	public void setLimitCNY(String limitCNY) {
		this.limitCNY = limitCNY;
	}

	public String getLimitUSD() {
		return limitUSD;
	}

	public void setLimitUSD(String limitUSD) {
		this.limitUSD = limitUSD;
	}

	public String getBalanceWithdrawSame() {
		return balanceWithdrawSame;
	}

	public void setBalanceWithdrawSame(String balanceWithdrawSame) {
		this.balanceWithdrawSame = balanceWithdrawSame;
	}

	public String getBalanceWithdrawDif() {
		return balanceWithdrawDif;
	}

	public void setBalanceWithdrawDif(String balanceWithdrawDif) {
		this.balanceWithdrawDif = balanceWithdrawDif;
	}

	public String getBalanceCNY() {
		return balanceCNY;
	}

	public void setBalanceCNY(String balanceCNY) {
		this.balanceCNY = balanceCNY;
	}

	public String getBalanceUSD() {
		return balanceUSD;
	}

	public void setBalanceUSD(String balanceUSD) {
		this.balanceUSD = balanceUSD;
	}

	public String getCnytousd() {
		return cnytousd;
	}

	public void setCnytousd(String cnytousd) {
		this.cnytousd = cnytousd;
	}

	public String getCnytocny() {
		return cnytocny;
	}

	public void setCnytocny(String cnytocny) {
		this.cnytocny = cnytocny;
	}

	public String getUsdtousd() {
		return usdtousd;
	}

	public void setUsdtousd(String usdtousd) {
		this.usdtousd = usdtousd;
	}

	public String getUsdtocny() {
		return usdtocny;
	}

	public void setUsdtocny(String usdtocny) {
		this.usdtocny = usdtocny;
	};

}
