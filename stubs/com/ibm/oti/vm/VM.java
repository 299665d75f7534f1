package com.ibm.oti.vm;

import java.lang.management.ManagementFactory;

/**
 * Stand-in for the virtual machine's own VM class, on a stock JVM. The boot loader is the one that
 * loaded the kernel classes, until initializeClassLoader names another.
 */
public final class VM {
    private static volatile ClassLoader bootLoader = VM.class.getClassLoader();

    public static ClassLoader getNonBootstrapClassLoader() {
        return StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
                .walk(frames -> frames.map(frame -> frame.getDeclaringClass().getClassLoader())
                        .filter(loader -> loader != null && loader != bootLoader).findFirst().orElse(null));
    }

    public static void initializeClassLoader(ClassLoader loader, boolean bootLoader) {
        if (bootLoader) {
            VM.bootLoader = loader;
        }
    }

    public static void dumpString(String str) {
        System.out.print(str);
    }

    public static String[] getVMArgs() {
        return ManagementFactory.getRuntimeMXBean().getInputArguments().toArray(new String[0]);
    }
}
