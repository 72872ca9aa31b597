/*
 * Receives an asynchronous result together with the tag of the request.
 */
package cn.beldevan.juyouqu.callback;

public interface DataCallback {
	public void handle(int tag, Object result);
}
