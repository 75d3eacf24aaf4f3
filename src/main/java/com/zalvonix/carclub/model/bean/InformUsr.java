/*
 * Holds one content string, under the key content, with a chaining setter.
 */
package com.zalvonix.carclub.model.bean;

public class InformUsr {

	private String content  ;

	public String getContent() {
		return content;
	}

	public InformUsr setContent(String content) {
		this.content = content;
		return this;
	}
	
}
