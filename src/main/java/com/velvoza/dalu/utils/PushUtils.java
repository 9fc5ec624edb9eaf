/*
 * Registers the signed-in user with the Umeng push service and reports each registration step to
 * the app server. addAlias sends the user's tags and alias to the PushAgent. Each SDK callback,
 * whatever its success flag, goes through doCallBack, which posts the step to Url.PUSH_CALLBACK
 * and then finishes the calling activity. The alias saved under SPUtils.PUSH_ALIAS is the shared
 * state that lets deleteAlias later unbind the same alias, after which updateTag sends a tag list
 * holding only use_push.
 */
package com.velvoza.dalu.utils;

import android.content.Context;
import android.text.TextUtils;

import com.velvoza.dalu.bean.User;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.Api.Url;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;

import java.util.HashMap;
import java.util.Map;

public class PushUtils {
    public static void addAlias(final Context context, final User user, final String action, PushAgent mPushAgent) {
        String tags = user.getUmeng_tags();

        if (!TextUtils.isEmpty(tags)) {
            // Push counts as on until the user has stored false.
            boolean is_push = (boolean) SPUtils.get(context, SPUtils.NEED_PUSH, true);
            if (is_push) {
                tags = tags + ",use_push";
            }

            // use_push is appended before the split so it becomes a tag of its own, e.g. "a, b"
            // with push on becomes "a, b,use_push", then ["a", " b", "use_push"], and after
            // trimming ["a", "b", "use_push"].
            String[] tagArray = tags.split(",");
            for (int i = 0; i < tagArray.length; i++) {
                // Without the trim, a space after a comma would be sent as part of the tag name.
                tagArray[i] = tagArray[i].trim();
            }

            // isSuccess is not checked, so a failed tag update is reported to the server exactly
            // like a successful one; is_new is forwarded only when the user has a non-empty value.
            mPushAgent.getTagManager().update(new TagManager.TCallBack() {
                @Override
                public void onMessage(final boolean isSuccess, ITagManager.Result result) {
                    if (TextUtils.isEmpty(user.getIs_new())) {
                        doCallBack(context, action, "set_tags", "");
                    } else {
                        doCallBack(context, action, "set_tags", user.getIs_new());
                    }
                }
            }, tagArray);
        }

        // 别名格式为 类型:别名
        String[] newAlias = user.getUmeng_alias().split(":");
        // A stored alias without a colon makes newAlias[1] throw ArrayIndexOutOfBoundsException,
        // so getUmeng_alias must always contain one.
        mPushAgent.addAlias(newAlias[1], newAlias[0], new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                if (TextUtils.isEmpty(user.getIs_new())) {
                    doCallBack(context, action, "set_alias","");
                } else {
                    doCallBack(context, action, "set_alias",user.getIs_new());
                }
            }
        });

        // The alias is stored as soon as the bind is requested rather than inside its callback;
        // deleteAlias reads this value back.
        SPUtils.put(context, SPUtils.PUSH_ALIAS, user.getUmeng_alias());
    }

    public static void deleteAlias(Context context,PushAgent mPushAgent){
        String oldAlias= (String) SPUtils.get(context,SPUtils.PUSH_ALIAS,"");
        if (!TextUtils.isEmpty(oldAlias)){
            // The stored value is also split on commas, so several type:alias pairs in one string
            // are each removed; the removal results are ignored.
            String[] aliasStr = oldAlias.split(",");
            for (int i = 0; i < aliasStr.length; i++) {
                String[] oldAliasStr = aliasStr[i].split(":");
                mPushAgent.removeAlias(oldAliasStr[1], oldAliasStr[0], new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {

                    }
                });
            }
        }
        // Runs whether or not any alias was stored.
        updateTag(mPushAgent);
    }

    /**
     * context must be an RxAppCompatActivity, because both the request and the listener cast it;
     * the oppor parameter carries which step, set_tags or set_alias, is being reported.
     */
    public static void doCallBack(final Context context, String action, String type,String is_new) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("oppor", type);
        if (!TextUtils.isEmpty(is_new)){
            params.put("is_new", is_new);
        }

        // The activity is finished in onNext and in onError, so it closes once the report
        // completes, whatever the server answers.
        HttpOnNextListener callBackListener = new HttpOnNextListener() {
            @Override
            public void onNext(Object o) {
                ((RxAppCompatActivity) context).finish();
            }
            @Override
            public void onError(HttpException apiException) {
                super.onError(apiException);
                ((RxAppCompatActivity) context).finish();
            }
        };
        RequestApi requestApi = new RequestApi((RxAppCompatActivity) context, callBackListener, params, Url.PUSH_CALLBACK, false, false);
        HttpManager.getInstance().doHttpDealWithOutLifeCycle(requestApi);
    }

    public static void updateTag(PushAgent mPushAgent) {
        mPushAgent.getTagManager().update(new TagManager.TCallBack() {
            @Override
            public void onMessage(boolean isSuccess, ITagManager.Result result) {
            }
        }, "use_push");

    }

}
