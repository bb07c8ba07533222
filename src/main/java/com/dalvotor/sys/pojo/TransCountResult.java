/*
 * Holds two long amounts, residueAmount and usableAmount. Both read as 0 when unset, and nothing
 * here enforces any relation between them.
 */
package com.dalvotor.sys.pojo;

public class TransCountResult {
	long residueAmount;
	long usableAmount;

	public long getResidueAmount() {
		return residueAmount;
	}

	public void setResidueAmount(long residueAmount) {
		this.residueAmount = residueAmount;
	}

	public long getUsableAmount() {
		return usableAmount;
	}

	public void setUsableAmount(long usableAmount) {
		this.usableAmount = usableAmount;
	}

}
