// Stand-in for Umeng's analytics for Cocos2d-x games: it records nothing.
package com.umeng.mobclickcpp;

import android.content.Context;

public class MobClickCppHelper {
	public static void init(Context context) {
	}
}
