/*
 * Stand-in for the game's native library (the Cocos2d-x game's C++ side, which is not part of this
 * project). It implements the three native methods of jp.zallera.library.NativeSupport; each prints,
 * through Java's System.out, that the native side heard it.
 */
#include <jni.h>
#include <stdio.h>

static void heard(JNIEnv *env, const char *name) {
	char line[80];
	snprintf(line, sizeof line, "native side heard %s()", name);
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, system, outField);
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

#define HEARD(method) \
	JNIEXPORT void JNICALL Java_jp_zallera_library_NativeSupport_##method(JNIEnv *env, jclass cls) { \
		heard(env, #method); \
	}

HEARD(onEnterForegroundBack)
HEARD(onSnsResult)
HEARD(onSnsResultTxt)
