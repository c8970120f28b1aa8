/*
 * Drives a message-list screen: it loads pages of messages for one tab, filtered by the
 * classifications stored in the user's preferences, loads the user profile, and reports, releases,
 * deletes or clears messages. Each action stores its parameters on a use case created once in the
 * constructor, executes it with a Subscriber, and turns the response into view calls such as
 * snackbars or list updates. A "Not logged in" response, or an unsuccessful user response, starts
 * reauthorization through BasePresenter.authorize. Its success callback calls getUser, which
 * reloads page 0 of the current tab. onDestroy unsubscribes every use case before the view
 * reference is cleared.
 */
package se.galdabex.upskido.android.presenters;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import rx.Subscriber;

import se.galdabex.upskido.android.R;
import se.galdabex.upskido.android.interactors.ChangeMessageTypeUseCase;
import se.galdabex.upskido.android.interactors.ClearMessageUseCase;
import se.galdabex.upskido.android.interactors.ClearMessagesUseCase;
import se.galdabex.upskido.android.interactors.GetMessagesByTypeUseCase;
import se.galdabex.upskido.android.interactors.GetUserUseCase;
import se.galdabex.upskido.android.interfaces.IBaseMessagesPresenter;
import se.galdabex.upskido.android.listeners.OnAuthorizationRequired;
import se.galdabex.upskido.android.models.messageModel.Item;
import se.galdabex.upskido.android.models.messageModel.MessageResponse;
import se.galdabex.upskido.android.models.messageModel.MessagesResponse;
import se.galdabex.upskido.android.models.userModel.UserResponse;
import se.galdabex.upskido.android.utils.Constants;
import se.galdabex.upskido.android.utils.UserPreferences;
import se.galdabex.upskido.android.views.BaseMessagesView;

