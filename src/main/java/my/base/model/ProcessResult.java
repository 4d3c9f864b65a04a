/*
 * Holds a process's exit code and its standard and error output text.
 */
package my.base.model;

public class ProcessResult {
	/**
	 * Stays -1 until setExitVal is called; both output strings start empty, not null.
	 */
	private int exitVal = -1;
	private String stdResult = "";
	private String errorResult = "";
 
	public int getExitVal() {
		return exitVal;
	}
 
	public void setExitVal(int exitVal) {
		this.exitVal = exitVal;
	}
 
	public String getStdResult() {
		return stdResult;
	}
 
	public void setStdResult(String stdResult) {
		this.stdResult = stdResult;
	}
 
	public String getErrResult() {
		return errorResult;
	}
 
	public void setErrResult(String errResult) {
		this.errorResult = errResult;
	}
}
