/*
 * Static navigation helper that starts app screens and applies the matching transition. Most
 * screens are fragments hosted by NaviActivity, or by TitledActionAct for action fragments. The
 * fragment's class name goes in the "fragment_name" extra, and beans are passed as fastjson JSON
 * strings. Launches end in start or startForResult, which apply a right-side slide, except a
 * Bundle naming PersonalCenter, which slides from the left. finish adds the matching exit, and two
 * more helpers send the app to the home screen or open a URL outside the app.
 */
package com.zalvonix.carclub.biz;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.act.NaviActivity;
import com.zalvonix.carclub.act.TitledActionAct;
import com.zalvonix.carclub.actdlg.CommentDialog;
import com.zalvonix.carclub.actfrg.GroupFragment;
import com.zalvonix.carclub.actfrg.titled.ChooseImage;
import com.zalvonix.carclub.actfrg.titled.GroupSearchForVote;
import com.zalvonix.carclub.actfrg.titled.NormalNoticeDetShow;
import com.zalvonix.carclub.actfrg.titled.NoticeListByTag;
import com.zalvonix.carclub.actfrg.titled.NoticeListByType;
import com.zalvonix.carclub.actfrg.titled.PersonalCenter;
import com.zalvonix.carclub.actfrg.titled.PickCar;
import com.zalvonix.carclub.actfrg.titled.PickCity;
import com.zalvonix.carclub.actfrg.titled.PickImage;
import com.zalvonix.carclub.actfrg.titled.PickKeyBrand;
import com.zalvonix.carclub.actfrg.titled.PickStreet;
import com.zalvonix.carclub.actfrg.titled.QANoticeDetShow;
import com.zalvonix.carclub.actfrg.titled.TagListShow;
import com.zalvonix.carclub.actfrg.titled.TitleFragment;
import com.zalvonix.carclub.actfrg.titled.TitledActionFrg;
import com.zalvonix.carclub.actfrg.titled.TitledUser;
import com.zalvonix.carclub.actfrg.titled.VoteNoticeDetShow;
import com.zalvonix.carclub.adapter.NoticeListAdapter;
import com.zalvonix.carclub.model.bean.Group;
import com.zalvonix.carclub.model.bean.NormalNotice;
import com.zalvonix.carclub.model.bean.QANotice;
import com.zalvonix.carclub.model.bean.User;
import com.zalvonix.carclub.model.bean.VoteNotice;
import com.zalvonix.carclub.utils.StringUtil;

import java.util.List;

public class ActivitySwitcher {

    public static void jumpToTagGroup(Activity from, String tag, int goTo) {
        // An empty tag launches nothing. Otherwise goTo picks the key that carries the tag, and a
        // goTo matching none of the three types still opens NoticeListByTag, with only the
        // fragment name in its bundle.
        if (!StringUtil.isEmpty(tag)) {
            Bundle b = new Bundle();
            if (goTo == NoticeListAdapter.TYPE_TAG) {
                b.putString("key_tag_notice", tag);
            } else if (goTo == NoticeListAdapter.TYPE_BRAND) {
                b.putString("key_brand_notice", tag);
            } else if (goTo == NoticeListAdapter.TYPE_CITY) {
                b.putString("key_city_notice", tag);
            }
            startActionFragment(from, NoticeListByTag.class, b);
        }
    }

    public static void jumpToTypeNotices(Activity from, int type) {
        Bundle b = new Bundle();
        b.putInt("key_type", type);
        startFragment(from, NoticeListByType.class, b);
    }

    /**
     * Same as startFragment but hosted by TitledActionAct instead of NaviActivity.
     */
    private static void startActionFragment(Activity from, Class<? extends TitledActionFrg> clazz, Bundle bundle) {
        bundle.putString("fragment_name", clazz.getName());
        start(from, TitledActionAct.class, bundle);
    }

    public static void jumpToTagListShow(Activity from,int req) {
        // Builds the Intent directly, so it bypasses the PersonalCenter check in start(Activity,
        // Class, Bundle), and the result comes back to the caller under req.
        Intent intent = new Intent(from, NaviActivity.class);
        intent.putExtra("fragment_name", TagListShow.class.getName());
        startForResult(from, intent, req);
    }

