/*
 * Callbacks the edit-account presenter uses to drive the screen: showing the user, showing
 * progress, and one message per failure case.
 */
package com.brasaria.liferpgtasks.features.user.editAccount;

import com.brasaria.liferpgtasks.model.User;

public interface EditAccountView {
    void showProgress(boolean showHide);
    void showNicknameTooShortError();
    void showUsernameTooShortError();
    void showUsernameNotUniqueError();
    void showUser(User localUser);
    void showError();
}
