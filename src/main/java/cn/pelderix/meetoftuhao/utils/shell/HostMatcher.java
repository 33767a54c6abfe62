/*
 * Carries one ping: the constructor fixes the target, the count, the wait and the buffer its lines
 * collect in. The parsed value starts null and the success flag starts false until the setters
 * fill them, so matches() is false before setSuccess(true).
 */
package cn.pelderix.meetoftuhao.utils.shell;

/**
 * A ping of a host for {@link ShellExecutor}: the count and wait it is run with, the lines it printed, the
 * value read from them and whether it succeeded (the host answered).
 */
public class HostMatcher {

	private final String target;
	private final int count;
	private final int waitSeconds;
	/**
	 * Kept by reference, so lines the caller adds to its buffer later still show in getOutput().
	 */
	private final StringBuffer output;
	private String parsedValue;
	private boolean success;

	public HostMatcher(String target, int count, int waitSeconds, StringBuffer output) {
		this.target = target;
		this.count = count;
		this.waitSeconds = waitSeconds;
		this.output = output;
	}

	public String getTarget() {
		return target;
	}

	/** The number of pings. */
	public int getFirstArgument() {
		return count;
	}

	/** The seconds to wait for answers. */
	public int getSecondArgument() {
		return waitSeconds;
	}

	public StringBuffer getOutput() {
		return output;
	}

	public void setParsedValue(String parsedValue) {
		this.parsedValue = parsedValue;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	/** Whether the host answered. */
	public boolean matches() {
		return success;
	}
}
