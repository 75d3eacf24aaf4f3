/*
 * Tracks which group ids the user has joined and notifies observers of group changes. The id list
 * is loaded from Preferences at construction and written through on each join and quit. Join and
 * quit events go to the join observers; created() and postInfo() go to separate create and info
 * observer lists. A single temporary Group can also be set by one caller and read by another.
 */
package com.zalvonix.carclub.biz;

import android.content.Context;

import com.zalvonix.carclub.Preferences;
import com.zalvonix.carclub.model.bean.Group;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 加入和退出圈子的记录
 */
public class GroupKeeper {
    private static final Logger LOG = LoggerFactory.getLogger(GroupKeeper.class);

    private final Context ctx;
    /**
     * May stay null if Preferences returns no list; isJoined and quit guard for this, and add
     * creates the list lazily.
     */
    private List<String> joined = null;
    private List<JoinObveser> joinObvers;
    private List<CreateObveser> createObvers = new ArrayList<>();
    private List<InfoObveser> infoObvers = new ArrayList<>();
    private Group temp;

    public GroupKeeper(Context ctx, UserSelfInfo userSelf) {
        this.ctx = ctx;
        joinObvers = new ArrayList<>();
        init();
    }

    public void registObveser(JoinObveser obvs) {
        // Registering the same observer twice is ignored, so each one is notified once per event.
        if (!joinObvers.contains(obvs)) {
            joinObvers.add(obvs);
        }
    }

    public void unregistObveser(JoinObveser obvs) {
        joinObvers.remove(obvs);
    }

    public void registObveser(CreateObveser obvs) {
        if (!createObvers.contains(obvs)) {
            createObvers.add(obvs);
        }
    }

    public void unregistObveser(CreateObveser obvs) {
        createObvers.remove(obvs);
    }

    public void registObveser(InfoObveser obvs) {
        if (!infoObvers.contains(obvs)) {
            infoObvers.add(obvs);
        }
    }

    public void unregistObveser(InfoObveser obvs) {
        infoObvers.remove(obvs);
    }

    /**
     * The creator of a group is its member: the new gid is joined, then create observers are told.
     */
    public void created(String gid) {
        join(gid);
        // Iterates over a copy so an observer can unregister itself inside onCreated without a
        // ConcurrentModificationException.
        for (CreateObveser obv : new ArrayList<>(createObvers))
            obv.onCreated();
    }

    /**
     * Hands an edited group to the info observers.
     */
    public void postInfo(Group group) {
        for (InfoObveser obv : new ArrayList<>(infoObvers))
            obv.onChanged(group);
    }

    private void init() {
        joined = Preferences.getJoinedGroups(ctx);
    }

    public boolean isJoined(String gid) {
        return joined != null && joined.contains(gid);
    }

    public void join(String gid) {
        // Joining is idempotent: an already-joined gid is neither persisted again nor announced
        // again.
        if (!isJoined(gid)) {
            add(gid);
        }
    }

    private void add(String gid) {
        if (joined == null)
            joined = new ArrayList<>();
        // Memory is updated first, then Preferences, then observers, so an observer calling
        // isJoined during onJoined already sees true.
        joined.add(gid);
        Preferences.putGid(ctx, gid);
        notifyJoin(gid);
    }

    public void quit(String gid) {
        if (joined == null) {
            return;
        }
        // remove returns false for a gid that was not joined, so nothing is persisted or announced
        // in that case.
        if (joined.remove(gid)) {
            Preferences.removeGid(ctx, gid);
            notifyQuit(gid);
        }

    }

    private void notifyJoin(String gid) {
        for (JoinObveser obv : joinObvers)
            obv.onJoined(gid);

    }

    private void notifyQuit(String gid) {
        for (JoinObveser obv : joinObvers)
            obv.onQuited(gid);
    }

    public void setTemp(Group temp) {
        this.temp = temp;
    }

    public Group getTemp() {
        return temp;
    }

    public List<String> getJoinedGid() {
        // Returns the live list, not a copy, and it may be null.
        return joined;
    }

    public interface JoinObveser {
        void onJoined(String gid);

        void onQuited(String gid);
    }

    public interface CreateObveser {
        void onCreated();
    }

    public interface InfoObveser {
        void onChanged(Group group);
    }

}
