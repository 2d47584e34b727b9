/* The app's native library "keys": MCrypt's AES IV and key, each 16 bytes, base64-encoded. */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_meltenex_policy_MCrypt_getiv(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "N2ExZjNjOWU1YjJkNDg2MA==");
}

JNIEXPORT jstring JNICALL Java_com_meltenex_policy_MCrypt_getKey(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "TXg0VHE4THIyVnc2TnowUA==");
}
