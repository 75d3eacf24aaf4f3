/*
 * Routes events from any thread to listeners on the UI thread. Listeners register per event type
 * in an EnumMap of lists; send delivers at once or posts to the main looper's handler, and the evt
 * helpers build the notice and comment events with their one id parameter.
 */
package com.zalvonix.carclub.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件中心: 监听者按事件类型注册, 事件在UI线程上交给注册了该类型的监听者
 */
public class EventCenter {

	public enum EventType {
		EVT_NET_STATE, EVT_NOTICE_CREATED, EVT_NOTICE_DELETED, EVT_COMMENT_CREATED,
		EVT_COMMENT_DELETED, EVT_VOTE_STATE_CHANGE, EVT_INFORM_VIEWED, EVT_PLATE_CHANGED
	}

	public interface EventListener {
		void onEvent(HcbEvent e);
	}

	/**
	 * An event of one type; params may be null (the notice events carry "gid" or "nid").
	 */
	public static class HcbEvent {
		public final EventType type;
		public final Map<String, Object> params;

		public HcbEvent(EventType type) {
			this(type, null);
		}

		public HcbEvent(EventType type, Map<String, Object> params) {
			this.type = type;
			this.params = params;
		}
	}

	private final Handler uiHandler;
	private final Map<EventType, List<EventListener>> listeners = new EnumMap<EventType, List<EventListener>>(EventType.class);

	public EventCenter(Context ctx) {
		uiHandler = new Handler(ctx.getMainLooper());
	}

	/**
	 * A listener already in the type's list is not added twice, so one unregister always removes
	 * it.
	 */
	public void registEvent(EventListener l, EventType type) {
		List<EventListener> list = listeners.get(type);
		if (list == null) {
			list = new ArrayList<EventListener>();
			listeners.put(type, list);
		}
		if (!list.contains(l)) {
			list.add(l);
		}
	}

	/**
	 * Unregistering from a type with no list does nothing.
	 */
	public void unregistEvent(EventListener l, EventType type) {
		List<EventListener> list = listeners.get(type);
		if (list != null) {
			list.remove(l);
		}
	}

	/**
	 * On the UI thread the listeners are called at once; from another thread the event is posted
	 * to the UI thread.
	 */
	public void send(final HcbEvent e) {
		if (Looper.myLooper() == uiHandler.getLooper()) {
			deliver(e);
		} else {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					deliver(e);
				}
			});
		}
	}

	private void deliver(HcbEvent e) {
		List<EventListener> list = listeners.get(e.type);
		// An event no one has registered for is dropped.
		if (list == null) {
			return;
		}
		// A copy, so a listener may unregister itself while the event is handed out.
		for (EventListener l : new ArrayList<EventListener>(list)) {
			l.onEvent(e);
		}
	}

	private void send(EventType type, String key, String value) {
		// Sized for the one entry the helpers put in.
		Map<String, Object> params = new HashMap<String, Object>(2);
		params.put(key, value);
		send(new HcbEvent(type, params));
	}

	public void evtNtcCreated(String gid) {
		send(EventType.EVT_NOTICE_CREATED, "gid", gid);
	}

	public void evtNtcDeleted(String nid) {
		send(EventType.EVT_NOTICE_DELETED, "nid", nid);
	}

	public void evtCmtCreated(String nid) {
		send(EventType.EVT_COMMENT_CREATED, "nid", nid);
	}

	public void evtCmtDeleted(String nid) {
		send(EventType.EVT_COMMENT_DELETED, "nid", nid);
	}
}
