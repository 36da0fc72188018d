package app.ui;

/**
 * An action which can optionally throw an exception.
 */
public interface ThrowingAction
{
	public void run() throws Exception;
}
