package org.apache.harmony.kernel.vm;

/**
 * Utility methods, mostly delegating to com.ibm.oti.vm.VM.
 */
public final class VM {
    /**
     * The version of this kernel.
     */
    private final static int kernelVersion = 0x01000100;

    /**
     * private constructor. This is a utility class.
     */
    private VM() {
    }

    /**
     * Native method to quickly get a stack class loader.
     *
     * @param depth The stack depth.
     * @return The class loader at the specified depth in the stack.
     */
    private static final native ClassLoader getStackClassLoader(int depth);

    /**
     * Native method to quickly get a stack class.
     *
     * @param depth The stack depth.
     * @return The class at the specified depth in the stack.
     */
    public static final native Class getStackClass(int depth);

    /**
     * Returns the first non-boot class loader in the current stack, as
     * reported by com.ibm.oti.vm.VM.
     *
     * @return the non-boot class loader found on the calling stack
     */
    public static final ClassLoader getNonBootstrapClassLoader() {
        return com.ibm.oti.vm.VM.getNonBootstrapClassLoader();
    }

    /**
     * Initializes a java.lang.ClassLoader object.
     *
     * @param loader The class loader to initialize
     * @param bootLoader Whether this is the boot loader.
     */
    public static final void initializeClassLoader(ClassLoader loader, boolean bootLoader) {
        com.ibm.oti.vm.VM.initializeClassLoader(loader, bootLoader);
    }

    /**
     * Retrieves the class loader of the class that called you. If the class of the caller was
     * loaded by the boot class loader, null is returned.
     *
     * @return the caller's class loader.
     * @throws SecurityException if the class loader of the class calling this method is not the boot class loader.
     */
    public static ClassLoader callerClassLoader() {
        // Depth 2 is the class that called the method invoking this one, depth 1 is that invoking
        // class, and the loader at depth 0 serves as the boot loader reference. The depths count
        // from this frame, so moving these reads into a helper method would shift every one of
        // them.
        ClassLoader callerClassLoader = getStackClassLoader(2);
        ClassLoader callerOfCallerClassLoader = getStackClassLoader(1);
        ClassLoader bootClassLoader = getStackClassLoader(0);

        // only classes loaded by the boot class loader may use this method
        if (callerOfCallerClassLoader != bootClassLoader) {
            // A caller not loaded by the boot loader is rejected before any loader is returned, so
            // it never learns its own caller's loader.
            throw new SecurityException();
        }

        // caller was loaded by the boot class loader
        if (callerClassLoader == getStackClassLoader(0)) {
            // Boot-loaded callers get null rather than the boot loader object; this is the only
            // difference from bootCallerClassLoader.
            return null;
        }

        return callerClassLoader;
    }

    /**
     * Retrieves the class loader of the class that called you.
     *
     * NOTE: unlike callerClassLoader, this returns the boot class loader as is instead of null
     *
     * @return the caller's class loader.
     * @throws SecurityException if the class loader of the class calling this method is not the boot class loader.
     */
    public static ClassLoader bootCallerClassLoader() {
        // Same depth layout and boot-loader check as callerClassLoader.
        ClassLoader callerClassLoader = getStackClassLoader(2);
        ClassLoader callerOfCallerClassLoader = getStackClassLoader(1);
        ClassLoader bootClassLoader = getStackClassLoader(0);

        // only classes loaded by the boot class loader may use this method
        if (callerOfCallerClassLoader != bootClassLoader) {
            throw new SecurityException();
        }

        // This may be the boot loader itself, never null for boot-loaded callers.
        return callerClassLoader;
    }

    /**
     * Dumps the string through com.ibm.oti.vm.VM.
     *
     * @param str The string to dump
     */
    public static void dumpString(String str) {
        com.ibm.oti.vm.VM.dumpString(str);
    }

    /**
     * Returns the set of VM arguments that effected the startup of the VM
     *
     * @return java.lang.String[] the set of VM arguments
     */
    public static String[] getVMArgs() {
        return com.ibm.oti.vm.VM.getVMArgs();
    }

    /**
     * Answer the version of this kernel.
     *
     * @return the kernel version
     */
    public static int getKernelVersion() {
        return kernelVersion;
    }
}
