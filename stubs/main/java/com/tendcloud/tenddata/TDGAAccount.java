/* Stand-in for the TalkingData analytics SDK (not served): records what it is told.
 * Not the real SDK. */
package com.tendcloud.tenddata;

public class TDGAAccount {
	private final String accountId;
	
	private TDGAAccount(String accountId) {
		this.accountId = accountId;
	}
	
	public static TDGAAccount setAccount(String accountId) {
		TalkingDataGA.RECORD.add("TDGAAccount.setAccount(" + accountId + ")");
		return new TDGAAccount(accountId);
	}
	
	public void setAccountType(String type) {
		TalkingDataGA.RECORD.add("TDGAAccount.setAccountType(" + accountId + ", " + type + ")");
	}
	
	public void setLevel(int level) {
		TalkingDataGA.RECORD.add("TDGAAccount.setLevel(" + accountId + ", " + level + ")");
	}
}
