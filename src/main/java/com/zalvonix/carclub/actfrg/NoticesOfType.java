/*
 * Reuses NoticesOfTag's list under the type "type" and replaces only the loader call.
 */
package com.zalvonix.carclub.actfrg;

/**
 * The hot notices of one kind: type 2 is the hot votes, any other the hot questions. The list is
 * shown as NoticesOfTag shows one, under the refresh key "type-" and the type.
 */
public class NoticesOfType extends NoticesOfTag {

	private static final int TYPE_VOTE = 2;

	/**
	 * Hides the parent's string type, which here is always "type", so the parent's keyword-paging
	 * stop never fires.
	 */
	private final int type;

	public NoticesOfType(int type) {
		super(String.valueOf(type), "type");
		this.type = type;
	}

	@Override
	public void doLoad() {
		if (type == TYPE_VOTE)
			tagLoader.loadHotVote(this);
		else
			tagLoader.loadHotAsk(this);
	}
}
