/*
 * Stand-in for the game's native engine (library "game"): the natives that JNIHspMgr and KakaoJniMgr
 * declare. Each one records what the game received as one android.util.Log.i line, tag "game":
 * NAME(arg1, arg2, ...), strings verbatim, null as null. JNI_retSocialId answers the session last given
 * to JNI_KakaoGetLocalUserComplete (null before); JNI_retTnkReward answers true.
 * Nothing is written to stdout.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static pthread_mutex_t session_lock = PTHREAD_MUTEX_INITIALIZER;
static char *session_copy = NULL;

struct buf {
    char *data;
    size_t len;
    size_t cap;
};

static void buf_add(struct buf *b, const char *s)
{
    size_t n = strlen(s);
    if (b->len + n + 1 > b->cap) {
        size_t cap = b->cap ? b->cap : 64;
        char *p;
        while (b->len + n + 1 > cap)
            cap *= 2;
        p = realloc(b->data, cap);
        if (p == NULL)
            return;
        b->data = p;
        b->cap = cap;
    }
    memcpy(b->data + b->len, s, n + 1);
    b->len += n;
}

/* Strings come and go in modified UTF-8 (GetStringUTFChars / NewStringUTF), so any text round-trips. */
static void log_line(JNIEnv *env, const char *msg)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID mid;
    jstring tag, text;

    if (log == NULL)
        return;
    mid = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    if (mid != NULL) {
        tag = (*env)->NewStringUTF(env, "game");
        text = (*env)->NewStringUTF(env, msg);
        if (tag != NULL && text != NULL)
            (*env)->CallStaticIntMethod(env, log, mid, tag, text);
        (*env)->DeleteLocalRef(env, tag);
        (*env)->DeleteLocalRef(env, text);
    }
    (*env)->DeleteLocalRef(env, log);
}

/*
 * types: one letter per argument, in order: 's' jstring, 'i' jint, 'j' jlong.
 */
static void log_call(JNIEnv *env, const char *name, const char *types, ...)
{
    struct buf b = { NULL, 0, 0 };
    char num[32];
    const char *t;
    va_list ap;

    buf_add(&b, name);
    buf_add(&b, "(");
    va_start(ap, types);
    for (t = types; *t; t++) {
        if (t != types)
            buf_add(&b, ", ");
        if (*t == 's') {
            jstring s = va_arg(ap, jstring);
            if (s == NULL) {
                buf_add(&b, "null");
            } else {
                const char *c = (*env)->GetStringUTFChars(env, s, NULL);
                if (c != NULL) {
                    buf_add(&b, c);
                    (*env)->ReleaseStringUTFChars(env, s, c);
                }
            }
        } else if (*t == 'i') {
            snprintf(num, sizeof num, "%d", (int) va_arg(ap, jint));
            buf_add(&b, num);
        } else if (*t == 'j') {
            snprintf(num, sizeof num, "%lld", (long long) va_arg(ap, jlong));
            buf_add(&b, num);
        }
    }
    va_end(ap);
    buf_add(&b, ")");
    if (b.data != NULL)
        log_line(env, b.data);
    free(b.data);
}

/* ---- com.dalbemex.jh.JNIHspMgr (instance natives) ---- */

JNIEXPORT void JNICALL Java_com_dalbemex_jh_JNIHspMgr_JNI_1init(JNIEnv *env, jobject self)
{
    (void) self;
    log_call(env, "JNI_init", "");
}

JNIEXPORT void JNICALL Java_com_dalbemex_jh_JNIHspMgr_JNI_1refreshUI(JNIEnv *env, jobject self)
{
    (void) self;
    log_call(env, "JNI_refreshUI", "");
}

JNIEXPORT void JNICALL Java_com_dalbemex_jh_JNIHspMgr_JNI_1saveGameTime(JNIEnv *env, jobject self)
{
    (void) self;
    log_call(env, "JNI_saveGameTime", "");
}

JNIEXPORT void JNICALL Java_com_dalbemex_jh_JNIHspMgr_JNI_1movieEnd(JNIEnv *env, jobject self)
{
    (void) self;
    log_call(env, "JNI_movieEnd", "");
}

JNIEXPORT void JNICALL Java_com_dalbemex_jh_JNIHspMgr_JNI_1sendPushToken(JNIEnv *env, jobject self, jstring token)
{
    (void) self;
    log_call(env, "JNI_sendPushToken", "s", token);
}

