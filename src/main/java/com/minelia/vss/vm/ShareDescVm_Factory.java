/*
 * Creates ShareDescVm objects from a Moshi instance, an IotRemote and a SavedStateHandle, taking
 * each from its own Provider at get time rather than at construction. get and the static
 * newInstance share one constructor path, and create simply calls the constructor.
 */
package com.minelia.vss.vm;

import androidx.lifecycle.SavedStateHandle;

import com.minelia.vss.remote.iot.IotRemote;
import com.squareup.moshi.Moshi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ShareDescVm_Factory implements Factory<ShareDescVm> {
  private final Provider<Moshi> moshiProvider;

  private final Provider<IotRemote> remoteProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public ShareDescVm_Factory(Provider<Moshi> moshiProvider, Provider<IotRemote> remoteProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.moshiProvider = moshiProvider;
    this.remoteProvider = remoteProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public ShareDescVm get() {
    // The SavedStateHandle provider is read on each call, so every ShareDescVm gets whatever
    // handle that provider supplies at that moment.
    return newInstance(moshiProvider.get(), remoteProvider.get(), savedStateHandleProvider.get());
  }

  public static ShareDescVm_Factory create(Provider<Moshi> moshiProvider,
      Provider<IotRemote> remoteProvider, Provider<SavedStateHandle> savedStateHandleProvider) {
    return new ShareDescVm_Factory(moshiProvider, remoteProvider, savedStateHandleProvider);
  }

  /**
   * The argument order is moshi, remote, savedStateHandle, matching the ShareDescVm constructor.
   */
  public static ShareDescVm newInstance(Moshi moshi, IotRemote remote,
      SavedStateHandle savedStateHandle) {
    return new ShareDescVm(moshi, remote, savedStateHandle);
  }
}
