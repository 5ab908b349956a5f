// Stand-in for the JPush push service's api.TagAliasCallback: the answer to setAlias (0 = done).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
