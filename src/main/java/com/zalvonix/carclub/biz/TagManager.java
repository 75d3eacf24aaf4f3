/*
 * Holds the tag list that TagListLoader fetches. loader is non-null exactly while a load runs,
 * which stops getTagList from starting a second load.
 */
package com.zalvonix.carclub.biz;

import com.zalvonix.carclub.loader.TagListLoader;
import com.zalvonix.carclub.model.bean.Tag;

import java.util.List;

/**
 * 标签列表: loading starts when the app builds the manager; until a list arrives getTagList gives
 * null and asks again if no load is running.
 */
public class TagManager {
	private List<Tag> tagList;
	private TagListLoader loader;

	public TagManager() {
		load();
	}

	private void load() {
		loader = new TagListLoader();
		loader.loadTagList(true, new TagListLoader.LoadReactor() {
			@Override
			public void onLoaded(List<Tag> tags, boolean isFromCache) {
				// Cleared on every answer so that a later getTagList can retry; a null list keeps
				// whatever list was there before.
				loader = null;
				if (tags != null) {
					tagList = tags;
				}
			}
		});
	}

	public List<Tag> getTagList() {
		if (tagList == null && loader == null) {
			load();
		}
		return tagList;
	}
}
