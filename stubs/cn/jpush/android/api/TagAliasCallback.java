package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the JPush push SDK: there is no push server here.
 */
public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
