/*
 * Stand-in for libninetwoone, the product's native library, which can't be had here
 * and whose init can't be read from anywhere. It has the one function RemoteServiceImp calls and
 * prints the eight values it is given on standard error (System.err), so that a run shows them.
 * The pom builds it with gcc against the JDK's JNI headers into target/native, which is on the
 * test JVM's java.library.path.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_qs921_deepsea_service_RemoteServiceImp_init(JNIEnv *env, jobject self,
        jstring packageName, jstring serialNumber, jstring appId, jstring appKey, jstring channelId,
        jstring subChannelId, jstring version, jstring regex) {
    jstring values[] = {packageName, serialNumber, appId, appKey, channelId, subChannelId, version, regex};
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject err = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "err", "Ljava/io/PrintStream;"));
    jclass stream = (*env)->GetObjectClass(env, err);
    jmethodID print = (*env)->GetMethodID(env, stream, "print", "(Ljava/lang/String;)V");
    int i;
    (*env)->CallVoidMethod(env, err, print, (*env)->NewStringUTF(env, "libninetwoone stand-in: init("));
    for (i = 0; i < 8; i++) {
        if (i > 0) {
            (*env)->CallVoidMethod(env, err, print, (*env)->NewStringUTF(env, ", "));
        }
        (*env)->CallVoidMethod(env, err, print, values[i]);
    }
    (*env)->CallVoidMethod(env, err, (*env)->GetMethodID(env, stream, "println", "(Ljava/lang/String;)V"),
            (*env)->NewStringUTF(env, ")"));
}