JNIEXPORT void JNICALL Java_com_dalbemex_jh_JNIHspMgr_JNI_1callADview(JNIEnv *env, jobject self)
{
    (void) self;
    log_call(env, "JNI_callADview", "");
}

JNIEXPORT void JNICALL Java_com_dalbemex_jh_JNIHspMgr_JNI_1retNickName(JNIEnv *env, jobject self, jstring nickName)
{
    (void) self;
    log_call(env, "JNI_retNickName", "s", nickName);
}

JNIEXPORT void JNICALL Java_com_dalbemex_jh_JNIHspMgr_JNI_1setNicknameWithCheck(JNIEnv *env, jobject self, jstring nickName)
{
    (void) self;
    log_call(env, "JNI_setNicknameWithCheck", "s", nickName);
}

JNIEXPORT void JNICALL Java_com_dalbemex_jh_JNIHspMgr_JNI_1searchNickName(JNIEnv *env, jobject self, jstring nickName)
{
    (void) self;
    log_call(env, "JNI_searchNickName", "s", nickName);
}

JNIEXPORT void JNICALL Java_com_dalbemex_jh_JNIHspMgr_JNI_1retGuestBookMessage(JNIEnv *env, jobject self, jstring message)
{
    (void) self;
    log_call(env, "JNI_retGuestBookMessage", "s", message);
}

JNIEXPORT void JNICALL Java_com_dalbemex_jh_JNIHspMgr_JNI_1retCouponNum(JNIEnv *env, jobject self, jstring couponNum)
{
    (void) self;
    log_call(env, "JNI_retCouponNum", "s", couponNum);
}

JNIEXPORT void JNICALL Java_com_dalbemex_jh_JNIHspMgr_JNI_1retCatRename(JNIEnv *env, jobject self, jstring catName)
{
    (void) self;
    log_call(env, "JNI_retCatRename", "s", catName);
}

JNIEXPORT void JNICALL Java_com_dalbemex_jh_JNIHspMgr_JNI_1retMyDiaryMent(JNIEnv *env, jobject self, jstring myDiaryMent)
{
    (void) self;
    log_call(env, "JNI_retMyDiaryMent", "s", myDiaryMent);
}

JNIEXPORT void JNICALL Java_com_dalbemex_jh_JNIHspMgr_JNI_1retFriendCode(JNIEnv *env, jobject self, jstring friendCode)
{
    (void) self;
    log_call(env, "JNI_retFriendCode", "s", friendCode);
}

JNIEXPORT void JNICALL Java_com_dalbemex_jh_JNIHspMgr_JNI_1retSavePhoto(JNIEnv *env, jobject self, jstring fileName)
{
    (void) self;
    log_call(env, "JNI_retSavePhoto", "s", fileName);
}

JNIEXPORT void JNICALL Java_com_dalbemex_jh_JNIHspMgr_JNI_1purchaseResult(JNIEnv *env, jobject self, jint result,
        jstring subjectIndex, jstring price, jstring priceSuffix, jstring itemName, jstring desc)
{
    (void) self;
    log_call(env, "JNI_purchaseResult", "isssss", result, subjectIndex, price, priceSuffix, itemName, desc);
}

JNIEXPORT jboolean JNICALL Java_com_dalbemex_jh_JNIHspMgr_JNI_1retTnkReward(JNIEnv *env, jobject self,
        jlong rewardAmount, jstring rewardCurrency)
{
    (void) self;
    log_call(env, "JNI_retTnkReward", "js", rewardAmount, rewardCurrency);
    return JNI_TRUE;
}

JNIEXPORT jstring JNICALL Java_com_dalbemex_jh_JNIHspMgr_JNI_1retSocialId(JNIEnv *env, jobject self)
{
    jstring ret = NULL;

    (void) self;
    log_call(env, "JNI_retSocialId", "");
    pthread_mutex_lock(&session_lock);
    if (session_copy != NULL)
        ret = (*env)->NewStringUTF(env, session_copy);
    pthread_mutex_unlock(&session_lock);
    return ret;
}

JNIEXPORT void JNICALL Java_com_dalbemex_jh_JNIHspMgr_JNI_1setSerialKey(JNIEnv *env, jobject self, jstring serialKey)
{
    (void) self;
    log_call(env, "JNI_setSerialKey", "s", serialKey);
}

