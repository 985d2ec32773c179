/*
 * Hilt entry point for LogOffFragment; the fragment component implements it, and calling the
 * method fills the fragment's @Inject members.
 */
package com.minelia.vss.action;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = LogOffFragment.class
)
@GeneratedEntryPoint
public interface LogOffFragment_GeneratedInjector {
  void injectLogOffFragment(LogOffFragment logOffFragment);
}
