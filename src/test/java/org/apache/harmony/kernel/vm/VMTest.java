/*
 * Tests the kernel's VM class by calling it from two places: from VMTest, whose methods call VM
 * directly, and from a copy of Other defined in its own loader, OTHER. CALLER holds that copy, so
 * each test can compare what VM reports for a caller inside and outside the kernel's loader.
 * initializeClassLoaderNamesTheBootLoader changes state that later calls share, and restores it in
 * finally.
 */
package org.apache.harmony.kernel.vm;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.function.Function;
import org.junit.BeforeClass;
import org.junit.Test;

public class VMTest {
    static final ClassLoader KERNEL = VM.class.getClassLoader();
    static ClassLoader OTHER;
    static Function<Object, Object> CALLER;

    /** Defines Other in a loader of its own, which hands every other name to the kernel's loader. */
    @BeforeClass
    @SuppressWarnings("unchecked")
    public static void defineOther() throws Exception {
        // The raw class bytes are read so Other can be defined a second time under OTHER; naming
        // Other directly would give the copy loaded with VMTest.
        byte[] bytes = Other.class.getResourceAsStream("VMTest$Other.class").readAllBytes();
        OTHER = new ClassLoader(KERNEL) {{
            // defineClass is protected, so it runs in the anonymous subclass's initializer;
            // Function resolves through KERNEL, letting CALLER be called without reflection.
            CALLER = (Function<Object, Object>) defineClass(null, bytes, 0, bytes.length).getConstructor().newInstance();
        }};
    }

    /** An ordinary caller, outside the kernel's loader. */
    public static class Other implements Function<Object, Object> {
        public Object apply(Object job) {
            switch ((String) job) {
                case "stack": return new Class<?>[] {VM.getStackClass(0), VM.getStackClass(1)};
                case "caller": return caller();
                case "direct": return VM.callerClassLoader();
                case "bootDirect": return VM.bootCallerClassLoader();
                default: return VM.getNonBootstrapClassLoader();
            }
        }
    }

    public static ClassLoader caller() {
        return VM.callerClassLoader();
    }

    public static ClassLoader bootCaller() {
        return VM.bootCallerClassLoader();
    }

    @Test
    public void stackClassCountsFramesFromItsCaller() {
        assertSame(VMTest.class, VM.getStackClass(0));
        assertArrayEquals(new Class<?>[] {CALLER.getClass(), VMTest.class}, (Object[]) CALLER.apply("stack"));
        // A depth past the stack's end is expected to give null, not an exception.
        assertNull(VM.getStackClass(100000));
    }

    @Test
    public void callerClassLoaderAnswersTheCallersLoaderOrNullForBoot() {
        assertSame(OTHER, CALLER.apply("caller"));
        assertNull(caller());
        // Other calling callerClassLoader itself is expected to be refused, while the same call
        // through caller() succeeds.
        assertThrows(SecurityException.class, () -> CALLER.apply("direct"));
    }

    @Test
    public void bootCallerClassLoaderAnswersTheBootLoaderItself() {
        assertSame(KERNEL, bootCaller());
        assertThrows(SecurityException.class, () -> CALLER.apply("bootDirect"));
    }

    @Test
    public void nonBootstrapClassLoaderSkipsBootFrames() {
        assertSame(OTHER, CALLER.apply("nonBoot"));
        assertNull(VM.getNonBootstrapClassLoader());
    }

    @Test
    public void initializeClassLoaderNamesTheBootLoader() {
        VM.initializeClassLoader(OTHER, true);
        try {
            assertSame(KERNEL, CALLER.apply("nonBoot"));
        } finally {
            VM.initializeClassLoader(KERNEL, true);
        }
    }

    @Test
    public void dumpStringWritesTheStringUnchanged() {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            VM.dumpString("a\tb");
        } finally {
            System.setOut(out);
        }
        assertEquals("a\tb", bytes.toString());
    }

    @Test
    public void vmArgsHoldTheAgentPath() {
        assertTrue(Arrays.stream(VM.getVMArgs()).anyMatch(arg -> arg.startsWith("-agentpath:")));
    }
}
