/*
 * Stand-in for TaltaNor's native runtime, libtiny_jni.
 * The real runtime (C++, with the server it talks to) cannot be had here. This one does its work
 * in this process: instances and objects live in tables in memory, and an object number is an
 * index into the object table, never a pointer.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct
{
	char *cls;
	char *name;	/* the instance name, or NULL */
	int singleton;
	int kept;
} Instance;

static Instance *sInsts;	/* instance id n is sInsts[n - 1] */
static int sInstCount;
static int *sObjs;		/* object n is bound to instance id sObjs[n - 1] */
static int sObjCount;

static void Throw(JNIEnv *env, const char *fmt, int n)
{
	char msg[64];
	snprintf(msg, sizeof msg, fmt, n);
	(*env)->ThrowNew(env, (*env)->FindClass(env, "taltanor/RpcError"), msg);
}

/* The object's entry, or NULL with RpcError thrown when the table does not hold it */
static int *Obj(JNIEnv *env, jint ptr)
{
	if (ptr >= 1 && ptr <= sObjCount)
		return &sObjs[ptr - 1];
	Throw(env, "unknown object %d", ptr);
	return NULL;
}

/* The id of class jcls's instance named jname, or of its singleton when jname is NULL, made on
 * the first request; a new instance on every call when fresh */
static int GetInst(JNIEnv *env, jstring jcls, jstring jname, int fresh)
{
	const char *cls = (*env)->GetStringUTFChars(env, jcls, NULL);
	const char *name = jname ? (*env)->GetStringUTFChars(env, jname, NULL) : NULL;
	int id = 0;
	for (int i = 0; i < sInstCount && !fresh && !id; i++)
		if (!strcmp(sInsts[i].cls, cls) && (name ? sInsts[i].name && !strcmp(sInsts[i].name, name) : sInsts[i].singleton))
			id = i + 1;
	if (!id)
	{
		sInsts = realloc(sInsts, (sInstCount + 1) * sizeof *sInsts);
		sInsts[sInstCount] = (Instance){ strdup(cls), name ? strdup(name) : NULL, !name && !fresh, 0 };
		id = ++sInstCount;
	}
	(*env)->ReleaseStringUTFChars(env, jcls, cls);
	if (name)
		(*env)->ReleaseStringUTFChars(env, jname, name);
	return id;
}

static jboolean BindTo(JNIEnv *env, jint ptr, jstring cls, jstring name)
{
	int *o = Obj(env, ptr);
	if (!o)
		return JNI_FALSE;
	*o = GetInst(env, cls, name, 0);
	return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_taltanor_TaltaNor_CreateCppObjI(JNIEnv *env, jclass c, jstring classname, jboolean singleton)
{
	sObjs = realloc(sObjs, (sObjCount + 1) * sizeof *sObjs);
	sObjs[sObjCount] = GetInst(env, classname, NULL, !singleton);
	return ++sObjCount;
}

JNIEXPORT jint JNICALL Java_taltanor_TRpcProxyBase_GetInstID(JNIEnv *env, jobject self, jint ptr)
{
	int *o = Obj(env, ptr);
	return o ? *o : 0;
}

JNIEXPORT jboolean JNICALL Java_taltanor_TRpcProxyBase_IsValid(JNIEnv *env, jobject self, jint ptr)
{
	int *o = Obj(env, ptr);
	return o && *o > 0;
}

JNIEXPORT void JNICALL Java_taltanor_TRpcProxyBase_KeepInst(JNIEnv *env, jobject self, jint ptr)
{
	int *o = Obj(env, ptr);
	if (o)
		sInsts[*o - 1].kept = 1;
}

JNIEXPORT jboolean JNICALL Java_taltanor_TRpcProxyBase_Bind(JNIEnv *env, jobject self, jint ptr, jint instid)
{
	int *o = Obj(env, ptr);
	if (!o || instid < 1 || instid > sInstCount)
		return JNI_FALSE;
	*o = instid;
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_taltanor_TRpcProxyBase_GetSingletonInstance(JNIEnv *env, jobject self, jint ptr, jstring clsname)
{
	return BindTo(env, ptr, clsname, NULL);
}

JNIEXPORT jboolean JNICALL Java_taltanor_TRpcProxyBase_GetInstance__ILjava_lang_String_2Ljava_lang_String_2(JNIEnv *env, jobject self, jint ptr, jstring clsname, jstring instname)
{
	return BindTo(env, ptr, clsname, instname);
}

JNIEXPORT jboolean JNICALL Java_taltanor_TRpcProxyBase_GetInstance__ILjava_lang_String_2Ljava_lang_String_2Ltaltanor_Value_2(JNIEnv *env, jobject self, jint ptr, jstring clsname, jstring instname, jobject param)
{
	return BindTo(env, ptr, clsname, instname);
}

JNIEXPORT jstring JNICALL Java_taltanor_TaltaNor_GetUniqueIdentifierI(JNIEnv *env, jclass c)
{
	jclass u = (*env)->FindClass(env, "java/util/UUID");
	jobject id = (*env)->CallStaticObjectMethod(env, u, (*env)->GetStaticMethodID(env, u, "randomUUID", "()Ljava/util/UUID;"));
	return (*env)->CallObjectMethod(env, id, (*env)->GetMethodID(env, u, "toString", "()Ljava/lang/String;"));
}

JNIEXPORT jint JNICALL Java_taltanor_TaltaNor_ConvertCppObjectI(JNIEnv *env, jclass c, jobject o)
{
	jclass p = (*env)->FindClass(env, "taltanor/TRpcProxyBase");
	return o && (*env)->IsInstanceOf(env, o, p) ? (*env)->GetIntField(env, o, (*env)->GetFieldID(env, p, "mCppObjPtr", "I")) : 0;
}
