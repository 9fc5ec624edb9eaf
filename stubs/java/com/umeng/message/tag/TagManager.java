// Stand-in for the Umeng push SDK's TagManager (com.umeng.message.tag), which no registry serves.
// Keeps the device's tags in memory. The callback forms (push 3.x) report to their TCallBack on the main
// thread; the blocking forms (push 2.x: add, delete, list) answer at once.
package com.umeng.message.tag;

import android.os.Handler;
import android.os.Looper;

import com.umeng.message.common.inter.ITagManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TagManager implements ITagManager {

    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Set<String> tags = new LinkedHashSet<String>();

    public void add(TCallBack callBack, String... newTags) {
        report(callBack, add(newTags));
    }

    /** Replaces all tags with the given ones. */
    public void update(TCallBack callBack, String... newTags) {
        Result result;
        synchronized (tags) {
            tags.clear();
            result = add(newTags);
        }
        report(callBack, result);
    }

    public void delete(TCallBack callBack, String... oldTags) {
        report(callBack, delete(oldTags));
    }

    public Result add(String... newTags) {
        synchronized (tags) {
            tags.addAll(Arrays.asList(newTags));
        }
        return new Result("ok");
    }

    public Result delete(String... oldTags) {
        synchronized (tags) {
            tags.removeAll(Arrays.asList(oldTags));
        }
        return new Result("ok");
    }

    public List<String> list() {
        synchronized (tags) {
            return new ArrayList<String>(tags);
        }
    }

    private static void report(final TCallBack callBack, final Result result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onMessage(true, result);
            }
        });
    }
}
