/*
 * Generic result of an operation: a status string, a message and a typed payload, each set and
 * read through plain accessors that do no checking.
 */
package com.ai.toptea.basic;

/**
 * 接口操作结果：状态、消息和数据
 */
public class OperationResult<T> {
	private String status;
	private String message;
	private T data;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
