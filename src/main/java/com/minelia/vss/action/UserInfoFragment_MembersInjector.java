/*
 * Field injector for UserInfoFragment. It holds a provider of a Kotlin CoroutineContext. Each
 * injectMembers call takes one context from that provider and writes it into the fragment's
 * coroutineContext field.
 */
package com.minelia.vss.action;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class UserInfoFragment_MembersInjector implements MembersInjector<UserInfoFragment> {
  private final Provider<CoroutineContext> coroutineContextProvider;

  public UserInfoFragment_MembersInjector(Provider<CoroutineContext> coroutineContextProvider) {
    this.coroutineContextProvider = coroutineContextProvider;
  }

  @Override
  public void injectMembers(UserInfoFragment instance) {
    injectCoroutineContext(instance, coroutineContextProvider.get());
  }

  public static MembersInjector<UserInfoFragment> create(
      Provider<CoroutineContext> coroutineContextProvider) {
    return new UserInfoFragment_MembersInjector(coroutineContextProvider);
  }

  // The field is assigned directly, so coroutineContext must stay non-private and visible within
  // this package. The context is stored as given, with no null check. The annotation names the
  // target as class name plus field name.
  @InjectedFieldSignature("com.minelia.vss.action.UserInfoFragment.coroutineContext")
  public static void injectCoroutineContext(UserInfoFragment instance,
      CoroutineContext coroutineContext) {
    instance.coroutineContext = coroutineContext;
  }
}
