package com.dalvotor.sys.pojo;

import java.io.Serializable;

/**
 * A bank card for MasaPay: entered in AddCardActivity, or listed by the server with its agreement
 * numbers. Travels as a Serializable extra.
 */
public class CardInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	String cardNumber;
	String creditholderName;
	String orgCode;
	String expirationYear;
	String expirationMonth;
	String securityCode;
	String telephone;
	String agreementRequestNo;
	String masapayAgreementNo;

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getCreditholderName() {
		return creditholderName;
	}

	public void setCreditholderName(String creditholderName) {
		this.creditholderName = creditholderName;
	}

	/**
	 * Card organisation: VISA, Master, JCB...
	 */
	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getExpirationYear() {
		return expirationYear;
	}

	public void setExpirationYear(String expirationYear) {
		this.expirationYear = expirationYear;
	}

	public String getExpirationMonth() {
		return expirationMonth;
	}

	public void setExpirationMonth(String expirationMonth) {
		this.expirationMonth = expirationMonth;
	}

	public String getSecurityCode() {
		return securityCode;
	}

	public void setSecurityCode(String securityCode) {
		this.securityCode = securityCode;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getAgreementRequestNo() {
		return agreementRequestNo;
	}

	public String getMasapayAgreementNo() {
		return masapayAgreementNo;
	}
}
