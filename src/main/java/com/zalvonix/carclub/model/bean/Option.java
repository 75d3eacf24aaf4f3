/*
 * Holds one choice in a vote: its id, text, vote percentage and colour, plus the notice id nid.
 * nid has no annotation and so uses its property name. VoteNotice and VoteNoticeDetail hold these
 * as list items.
 */
package com.zalvonix.carclub.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class Option {
	private String nid;
	private String optionId;
    private String optionContent;
    /**
     * An int that reads 0 when vote_percent is absent; nothing here checks that it lies between 0
     * and 100 or that the options add up to 100.
     */
    private int votePercent;
    private String optionColor;
    
	public String getNid() {
		return nid;
	}
	public void setNid(String nid) {
		this.nid = nid;
	}
	
	@JSONField(name="option_id")
	public String getOptionId() {
		return optionId;
	}
	@JSONField(name="option_id")
	public void setOptionId(String optionId) {
		this.optionId = optionId;
	}
	
	@JSONField(name="option_content")
	public String getOptionContent() {
		return optionContent;
	}
	@JSONField(name="option_content")
	public void setOptionContent(String optionContent) {
		this.optionContent = optionContent;
	}
	
	@JSONField(name="vote_percent")
	public int getVotePercent() {
		return votePercent;
	}
	@JSONField(name="vote_percent")
	public void setVotePercent(int votePercent) {
		this.votePercent = votePercent;
	}
	
	@JSONField(name="option_color")
	public String getOptionColor() {
		return optionColor;
	}
	@JSONField(name="option_color")
	public void setOptionColor(String optionColor) {
		this.optionColor = optionColor;
	}
	
    
    
    
}
