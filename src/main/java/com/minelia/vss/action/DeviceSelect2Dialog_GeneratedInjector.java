/*
 * Hilt entry point for DeviceSelect2Dialog, installed in the fragment component, so the dialog is
 * injected like any fragment through this method.
 */
package com.minelia.vss.action;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = DeviceSelect2Dialog.class
)
@GeneratedEntryPoint
public interface DeviceSelect2Dialog_GeneratedInjector {
  void injectDeviceSelect2Dialog(DeviceSelect2Dialog deviceSelect2Dialog);
}
