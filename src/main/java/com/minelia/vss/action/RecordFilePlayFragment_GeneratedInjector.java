/*
 * Hilt installs this entry point in the fragment component, which implements it. Calling
 * injectRecordFilePlayFragment fills RecordFilePlayFragment's injected members.
 */
package com.minelia.vss.action;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = RecordFilePlayFragment.class
)
public interface RecordFilePlayFragment_GeneratedInjector {
  void injectRecordFilePlayFragment(RecordFilePlayFragment recordFilePlayFragment);
}