public class BaseMessagesPresenter extends BasePresenter<BaseMessagesView>
        implements IBaseMessagesPresenter, OnAuthorizationRequired {

    private static final String TAG = BaseMessagesPresenter.class.getSimpleName();
    private GetMessagesByTypeUseCase getMessagesByTypeUseCase;
    private ChangeMessageTypeUseCase changeMessageTypeUseCase;
    private ClearMessagesUseCase clearMessagesUseCase;
    private ClearMessageUseCase clearMessageUseCase;
    private GetUserUseCase getUserUseCase;
    /**
     * Tab chosen at construction; getUser reloads the first page of this tab after each successful
     * user fetch, whatever tab getMessagesForType was last called with.
     */
    private Constants.TabsType currentTabType;
    /**
     * Limits getUser to one reauthorization in a row for null or unsuccessful user responses; it
     * is reset after a successful user fetch and after the error is shown.
     */
    private boolean reauthorizeAttempted;

    /**
     * One use case of each kind lives as long as the presenter, and every call reuses the same
     * instance, so setData must run before execute because each call overwrites the data stored by
     * the previous call.
     */
    public BaseMessagesPresenter(BaseMessagesView view, Constants.TabsType tabsType) {
        setView(view);
        getMessagesByTypeUseCase = new GetMessagesByTypeUseCase();
        changeMessageTypeUseCase = new ChangeMessageTypeUseCase();
        clearMessagesUseCase = new ClearMessagesUseCase();
        clearMessageUseCase = new ClearMessageUseCase();
        getUserUseCase = new GetUserUseCase();
        currentTabType = tabsType;
    }

    @Override
    public void getMessagesForType(Constants.TabsType tabType, int page, String searchText) {
        // Start index of the requested page, 20 messages per page
        int startIndex = page + (page * 19);
        // The Blocked test feeds both the first argument and getCurrentClassifications, so blocked
        // and other tabs ask for different classification sets; for example page 2 gives
        // startIndex 2 + 38 = 40. The account id comes from the login preference
        // "active_account_id".
        getMessagesByTypeUseCase.setData(tabType == Constants.TabsType.Blocked, startIndex,
                getCurrentClassifications(tabType == Constants.TabsType.Blocked), searchText,
                UserPreferences.getStringLoginPreference(view.context(), "active_account_id"));

        getMessagesByTypeUseCase.execute(new Subscriber<MessagesResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Every error is logged to Crashlytics even after the view is gone; the snackbar,
                // the Answers event and the list updates run only while a view with a context
                // exists.
                Crashlytics.logException(e);
                if (view != null && view.context() != null) {
                    view.showSnackBarError(view.context().getString(R.string.login_error_connect));
                    Answers.getInstance().logCustom(new CustomEvent("Messages bug")
                            .putCustomAttribute("Stacktrace error", e.getLocalizedMessage())
                            .putCustomAttribute("User email", UserPreferences.getStringLoginPreference(view.context(), "user_email")));
                    // Stops further list loading, passing page 0 rather than the requested page,
                    // and ends the refresh indicator.
                    view.enableUpdateMessageList(false, 0);
                    view.stopRefresh();
                }
            }

            @Override
            public void onNext(MessagesResponse messagesResponse) {
                if (messagesResponse != null && messagesResponse.getResponse().getSuccess()
                        && view != null) {
                    // A response flagged successful can still carry "Not logged in" in its
                    // message; that case reauthorizes instead of showing data, and a successful
                    // login comes back here through onAuthorizeSuccess, getUser and
                    // getMessagesForType for page 0.
                    if (messagesResponse.getResponse().getMessage().contains("Not logged in")) {
                        authorize(BaseMessagesPresenter.this);
                    } else {
                        List<Item> data = messagesResponse.getResponse().getData().getItems();
                        // An empty page turns off further loading for that page number; a
                        // non-empty page is passed to the view together with its page number.
                        if(data.size() == 0) {
                            view.enableUpdateMessageList(false, page);
                        } else {
                            view.updateMessageList(data, page);
                        }
                    }
                } else if (messagesResponse != null && view != null) {
                    view.showSnackBarError(messagesResponse.getResponse().getMessage());
                }
            }
        });
    }

    @Override
    public void getUser() {
        getUserUseCase.execute(new Subscriber<UserResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Crashlytics.logException(e);
                if (view != null && view.context() != null) {
                    view.showSnackBarError(view.context().getString(R.string.login_error_connect));
                    Answers.getInstance().logCustom(new CustomEvent("User bug")
                            .putCustomAttribute("getLocalizedMessage error", e.getLocalizedMessage())
                            .putCustomAttribute("User email", UserPreferences.getStringLoginPreference(view.context(), "user_email"))
                            .putCustomAttribute("getMessage error", e.getMessage()));
                    view.stopRefresh();
                }
            }

            @Override
            public void onNext(UserResponse userResponse) {
                if (userResponse != null && userResponse.getResponse().getSuccess()
                        && view != null) {
                    if (userResponse.getResponse().getMessage().contains("Not logged in")) {
                        authorize(BaseMessagesPresenter.this);
                    } else {
                        // An "EXPIRED" status (exact match) only adds the expired notice; the
                        // messages, the drawer and the stored preferences below are still updated.
                        if (userResponse.getResponse().getData().getUser().getCustomer().getStatus().equals("EXPIRED")) {
                            view.showExpiredText();
                        }
                        // Clearing the flag after a good response gives the next failed user fetch
                        // its own single reauthorization.
                        reauthorizeAttempted = false;
                        // Reloads the first page of the constructor's tab with an empty search
                        // text, which also refreshes the list after a reauthorization.
                        getMessagesForType(currentTabType, 0, "");
                        view.setUpDrawerPanel(userResponse.getResponse().getData());
                        // Saves the returned auth value and the user id in preferences, so later
                        // use cases and screens can read them.
                        UserPreferences.setStringPreference(view.context(), "user_auth", userResponse.getResponse().getAuth());
                        UserPreferences.setStringPreference(view.context(), "user_id",
                                userResponse.getResponse().getData().getUser().getId().toString());
                    }
                } else if (!reauthorizeAttempted) {
                    // A null or unsuccessful user response is treated as a lost session and
                    // triggers one reauthorization. If it fails again after that, an error is shown.
                    reauthorizeAttempted = true;
                    authorize(BaseMessagesPresenter.this);
                } else if (view != null && view.context() != null) {
                    // Reached on a second failure in a row; resetting the flag lets a later
                    // getUser call try reauthorization once again.
                    reauthorizeAttempted = false;
                    view.showSnackBarError(view.context().getString(R.string.login_error_connect));
                    view.stopRefresh();
                }
            }
        });
    }

    @Override
    public void deleteMessage(Item message) {
        // The id is sent as a string; an unsuccessful response shows the server's message, while
        // success gives no feedback from this method.
        clearMessageUseCase.setData(message.getId().toString());
        clearMessageUseCase.execute(new Subscriber<MessageResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.showSnackBarError(view.context().getString(R.string.login_error_connect));
            }

            @Override
            public void onNext(MessageResponse messageResponse) {
                if (!messageResponse.getResponse().getSuccess()) {
                    view.showSnackBarError(messageResponse.getResponse().getMessage());
                }
            }
        });
    }

    @Override
    public void changeMessageType(Constants.TabsType tabType, String category, long id) {

        // The flag is true only when the call comes from the Blocked tab with a category other
        // than Spam; for example, Blocked with Spam, or any other tab, sends false.
        if (tabType == Constants.TabsType.Blocked && !category.equals(Constants.Category.Spam.toString())) {
            changeMessageTypeUseCase.setData(id, category, true);
        } else {
            changeMessageTypeUseCase.setData(id, category, false);
        }
        changeMessageTypeUseCase.execute(new Subscriber<MessageResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.showSnackBarError(view.context().getString(R.string.login_error_connect));
            }

            @Override
            public void onNext(MessageResponse messageResponse) {
                if (messageResponse.getResponse().getSuccess() && view != null) {
                    // The same test as in setData picks the text: a non-Spam category from the
                    // Blocked tab shows "released", every other success shows "reported".
                    if (tabType == Constants.TabsType.Blocked && !category.equals(Constants.Category.Spam.toString())) {
                        view.showSnackBarError(view.context().getString(R.string.messages_message_released));
                    } else {
                        view.showSnackBarError(view.context().getString(R.string.messages_message_reported));
                    }
                } else if (view != null) {
                    view.showSnackBarError(messageResponse.getResponse().getMessage());
                }
            }
        });
    }

    @Override
    public void clearMessages(boolean isBlocked) {
        // isBlocked picks which set of messages is cleared; on success the local list is emptied
        // and the server's message is shown, and an unsuccessful response gives no feedback.
        clearMessagesUseCase.setData(isBlocked);
        clearMessagesUseCase.execute(new Subscriber<MessageResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.showSnackBarError(view.context().getString(R.string.login_error_connect));
            }

            @Override
            public void onNext(MessageResponse messageResponse) {
                if (messageResponse.getResponse().getSuccess()) {
                    view.clearList();
                    view.showSnackBarError(messageResponse.getResponse().getMessage());
                }
            }
        });
    }

    /**
     * Maps the classification names saved in preferences to the ones sent with the request,
     * depending on the tab. For example, a blocked tab with saved {Spam, NewsletterBlocked} gives
     * [Spam, Newsletter]; an empty saved set gives an empty list. It reads through view.context(),
     * so it needs a live view.
     */
    private List<String> getCurrentClassifications(boolean isBlocked) {
        List<String> classificationsList = new ArrayList<>();
        Set<String> userClassifcations = UserPreferences.getUserClassificationsPreferences(view.context(), "user_classifications_types");
        if (isBlocked) {
            if (userClassifcations.contains(Constants.Classification.Spam.toString())) {
                classificationsList.add(Constants.Classification.Spam.toString());
            }
            if (userClassifcations.contains(Constants.Classification.NewsletterBlocked.toString())) {
                // The saved NewsletterBlocked and NewsletterAllowed entries both become the plain
                // Newsletter classification; the tab decides which of the two is checked.
                classificationsList.add(Constants.Classification.Newsletter.toString());
            }
            if (userClassifcations.contains(Constants.Classification.Virus.toString())) {
                classificationsList.add(Constants.Classification.Virus.toString());
            }
        } else {
            if (userClassifcations.contains(Constants.Classification.NewsletterAllowed.toString())) {
                classificationsList.add(Constants.Classification.Newsletter.toString());
            }
            if (userClassifcations.contains(Constants.Classification.Ok.toString())) {
                classificationsList.add(Constants.Classification.Ok.toString());
            }
        }
        return classificationsList;
    }


    @Override
    public void onAuthorizeSuccess() {
        // Continues the reauthorization loop: getUser resets the retry flag and reloads the
        // current tab on success.
        getUser();
    }

    @Override
    public void onAuthorizeFailed() {
        // A failed or impossible login sends the user to the login screen instead of retrying.
        if (view != null) {
            view.hideLoading();
            view.showLoginScreen();
        }
    }

    @Override
    public void onDestroy() {
        // Each of the five use cases is unsubscribed before super.onDestroy sets the view to null.
        getMessagesByTypeUseCase.unsubscribe();
        changeMessageTypeUseCase.unsubscribe();
        clearMessageUseCase.unsubscribe();
        clearMessagesUseCase.unsubscribe();
        getUserUseCase.unsubscribe();
        super.onDestroy();
    }
}
