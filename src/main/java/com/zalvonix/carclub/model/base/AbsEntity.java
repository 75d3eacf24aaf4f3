/*
 * Generic holder that pairs a head with a body, the shape every request and reply shares. toString
 * uses the simple name of the runtime subclass, so a log shows which entity was printed.
 */
package com.zalvonix.carclub.model.base;

/**
 * 接口实体: head + body<br/>
 * 请求为 AbsEntity&lt;OutHead, ?&gt;, 响应为 AbsEntity&lt;InHead, ? extends InBody&gt;
 */
public abstract class AbsEntity<HEAD, BODY> {

	private HEAD head;
	private BODY body;

	public HEAD getHead() {
		return head;
	}

	public void setHead(HEAD head) {
		this.head = head;
	}

	public BODY getBody() {
		return body;
	}

	public void setBody(BODY body) {
		this.body = body;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [head=" + head + ", body=" + body + "]";
	}

}
