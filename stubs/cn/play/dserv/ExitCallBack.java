// Stand-in for the exit and more-games service's callback of the exit dialog.
package cn.play.dserv;

public interface ExitCallBack {
	void exit();

	void cancel();
}
