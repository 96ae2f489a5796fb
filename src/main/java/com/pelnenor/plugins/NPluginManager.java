/*
 * Wraps a native plugin manager and exposes its plugins through one inner PluginCollection per
 * manager. PluginCollection.add hands the manager handle, the module handle and the parameters, as
 * a native string, to NPluginManagerAddPlugin. It then wraps the returned plugin handle as an
 * NPlugin. The static block registers the manager type and also passes the NPlugin and
 * NPluginModule classes to the type map.
 */
package com.pelnenor.plugins;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Loads and keeps the plugins of one kind of interface.
 */
public final class NPluginManager extends NObject {

	/**
	 * The plugins of a manager; add plugs a module in.
	 */
	public final class PluginCollection {

		private PluginCollection() {
		}

		/**
		 * Plugs a module in with the given parameters (null for none) and gives its plugin.
		 */
		public NPlugin add(NPluginModule module, String parameters) {
			// The native copy of parameters is disposed in finally, so it is freed whether the
			// native call succeeds or throws.
			NStringWrapper pParameters = new NStringWrapper(parameters);
			try {
				HNObjectByReference phPlugin = new HNObjectByReference();
				NResult.check(NPluginManagerAddPlugin(getHandle(), toHandle(module), pParameters.getHandle(), phPlugin));
				return fromHandle(phPlugin.getValue(), NPlugin.class);
			} finally {
				pParameters.dispose();
			}
		}

	}

	static {
		Native.register(NPluginManager.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NPluginManagerTypeOf(phType);
			}
		}, NPluginManager.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NPluginManager(handle, false);
			}
		}, NPlugin.class, NPluginModule.class);
	}

	/**
	 * An inner instance, so add reaches this manager's handle through getHandle.
	 */
	private final PluginCollection plugins = new PluginCollection();

	private NPluginManager(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	public PluginCollection getPlugins() {
		return plugins;
	}

	private static native int NPluginManagerTypeOf(HNObjectByReference phType);

	private static native int NPluginManagerAddPlugin(HNObject hManager, HNObject hModule, HNString parameters, HNObjectByReference phPlugin);

}
