package com.pelnenor.plugins.impl;

import com.sun.jna.Pointer;

/**
 * A plugin module written in Java: native code plugs and unplugs it and asks for its interface
 * versions and names through these methods.
 */
public abstract class NPluginModuleImpl {

	protected NPluginModuleImpl() {
	}

	protected abstract void plugNative(String parameters, short versionSize, Pointer pHostInterface, Pointer pPlugin);

	protected abstract void unplugNative();

	protected abstract Pointer getInterfaceVersions();

	protected abstract String getComponentName();

	protected abstract String getComponentCompany();

	protected abstract String getInterfaceType();

}
