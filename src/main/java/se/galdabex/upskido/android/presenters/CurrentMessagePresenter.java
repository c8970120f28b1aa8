/*
 * Backs the single-message screen: it loads a message's content, deletes it, reports or releases
 * it, and adds an address to the white or black list. Each action stores its data on a use case
 * created in the constructor and executes it with a Subscriber. Each callback touches the view
 * only while it is non-null. None of these callbacks reauthorize; request errors become the
 * connection-error snackbar.
 */
package se.galdabex.upskido.android.presenters;

import rx.Subscriber;

import se.galdabex.upskido.android.R;
import se.galdabex.upskido.android.interactors.AddAddressToListUseCase;
import se.galdabex.upskido.android.interactors.ChangeMessageTypeUseCase;
import se.galdabex.upskido.android.interactors.ClearMessageUseCase;
import se.galdabex.upskido.android.interactors.GetMessageContentUseCase;
import se.galdabex.upskido.android.interfaces.ICurrentMessagePresenter;
import se.galdabex.upskido.android.models.messageModel.MessageResponse;
import se.galdabex.upskido.android.models.userModel.UserResponse;
import se.galdabex.upskido.android.utils.Constants;
import se.galdabex.upskido.android.views.CurrentMessageView;

public class CurrentMessagePresenter extends BasePresenter<CurrentMessageView> implements ICurrentMessagePresenter {

    private static final String TAG = CurrentMessagePresenter.class.getSimpleName();
    private GetMessageContentUseCase getMessageContentUseCase;
    private ClearMessageUseCase clearMessageUseCase;
    private ChangeMessageTypeUseCase changeMessageTypeUseCase;
    private AddAddressToListUseCase addAddressToListUseCase;

    public CurrentMessagePresenter(CurrentMessageView view) {
        setView(view);
        getMessageContentUseCase = new GetMessageContentUseCase();
        clearMessageUseCase = new ClearMessageUseCase();
        changeMessageTypeUseCase = new ChangeMessageTypeUseCase();
        addAddressToListUseCase = new AddAddressToListUseCase();
    }


    @Override
    public void getMessageContent(String id) {
        // The loading indicator is shown before the request, and both callbacks hide it when the
        // view still exists. An unsuccessful response hides it and shows neither content nor a
        // message.
        view.showLoading();
        getMessageContentUseCase.setData(id);
        getMessageContentUseCase.execute(new Subscriber<MessageResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (view != null && view.context() != null) {
                    view.hideLoading();
                    view.showSnackBarError(view.context().getString(R.string.login_error_connect));
                }
            }

            @Override
            public void onNext(MessageResponse messageResponse) {
                if (view == null) {
                    return;
                }
                view.hideLoading();
                if (messageResponse.getResponse().getSuccess()) {
                    view.showMessageContent(messageResponse.getResponse().getData());
                }
            }
        });
    }

    @Override
    public void deleteMessage(String id) {
        // The id is passed as given; an unsuccessful response shows the server's message, while
        // success gives no feedback here.
        clearMessageUseCase.setData(id);
        clearMessageUseCase.execute(new Subscriber<MessageResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.showSnackBarError(view.context().getString(R.string.login_error_connect));
                }
            }

            @Override
            public void onNext(MessageResponse messageResponse) {
                if (view != null && !messageResponse.getResponse().getSuccess()) {
                    view.showSnackBarError(messageResponse.getResponse().getMessage());
                }
            }
        });
    }

    @Override
    public void changeMessageType(Boolean isBlocker, String category, String id) {
        // Spam is always sent with a false flag, and other categories pass isBlocker through.
        // Long.parseLong throws NumberFormatException for a non-numeric id before any request
        // starts. For example, isBlocker true with Spam sends false and later shows "reported".
        if (category.equals(Constants.Category.Spam.toString())) {
            changeMessageTypeUseCase.setData(Long.parseLong(id), category, false);
        } else {
            changeMessageTypeUseCase.setData(Long.parseLong(id), category, isBlocker);
        }

        changeMessageTypeUseCase.execute(new Subscriber<MessageResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (view != null && view.context() != null) {
                    view.showSnackBarError(view.context().getString(R.string.login_error_connect));
                }
            }

            @Override
            public void onNext(MessageResponse messageResponse) {
                if (view != null && messageResponse.getResponse().getSuccess()) {
                    // A non-Spam category on a blocked message counts as a release; every other
                    // success, including Spam from a blocked message, shows the "reported" text.
                    if (isBlocker && !category.equals(Constants.Category.Spam.toString())) {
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
    public void addAddressToList(String address, boolean isBlocked) {
        // The lists are inverted relative to the message: an address from a blocked message goes
        // to the white list, and one from a non-blocked message goes to the black list.
        if (isBlocked) {
            addAddressToListUseCase.setData(address, Constants.EmailAddressesType.WhiteList);
        } else {
            addAddressToListUseCase.setData(address, Constants.EmailAddressesType.BlackList);
        }

        addAddressToListUseCase.execute(new Subscriber<UserResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.showSnackBarError(view.context().getString(R.string.login_error_connect));
                }
            }

            @Override
            public void onNext(UserResponse userResponse) {
                if (view == null) {
                    return;
                }
                if (userResponse.getResponse().getSuccess()) {
                        // The text is read back from the use case, so it names the address and the
                        // list type stored by setData above.
                        view.showSnackBarError(addAddressToListUseCase.getAddress() + " added to "
                                + addAddressToListUseCase.getCurrentTabType().toString());
                } else {
                    // Every unsuccessful response gets this fixed text, not the server's message.
                    view.showSnackBarError("You have entered an invalid e-mail address");
                }
            }
        });
    }
}
