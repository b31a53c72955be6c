/*
 * Wires the chat UI object graph: factory() returns a builder whose create rejects a null context
 * or chat and builds a component holding both. The component constructor stores the two arguments,
 * then initialize links providers in dependency order, each factory taking providers set just
 * before it. getViewModelFactory gives a ViewModelFactory a fixed map from the MessagesViewModel
 * and ChatViewModel classes to their providers, and the two getters return the stored arguments.
 */
package ru.eltebex.chat_gui.chat.di;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;

import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Map;

import ru.eltebex.chat_gui.chat.ChatViewModel;
import ru.eltebex.chat_gui.chat.ChatViewModel_Factory;
import ru.eltebex.chat_gui.chat.messages.MessagesReducer;
import ru.eltebex.chat_gui.chat.messages.MessagesReducer_Factory;
import ru.eltebex.chat_gui.chat.messages.MessagesViewModel;
import ru.eltebex.chat_gui.chat.messages.MessagesViewModel_Factory;
import ru.eltebex.chat_sdk.domain.IEltebexChat;
import ru.eltebex.common_sdk.api.EltebexOkHttpClientFactory;
import ru.eltebex.common_sdk.api.EltebexOkHttpClientFactory_Factory;

public final class DaggerChatUiComponent {

    private DaggerChatUiComponent() {
    }

    public static ChatUiComponent.Factory factory() {
        return new Factory();
    }

    private static final class Factory implements ChatUiComponent.Factory {

        @Override
        public ChatUiComponent create(Context context, IEltebexChat eltebexChat) {
            // A null argument throws here, before any component state exists.
            Preconditions.checkNotNull(context);
            Preconditions.checkNotNull(eltebexChat);
            return new ChatUiComponentImpl(context, eltebexChat);
        }
    }

    private static final class ChatUiComponentImpl implements ChatUiComponent {
        private final ChatUiComponentImpl chatUiComponentImpl = this;
        private final IEltebexChat eltebexChat;
        private final Context appContext;
        /**
         * These providers stay null until initialize assigns them, so initialize must run in the
         * constructor before any getter is used.
         */
        private Provider<IEltebexChat> eltebexChatProvider;
        private Provider<MessagesReducer> messagesReducerProvider;
        private Provider<MessagesViewModel> messagesViewModelProvider;
        private Provider<Context> appContextProvider;
        private Provider<EltebexOkHttpClientFactory> eltebexOkHttpClientFactoryProvider;
        private Provider<ChatViewModel> chatViewModelProvider;

        private ChatUiComponentImpl(Context contextParam, IEltebexChat eltebexChatParam) {
            this.eltebexChat = eltebexChatParam;
            this.appContext = contextParam;
            initialize(contextParam, eltebexChatParam);
        }

        @SuppressWarnings({"unchecked", "rawtypes", "StringOperationCanBeSimplified",
                "ExpensiveStringEqualityCheck", "unused"})
        private void initialize(final Context contextParam, final IEltebexChat eltebexChatParam) {
            // InstanceFactory wraps the instance passed to create, so every get() returns that
            // same eltebexChat.
            this.eltebexChatProvider = InstanceFactory.create(eltebexChatParam);
            // Order matters: the reducer factory receives the current value of
            // eltebexChatProvider, so building it before that field is set would pass null.
            this.messagesReducerProvider = MessagesReducer_Factory.create(eltebexChatProvider);
            // The reducer provider is not wrapped in a caching provider here, so repeated view
            // model creation may get a new reducer each time.
            this.messagesViewModelProvider = MessagesViewModel_Factory.create(eltebexChatProvider,
                    messagesReducerProvider);
            this.appContextProvider = InstanceFactory.create(contextParam);
            // Depends on appContextProvider, so it must follow the line above.
            this.eltebexOkHttpClientFactoryProvider = EltebexOkHttpClientFactory_Factory.create(
                    appContextProvider);
            // Raw cast: the provider yields the implementation, the factory expects the interface
            this.chatViewModelProvider = ChatViewModel_Factory.create(eltebexChatProvider,
                    (javax.inject.Provider) eltebexOkHttpClientFactoryProvider);
        }

        @SuppressWarnings({"rawtypes", "unused"})
        private Map<Class<? extends ViewModel>, javax.inject.Provider<ViewModel>> mapOfClassOfAndProviderOfViewModel() {
            // Keys are view model classes, and ImmutableMap.of rejects duplicate keys, so each new
            // entry needs a distinct class. Each call builds a new map around the same providers.
            return ImmutableMap.<Class<? extends ViewModel>, javax.inject.Provider<ViewModel>>of(MessagesViewModel.class, ((javax.inject.Provider) messagesViewModelProvider), ChatViewModel.class, ((javax.inject.Provider) chatViewModelProvider));
        }

        @Override
        public ViewModelFactory getViewModelFactory() {
            return new ViewModelFactory(mapOfClassOfAndProviderOfViewModel());
        }

        @Override
        public IEltebexChat getEltebexChat() {
            // Returns the same object that every eltebexChatProvider.get() yields, namely the one
            // passed to create.
            return eltebexChat;
        }

        @Override
        public Context getAppContext() {
            return appContext;
        }
    }
}
