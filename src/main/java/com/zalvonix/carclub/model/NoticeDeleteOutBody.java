/*
 * Request body holding the nid of the notice to delete; equals and hashCode depend on nid alone,
 * and two null nids count as equal.
 */
package com.zalvonix.carclub.model;

public class NoticeDeleteOutBody {
	private String nid;

	public String getNid() {
		return nid;
	}

	public NoticeDeleteOutBody setNid(String nid) {
		this.nid = nid;
		return this;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null nid adds 0, so a body with no nid hashes to 31*1+0 = 31.
		result = prime * result + ((nid == null) ? 0 : nid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The classes must match exactly, so a subclass instance never equals a
		// NoticeDeleteOutBody.
		if (getClass() != obj.getClass())
			return false;
		NoticeDeleteOutBody other = (NoticeDeleteOutBody) obj;
		if (nid == null) {
			if (other.nid != null)
				return false;
		} else if (!nid.equals(other.nid))
			return false;
		return true;
	}
}
