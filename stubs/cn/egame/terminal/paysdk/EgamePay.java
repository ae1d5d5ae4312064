// Stand-in for the egame billing SDK: nothing can be paid here, so pay answers unpaid
// (payFailed with NOT_PAID) unless a test sets answer to PAID or CANCELLED.
package cn.egame.terminal.paysdk;

import android.app.Activity;
import java.util.Map;

public class EgamePay {
	public static final int PAID = 0, CANCELLED = -1, NOT_PAID = 1;
	public static int answer = NOT_PAID;
	/** The params of the latest pay request. */
	public static Map request;

	public static void init(Activity activity) {
	}

	public static void pay(Activity activity, Map params, EgamePayListener listener) {
		request = params;
		if (answer == PAID) {
			listener.paySuccess(params);
		} else if (answer == CANCELLED) {
			listener.payCancel(params);
		} else {
			listener.payFailed(params, answer);
		}
	}
}
