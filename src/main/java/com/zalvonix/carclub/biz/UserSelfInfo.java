/*
 * Keeps one User object for the signed-in user and notifies registered observers when it changes.
 * syncWith accepts only users whose uid matches HcbApp.getSelf(). The first accepted object is
 * adopted as is, and later ones are copied into it field by field, so references handed out by get
 * stay current.
 */
package com.zalvonix.carclub.biz;

import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.model.bean.User;
import com.zalvonix.carclub.utils.ReflectUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 本用户的信息对象，为安全起见，不要直接set它，用syncWith同步
 *
 */
public class UserSelfInfo {
	public interface InfoObveser {
		void onChanged();
	}
	
	public interface SyncCallback {
		void back(User user);
	}
	
	private User self;
	private List<InfoObveser> infoObvers;
	
	public UserSelfInfo() {
		infoObvers = new ArrayList<InfoObveser>();
	}
	
	public User get() {
		return self;
	}
	
	public void registObveser(InfoObveser obvs) {
		// Registering the same observer twice has no effect.
		if (!infoObvers.contains(obvs)) {
			infoObvers.add(obvs);
		}
	}
	
	public void unregistObveser(InfoObveser obvs) {
		infoObvers.remove(obvs);
	}
	
	private void copyFeildAll(User user) {
		if (self == null) {
			self = user;
		} else {
			try {
				ReflectUtil.copy(user, self);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void syncWith(User user, boolean fromCache, SyncCallback sync) {
		if (!isSelf(user)) {
			return;
		}
		
		// Cache data never overwrites a known self; the stored object is handed back instead.
		if (fromCache && self != null) {
			if (sync != null) {
				sync.back(self);
			}
			return;
		}
		
		if (!user.isTotalySame(self)) {
			copyFeildAll(user);
			
			// Only data not from the cache triggers observers, so a cache load that fills an empty
			// self stays silent.
			if (!fromCache) {
				try {
					notifyChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 目前放弃该函数实现；
	 */
	@Deprecated
	public void syncTo(User user, SyncCallback sync) {
		if (self != null && sync != null && isSelf(user)) {
			sync.back(self);
		}
	}
	
	/**
	 * 是否和这里记录的本人同一人；
	 */
	private boolean isSelf(User user) {
		return user != null && HcbApp.getSelf().getUid().equals(user.getUid());
	}
	
	public void notifyChanged() {
		//防止调用时循环注册
		List<InfoObveser> obvs = new ArrayList<InfoObveser>(infoObvers);
		for (InfoObveser obv : obvs) {
			obv.onChanged();
		}
	}
}
