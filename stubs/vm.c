/* Stand-in for the virtual machine's natives of org.apache.harmony.kernel.vm.VM: a JVMTI agent
 * (-agentpath:) in which a stock JVM finds them. Depth 0 is the class of the Java method that
 * called the native, 1 its caller's, and so on. */
#include <jvmti.h>

static jvmtiEnv *jvmti;

JNIEXPORT jint JNICALL Agent_OnLoad(JavaVM *vm, char *options, void *reserved) {
    return (*vm)->GetEnv(vm, (void **) &jvmti, JVMTI_VERSION_1_2);
}

JNIEXPORT jclass JNICALL Java_org_apache_harmony_kernel_vm_VM_getStackClass(JNIEnv *env, jclass vm, jint depth) {
    jvmtiFrameInfo frame;
    jint count = 0;
    jclass type = NULL;
    if (depth >= 0 && !(*jvmti)->GetStackTrace(jvmti, NULL, depth + 1, 1, &frame, &count) && count)
        (*jvmti)->GetMethodDeclaringClass(jvmti, frame.method, &type);
    return type;
}

JNIEXPORT jobject JNICALL Java_org_apache_harmony_kernel_vm_VM_getStackClassLoader(JNIEnv *env, jclass vm, jint depth) {
    jclass type = Java_org_apache_harmony_kernel_vm_VM_getStackClass(env, vm, depth);
    jobject loader = NULL;
    if (type)
        (*jvmti)->GetClassLoader(jvmti, type, &loader);
    return loader;
}
