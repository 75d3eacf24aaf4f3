/*
 * Request body naming the group to join or leave by gid. It has a chainable setter, and equality
 * depends on gid alone.
 */
package com.zalvonix.carclub.model;

public class GroupJoinOutBody {

	private String gid;

	public String getGid() {
		return gid;
	}

	public GroupJoinOutBody setGid(String gid) {
		this.gid = gid;
		return this;
	}

	@Override
	public String toString() {
		return "GroupJoinOutBody [gid=" + gid + "]";
	}

	/**
	 * A null gid hashes to 31; otherwise the result is 31 plus the string hash. This matches
	 * equals, which treats two null gids as equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((gid == null) ? 0 : gid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GroupJoinOutBody other = (GroupJoinOutBody) obj;
		if (gid == null) {
			if (other.gid != null)
				return false;
		} else if (!gid.equals(other.gid))
			return false;
		return true;
	}
}
