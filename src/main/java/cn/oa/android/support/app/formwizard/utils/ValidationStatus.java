/*
 * Mutable result of one validation: whether the input passed, and an error message.
 */
package cn.oa.android.support.app.formwizard.utils;

public class ValidationStatus
{
	String errorMessage;
	boolean valid;

	public ValidationStatus(boolean valid, String errorMessage)
	{
		this.valid = valid;
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public boolean isValid()
	{
		return valid;
	}

	public void setErrorMessage(String m)
	{
		errorMessage = m;
	}

	public void setIsValid(boolean valid)
	{
		this.valid = valid;
	}
}