/* ---- com.dalbemex.jh.KakaoJniMgr (static natives) ---- */

JNIEXPORT void JNICALL Java_com_dalbemex_jh_KakaoJniMgr_JNI_1KakaoAddGameFriendList(JNIEnv *env, jclass cls,
        jstring accessToken, jstring name, jstring nickName, jstring profileImageUrl)
{
    (void) cls;
    log_call(env, "JNI_KakaoAddGameFriendList", "ssss", accessToken, name, nickName, profileImageUrl);
}

JNIEXPORT void JNICALL Java_com_dalbemex_jh_KakaoJniMgr_JNI_1KakaoAddGeneralFriendList(JNIEnv *env, jclass cls,
        jstring accessToken, jstring name, jstring nickName, jstring profileImageUrl)
{
    (void) cls;
    log_call(env, "JNI_KakaoAddGeneralFriendList", "ssss", accessToken, name, nickName, profileImageUrl);
}

JNIEXPORT void JNICALL Java_com_dalbemex_jh_KakaoJniMgr_JNI_1KakaoGetFrienListComplete(JNIEnv *env, jclass cls)
{
    (void) cls;
    log_call(env, "JNI_KakaoGetFrienListComplete", "");
}

JNIEXPORT void JNICALL Java_com_dalbemex_jh_KakaoJniMgr_JNI_1KakaoAccessTokenComplete(JNIEnv *env, jclass cls,
        jstring accessToken, jstring refreshToken)
{
    (void) cls;
    log_call(env, "JNI_KakaoAccessTokenComplete", "ss", accessToken, refreshToken);
}

JNIEXPORT void JNICALL Java_com_dalbemex_jh_KakaoJniMgr_JNI_1KakaoLogInSuccess(JNIEnv *env, jclass cls)
{
    (void) cls;
    log_call(env, "JNI_KakaoLogInSuccess", "");
}

JNIEXPORT void JNICALL Java_com_dalbemex_jh_KakaoJniMgr_JNI_1KakaoLogoutComplete(JNIEnv *env, jclass cls)
{
    (void) cls;
    log_call(env, "JNI_KakaoLogoutComplete", "");
}

JNIEXPORT void JNICALL Java_com_dalbemex_jh_KakaoJniMgr_JNI_1KakaoUnregisterComplete(JNIEnv *env, jclass cls)
{
    (void) cls;
    log_call(env, "JNI_KakaoUnregisterComplete", "");
}

JNIEXPORT void JNICALL Java_com_dalbemex_jh_KakaoJniMgr_JNI_1KakaoGetLocalUserComplete(JNIEnv *env, jclass cls,
        jstring session)
{
    char *copy = NULL;

    (void) cls;
    log_call(env, "JNI_KakaoGetLocalUserComplete", "s", session);
    if (session != NULL) {
        const char *c = (*env)->GetStringUTFChars(env, session, NULL);
        if (c != NULL) {
            copy = strdup(c);
            (*env)->ReleaseStringUTFChars(env, session, c);
        }
    }
    pthread_mutex_lock(&session_lock);
    free(session_copy);
    session_copy = copy;
    pthread_mutex_unlock(&session_lock);
}

JNIEXPORT void JNICALL Java_com_dalbemex_jh_KakaoJniMgr_JNI_1KakaoGuestLoginComplete(JNIEnv *env, jclass cls)
{
    (void) cls;
    log_call(env, "JNI_KakaoGuestLoginComplete", "");
}

JNIEXPORT void JNICALL Java_com_dalbemex_jh_KakaoJniMgr_JNI_1LoginAlertConfirm(JNIEnv *env, jclass cls)
{
    (void) cls;
    log_call(env, "JNI_LoginAlertConfirm", "");
}

JNIEXPORT void JNICALL Java_com_dalbemex_jh_KakaoJniMgr_JNI_1LoginAlertCancel(JNIEnv *env, jclass cls)
{
    (void) cls;
    log_call(env, "JNI_LoginAlertCancel", "");
}

JNIEXPORT void JNICALL Java_com_dalbemex_jh_KakaoJniMgr_JNI_1KakaosendMessageComplete(JNIEnv *env, jclass cls,
        jstring result, jint type, jstring friendID)
{
    (void) cls;
    log_call(env, "JNI_KakaosendMessageComplete", "sis", result, type, friendID);
}
