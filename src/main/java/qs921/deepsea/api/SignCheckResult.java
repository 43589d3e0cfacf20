/*
 * The outcomes of checking a downloaded package; GameUpdater installs only on AllSAME.
 */
package qs921.deepsea.api;

public enum SignCheckResult {
	SIGN_DIFFERENT,
	APPID_DIFFERENT,
	AllSAME;
}
