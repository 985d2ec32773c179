/*
 * Hilt installs this entry point in the fragment component, which implements it. Calling
 * injectRecordFileListFragment fills RecordFileListFragment's injected members.
 */
package com.minelia.vss.action;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = RecordFileListFragment.class
)
public interface RecordFileListFragment_GeneratedInjector {
  void injectRecordFileListFragment(RecordFileListFragment recordFileListFragment);
}
