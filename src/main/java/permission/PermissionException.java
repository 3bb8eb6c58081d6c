/*
 * Checked exception that keeps its error message in its own field, returned by getErrorMessage;
 * cancelled starts false.
 */
package permission;

public class PermissionException extends Exception
{
	private static final long	serialVersionUID	= 1L;
	private String				message;
	private boolean				cancelled;

	public PermissionException(String errorMessage)
	{
		this.message = errorMessage;
		cancelled = false;
	}

	public String getErrorMessage()
	{
		return message;
	}

}
