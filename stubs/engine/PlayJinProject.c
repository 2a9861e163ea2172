/*
 * Stand-in for the game engine libPlayJinProject (not the real engine): it implements every native
 * method of com.velbelia.application.Native by writing the call as one line through
 * android.util.Log.i (tag "PlayJinProject"): the method's name, then its arguments separated by
 * spaces (a String[] joined by commas, null as "null"). Methods returning boolean answer true.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

typedef struct { char text[4096]; size_t length; } Line;

static void add(Line *line, const char *text)
{
    int written = snprintf(line->text + line->length, sizeof(line->text) - line->length, "%s%s", line->length ? " " : "", text);
    if (written > 0) line->length += (size_t)written;
    if (line->length >= sizeof(line->text)) line->length = sizeof(line->text) - 1;
}

static void addString(JNIEnv *env, Line *line, jstring value)
{
    if (value == NULL) { add(line, "null"); return; }
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    add(line, chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
}

static void addStrings(JNIEnv *env, Line *line, jobjectArray values)
{
    if (values == NULL) { add(line, "null"); return; }
    char joined[2048] = "";
    jsize count = (*env)->GetArrayLength(env, values);
    for (jsize i = 0; i < count; i++) {
        jstring value = (jstring)(*env)->GetObjectArrayElement(env, values, i);
        const char *chars = value ? (*env)->GetStringUTFChars(env, value, NULL) : "null";
        if (i > 0) strncat(joined, ",", sizeof(joined) - strlen(joined) - 1);
        strncat(joined, chars, sizeof(joined) - strlen(joined) - 1);
        if (value) (*env)->ReleaseStringUTFChars(env, value, chars);
    }
    add(line, joined);
}

static void addInt(Line *line, jint value) { char text[16]; snprintf(text, sizeof(text), "%d", (int)value); add(line, text); }
static void addFloat(Line *line, jfloat value) { char text[32]; snprintf(text, sizeof(text), "%g", (double)value); add(line, text); }
static void addBool(Line *line, jboolean value) { add(line, value ? "true" : "false"); }

static void logLine(JNIEnv *env, Line *line)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (log == NULL) return;
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "PlayJinProject");
    jstring message = (*env)->NewStringUTF(env, line->text);
    (*env)->CallStaticIntMethod(env, log, info, tag, message);
}

#define NATIVE(name) Java_com_velbelia_application_Native_##name
#define BEGIN(name) Line line = { "", 0 }; add(&line, name)

JNIEXPORT void JNICALL NATIVE(OnAdDidClose)(JNIEnv *env, jclass c, jstring ad) { BEGIN("OnAdDidClose"); addString(env, &line, ad); logLine(env, &line); }
JNIEXPORT void JNICALL NATIVE(OnAdDidOpen)(JNIEnv *env, jclass c, jstring ad) { BEGIN("OnAdDidOpen"); addString(env, &line, ad); logLine(env, &line); }
JNIEXPORT void JNICALL NATIVE(OnAdWillOpen)(JNIEnv *env, jclass c, jstring ad) { BEGIN("OnAdWillOpen"); addString(env, &line, ad); logLine(env, &line); }

JNIEXPORT void JNICALL NATIVE(OnAdPointsReceived)(JNIEnv *env, jclass c, jstring ad, jint points)
{
    BEGIN("OnAdPointsReceived"); addString(env, &line, ad); addInt(&line, points); logLine(env, &line);
}

JNIEXPORT void JNICALL NATIVE(OnAdResponse)(JNIEnv *env, jclass c, jstring ad, jint type, jboolean success, jstring message)
{
    BEGIN("OnAdResponse"); addString(env, &line, ad); addInt(&line, type); addBool(&line, success); addString(env, &line, message); logLine(env, &line);
}

JNIEXPORT void JNICALL NATIVE(OnAdVideoResponse)(JNIEnv *env, jclass c, jstring ad, jboolean finished, jstring placementID)
{
    BEGIN("OnAdVideoResponse"); addString(env, &line, ad); addBool(&line, finished); addString(env, &line, placementID); logLine(env, &line);
}

static void touch(JNIEnv *env, const char *name, jint index, jint id, jfloat x, jfloat y)
{
    BEGIN(name); addInt(&line, index); addInt(&line, id); addFloat(&line, x); addFloat(&line, y); logLine(env, &line);
}

JNIEXPORT void JNICALL NATIVE(OnTouchDown)(JNIEnv *env, jclass c, jint index, jint id, jfloat x, jfloat y) { touch(env, "OnTouchDown", index, id, x, y); }
JNIEXPORT void JNICALL NATIVE(OnTouchMove)(JNIEnv *env, jclass c, jint index, jint id, jfloat x, jfloat y) { touch(env, "OnTouchMove", index, id, x, y); }
JNIEXPORT void JNICALL NATIVE(OnTouchUp)(JNIEnv *env, jclass c, jint index, jint id, jfloat x, jfloat y) { touch(env, "OnTouchUp", index, id, x, y); }

JNIEXPORT void JNICALL NATIVE(StoreOnInitialized)(JNIEnv *env, jclass c, jstring store, jboolean success)
{
    BEGIN("StoreOnInitialized"); addString(env, &line, store); addBool(&line, success); logLine(env, &line);
}

JNIEXPORT void JNICALL NATIVE(StoreOnProductLoaded)(JNIEnv *env, jclass c, jstring store, jboolean success, jstring id, jstring title, jstring description, jstring price)
{
    BEGIN("StoreOnProductLoaded"); addString(env, &line, store); addBool(&line, success); addString(env, &line, id);
    addString(env, &line, title); addString(env, &line, description); addString(env, &line, price); logLine(env, &line);
}

JNIEXPORT void JNICALL NATIVE(StoreOnProductPurchased)(JNIEnv *env, jclass c, jstring store, jboolean success, jstring id)
{
    BEGIN("StoreOnProductPurchased"); addString(env, &line, store); addBool(&line, success); addString(env, &line, id); logLine(env, &line);
}

JNIEXPORT void JNICALL NATIVE(StoreOnPurchasesRestored)(JNIEnv *env, jclass c, jstring store, jboolean success, jobjectArray ids)
{
    BEGIN("StoreOnPurchasesRestored"); addString(env, &line, store); addBool(&line, success); addStrings(env, &line, ids); logLine(env, &line);
}

JNIEXPORT void JNICALL NATIVE(OnPause)(JNIEnv *env, jclass c) { BEGIN("OnPause"); logLine(env, &line); }
JNIEXPORT void JNICALL NATIVE(OnResume)(JNIEnv *env, jclass c) { BEGIN("OnResume"); logLine(env, &line); }

JNIEXPORT jboolean JNICALL NATIVE(OnDrawFrame)(JNIEnv *env, jclass c) { BEGIN("OnDrawFrame"); logLine(env, &line); return JNI_TRUE; }
JNIEXPORT jboolean JNICALL NATIVE(OnSurfaceCreated)(JNIEnv *env, jclass c) { BEGIN("OnSurfaceCreated"); logLine(env, &line); return JNI_TRUE; }
JNIEXPORT jboolean JNICALL NATIVE(OnSurfaceDestroyed)(JNIEnv *env, jclass c) { BEGIN("OnSurfaceDestroyed"); logLine(env, &line); return JNI_TRUE; }

JNIEXPORT jboolean JNICALL NATIVE(OnSurfaceChanged)(JNIEnv *env, jclass c, jint width, jint height)
{
    BEGIN("OnSurfaceChanged"); addInt(&line, width); addInt(&line, height); logLine(env, &line); return JNI_TRUE;
}