    public static void jumpToGroup(Activity from, Group group) {
        // A null group or an empty gid does nothing; otherwise both the gid and the display name
        // are handed to GroupFragment.
        if (group == null || StringUtil.isEmpty(group.getGid())) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(GroupFragment.EXT_GID, group.getGid());
        bundle.putString(GroupFragment.EXT_NAME, group.getGroupName());
        startFragment(from, GroupFragment.class, bundle);
    }

    public static void jumpToNormalNotice(Activity from, NormalNotice notice) {
        // Delegates with a null commentId, which the three-argument version skips, so no comment
        // key is written.
        jumpToNormalNotice(from, notice, null);
    }

    public static void jumpToVoteNotice(Activity from, VoteNotice notice) {
        jumpToVoteNotice(from, notice, null);
    }

    public static void jumpToQANotice(Activity from, QANotice notice) {
        jumpToQANotice(from, notice, null);
    }

    public static void jumpToVoteNotice(Activity from, VoteNotice notice, String commentId) {
        Bundle bundle = new Bundle();
        // The whole notice is serialized to one JSON string with fastjson, and the detail fragment
        // gets the full bean from this single extra.
        bundle.putString("key_vote_notice", JSONObject.toJSONString(notice));

        // The comment id is added only when non-empty, and it uses the same "key_comment" key for
        // all three notice kinds.
        if (!StringUtil.isEmpty(commentId)) {
            bundle.putString("key_comment", commentId);
        }
        startFragment(from, VoteNoticeDetShow.class, bundle);
    }

    public static void jumpToQANotice(Activity from, QANotice notice, String commentId) {
        Bundle bundle = new Bundle();
        bundle.putString("key_qa_notice", JSONObject.toJSONString(notice));
        if (!StringUtil.isEmpty(commentId)) {
            bundle.putString("key_comment", commentId);
        }
        startFragment(from, QANoticeDetShow.class, bundle);
    }

    public static void jumpToNormalNotice(Activity from, NormalNotice notice, String commentId) {
        Bundle bundle = new Bundle();
        bundle.putString("key_normal_notice", JSONObject.toJSONString(notice));
        if (!StringUtil.isEmpty(commentId)) {
            bundle.putString("key_comment", commentId);
        }
        startFragment(from, NormalNoticeDetShow.class, bundle);
    }

    public static void jumpToUser(Activity from, User user){
        // Your own profile opens PersonalCenter, which start() recognizes and slides in from the
        // left. Any other user opens TitledUser with the user bean as JSON.
        if(user.getUid().equals(HcbApp.getSelf().getUid())){
            startFragment(from, PersonalCenter.class);
        }else{
            Bundle b = new Bundle();
            b.putString("key_user", JSONObject.toJSONString(user));
            startFragment(from, TitledUser.class, b);
        }
    }

    public static void showCommentEditor(Activity from,String noticeId){
        CommentDialog dialog = new CommentDialog();
        // from must be a FragmentActivity, or this cast throws ClassCastException; the dialog is
        // shown with the tag "comment".
        dialog.setTargetId(noticeId).show(((FragmentActivity) from).getSupportFragmentManager(), "comment");
    }

    public static void startFragment(Activity from, Class<? extends TitleFragment> clazz, Bundle bundle) {
        // Writes the host key into the caller's own Bundle before launching.
        bundle.putString("fragment_name", clazz.getName());
        start(from, NaviActivity.class, bundle);
    }

    public static void startFragment(Activity from, Class<? extends TitleFragment> clazz) {
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", clazz.getName());
        start(from, NaviActivity.class, bundle);
    }

    public static void pickPicture(Activity from, String title, int req, int w, int h) {
        Intent intent = new Intent(from, NaviActivity.class);
        // The requested output width and height travel as "out_w" and "out_h", and the picked
        // image returns to onActivityResult under req.
        intent.putExtra("fragment_name", PickImage.class.getName());
        intent.putExtra("title", title);
        intent.putExtra("out_w", w);
        intent.putExtra("out_h", h);
        startForResult(from, intent, req);
    }

    public static void pickPicture(Activity from, String title, int req) {
        // Passes 0 for both output dimensions.
        pickPicture(from, title, req, 0, 0);
    }


