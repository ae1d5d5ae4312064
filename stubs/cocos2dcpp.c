/* Stand-in for libcocos2dcpp, the game's native library (Cocos2d-x and the game's C++):
   dealDiamondTrans reports its three arguments through android.util.Log, tag cocos2dcpp. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_telmerex_singleeye_zy_SingleEye_dealDiamondTrans(JNIEnv *env, jclass cls,
		jstring code, jstring price, jstring isSuccess)
{
	jstring args[] = { code, price, isSuccess };
	const char *text[3];
	char message[512];
	for (int i = 0; i < 3; i++)
		text[i] = (*env)->GetStringUTFChars(env, args[i], NULL);
	snprintf(message, sizeof message, "%s %s %s", text[0], text[1], text[2]);
	for (int i = 0; i < 3; i++)
		(*env)->ReleaseStringUTFChars(env, args[i], text[i]);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "cocos2dcpp"), (*env)->NewStringUTF(env, message));
}
