/*
 * Stand-in for the native presentation engine, which is not part of this project. It exports the five
 * natives of garlera.applications.allmakers.MainGarleRaClass and forwards each call to the Java class
 * standin.Engine (stubs/standin/Engine.java), found through the caller's class loader.
 */
#include <jni.h>
#include <unistd.h>

static jclass engine(JNIEnv *env)
{
  return (*env)->FindClass(env, "standin/Engine");
}

JNIEXPORT jint JNICALL Java_garlera_applications_allmakers_MainGarleRaClass_libGetDirectCData(JNIEnv *env, jclass c, jint index)
{
  jclass e = engine(env);
  return (*env)->CallStaticIntMethod(env, e, (*env)->GetStaticMethodID(env, e, "directData", "(I)I"), index);
}

JNIEXPORT jint JNICALL Java_garlera_applications_allmakers_MainGarleRaClass_libIO(JNIEnv *env, jclass c, jint command, jint length, jbyteArray data)
{
  jclass e = engine(env);
  return (*env)->CallStaticIntMethod(env, e, (*env)->GetStaticMethodID(env, e, "io", "(II[B)I"), command, length, data);
}

JNIEXPORT jint JNICALL Java_garlera_applications_allmakers_MainGarleRaClass_libLoop(JNIEnv *env, jclass c, jint osVersion, jint startFlags, jint width, jint height, jint density, jint oglHacks)
{
  jclass e = engine(env);
  return (*env)->CallStaticIntMethod(env, e, (*env)->GetStaticMethodID(env, e, "loop", "(IIIIII)I"), osVersion, startFlags, width, height, density, oglHacks);
}

JNIEXPORT jint JNICALL Java_garlera_applications_allmakers_MainGarleRaClass_libResourceHandle(JNIEnv *env, jclass c, jobject fd, jint handle, jint start, jint length)
{
  jclass e = engine(env);
  return (*env)->CallStaticIntMethod(env, e, (*env)->GetStaticMethodID(env, e, "resource", "(III)I"), handle, start, length);
}

/* The descriptor passes to the engine, which has no use for it: it is closed here. */
JNIEXPORT jint JNICALL Java_garlera_applications_allmakers_MainGarleRaClass_libSdCardHandle(JNIEnv *env, jclass c, jint block, jint fd, jint accessMode)
{
  jclass e = engine(env);
  if (fd >= 0)
    close(fd);
  return (*env)->CallStaticIntMethod(env, e, (*env)->GetStaticMethodID(env, e, "sdCard", "(III)I"), block, fd, accessMode);
}
