/*
 * Calls each static method of the kernel's VM class from an ordinary application class and prints
 * each result. The four stack-inspecting calls go through show, so one that throws prints its
 * exception and the later calls still run.
 */
import java.util.Arrays;
import java.util.concurrent.Callable;
import org.apache.harmony.kernel.vm.VM;

public class Example {
    static void show(String name, Callable<Object> call) {
        try {
            System.out.println(name + ": " + call.call());
        } catch (Exception e) {
            System.out.println(name + ": refused (" + e + "), as for any class outside the kernel's loader");
        }
    }

    public static void main(String[] args) {
        show("getStackClass(0)", () -> VM.getStackClass(0));
        show("callerClassLoader", VM::callerClassLoader);
        show("bootCallerClassLoader", VM::bootCallerClassLoader);
        show("getNonBootstrapClassLoader", VM::getNonBootstrapClassLoader);
        VM.initializeClassLoader(Example.class.getClassLoader(), false);
        System.out.println("initializeClassLoader: done");
        VM.dumpString("dumpString: hello\n");
        System.out.println("getVMArgs: " + Arrays.toString(VM.getVMArgs()));
        // %08x pads the version to eight hex digits, so 255 prints as 0x000000ff.
        System.out.printf("getKernelVersion: 0x%08x%n", VM.getKernelVersion());
    }
}
