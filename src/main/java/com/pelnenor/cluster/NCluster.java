/*
 * Loads the cluster native library, binds this class's native methods to it through JNA, then
 * loads the JNI library, all once during class initialization; nativeModuleOf then wraps the
 * native module handle as an NModule.
 */
package com.pelnenor.cluster;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NModule;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;

/**
   Cluster module. Loads the NCluster native library and its JNI counterpart.
 */
@Deprecated
@SuppressWarnings({"PMD.AccessorClassGeneration"})
public final class NCluster {

	public static final String DLL_NAME = "NCluster";
	public static final String DLL_NAME_JNI = "NClusterJni";
	
	public static final NativeLibrary NATIVE_LIBRARY;
	public static final NativeLibrary NATIVE_LIBRARY_JNI;
	
	static {
		try {
			NativeLibrary tempNativeLibrary;

			// Touching this field initializes NBiometrics first, so its native library is loaded
			// before this one.
			NBiometrics.NATIVE_LIBRARY.getClass();
			
			tempNativeLibrary = NativeLibrary.getInstance(DLL_NAME, NTypes.API_OPTIONS);
			NATIVE_LIBRARY = tempNativeLibrary;
			// Binds the native methods declared here, such as NClusterModuleOf, to the library
			// just loaded.
			Native.register(NCluster.class, NATIVE_LIBRARY);
			
			tempNativeLibrary = NativeLibrary.getInstance(DLL_NAME_JNI, NTypes.API_OPTIONS);
			NATIVE_LIBRARY_JNI = tempNativeLibrary;
			
			// Prefer the exact file JNA located; otherwise the JVM searches its library path by
			// name.
			if (NATIVE_LIBRARY_JNI.getFile() != null && NATIVE_LIBRARY_JNI.getFile().isAbsolute()) {
				System.load(NATIVE_LIBRARY_JNI.getFile().getAbsolutePath());
			} else {
				System.loadLibrary(DLL_NAME_JNI);
			}

		} catch (Throwable th) {
			throw new ExceptionInInitializerError(th);
		}
	}
	
	// Calling it triggers the static initializer if it has not run yet.
	static void loadDefault() { }

    public static NModule nativeModuleOf() {
        HNObjectByReference hModule = new HNObjectByReference();
        NResult.check(NClusterModuleOf(hModule));
        HNObject hValue = hModule.getValue();
        NModule module;
        try {
            module = NObject.fromHandle(hValue, true, true, NModule.class);
        } catch (Throwable th) {
            // Releases the handle when wrapping fails, so it is not leaked before rethrowing.
            NObject.unref(hValue);
            throw th;
        }
        NObject.unref(null);
        return module;
    }

    private static native int NClusterModuleOf(HNObjectByReference hModule);
	
	private NCluster() { }

}
