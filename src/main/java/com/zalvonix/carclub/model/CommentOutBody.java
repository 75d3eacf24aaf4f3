/*
 * Paging request body for comments, holding a page number, a page size and nid. No field has an
 * annotation, so each is sent under its property name. Equality covers all three fields, so two
 * requests for the same page compare equal.
 */
package com.zalvonix.carclub.model;

public class CommentOutBody {

	private int pageNumber;
	private int numberPerPage;
	private String nid;
	
	public int getPageNumber() {
		return pageNumber;
	}

	public CommentOutBody setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
		return this;
	}

	public int getNumberPerPage() {
		return numberPerPage;
	}

	public CommentOutBody setNumberPerPage(int numberPerPage) {
		this.numberPerPage = numberPerPage;
		return this;
	}

	public String getNid() {
		return nid;
	}

	public CommentOutBody setNid(String Nid) {
		this.nid = Nid;
		return this;
	}

	/**
	 * Folds nid, numberPerPage and pageNumber in with multiplier 31. For example, nid null, 10 per
	 * page and page 1 give 31, then 971, then 30102.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((nid == null) ? 0 : nid.hashCode());
		result = prime * result + numberPerPage;
		result = prime * result + pageNumber;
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
		CommentOutBody other = (CommentOutBody) obj;
		if (nid == null) {
			if (other.nid != null)
				return false;
		} else if (!nid.equals(other.nid))
			return false;
		if (numberPerPage != other.numberPerPage)
			return false;
		if (pageNumber != other.pageNumber)
			return false;
		return true;
	}
}
