/*
 * Plain holder for a free-character response: a status code, a give count and a last-update time
 * kept as a long. Fields that were never set read as 0, and no value is checked or interpreted
 * here.
 */
package com.dalvotor.sys.pojo;

public class IsCharacterResponse {
	int freeCharacterStatus;
	int freeCharacterGiveCount;
	long lastUpdateTime;
	public int getFreeCharacterStatus() {
		return freeCharacterStatus;
	}
	public void setFreeCharacterStatus(int freeCharacterStatus) {
		this.freeCharacterStatus = freeCharacterStatus;
	}
	public int getFreeCharacterGiveCount() {
		return freeCharacterGiveCount;
	}
	public void setFreeCharacterGiveCount(int freeCharacterGiveCount) {
		this.freeCharacterGiveCount = freeCharacterGiveCount;
	}
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}
	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
}
