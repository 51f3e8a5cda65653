/*
 * Callback pair that reports either an access token with an open id, or an error message.
 */
package app.auth.callback;

public interface CredentialsRequestCallback {
	public void onCredentialsRequestSuccess(String accessToken,
			String openId);

	public void onCredentialsRequestFailed(String errorMessage);

}
