/*
 * Builds ChatViewModel objects from two providers: get() asks each provider for an IEltebexChat
 * and an IEltebexOkHttpClientFactory on every call and hands them to newInstance, which calls the
 * constructor. create only wraps the given providers in a new factory, while newInstance lets
 * callers build a view model straight from values they already hold.
 */
package ru.eltebex.chat_gui.chat;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.eltebex.chat_sdk.domain.IEltebexChat;
import ru.eltebex.common_sdk.api.IEltebexOkHttpClientFactory;

public final class ChatViewModel_Factory implements Factory<ChatViewModel> {
  private final Provider<IEltebexChat> eltebexChatProvider;

  private final Provider<IEltebexOkHttpClientFactory> eltebexOkHttpClientFactoryProvider;

  public ChatViewModel_Factory(Provider<IEltebexChat> eltebexChatProvider,
      Provider<IEltebexOkHttpClientFactory> eltebexOkHttpClientFactoryProvider) {
    this.eltebexChatProvider = eltebexChatProvider;
    this.eltebexOkHttpClientFactoryProvider = eltebexOkHttpClientFactoryProvider;
  }

  @Override
  public ChatViewModel get() {
    // Both providers are queried on each call, so whether view models share dependencies or get
    // fresh ones depends entirely on the providers passed in.
    return newInstance(eltebexChatProvider.get(), eltebexOkHttpClientFactoryProvider.get());
  }

  public static ChatViewModel_Factory create(Provider<IEltebexChat> eltebexChatProvider,
      Provider<IEltebexOkHttpClientFactory> eltebexOkHttpClientFactoryProvider) {
    return new ChatViewModel_Factory(eltebexChatProvider, eltebexOkHttpClientFactoryProvider);
  }

  public static ChatViewModel newInstance(IEltebexChat eltebexChat,
      IEltebexOkHttpClientFactory eltebexOkHttpClientFactory) {
    return new ChatViewModel(eltebexChat, eltebexOkHttpClientFactory);
  }
}
