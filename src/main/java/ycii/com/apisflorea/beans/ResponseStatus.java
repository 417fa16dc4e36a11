/*
 * Carries a request's outcome: a success flag plus an error number, an error message, a model
 * object and a rec string. Callers read and write the public code and message fields directly,
 * without accessors, and the error fields are Object-typed.
 */
package ycii.com.apisflorea.beans;

public class ResponseStatus {
	private Object errNo;
	private Object errMsg;
	private Object reModel;
	private String rec;
	private boolean success;

	public Object getErrNo() {
		return errNo;
	}

	public void setErrNo(Object errNo) {
		this.errNo = errNo;
	}

	public Object getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(Object errMsg) {
		this.errMsg = errMsg;
	}

	public Object getReModel() {
		return reModel;
	}

	public void setReModel(Object reModel) {
		this.reModel = reModel;
	}

	public String getRec() {
		return rec;
	}

	public void setRec(String rec) {
		this.rec = rec;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int code;
	public String message;
}
