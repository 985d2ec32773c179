/*
 * Hilt entry point for EventAlarmFragment: the fragment component implements it, and the method
 * assigns every @Inject member the fragment declares.
 */
package com.minelia.vss.action;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = EventAlarmFragment.class
)
@GeneratedEntryPoint
public interface EventAlarmFragment_GeneratedInjector {
  void injectEventAlarmFragment(EventAlarmFragment eventAlarmFragment);
}
