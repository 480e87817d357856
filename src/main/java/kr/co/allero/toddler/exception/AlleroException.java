/*
 * Checked exception with an optional message and an int type id that callers set and read; the id
 * stays 0 until set.
 */
package kr.co.allero.toddler.exception;

public class AlleroException extends Exception {
	private static final long serialVersionUID = 1L;

	public AlleroException(){
		super();
	}
	
	public AlleroException(String msg){
		super(msg);
	}

	private int EXCEPTION_TYPE_ID;

	public int getExceptionTypeID() {
		return this.EXCEPTION_TYPE_ID;
	}

	public void setExceptionTypeID(int exceptionTypeId) {
		this.EXCEPTION_TYPE_ID = exceptionTypeId;
	}
}
