/*
 * Manages Umeng push tags and aliases through the PushAgent passed in. addTag retries a failed add
 * after a growing delay, using a Handler. The other calls send one request each and ignore
 * whatever the callback reports.
 */
package com.velvoza.dalu.util;

import android.os.Handler;

import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;

public class TagAliasUtil {
	
	private PushAgent mPushAgent = null;
	/**
	 * A no-argument Handler binds to the Looper of the thread that builds this object.
	 * Constructing it on a thread without a Looper throws.
	 */
	private Handler mHandler = new Handler();
	public TagAliasUtil (PushAgent mPus) {
		mPushAgent = mPus;
	}

	private static final int MAX_TAG_RETRIES = 3;
	/**
	 * The delay grows with each attempt: attempt n waits 2000 × (n + 1) ms.
	 */
	private static final long TAG_RETRY_DELAY_MS = 2000;

	public void addTag(final  String temp) {
        addTag(temp, 0);
    }

	/**
	 * Each callback schedules a check after the delay, and the check starts a new add only on
	 * failure. Worked example: attempts 0, 1 and 2 fail and retry after 2 s, 4 s and 6 s. Attempt
	 * 3's failure waits 8 s and then stops, so there are at most four adds in total.
	 */
	private void addTag(final String temp, final int attempt) {
        mPushAgent.getTagManager().add(new TagManager.TCallBack() {
            @Override
            public void onMessage(final boolean isSuccess, final ITagManager.Result result) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // On success the runnable still runs after the delay but does nothing.
                        if (!isSuccess && attempt < MAX_TAG_RETRIES) {
                             addTag(temp, attempt + 1);
                        } 
                    }
                }, TAG_RETRY_DELAY_MS * (attempt + 1));
            }
        }, temp);
    }
	
	public void updateTags(final String [] temp) {
        // The whole array goes in one update call, and the callback ignores the result.
        mPushAgent.getTagManager().update(new TagManager.TCallBack() {
            @Override
            public void onMessage(boolean isSuccess, ITagManager.Result result) {
                
            }
        }, temp);
    }
	
	public void deletTag(final String tag) {
        mPushAgent.getTagManager().delete(new TagManager.TCallBack() {
           @Override
           public void onMessage(final boolean isSuccess, final ITagManager.Result result) {

           }
        }, tag);
    }
	
	public void updateTag(final String temp) {
        mPushAgent.getTagManager().update(new TagManager.TCallBack() {
            @Override
            public void onMessage(final boolean isSuccess, final ITagManager.Result result) {

            }
        }, temp);
    }
	
	
	public void deletAlias(final String exclusiveAlias, final String aliasType) {
		// The alias is removed for the given alias type, and the result is not checked.
		mPushAgent.removeAlias(exclusiveAlias, aliasType, new UTrack.ICallBack() {
		@Override
		public void onMessage(final boolean isSuccess, final String s) {
			
		}
	});
	}
	
	public void addAlias(final String alias, final String aliasType) {
		    mPushAgent.addAlias(alias, aliasType, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
               
            }
        });
	}
	
}
