/*
 * Stand-in for TaltaNor's native runtime, libtiny_jni.
 * The real runtime (C++, with the server it talks to) cannot be had here. This one does its work
 * in this process: instances and objects live in tables in memory, and an object number is an
 * index into the object table, never a pointer. The server that calls and events go to is this
 * process's own host, TRPCHostMgr, with the skeletons registered there.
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

static jobject HostMgr(JNIEnv *env, jclass *h)
{
	*h = (*env)->FindClass(env, "taltanor/TRPCHostMgr");
	return (*env)->CallStaticObjectMethod(env, *h, (*env)->GetStaticMethodID(env, *h, "Inst", "()Ltaltanor/TRPCHostMgr;"));
}

/* Runs method of class cls on this process's host, which throws RpcError when nothing serves it.
 * The input is the Value given, else the JSON given made into a Value, else an empty Value. */
static void Call(JNIEnv *env, jstring cls, jstring method, jobject input, jstring json, jobject output)
{
	jclass h;
	jobject mgr = HostMgr(env, &h);
	if (!input)
	{
		jclass t = (*env)->FindClass(env, "taltanor/TaltaNor");
		input = (*env)->CallStaticObjectMethod(env, t, (*env)->GetStaticMethodID(env, t, "CreateValue", "(Ljava/lang/String;)Ltaltanor/Value;"),
			json ? json : (*env)->NewStringUTF(env, "{}"));
	}
	(*env)->CallVoidMethod(env, mgr, (*env)->GetMethodID(env, h, "Invoke", "(Ljava/lang/String;Ljava/lang/String;Ltaltanor/Value;Ltaltanor/Value;)V"),
		cls, method, input, output);
}

/* A call on an object: it goes to the class of the object's bound instance */
static void InvokeObj(JNIEnv *env, jint ptr, jobject input, jstring json, jobject output, jstring method)
{
	int *o = Obj(env, ptr);
	if (o)
		Call(env, (*env)->NewStringUTF(env, sInsts[*o - 1].cls), method, input, json, output);
}

/* A call on an observable method of class cls, for instance instid */
static void InvokeInst(JNIEnv *env, jstring cls, jint instid, jobject input, jstring json, jobject output, jstring method)
{
	if (instid < 1 || instid > sInstCount)
		Throw(env, "unknown instance %d", instid);
	else
		Call(env, cls, method, input, json, output);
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

JNIEXPORT void JNICALL Java_taltanor_TRpcProxyBase_Invoke__ILjava_lang_String_2Ltaltanor_Value_2ILjava_lang_String_2(JNIEnv *env, jobject self, jint ptr, jstring uuid, jobject output, jint methodid, jstring methodname)
{
	InvokeObj(env, ptr, NULL, NULL, output, methodname);
}

JNIEXPORT void JNICALL Java_taltanor_TRpcProxyBase_Invoke__ILjava_lang_String_2Ljava_lang_String_2Ltaltanor_Value_2ILjava_lang_String_2(JNIEnv *env, jobject self, jint ptr, jstring uuid, jstring parameters, jobject output, jint methodid, jstring methodname)
{
	InvokeObj(env, ptr, NULL, parameters, output, methodname);
}

JNIEXPORT void JNICALL Java_taltanor_TRpcProxyBase_Invoke__ILjava_lang_String_2Ltaltanor_Value_2Ltaltanor_Value_2ILjava_lang_String_2(JNIEnv *env, jobject self, jint ptr, jstring uuid, jobject parameters, jobject output, jint methodid, jstring methodname)
{
	InvokeObj(env, ptr, parameters, NULL, output, methodname);
}

JNIEXPORT void JNICALL Java_taltanor_TaltaNor_InvokeObservableMethodI__Ljava_lang_String_2ILjava_lang_String_2Ltaltanor_Value_2ILjava_lang_String_2(JNIEnv *env, jclass c, jstring pClsName, jint instid, jstring uuid, jobject output, jint methodid, jstring methodname)
{
	InvokeInst(env, pClsName, instid, NULL, NULL, output, methodname);
}

JNIEXPORT void JNICALL Java_taltanor_TaltaNor_InvokeObservableMethodI__Ljava_lang_String_2ILjava_lang_String_2Ljava_lang_String_2Ltaltanor_Value_2ILjava_lang_String_2(JNIEnv *env, jclass c, jstring pClsName, jint instid, jstring uuid, jstring parameters, jobject output, jint methodid, jstring methodname)
{
	InvokeInst(env, pClsName, instid, NULL, parameters, output, methodname);
}

JNIEXPORT void JNICALL Java_taltanor_TaltaNor_InvokeObservableMethodI__Ljava_lang_String_2ILjava_lang_String_2Ltaltanor_Value_2Ltaltanor_Value_2ILjava_lang_String_2(JNIEnv *env, jclass c, jstring pClsName, jint instid, jstring uuid, jobject parameters, jobject output, jint methodid, jstring methodname)
{
	InvokeInst(env, pClsName, instid, parameters, NULL, output, methodname);
}

JNIEXPORT void JNICALL Java_taltanor_TaltaNor_TriggerEventI(JNIEnv *env, jclass c, jstring eventName, jobject input)
{
	jclass h;
	jobject mgr = HostMgr(env, &h);
	(*env)->CallVoidMethod(env, mgr, (*env)->GetMethodID(env, h, "TriggerEvent", "(Ljava/lang/String;Ltaltanor/Value;)V"), eventName, input);
}

JNIEXPORT jboolean JNICALL Java_taltanor_TaltaNor_IsServerReachableI(JNIEnv *env, jclass c)
{
	jclass h;
	jobject mgr = HostMgr(env, &h);
	return (*env)->CallBooleanMethod(env, mgr, (*env)->GetMethodID(env, h, "HasInterfaces", "()Z"));
}