    public static void pickPicture(Activity from, String title,boolean broadcast) {
        // Launched with start rather than startForResult, so there is no request code; the
        // "result_broadcast" flag is passed to PickImage instead.
        Intent intent = new Intent(from, NaviActivity.class);
        intent.putExtra("fragment_name", PickImage.class.getName());
        intent.putExtra("title", title);
        intent.putExtra("result_broadcast", broadcast);
        start(from, intent);
    }

    public static void pickPictures(Activity from, String title, int req, int max) {
        Intent intent = new Intent(from, NaviActivity.class);
        // Multi-image variant: uses ChooseImage instead of PickImage and forwards max as the "max"
        // extra.
        intent.putExtra("fragment_name", ChooseImage.class.getName());
        intent.putExtra("title", title);
        intent.putExtra("max", max);
        startForResult(from, intent, req);
    }

    public static void pickCar(Activity from, int req) {
        Intent intent = new Intent(from, NaviActivity.class);
        intent.putExtra("fragment_name", PickCar.class.getName());
        startForResult(from, intent, req);
    }

    public static void pickKeyBrand(Activity from, int req) {
        Intent intent = new Intent(from, NaviActivity.class);
        intent.putExtra("fragment_name", PickKeyBrand.class.getName());
        startForResult(from, intent, req);
    }

    public static void pickCity(Activity from, int req) {
        Intent intent = new Intent(from, NaviActivity.class);
        intent.putExtra("fragment_name", PickCity.class.getName());
        startForResult(from, intent, req);
    }

    public static void pickStreet(Activity from, int req) {
        Intent intent = new Intent(from, NaviActivity.class);
        intent.putExtra("fragment_name", PickStreet.class.getName());
        startForResult(from, intent, req);
    }

    public static void pickGroup(Activity from, int req, List<Group> cs) {
        Intent intent = new Intent(from, NaviActivity.class);
        intent.putExtra("fragment_name", GroupSearchForVote.class.getName());
        // The group list is serialized to JSON under "gidList" for GroupSearchForVote.
        intent.putExtra("gidList", JSONObject.toJSONString(cs));
        startForResult(from, intent, req);
    }

    public static void start(final Activity from, final Class<? extends Activity> clazz) {
        start(from, new Intent(from, clazz));
    }

    public static void start(final Activity from, final Class<? extends Activity> clazz, Bundle bundle) {
        // A Bundle without "fragment_name" yields null and takes the normal right-slide path.
        String fragmentName = bundle.getString("fragment_name");
        // A substring match on the class name, so any fragment whose name contains
        // "PersonalCenter" gets the left-side transition.
        if(fragmentName != null && fragmentName.contains("PersonalCenter")) {
            startLeftSide(from, new Intent(from, clazz).putExtras(bundle));
        }
        else
            start(from, new Intent(from, clazz).putExtras(bundle));
    }
    private static void startLeftSide(Activity from, Intent intent){
        from.startActivity(intent);
        // overridePendingTransition has to follow startActivity directly to replace the default
        // animation for this launch.
        from.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_left);
    }

    public static void start(Activity from, Intent intent) {
        from.startActivity(intent);
        // Every plain launch, including those built from a Class, gets the right-side enter and
        // exit animations.
        addAnimR2L(from);
    }

    public static void startForResult(Activity from, Intent intent, int req) {
        from.startActivityForResult(intent, req);
        addAnimR2L(from);
    }



    public static void addAnimR2L(Activity act) {
        act.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
    }

    private static void addAnim2R(Activity act) {
        // An enter animation of 0 means none for the activity being revealed; only the closing one
        // slides out to the right.
        act.overridePendingTransition(0, R.anim.out_to_right);
    }

    public static void finish(Activity act) {
        // The transition is overridden after finish so it replaces the default closing animation.
        act.finish();
        addAnim2R(act);
    }


    /**
     * 应用切到后台
     *
     * @param context
     */
    public static void goBackGround(Activity context) {
        // Starts the home screen in a new task, which moves this app to the background without
        // finishing it.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * 跳转到外部web页面
     *
     * @param context
     * @param url
     * @return
     */
    public static boolean goOutWeb(Activity context, String url) {
        boolean ret = false;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        try {
            // Failures in parsing or launching are caught and printed, for example when no app
            // handles the URL. The method returns true only when startActivity returned normally.
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;

    }
}
