/*
 * Plain holder that pairs an account id with a real name, with public mutable fields and no logic.
 */
package com.dornebex.util;

public final class AccountInfo {
	public String accountId;
	public String realName;
}
