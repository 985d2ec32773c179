/*
 * Hilt installs this entry point in the fragment component, which implements it. Calling
 * injectRecordListDialog fills RecordListDialog's injected members.
 */
package com.minelia.vss.action;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = RecordListDialog.class
)
public interface RecordListDialog_GeneratedInjector {
  void injectRecordListDialog(RecordListDialog recordListDialog);
}
